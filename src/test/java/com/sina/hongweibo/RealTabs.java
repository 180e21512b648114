package com.sina.hongweibo;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets Android's own TabActivity and TabHost run in tests, in place of Robolectric's stand-ins
 * for them (which build no tab widget and start no tab activities); the embedded activities of a
 * tab are created as Android's LocalActivityManager does, with the tab activity as their parent.
 */
public class RealTabs {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class RealLocalActivityManager {
		@RealObject
		LocalActivityManager real;
		final Map<String, Activity> activities = new HashMap<String, Activity>();
		Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			current = activities.get(id);
			if (current == null) {
				Activity parent = ReflectionHelpers.getField(real, "mParent");
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				org.robolectric.android.controller.ActivityController<? extends Activity> controller =
						Robolectric.buildActivity(cls, intent);
				ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
				// Robolectric's ShadowActivity answers getParent() from its own field, not mParent
				((ShadowActivity) Shadow.extract(controller.get())).setParent(parent);
				// not made visible in a window of its own: the tab host shows its decor view
				current = controller.create().start().postCreate(null).resume().get();
				activities.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return activities.get(id);
		}

		@Implementation
		protected void dispatchResume() {
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
		}

		@Implementation
		protected void dispatchCreate(android.os.Bundle state) {
		}
	}
}
