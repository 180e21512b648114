/*
 * Shows a header row above a list of contact matches, with a count, a label and one button that
 * acts on every contact at once. The constructor inflates the layout and picks the count and label
 * strings by the type of the hosting activity. It then sets the button's look from whether each
 * contact's user is already followed. A click starts an AttendAllTask over the whole list, unless
 * the button already shows the all-attended label. showProgress and hideProgress share one lazily
 * created dialog, and onItemRemoved stores the PageInfo and then runs callback if one is set.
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
import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.util.AppUtils;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class UserGuideContactAttendAll extends RelativeLayout implements View.OnClickListener, MessageActionListener {
    /**
     * The single progress dialog shared by showProgress and hideProgress; it stays null until the
     * first showProgress call.
     */
    private Dialog progressDialog;
    private boolean allChecked = true;
    TextView actionButton;
    private TextView countText;
    private TextView labelText;
    /**
     * Theme name last applied by applyTheme; it is null until the first call, so that first call
     * restyles the row.
     */
    private String themeName;

    ListView listView;
    InputDialog helper;
    Activity activity;
    /**
     * Run by onItemRemoved after the PageInfo is stored, and only when it is non-null.
     */
    Runnable callback;
    List contacts;
    PageInfo listener;
    VoiceListener voiceListener;
    String title;

    public UserGuideContactAttendAll(Activity activity,
                                     ListView listView,
                                     List list,
                                     VoiceListener voiceListener,
                                     String title) {
        super(activity);
        this.activity = activity;
        this.listView = listView;
        this.contacts = list;
        this.voiceListener = voiceListener;
        this.title = title;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_guide_add_all, this);
        actionButton = (TextView) findViewById(R.id.follow_button);
        countText = (TextView) findViewById(R.id.count_text);
        labelText = (TextView) findViewById(R.id.you_can_follow);

        actionButton.setOnClickListener(this);

        // 确定标题文本
        if (activity instanceof UserGuideWelcomActivity) {
            // The count placeholder is filled with the list size; for example, five matches put 5
            // into the string. An activity of any other type keeps the layout's default texts.
            countText.setText(String.format(activity.getResources().getString(R.string.user_guide_attend_all_count), contacts.size()));
            labelText.setText(R.string.user_guide_ninedot_exists_contact_label);
        } else if (activity instanceof UserGuideContactActivity) {
            countText.setText(String.format(activity.getResources().getString(R.string.user_guide_contact_attend_all_contact_count), contacts.size()));
            labelText.setText(R.string.user_guide_ninedot_exists_contact_please_select);
        }

        // 确定按钮状态
        ThemeManager mgr = ThemeManager.getInstance(getContext());
        // Stays true unless a contact is found whose user is not following, and the loop stops at
        // the first such contact. With three contacts where the second is unfollowed, it ends at
        // index 1 and the button reads follow-all.
        allChecked = true;
        for (int i = 0; i < contacts.size(); ++i) {
            ContactMatch match = (ContactMatch) contacts.get(i);
            if (!match.user.isFollowing()) {
                allChecked = false;
                break;
            }
        }

        // An empty list leaves allChecked true, so the button gets the all-attended look and is
        // then hidden by the check below.
        if (allChecked) {
            actionButton.setBackgroundDrawable(mgr.getDrawable(R.drawable.buddy_followed_disable));
            actionButton.setText(R.string.user_guide_ninedot_exists_contact_all_attended);
        } else {
            actionButton.setBackgroundDrawable(mgr.getDrawable(R.drawable.button_blue));
            actionButton.setText(R.string.ninedot_exists_contact_follow_all);
        }

        // 如果没有联系人,按钮隐藏
        if (contacts == null || contacts.size() == 0) {
            actionButton.setVisibility(View.GONE);
        }

        applyTheme();
    }

    @Override
    public void onClick(View view) {
        // The label on the button, not the allChecked field, decides whether a click does
        // anything, so a button that already reads all-attended ignores clicks.
        if (!activity.getResources().getString(R.string.user_guide_ninedot_exists_contact_all_attended)
                .equals(actionButton.getText())) {
            if (view == actionButton) {
                try {
                    AttendAllTask task = new AttendAllTask(this);
                    // The whole contact list goes to the task as its single argument. If execution
                    // is rejected, the exception is only logged and the button stays as it is.
                    task.execute(contacts);
                } catch (RejectedExecutionException e) {
                    AppUtils.logException(e);
                }
            }
        }
    }

    private void applyTheme() {
        ThemeManager mgr = ThemeManager.getInstance(getContext());

        // Restyles only when the theme name differs from the last one applied, so repeated calls
        // cost one string comparison.
        if (!mgr.getThemeName().equals(themeName)) {
            themeName = mgr.getThemeName();
            setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
            actionButton.setTextColor(mgr.getColor(R.color.gray_text));
        }
    }

    @Override
    public void onItemAdded(PageInfo info) {
        listener = info;
    }

    @Override
    public void onItemRemoved(PageInfo info) {
        listener = info;

        if (callback != null) {
            callback.run();
        }
    }

    final void showProgress() {
        if (progressDialog == null) {
            // Built on the first call and reused by every later call.
            progressDialog = AppUtils.createProgressDialog(R.string.posting_processing, activity, 1);
        }
        progressDialog.show();
    }

    final void hideProgress() {
        // Cancels only a dialog that is showing, so a call before showProgress, or a second call,
        // does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
