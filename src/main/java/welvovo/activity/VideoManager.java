/*
 * Hosts three tabs, each running its own activity: VM_PickVideo, VM_Upload and VM_LookVideo,
 * tagged "0" to "2". The tab change listener parses each tag back into an integer, so tags must
 * stay numeric. Other code reaches the tab activities through VM_ActivitySeal.activityFocus, using
 * the tab tag, an optional Intent and an id. The refresh button is visible only on the tab that
 * needs it. A result with request code 10 (the code VideoCamera22 also checks) is forwarded to the
 * capture tab.
 */
package welvovo.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import welvovo.data.Public;
import welvovo.res.Res;
import welvovo.util.Item;

public class VideoManager extends TabActivity {
	/**
	 * Shared static value passed to the upload tab by showIndex; -1 is its starting value.
	 */
	public static long id = -1;
	private VideoManager activity;
	private TabHost tabHost;
	private TabWidget tabWidget;
	private Button refresh;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Res.layout("welvovo_tab_video_manager", this.getPackageName()));
		Item.setTitle(activity, Res.string("welvovo_videoManager",
				this.getPackageName()));
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Inflates the content layout into the tab host's content frame, which the TabHost needs
		// before tabs are added.
		LayoutInflater.from(this).inflate(
				Res.layout("welvovo_main", this.getPackageName()),
				tabHost.getTabContentView(), true);
		tabWidget = tabHost.getTabWidget();
		tabWidget.setHorizontalFadingEdgeEnabled(false);
		tabWidget.setVerticalFadingEdgeEnabled(false);
		tabHost.addTab(tabHost.newTabSpec("0")
				.setIndicator(createView("视频拍摄"))
				.setContent(new Intent(this, VM_PickVideo.class)));
		tabHost.addTab(tabHost.newTabSpec("1")
				.setIndicator(createView("正在上传"))
				.setContent(new Intent(this, VM_Upload.class)));
		tabHost.addTab(tabHost.newTabSpec("2")
				.setIndicator(createView("查看视频"))
				.setContent(new Intent(this, VM_LookVideo.class)));
		refresh = (Button) findViewById(Res.id("refresh", this.getPackageName()));
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!Public.isUser(activity.getParent(), activity))
					return;
				// Refresh acts only on the view tab "2"; on other tabs a press does nothing after
				// the login check.
				if (tabHost.getCurrentTab() == 2) {
					VM_ActivitySeal.activityFocus("2", null, -1);
				}
			}
		});
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				int index=Integer.parseInt(tabId);
				// Refresh is shown on the view tab, and on the upload tab only when no SD card is
				// present; on every other tab it is hidden.
				if (index==2||(index==1&&!Public.isSdCardExist(activity,false))) {
					if (refresh != null && refresh.getVisibility() == View.GONE)
						refresh.setVisibility(View.VISIBLE);
				} else if (refresh != null && refresh.getVisibility() == View.VISIBLE)
					refresh.setVisibility(View.GONE);
				// Called on every tab switch for its own effect; its return value is not used.
				Public.isUser(activity.getParent(), activity);
			}
		});
	}

	public void showIndex(int index) {
		// Only index 1 is handled: the upload tab gets id first, then becomes the current tab. Any
		// other index is ignored.
		if (index == 1) {
			VM_ActivitySeal.activityFocus("1", null, id);
			tabHost.setCurrentTab(index);
		}
	}

	private View createView(String title) { // 生成标签
		View view = View.inflate(activity, Res.layout(
				"welvovo_tab_video_manager_widget_item", activity
						.getPackageName()), null);
		TextView tvTitle=(TextView)view.findViewById(Res.id("title",activity.getPackageName()));
		tvTitle.setText(title);
		return view;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is always consumed and goes through Public.quit instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Public.quit(activity);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) { // 回调成功
			if (requestCode == 10) { // 调用的功能
				if (data != null) {
					// Passes the returned data to the capture tab "0", with no id.
					VM_ActivitySeal.activityFocus("0", data, -1);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
