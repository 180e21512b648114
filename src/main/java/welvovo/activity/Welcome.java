/*
 * Startup screen: sets a background chosen by client mode, runs housekeeping in initApp, then
 * after two seconds opens YcjtHome or LoginActivity with loginMode 1. initApp calls its DoLogin
 * callback last, so the delayed navigation is scheduled only after the database copy and the file
 * renaming, which run on the calling thread.
 */
package welvovo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileFilter;

import welvovo.activity.user.LoginActivity;
import welvovo.activity.ycjt.YcjtHome;
import welvovo.data.DBAdapter;
import welvovo.data.DBInfo;
import welvovo.data.MySP;
import welvovo.data.Public;
import welvovo.data.SpAdapter;
import welvovo.data.User;
import welvovo.land.Log;

public class Welcome extends MyActivity {
	private Welcome activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setScreen(activity, 5);
		
		setContentView(getLayout("welvovo_welcome"));

		// CLIENT_MODE 25 picks the alternate background here and the YcjtHome destination in
		// doLogin.
		if (Public.CLIENT_MODE == 25) {
			getWindow().setBackgroundDrawableResource(getDrawable("welvovo_ycjt_welcome_background"));
		} else {
			getWindow().setBackgroundDrawableResource(getDrawable("welvovo_welcome_background"));
		}

		initApp(new DoLogin() {
			@Override
			public void login() {
				doLogin();
			}
		});
	}

	interface DoLogin {
		public void login();
	}

	public void initApp(DoLogin doLogin) {
		final MySP sp = new MySP(activity, "welvovo");

		// one-time copy of the stored videos into SpAdapter
		if (!sp.get("key_dbUpdates", false)) {
			// The key_dbUpdates flag makes this copy run once: each video row for the current user
			// whose _mode is not '3' becomes a DBInfo inserted through SpAdapter, and then the
			// flag and a version name are stored.
			DBAdapter adapter = new DBAdapter(activity).open();
			Cursor c = adapter.sendQuery("SELECT * FROM video"
					+ " WHERE _mode<>'3'" 
					+" AND _userId='"+User.getUserId(activity)+"'");
			// Checking the count first keeps the do-while from reading a row from an empty cursor.
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					DBInfo info = new DBInfo(c);
					new SpAdapter(activity).inserData(info);
				} while (c.moveToNext());
			}
			c.close();
			adapter.close();
			sp.put("key_dbUpdates", true);
			sp.put("hwbVersionName", "V" + Public.getAppVersionName(activity) + "-20110909");
		}

		// give every buffered file the .welvovo extension
		if (Public.isSdCardExist(activity, false)) {
			String path = Environment.getExternalStorageDirectory().toString();
			// The buffer folder is created when missing, so listFiles has a directory to scan.
			File file = new File(path + "/3gtv/buffer/");
			if (!file.exists()) {
				file.mkdirs();
			}
			// The filter is used only for its renaming side effect; its return value and the
			// returned array are ignored.
			file.listFiles(new FileFilter() {
				@Override
				public boolean accept(File f) {
					String name = f.getName();
					if (f.isFile() && name.indexOf(".welvovo") == -1) {
						Log.pln(name);
						// The base name is cut at the first dot, so "clip.part.mp4" becomes
						// "clip.welvovo"; names that already contain ".welvovo" are skipped.
						String base = name.indexOf(".") == -1 ? name : name.substring(0, name.indexOf("."));
						Log.pln(new File(f.getParentFile(), base + ".welvovo").getAbsolutePath());
						renameFile(f, new File(f.getParentFile(), base + ".welvovo"));
					}
					return true;
				}
			});
		}

		doLogin.login();
	}

	public void renameFile(String oldnameAbsolutePath, String newAbsolutePath) {
		if (oldnameAbsolutePath == null || oldnameAbsolutePath.equals("")) {
			Log.pln("复制源文件为空");
			return;
		}
		renameFile(new File(oldnameAbsolutePath), new File(newAbsolutePath));
	}

	public void renameFile(File oldFile, File newFile) {
		// An existing target skips the rename; a failed renameTo logs the same "target already
		// exists" message.
		if (newFile.exists() || !oldFile.renameTo(newFile)) {
			Log.pln("目标文件已经存在: --> " + newFile.getAbsolutePath());
		} else {
			Log.pln("重命名成功： --> " + oldFile.getAbsolutePath() + " --> " + newFile.getAbsolutePath());
		}
	}

	private void doLogin() {
		// The next screen opens after a 2000 ms pause on the main thread's handler, so the welcome
		// layout stays visible for at least that long.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Public.CLIENT_MODE == 25) {
					doStartActivity(YcjtHome.class, true, 2);
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, LoginActivity.class);
					intent.putExtra("loginMode", 1);
					doStartActivity(intent, true, 2);
				}
			}
		}, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
