package welvovo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import welvovo.activity.LocalVideo;
import welvovo.activity.Welcome;
import welvovo.activity.player.VideoPlayer;
import welvovo.activity.user.LoginActivity;
import welvovo.activity.ycjt.YcjtHome;
import welvovo.res.Res;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

	/** Stands in for the system media store: one row for each video file in a folder. */
	public static class VideoFolderProvider extends ContentProvider {
		static File folder;

		public boolean onCreate() { return true; }

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION });
			File[] files = folder.listFiles();
			for (int i = 0; i < files.length; i++)
				c.addRow(new Object[] { i + 1, files[i].getName(), files[i].length(), files[i].getPath(), 65000 });
			return c;
		}

		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void listsVideosOfTheFolderAndReturnsThePickedOne() throws Exception {
		File folder = new File(System.getProperty("java.io.tmpdir"), "welvovo-videos-" + System.nanoTime());
		folder.mkdirs();
		new File(folder, "a.3gp").createNewFile();
		new File(folder, "b.mp4").createNewFile();
		VideoFolderProvider.folder = folder;
		Robolectric.setupContentProvider(VideoFolderProvider.class, MediaStore.AUTHORITY);

		ActivityController<LocalVideo> controller = Robolectric.buildActivity(LocalVideo.class).setup();
		LocalVideo activity = controller.get();
		ListView list = (ListView) activity.findViewById(Res.id("listView", activity.getPackageName()));
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(2, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(1, null, list)
				.findViewById(Res.id("tvName", activity.getPackageName()));
		assertEquals(folder.listFiles()[1].getName(), name.getText().toString());
		assertEquals("01:05", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(Res.id("tvTime", activity.getPackageName()))).getText().toString());

		list.performItemClick(null, 1, list.getAdapter().getItemId(1));

		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
		assertEquals(2L, Shadows.shadowOf(activity).getResultIntent().getLongExtra("_id", 0));
		assertEquals(true, activity.isFinishing());
	}

	public static class NoCursorProvider extends VideoFolderProvider {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
	}

	@Test
	public void opensEmptyWhenTheMediaStoreGivesNoCursor() {
		Robolectric.setupContentProvider(NoCursorProvider.class, MediaStore.AUTHORITY);
		LocalVideo activity = Robolectric.buildActivity(LocalVideo.class).setup().get();
		assertEquals(0, ((ListView) activity.findViewById(Res.id("listView", activity.getPackageName()))).getAdapter().getCount());
	}

	@Test
	public void splashRenamesBufferedFileWithoutDot() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File buffer = new File(Environment.getExternalStorageDirectory(), "3gtv/buffer");
		buffer.mkdirs();
		new File(buffer, "clip").createNewFile();

		Robolectric.buildActivity(Welcome.class).setup();

		assertEquals(true, new File(buffer, "clip.welvovo").exists());
	}

	@Test
	public void ycjtHomesButtonsOpenThePlayerAndTheLoginScreen() {
		YcjtHome home = Robolectric.buildActivity(YcjtHome.class).setup().get();
		home.findViewById(Res.id("bt1", home.getPackageName())).performClick();
		assertEquals(VideoPlayer.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(Res.id("bt2", home.getPackageName())).performClick();
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
