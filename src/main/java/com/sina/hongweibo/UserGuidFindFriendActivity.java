/*
 * Runs a three-panel guide step (search, upload progress, category) that shows one panel at a time
 * through the showStep methods and records it in step. On creation it binds the contacts-upload
 * action of WeiboService. Helper objects built with this activity (connection, click listener,
 * handler, upload listener, runnable) call back into the package-level methods.
 * dispatchUploadState maps the state from uploadManager onto a panel and starts the service when
 * an upload must begin. onDestroy detaches the upload listener before unbinding.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.business.SpeedTestController;
import com.sina.hongweibo.business.SpeedTestListener;
import com.sina.hongweibo.business.WeiboService;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.WeiboNavigator;
import com.sina.hongweibo.view.ContactsUploadingBar;

public class UserGuidFindFriendActivity extends BaseActivity {

	/**
	 * Read by onAction and dispatchUploadState without a null check, so it must be assigned before
	 * either runs; only onDestroy checks it for null.
	 */
	SpeedTestController uploadManager;
	SpeedTestListener uploadListener = new FindFriendCallback(this);

	/**
	 * Values stored in step; onAction treats STEP_SEARCH and STEP_CATEGORY alike, and only
	 * STEP_PROGRESS consults the upload state.
	 */
	private static final int STEP_SEARCH = 1;
	private static final int STEP_PROGRESS = 2;
	private static final int STEP_CATEGORY = 3;

	private int step;
	private RelativeLayout stepOneLayout;
	private RelativeLayout stepTwoLayout;
	private RelativeLayout stepThreeLayout;
	private TextView topActionButton;
	private TextView bottomActionButton;
	private ImageView statusIcon;

	ContactsUploadingBar uploadingBar;

	private ThemeManager themeManager;

	Handler handler = new FindFriendHandler(this);

	/**
	 * Set as soon as bindService is called, whatever it returns, and cleared on unbind, so action
	 * 1 followed by onDestroy unbinds only once.
	 */
	private boolean isBound;
	private ServiceConnection serviceConnection = new FindFriendServiceConnection(this);
	private View.OnClickListener clickListener = new FindFriendClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.find_friend);
		setButtons(1, getString(R.string.guide_btn_last), getString(R.string.guide_finding0), getString(R.string.guide_btn_skip));
		initManagers();
		bindViews();
		applyTheme();
	}

	private void initManagers() {
		themeManager = ThemeManager.getInstance(getApplicationContext());
		bindUploadService();
	}

	private void bindViews() {
		statusIcon = (ImageView) findViewById(R.id.title_status_icon);
		stepOneLayout = (RelativeLayout) findViewById(R.id.step_search_guide);
		topActionButton = (TextView) findViewById(R.id.request_contact_permission);
		topActionButton.setOnClickListener(clickListener);
		stepTwoLayout = (RelativeLayout) findViewById(R.id.step_uploading);
		uploadingBar = (ContactsUploadingBar) findViewById(R.id.uploading_bar);
		stepThreeLayout = (RelativeLayout) findViewById(R.id.step_category_guide);
		bottomActionButton = (TextView) findViewById(R.id.choose_interest);
		bottomActionButton.setOnClickListener(clickListener);
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		topActionButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.wbtn_lg_selector));
		bottomActionButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.wbtn_lg_selector));
	}

	@Override
	protected void onResume() {
		// Every resume resets to the search panel until dispatchUploadState moves it on.
		showStepOne();
		super.onResume();
	}

	final void showStepOne() {
		step = STEP_SEARCH;
		stepOneLayout.setVisibility(View.VISIBLE);
		stepTwoLayout.setVisibility(View.GONE);
		stepThreeLayout.setVisibility(View.GONE);
		statusIcon.setImageDrawable(themeManager.getDrawable(R.drawable.fish_toast_icon_finding0));
	}

	private void showStepTwo(boolean sync) {
		// Only the sync path registers uploadListener; state 4 passes false and leaves the
		// listener as it was.
		if (sync) {
			uploadManager.setListener(uploadListener);
		}
		step = STEP_PROGRESS;
		// The bar restarts at 0 each time this panel is shown.
		uploadingBar.setProgress(0);
		stepTwoLayout.setVisibility(View.VISIBLE);
		stepOneLayout.setVisibility(View.GONE);
		stepThreeLayout.setVisibility(View.GONE);
	}

	final void showStepThree() {
		step = STEP_CATEGORY;
		stepThreeLayout.setVisibility(View.VISIBLE);
		stepTwoLayout.setVisibility(View.GONE);
		stepOneLayout.setVisibility(View.GONE);
	}

	private void bindUploadService() {
		Intent service = new Intent(this, WeiboService.class);
		service.setAction("com.sina.hongweibo.action.upload_contacts");
		bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
	}

	private void unbindUploadService() {
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	@Override
	protected void onAction(int actionId) {
		switch (actionId) {
		case 1:
			unbindUploadService();
			finish();
			break;
		case 0:
			// On the search and category panels the forward action opens the category guide; on
			// the progress panel it reacts only to upload state 2 or 3, by offering a retry, and
			// otherwise does nothing.
			if (step == STEP_SEARCH || step == STEP_CATEGORY) {
				openCategoryGuide();
			} else {
				int state = uploadManager.getState();
				if (state == 2 || state == 3) {
					showRetryDialog();
				}
			}
			break;
		}
	}

	/**
	 * States -1 and 5 show progress and start the service; 0, 2 and 3 show progress with the
	 * listener attached; 1 jumps to the category panel; 4 shows progress without the listener and
	 * posts switchRunnable after 100 ms. Any other value leaves the panel unchanged.
	 */
	final void dispatchUploadState() {
		switch (uploadManager.getState()) {
		case -1:
		case 5:
			showStepTwo(true);
			startUploadService();
			break;
		case 0:
			showStepTwo(true);
			break;
		case 1:
			showStepThree();
			break;
		case 2:
		case 3:
			showStepTwo(true);
			break;
		case 4:
			showStepTwo(false);
			handler.postDelayed(switchRunnable, 100);
			break;
		}
	}

	private void startUploadService() {
		Intent service = new Intent(this, WeiboService.class);
		service.setAction("com.sina.hongweibo.action.upload_contacts");
		// Started in addition to the binding made in onCreate, so unbinding alone does not stop
		// it.
		startService(service);
	}

	final void requestContactsPermission() {
		WeiboNavigator.openBindingPage(this);
	}

	final void openContactGuide() {
		startActivity(new Intent(this, UserGuideContactActivity.class));
	}

	final void openCategoryGuide() {
		startActivity(new Intent(this, UserGuideCategoryActivity.class));
	}

	private void showRetryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(R.string.guide_alert_title);
		builder.setMessage(getResources().getString(R.string.guide_alert_upload_contacts));
		builder.setPositiveButton(getResources().getString(R.string.guide_retry), new FindFriendDialogListener(this));
		builder.setNegativeButton(R.string.cancel, null);
		builder.create();
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is cleared before unbinding, so upload callbacks no longer reach this
		// destroyed activity.
		if (uploadManager != null) {
			uploadManager.clearListener();
		}
		unbindUploadService();
	}

	/**
	 * The single instance that dispatchUploadState posts to handler in state 4.
	 */
	Runnable switchRunnable = new ProgressRunnable(this);
}
