package com.sina.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.MoreItemsActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.UserInfoActivity;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A screen whose preview under the title bar is 4:3, as the camera's frames are, so the scan frame is square in both.
@Config(qualifiers = "w640dp-h528dp-land-mdpi")
public class QrCodeTest {

	@Test
	public void anotherAccountScanningMyCodeOpensMyProfile() throws Exception {
		ApiServer.start();
		ContactsSession engine = NetEngineFactory.getInstance(RuntimeEnvironment.getApplication());
		AccountInfo me = engine.login("qr" + System.nanoTime() + "@example.org", "pw", null);
		AccountInfo other = engine.login("qro" + System.nanoTime() + "@example.org", "pw", null);
		AppState.currentConfig = me;
		MyQRcodeActivity mine = (MyQRcodeActivity) openFromMoreTab(5);
		Bitmap code = mine.qrBitmap;
		assertNotNull(code);

		AppState.currentConfig = other;
		AppState.currentToken = other.username;
		CaptureActivity scanner = openScanner();
		scan(scanner, code, () -> scanner.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("sinaweibo://userinfo?uid=" + me.uid, next.getDataString());
		// Android resolves the link to the screen that declares it, and starts it from that intent.
		ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo;
		assertEquals(UserInfoActivity.class.getName(), target.name);
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.screen_name_text);
		for (int i = 0; i < 60 && !me.nick.equals(name.getText().toString()); i++) {
			idle();
		}
		assertEquals(me.nick, name.getText().toString());
	}

	@Test
	public void aCodeWhoseDataDrawsAFinderLikeMarkIsStillRead() throws Exception {
		// the one-code search stops at a mark that this account's code draws in its data
		String link = com.sina.hongweibo.util.AppUtils.createQrcodeContent("1034");
		CaptureActivity scanner = openScanner();
		scan(scanner, QrCodeEncoder.createQrcodeBitmap(link), () -> scanner.isFinishing());
		assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void twoTextCodesInARowAreBothShown() throws Exception {
		CaptureActivity scanner = openScanner();
		// A frame with no code in it is passed over, and the scanner asks for the next one.
		scan(scanner, null, () -> true);
		AlertDialog first = shown(scanner, "first note");
		assertEquals("first note", shadowOf(first).getMessage().toString());
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog second = shown(scanner, "second note");
		assertEquals("second note", shadowOf(second).getMessage().toString());
		assertFalse(scanner.isFinishing());
	}

	private static Activity openFromMoreTab(int row) {
		MoreItemsActivity more = Robolectric.buildActivity(MoreItemsActivity.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.more_items_list);
		list.performItemClick(null, row, row);
		Intent intent = shadowOf(more).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static CaptureActivity openScanner() {
		// A silent ringer keeps the scanner from setting up its beep.
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		CaptureActivity scanner = (CaptureActivity) openFromMoreTab(6);
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
		return scanner;
	}

	private static AlertDialog shown(CaptureActivity scanner, String text) throws Exception {
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		scan(scanner, QrCodeEncoder.createQrcodeBitmap(text), () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The camera stand-in hands over one frame showing code (none when null) inside the scan frame. */
	private static void scan(CaptureActivity scanner, Bitmap code, Callable<Boolean> done) throws Exception {
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		android.graphics.Point size = ReflectionHelpers.getField(CameraManager.get(), "cameraResolution");
		Bitmap frame = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.WHITE);
		if (code != null) {
			// The scan frame is drawn in the preview's pixels, and the camera's frame fills the preview.
			android.view.View preview = scanner.findViewById(R.id.preview_view);
			Rect box = new Rect(CameraManager.get().getFramingRect());
			box.set(box.left * size.x / preview.getWidth(), box.top * size.y / preview.getHeight(),
					box.right * size.x / preview.getWidth(), box.bottom * size.y / preview.getHeight());
			new Canvas(frame).drawBitmap(code, null, box, null);
		}
		shadowOf(camera).invokePreviewCallback(nv21(frame));
		for (int i = 0; i < 100 && !done.call(); i++) {
			idle();
		}
		idle();
	}

	private static void idle() throws Exception {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static byte[] nv21(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		byte[] data = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = bitmap.getPixel(x, y);
				data[y * w + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
			}
		}
		for (int i = w * h; i < data.length; i++) {
			data[i] = (byte) 128;
		}
		return data;
	}
}
