package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sina.hongweibo.stub.ApiServer;
import com.sina.hongweibo.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start: the server stand-in starts and the code's setting points at it;
 * Robolectric creates the application from the manifest, then the launcher activity; the main
 * looper runs so that the program's own startActivity chain goes on, each result goes back to the
 * activity that asked for it, and each screen shown is written as a PNG to target/screens/. On the
 * sign-in screen it types the account given by -Dlaunch.user and -Dlaunch.password, as a user
 * would; on the main screen it opens each tab.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	static int shot;

	@Test
	public void start() throws Exception {
		Activity main = mainTabs();
		if (main instanceof MainTabActivity) {
			for (int tab = 0; tab < 5; tab++) {
				main.getWindow().getDecorView().findViewWithTag("radio_button" + tab).performClick();
				idle();
				screen(main);
				Activity content = ((MainTabActivity) main).getLocalActivityManager().getCurrentActivity();
				if (content != null) {
					screen(content);
				}
			}
		}
	}

	/** The start as far as it goes by itself and the sign-in: the screen on top, the main tabs when all went well. */
	static Activity mainTabs() throws Exception {
		// a new process: no account signed in, no cache folder or business facade of an earlier test's application
		ReflectionHelpers.setStaticField(com.sina.hongweibo.facade.BusinessFacade.class, "gInstance", null);
		AppState.currentConfig = null;
		AppState.currentToken = null;
		MainTabActivity.userName = null;
		MainTabActivity.userPassword = null;
		ReflectionHelpers.setStaticField(AppUtils.class, "cacheRoot", null);
		ApiServer.start();
		Deque<Activity> stack = new ArrayDeque<Activity>();
		stack.push(Robolectric.buildActivity(SplashActivity.class).setup().get());
		screen(stack.peek());
		for (int i = 0; i < 12 && !stack.isEmpty(); i++) {
			idle();
			Activity top = stack.peek();
			if (top.isFinishing()) {
				stack.pop();
				if (!stack.isEmpty()) {
					shadowOf(stack.peek()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(),
							shadowOf(top).getResultIntent());
					idle();
					screen(stack.peek());
				}
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				if (stack.peek() instanceof SwitchUser) {
					signIn(stack.peek());
					continue;
				}
				break;
			}
			stack.push(open(next));
		}
		return stack.isEmpty() ? null : stack.peek();
	}

	/** Creates and shows the activity that the program started, from the very intent it started. */
	static Activity open(Intent next) throws Exception {
		System.out.println("started next: " + next.getComponent().getClassName());
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, next).setup().get();
		screen(activity);
		return activity;
	}

	static void signIn(Activity activity) throws Exception {
		((EditText) activity.findViewById(R.id.uname)).setText(System.getProperty("launch.user", "demo"));
		((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("launch.password", "demo"));
		screen(activity);
		activity.findViewById(R.id.LoginButton).performClick();
		System.out.println("signed in as " + System.getProperty("launch.user", "demo"));
	}

	static void idle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	static File screen(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", shot++, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
		return file;
	}
}
