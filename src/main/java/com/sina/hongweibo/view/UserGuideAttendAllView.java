/*
 * Shows the header above a list of suggested contacts, with a count line chosen by the hosting
 * activity and a follow-all button. At construction the button shows the already-followed label
 * when no contact has followState 0, and otherwise offers to follow all; with no contacts it is
 * hidden. A click while the button offers follow-all runs UserGuideAttendTask on the whole
 * contacts list. showLoading and hideLoading share one lazily created dialog, and
 * MessageActionListener callbacks store the given PageInfo and, on removal, run onDataReady.
 */
package com.sina.hongweibo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.UserGuideContactActivity;
import com.sina.hongweibo.UserGuideWelcomActivity;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class UserGuideAttendAllView extends RelativeLayout implements
		View.OnClickListener, MessageActionListener {

	Activity activity;
	ListView listView;
	private Dialog loadingDialog;
	TextView inviteButton;
	private TextView titleView;
	private TextView countView;
	private TextView hintView;
	InputDialog listener;
	PageInfo data;
	Runnable onDataReady;
	private List contacts;
	/**
	 * True only when no contact has followState 0; it picks the button's label and background.
	 */
	private boolean allChecked = true;
	private String lastThemeKey;
	String tag = "";
	private static Map pendingLoads = new Hashtable();

	public UserGuideAttendAllView(Activity activity, ListView listView,
			List contacts, String title, String tag) {
		super(activity);
		this.activity = activity;
		this.listView = listView;
		this.contacts = contacts;
		this.tag = tag;

		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.user_guide_attend_all, this);

		this.inviteButton = findViewById(2131755416);
		this.countView = findViewById(2131756109);
		this.hintView = findViewById(2131756110);
		this.titleView = findViewById(2131756111);

		this.inviteButton.setOnClickListener(this);
		// The header depends on the hosting Activity type: a friends count for the contacts
		// screen, a may-know count for the welcome screen, and otherwise a plain title followed by
		// the count in parentheses.
		if ((activity instanceof UserGuideContactActivity)) {
			this.countView.setText(String.format(activity.getResources()
					.getString(R.string.your_friend), new Object[] { this.contacts.size() }));
			this.hintView.setText(R.string.from_contact);
		} else if ((activity instanceof UserGuideWelcomActivity)) {
			this.countView.setText(String.format(activity.getResources()
					.getString(R.string.may_know), new Object[] { this.contacts.size() }));
			this.hintView.setText(R.string.smart_recommend);
		} else {
			this.countView.setVisibility(View.GONE);
			this.hintView.setVisibility(View.GONE);
			this.titleView.setVisibility(View.VISIBLE);
			this.titleView.setText(title + "(" + this.contacts.size() + ")");
		}
		// Any contact with followState 0 makes the button offer follow-all; an empty list never
		// enters the loop and leaves allChecked true.
		this.allChecked = true;
		for (int i = 0; i < this.contacts.size(); i++) {
			if (((UserInfo) this.contacts.get(i)).followState == 0) {
				this.allChecked = false;
				break;
			}
		}
		ThemeManager themeManager = ThemeManager.getInstance(this.getContext());
		if (this.allChecked) {
			this.inviteButton.setBackgroundDrawable(themeManager.getDrawable(2130837520));
			this.inviteButton.setText(R.string.already_attend);
		} else {
			this.inviteButton.setBackgroundDrawable(themeManager.getDrawable(2130837521));
			this.inviteButton.setText(R.string.contacts_all_follows);
		}
		// With no contacts the button is hidden after its label has been set.
		if ((contacts == null) || (contacts.size() == 0)) {
			this.inviteButton.setVisibility(View.GONE);
		}
		refreshTheme();
	}

	@Override
	public void onClick(View view) {
		// The label doubles as state: the click compares it to the resource text, so the task runs
		// only while the button shows some other text.
		if (view == this.inviteButton) {
			// nothing to do once the button shows the "all done" text
			if (this.activity.getResources().getString(R.string.already_attend)
					.equals(this.inviteButton.getText())) {
				return;
			}
			try {
				new UserGuideAttendTask(this).execute(contacts);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}

	private void refreshTheme() {
		ThemeManager themeManager = ThemeManager.getInstance(this.getContext());
		if (!themeManager.getThemeName().equals(this.lastThemeKey)) {
			this.lastThemeKey = themeManager.getThemeName();
			this.setBackgroundDrawable(AppUtils.getItemBackground(this.getContext()));
			this.inviteButton.setTextColor(themeManager.getColor(R.color.fan_item_btn_text));
		}
	}

	@Override
	public void onItemAdded(PageInfo pageInfo) {
		this.data = pageInfo;
	}

	@Override
	public void onItemRemoved(PageInfo pageInfo) {
		// onDataReady runs only on removal, after data is updated, and only when it has been set.
		this.data = pageInfo;
		if (this.onDataReady != null)
			this.onDataReady.run();
	}

	/**
	 * The dialog is created on first use and the same instance is shown on every later call.
	 */
	final void showLoading() {
		if (this.loadingDialog == null)
			loadingDialog = AppUtils.createLoadingDialog(R.string.loadinfo, this.activity,
					1);
		this.loadingDialog.show();
	}

	/**
	 * Cancels only a dialog that is showing; before the first showLoading it does nothing.
	 */
	final void hideLoading() {
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
			this.loadingDialog.cancel();
	}
}
