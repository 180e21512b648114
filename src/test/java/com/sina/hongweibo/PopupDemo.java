package com.sina.hongweibo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.stub.ApiServer;
import com.sina.popupad.PopupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the pop-up ad library (com.sina.popupad): its demo activity, started from its
 * intent as Android would, under Launch's host. The host also does Android's part of telling the
 * running task's top activity. Each activity the program starts is started from its intent; each
 * screen is written as a PNG to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupDemo {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		run();
	}

	/** Starts the demo, then each activity that the program starts, until the pop-up shows; gives the top one. */
	public static Activity run() throws Exception {
		Activity top = show(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.sina.popupad.test"));
		for (int i = 0; i < 12 && !(top instanceof PopupActivity); i++) {
			Launch.idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				System.out.println("started next: " + next.getComponent().getClassName());
				top = show(next);
			}
		}
		return top;
	}

	private static Activity show(Intent intent) throws Exception {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = intent.getComponent();
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		Launch.screen(activity);
		return activity;
	}
}
