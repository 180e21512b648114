package com.sina.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.R;
import com.sina.hongweibo.WeiboBrowser;
import com.sina.hongweibo.model.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

	// A 4:3 screen, as the camera's frames are, so the scan frame is square in both.
	@Config(qualifiers = "w640dp-h480dp-land-mdpi")
	@Test
	public void myQrCodeIsReadByTheScanner() throws Exception {
		AccountInfo me = new AccountInfo();
		me.uid = "1234";
		AppConfig.currentConfig = me;
		MyQRcodeActivity mine = Robolectric.buildActivity(MyQRcodeActivity.class).setup().get();
		Bitmap code = mine.qrBitmap;
		assertNotNull(code);

		// A silent ringer keeps the scanner from setting up its beep.
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		android.graphics.Point size = ReflectionHelpers.getField(CameraManager.get(), "cameraResolution");

		// The camera stand-in hands over one frame showing the code inside the scan frame.
		Bitmap frame = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.WHITE);
		// The scan frame is in screen pixels; the scanner reads it scaled to the frame's size.
		android.graphics.Point screen = ReflectionHelpers.getField(CameraManager.get(), "screenResolution");
		Rect box = new Rect(CameraManager.get().getFramingRect());
		box.set(box.left * size.x / screen.x, box.top * size.y / screen.y, box.right * size.x / screen.x,
				box.bottom * size.y / screen.y);
		new Canvas(frame).drawBitmap(code, null, box, null);
		shadowOf(camera).invokePreviewCallback(nv21(frame));

		for (int i = 0; i < 200 && !scanner.handlingResult; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeiboBrowser.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getExtras().toString().contains("http://weibo.cn/qr/userinfo?uid=1234"));
		assertTrue(scanner.isFinishing());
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
