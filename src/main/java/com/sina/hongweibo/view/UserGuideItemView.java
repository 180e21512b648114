/*
 * Renders one suggested-user row for the user guide and rebinds through onStateChanged, which the
 * constructor also calls with the initial UserInfo. Binding resets the avatar and badge, sets the
 * follow button from the relation value, and chooses between two layouts. Users with a school get
 * a school block with school, detail, online icon and extra text; all others get a plain id and
 * info line. Avatars come from the shared bitmap cache, and the static loadingImages map prevents
 * duplicate downloads across rows. A click on a follow label starts a GuideItemTask.
 */
package com.sina.hongweibo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.LookAroundListActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class UserGuideItemView extends LinearLayout implements View.OnClickListener, ItemBindable, MessageActionListener {
    /**
     * Shared by all rows and keyed by avatar URL. An entry means a download has been started, and
     * its value is the list view of the row that started it.
     */
    static Map loadingImages = new Hashtable();

    private final int TYPE_NORMAL = 0;
    private final int TYPE_CHECKED = 1;

    InputDialog helper;
    PageInfo listener;
    UserInfo item;

    private String themeName;

    ImageView avatarView;
    ImageView themeIcon;
    ImageView statusIcon;
    private TextView nameText;

    // 关注按钮
    TextView actionButton;
    /**
     * Created by the first showProgress call and reused after that; hideProgress cancels it only
     * while it is showing.
     */
    private Dialog progressDialog;

    /**
     * Run by onItemRemoved after the PageInfo is stored, and only when it is non-null.
     */
    Runnable pendingAction;
    String groupKey = "";
    String cacheDir;
    ListView listView;
    Activity activity;
    private TextView subtitleText;
    private TextView idText;
    private ImageView vipIcon;

    private TextView schoolText;
    private TextView companyText;
    private ImageView jobIcon;
    private TextView infoText;
    private TextView extraText;
    private LinearLayout detailLayout;

    public UserGuideItemView(Activity activity, ListView listView, UserInfo item, boolean selected, boolean pressed, int mode, String groupKey) {
        super(activity);
        this.activity = activity;
        this.listView = listView;
        this.groupKey = groupKey;

        this.cacheDir = activity.getCacheDir().getAbsolutePath();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.user_guide_item, this);

        nameText = (TextView) findViewById(R.id.name);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);

        avatarView = (ImageView) findViewById(R.id.avatar);
        themeIcon = (ImageView) findViewById(R.id.user_icon_background);
        statusIcon = (ImageView) findViewById(R.id.status_tag);
        actionButton = (TextView) findViewById(R.id.follow_button);
        actionButton.setOnClickListener(this);

        idText = (TextView) findViewById(R.id.weibo_id);

        vipIcon = (ImageView) findViewById(R.id.vip_icon);

        schoolText = (TextView) findViewById(R.id.user_guide_item_school);
        companyText = (TextView) findViewById(R.id.user_guide_item_company);
        jobIcon = (ImageView) findViewById(R.id.user_guide_item_job_icon);
        infoText = (TextView) findViewById(R.id.friend_details);

        extraText = (TextView) findViewById(R.id.user_guide_item_extra);
        detailLayout = (LinearLayout) findViewById(R.id.user_guide_item_detail);

        // The initial bind uses type 1 with focused, scrolling and actionMode all false. Every
        // view it writes must be looked up before this call.
        onStateChanged(item, selected, pressed, false, 1, false, false);
    }

    @Override
    public void onStateChanged(Object item_, boolean selected, boolean pressed, boolean focused, int type, boolean scrolling, boolean actionMode) {
        String postfix = "";

        // Some locales need a space between joined words, so postfix is either a space or empty
        // and is placed between the composed strings below.
        if (AppUtils.needsWordSpacing(activity)) {
            postfix = " ";
        }

        // The item must be a UserInfo; any other type fails the cast.
        item = (UserInfo) item_;

        // Defaults go in first, so a rebound row keeps no trace of the previous user while the new
        // avatar is not yet cached.
        avatarView.setImageBitmap(AppUtils.getDefaultAvatar(activity));
        AppUtils.updateBadge(statusIcon, false, false, false, false);

        ThemeManager mgr = ThemeManager.getInstance(getContext());

        // Relation 1 or 3 shows the disabled followed look. Any other value, such as 0 or 2, shows
        // the blue follow button, which onClick later recognises by its text.
        if (item.relation == 1 || item.relation == 3) {
            actionButton.setBackgroundDrawable(mgr.getDrawable(R.drawable.buddy_followed_disable));
            actionButton.setText(R.string.user_guide_ninedot_exists_contact_all_attended);
        } else {
            actionButton.setBackgroundDrawable(mgr.getDrawable(R.drawable.button_blue));
            actionButton.setText(R.string.follow);
        }

        // The subtitle joins the id label and uid directly, while idText below puts a colon
        // between them.
        subtitleText.setText(activity.getString(R.string.weibo_id) + item.uid);

        nameText.setText(item.screenName);

        if (WeiboApplication.getScreenDensity() != DisplayMetrics.DENSITY_LOW) {
            nameText.getPaint().setFakeBoldText(true);
        }

        // VIP图标
        if (item.mbtype != 0) {
            if (item.mbtype == 2) {
                vipIcon.setVisibility(View.GONE);
            } else {
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.vip_icon));
            }
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        // A non-empty school selects the school layout and hides the id and info lines; an empty
        // school does the reverse.
        if (!TextUtils.isEmpty(item.school)) {
            idText.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);

            extraText.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.schoolLabel)) {
                schoolText.setText(item.schoolLabel);
            } else {
                // Without a school label the text is built from parts: school X with a space
                // postfix becomes X, a space, then the school suffix string.
                schoolText.setText(item.school + postfix + getContext().getString(R.string.school));
            }
            companyText.setText(AppUtils.formatDetail(activity, item.detail));


            // An onlineState equal to Constants.flagOn picks the web icon; any other value picks
            // the mobile icon.
            int icon = (item.onlineState == Constants.flagOn) ? R.drawable.ng_web : R.drawable.ng_mobile;
            jobIcon.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(icon));

            // The extra text prefers the remark, then statusText, and otherwise falls back to the
            // online or last-online text followed by the minutes-ago string.
            if (!TextUtils.isEmpty(item.remark)) {
                extraText.setText(item.remark);
            } else {
                if (TextUtils.isEmpty(item.statusText)) {
                    int resId = (item.onlineState == Constants.flagOn) ? R.string.current_online : R.string.last_online;
                    extraText.setText(getContext().getString(resId) + postfix + getContext().getString(R.string.min_ago));
                } else {
                    extraText.setText(item.statusText);
                }
            }
        } else {
            detailLayout.setVisibility(View.GONE);
            extraText.setVisibility(View.GONE);
            idText.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.remark)) {
                infoText.setText(item.remark);
            } else {
                if (!TextUtils.isEmpty(item.statusText)) {
                    infoText.setText(item.statusText);
                } else {
                    // Remark is already known to be empty in this branch. With badgeType 1 the
                    // info line is hidden here, although the online text is still written into it
                    // below.
                    if (item.badgeType == 1) {
                        if (TextUtils.isEmpty(item.remark)) {
                            infoText.setVisibility(GONE);
                        }
                    }
                    int resId = (item.onlineState == Constants.flagOn) ? R.string.current_online : R.string.last_online;
                    infoText.setText(getContext().getString(resId) + postfix + getContext().getString(R.string.min_ago));
                }
            }

            idText.setText(getResources().getString(R.string.weibo_id) + ":" + item.uid);
        }

        avatarView.setVisibility(View.VISIBLE);
        themeIcon.setVisibility(View.VISIBLE);

        // The lookup runs even with a null URL; the null check below guards only the download.
        Bitmap bitmap = BitmapCache.getInstance().get(item.avatarUrl);

        // The download starts only for a non-null URL that has no load already in progress. The
        // URL is recorded before execute and removed if execute is rejected, so a rejected start
        // is retried on the next bind.
        if (item.avatarUrl != null) {
            if (bitmap == null || bitmap.isRecycled()) {
                if (!loadingImages.containsKey(item.avatarUrl)) {
                    try {
                        GuideImageTask t = new GuideImageTask(this);
                        loadingImages.put(item.avatarUrl, listView);
                        t.execute(item.avatarUrl);
                    } catch (RejectedExecutionException e) {
                        loadingImages.remove(item.avatarUrl);
                        AppUtils.logException(e);
                    }
                }
            }
        }

        // The avatar, badge and frame are shown only when a usable bitmap is already cached.
        if (bitmap != null && !bitmap.isRecycled()) {
            avatarView.setImageBitmap(bitmap);
            AppUtils.showBadge(statusIcon, item.badgeType, item.badgeLevel, item.badgeExtra);
            avatarView.setVisibility(View.VISIBLE);
            themeIcon.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
        }

        applyTheme();
    }

    @Override
    public void onClick(View view) {
        if (view == actionButton) {
            // Without a current config, no follow is attempted and the shared handler is called
            // instead.
            if (AppState.currentConfig == null) {
                AppUtils.handleMissingConfig(activity);
            } else {
                TextView t = (TextView) view;
                // Only a button still showing the follow text acts, so rows already followed
                // ignore the click. defaultMode is incremented before the task receives 1 and the
                // item.
                if (t.getText().equals(activity.getString(R.string.follow))) {
                    LookAroundListActivity.defaultMode++;
                    GuideItemTask task = new GuideItemTask(this);
                    task.execute(new Object[]{1, item});
                }
            }
        }
    }

    private void applyTheme() {
        ThemeManager mgr = ThemeManager.getInstance(getContext());

        // themeName starts null, so the first call restyles the row; later calls restyle only
        // after the theme name changes.
        if (!mgr.getThemeName().equals(themeName)) {
            themeName = mgr.getThemeName();
            idText.setTextColor(mgr.getColor(R.color.hint_text));
            setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
            nameText.setTextColor(mgr.getColor(R.color.stand_text));
            subtitleText.setTextColor(mgr.getColor(R.color.fan_item_num_text));
            actionButton.setTextColor(mgr.getColor(R.color.gray_text));
            themeIcon.setImageDrawable(mgr.getDrawable(R.drawable.user_icon_background));
        }
    }

    @Override
    public void onItemAdded(PageInfo info) {
        listener = info;
    }

    @Override
    public void onItemRemoved(PageInfo info) {
        listener = info;

        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = AppUtils.createProgressDialog(R.string.posting_processing, activity, 1);
        }
        progressDialog.show();
    }

    final void hideProgress() {
        // Cancels only a dialog that is showing; before the first showProgress call it does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
