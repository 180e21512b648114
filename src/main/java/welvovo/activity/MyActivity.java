package welvovo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

import welvovo.data.Public;
import welvovo.res.Res;

/**
 * Base of the welvovo screens: window setup by flags, resources by name, and starting or
 * finishing screens with the sub-app's slide transitions (1 back, 2 forward).
 */
public class MyActivity extends Activity {
	/** setScreen flags, added together: 5 is a portrait screen without title. */
	public static final int SCREEN_NO_TITLE = 1;
	public static final int SCREEN_FULL = 2;
	public static final int SCREEN_PORTRAIT = 4;
	public static final int SCREEN_LANDSCAPE = 8;

	/** Must run before setContentView. */
	public void setScreen(Activity activity, int flags) {
		if ((flags & SCREEN_NO_TITLE) != 0)
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if ((flags & SCREEN_FULL) != 0)
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if ((flags & SCREEN_PORTRAIT) != 0)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if ((flags & SCREEN_LANDSCAPE) != 0)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void setScreen(int flags) {
		setScreen(this, flags);
	}

	public void setSoftInputMode() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public int getLayout(String name) {
		return Res.layout(name, getPackageName());
	}

	public int getId(String name) {
		return Res.id(name, getPackageName());
	}

	public int getDrawable(String name) {
		return Res.drawable(name, getPackageName());
	}

	public int getString(String name) {
		return Res.string(name, getPackageName());
	}

	public int getStyle(String name) {
		return Res.style(name, getPackageName());
	}

	private static void transition(Activity activity, int anim) {
		if (anim == 1)
			Public.transitionLeftToRight(activity);
		else if (anim == 2)
			Public.transitionRightToLeft(activity);
	}

	public void doStartActivity(Activity context, Intent intent, boolean finish, int anim) {
		context.startActivity(intent);
		if (finish)
			finish();
		transition(context, anim);
	}

	public void doStartActivity(Activity context, Intent intent, int anim) {
		doStartActivity(context, intent, false, anim);
	}

	public void doStartActivity(Activity context, Class<?> cls, boolean finish, int anim) {
		doStartActivity(context, new Intent(context, cls), finish, anim);
	}

	public void doStartActivity(Activity context, Class<?> cls, int anim) {
		doStartActivity(context, cls, false, anim);
	}

	public void doStartActivity(Intent intent, boolean finish, int anim) {
		doStartActivity(this, intent, finish, anim);
	}

	public void doStartActivity(Class<?> cls, boolean finish, int anim) {
		doStartActivity(this, cls, finish, anim);
	}

	public void doStartActivity(Intent intent, int anim) {
		doStartActivity(this, intent, false, anim);
	}

	public void doStartActivityForResult(Activity context, Intent intent, int requestCode, int anim) {
		context.startActivityForResult(intent, requestCode);
		transition(context, anim);
	}

	public void doStartActivityForResult(Intent intent, int requestCode, int anim) {
		doStartActivityForResult(this, intent, requestCode, anim);
	}

	public void doStartActivityForResult(Class<?> cls, int requestCode, int anim) {
		doStartActivityForResult(this, new Intent(this, cls), requestCode, anim);
	}

	public void doFinish(int anim) {
		finish();
		transition(this, anim);
	}

	public void doFinish() {
		doFinish(1);
	}

	public void doSetResult(int resultCode, int anim) {
		setResult(resultCode);
		doFinish(anim);
	}

	public void doSetResult(int resultCode) {
		doSetResult(resultCode, 1);
	}

	public void doSetResult(int resultCode, Intent data) {
		setResult(resultCode, data);
		doFinish(1);
	}
}
