/*
 * Builds one row of an account list for a single account. An int mode picks the layout and icon:
 * modes 0 and 1 use the local item layout with the weibo or message icon, and modes 4 and 5 use
 * the not-synced layout with the same icons plus a clickable action view. Every inflated mode
 * shows a badge with the account's total unread count, hidden when the total is zero, and then
 * styles and fills the account name. Tapping the action view reports the account's username to the
 * supplied listener with code 0.
 */
package com.sina.hongweibo.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.PageLoadListener;
import com.sina.hongweibo.R;
import com.sina.hongweibo.UnreadCounter;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UnreadCounts;
import com.sina.hongweibo.i.push.SourceRegistry;

import java.util.Map;

public class AccountListItemView extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private ImageView avatarView;
    private TextView actionView;
    private TextView nameView;
    /**
     * Receives onPageLoaded(0, username) when the action view is tapped.
     */
    private PageLoadListener listener;
    private AccountInfo item;

    @Override
    public void onClick(View v) {
        // The action view is assigned only in modes 4 and 5, so taps reach this branch only in
        // those rows.
        if (v == actionView) {
            if (item != null) {
                listener.onPageLoaded(0, item.username);
            }
        }
    }

    /**
     * menuItemUnreadCount is a layout mode, not a count. item must be non-null because its
     * username is read after the switch.
     */
    public AccountListItemView(Activity activity, AccountInfo item, int menuItemUnreadCount, PageLoadListener listener) {
        super(activity);
        ThemeManager tm = ThemeManager.getInstance(getContext());
        this.activity = activity;
        this.listener = listener;
        this.item = item;
        // This string is the system service name behind Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        int unreadCount;
        switch (menuItemUnreadCount) {
            // Mode 0 uses the local layout with the weibo shortcut icon.
            case 0: {
                inflater.inflate(R.layout.account_list_local_item, this);
                ((ImageView)this.findViewById(R.id.shortcut_icon)).setImageDrawable(tm.getDrawable(R.drawable.shortcut_icon_follower_weibo));
                TextView unreadView = (TextView)this.findViewById(R.id.shortcut_count);
                unreadView.setBackgroundDrawable(tm.getDrawable(R.drawable.shortcut_count_bg));
                unreadView.setTextColor(tm.getColor(R.color.nc));
                unreadCount = this.getUnreadCount(item);
                // A total of 7, for example, shows "7", while zero or less hides the badge
                // entirely.
                if (unreadCount > 0) {
                    unreadView.setText(unreadCount + "");
                    break;
                }
                unreadView.setVisibility(View.GONE);
                break;
            }
            // Mode 1 is the same local layout with the message shortcut icon.
            case 1: {
                inflater.inflate(R.layout.account_list_local_item, this);
                ((ImageView)this.findViewById(R.id.shortcut_icon)).setImageDrawable(tm.getDrawable(R.drawable.shortcut_icon_follower_msg));
                TextView unreadView = (TextView)this.findViewById(R.id.shortcut_count);
                unreadView.setBackgroundDrawable(tm.getDrawable(R.drawable.shortcut_count_bg));
                unreadView.setTextColor(tm.getColor(R.color.nc));
                unreadCount = this.getUnreadCount(item);
                if (unreadCount > 0) {
                    unreadView.setText(unreadCount + "");
                    break;
                }
                unreadView.setVisibility(View.GONE);
                break;
            }
            // Mode 4 uses the not-synced layout, where the avatar slot shows the weibo icon and
            // the action view is wired to onClick.
            case 4: {
                inflater.inflate(R.layout.account_list_not_sync_item, this);
                this.avatarView = (ImageView)this.findViewById(R.id.account_avatar);
                this.actionView = (TextView)this.findViewById(R.id.shutdown_btn);
                this.actionView.setOnClickListener(this);
                this.avatarView.setImageDrawable(tm.getDrawable(R.drawable.shortcut_icon_follower_weibo));
                TextView unreadView = (TextView)this.findViewById(R.id.shortcut_count);
                unreadView.setBackgroundDrawable(tm.getDrawable(R.drawable.shortcut_count_bg));
                unreadView.setTextColor(tm.getColor(R.color.nc));
                unreadCount = this.getUnreadCount(item);
                if (unreadCount > 0) {
                    unreadView.setText(unreadCount + "");
                    break;
                }
                unreadView.setVisibility(View.GONE);
                break;
            }
            // Mode 5 is identical to mode 4 except that it uses the message icon.
            case 5: {
                inflater.inflate(R.layout.account_list_not_sync_item, this);
                this.avatarView = (ImageView)this.findViewById(R.id.account_avatar);
                this.avatarView.setImageDrawable(tm.getDrawable(R.drawable.shortcut_icon_follower_msg));
                this.actionView = (TextView)this.findViewById(R.id.shutdown_btn);
                this.actionView.setOnClickListener(this);
                TextView unreadView = (TextView)this.findViewById(R.id.shortcut_count);
                unreadView.setBackgroundDrawable(tm.getDrawable(R.drawable.shortcut_count_bg));
                unreadView.setTextColor(tm.getColor(R.color.nc));
                unreadCount = this.getUnreadCount(item);
                if (unreadCount > 0) {
                    unreadView.setText(unreadCount + "");
                    break;
                }
                unreadView.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
        // This runs for every mode and reads account_name from whichever layout was inflated.
        this.nameView = (TextView)this.findViewById(R.id.account_name);
        this.nameView.setTextColor(tm.getColor(R.color.cu));
        this.nameView.setText(item.username);
    }

    /**
     * Sums six counters for the account. For example, notices 1, followers 2, comments 3, comment
     * mentions 0, status mentions 4 and messages 5 give 15. The result is 0 when the registry
     * cache is null or empty, when the account is null, or when no counters are found, and this
     * holds even for the active account, because the cache check comes first.
     */
    private int getUnreadCount(AccountInfo account) {
        int result = 0;
        SourceRegistry sourceRegistry = SourceRegistry.getInstance(this.getContext());
        Map allCounters = sourceRegistry.getCache();
        if (allCounters != null && allCounters.size() != 0 && account != null) {
            UnreadCounts accountCounters;
            // the active account's counters come from the live counter rather than the cache
            if (AppConfig.currentConfig != null && account.uid.equals(AppConfig.currentConfig.uid)) {
                accountCounters = UnreadCounter.getInstance().getCounters();
            } else {
                accountCounters = (UnreadCounts)allCounters.get(account.uid);
            }
            if (accountCounters != null) {
                int total = 0;
                total = accountCounters.noticeCount + accountCounters.followerCount;
                total = total + accountCounters.commentCount;
                total = total + accountCounters.mentionCommentCount;
                total = total + accountCounters.mentionStatusCount;
                total = total + accountCounters.messageCount;
                result = total;
            }
        }
        return result;
    }
}
