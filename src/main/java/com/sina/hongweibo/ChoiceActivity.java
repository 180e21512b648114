/*
 * Shows a pop-up menu of actions over another screen and hands the chosen action back to the
 * caller as an integer result. onCreate reads the launch mode extra, sets the layout for that mode
 * and calls the matching setup method, which shows or hides items from boolean extras and routes
 * their clicks to onClick. onClick turns the clicked item into a number stored under
 * EXTRA_RESULT_SELECTED with RESULT_OK and finishes; cancel items, the back key and touches no
 * view consumed finish without setting a result. onWindowFocusChanged shows the mode's container
 * while the window has focus and plays the pop-up animation once, and a close-broadcast receiver
 * is registered for the activity's whole life.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * 选项activity
 */
public class ChoiceActivity extends ScreenOrientationBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key holding one of the MODE_ constants; onCreate reads it with a default of -1,
     * and any value outside 1 to 7 leaves the activity with no layout, no menu container and no
     * listeners.
     */
    private static final String EXTRA_LAUCH_MODE = "com.sina.hongweibo.ChoiceActivity.EXTRA_LAUCH_MODE";

    /**
     * Result extra key under which onClick returns the chosen item as an int; the numbers are only
     * unique within one mode, so the same value means different actions in different menus.
     */
    private static final String EXTRA_RESULT_SELECTED = "EXTRA_RESULT_SELECTED";

    /**
     * Set once in onCreate from EXTRA_LAUCH_MODE and read again by onWindowFocusChanged and
     * onKeyUp, so all three agree on which menu is showing.
     */
    private int launchMode; // 启动模式

    /**
     * Limits the pop-up animation to the first time the window gains focus; later focus changes
     * only toggle visibility.
     */
    private boolean animationShown = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private BroadcastReceiver closeReceiver = new ChoiceCloseReceiver(this);

    /**
     * Launch modes; each one selects a layout in onCreate, a container view in
     * onWindowFocusChanged and one setup method.
     */
    private static final int MODE_SELF = 1;

    private static final int MODE_REPLY = 2;

    private static final int MODE_USER = 3;

    private static final int MODE_REPOST = 4;

    private static final int MODE_COMMENT = 5;

    private static final int MODE_FAVORITE = 6;

    private static final int MODE_SHARE = 7;

    @Override
    public void onClick(View v) {
        // Every item except the cancel ids and unknown ids sets RESULT_OK with a number and
        // finishes. Cancel ids finish without setResult, so the caller sees the Activity default
        // RESULT_CANCELED and no extra.
        switch (v.getId()) {
        // Items wired by setupSelfOptions map to copy 1, delete 2, microblog_reply_2 3, repost 4,
        // comment 6, stick 7 and stick_2 8; their cases are spread over this switch.
        case R.id.microblog_reply_2:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 3));
            finish();
            break;
        case R.id.stick:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 7));
            finish();
            break;
        case R.id.stick_2:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 8));
            finish();
            break;
        case R.id.comment:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 6));
            finish();
            break;
        case R.id.copy:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 1));
            finish();
            break;
        case R.id.repost:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 4));
            finish();
            break;
        case R.id.delete:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 2));
            finish();
            break;
        case R.id.cancel:
            finish();
            break;
        // Repost menu: repost_2 gives 4, reply_2 gives 3, copy_2 gives 1. cancel1 is shared by the
        // user, reply, repost and favorite layouts and only finishes.
        case R.id.repost_2:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 4));
            finish();
            break;
        case R.id.reply_2:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 3));
            finish();
            break;
        case R.id.copy_2:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 1));
            finish();
            break;
        case R.id.cancel1:
            finish();
            break;
        // Comment menu: copy_3 1, comment_2 2, reply_3 3, delete_2 4. Delete is 2 in the self menu
        // but 4 here, which is why the result has to be read together with the launch mode.
        case R.id.copy_3:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 1));
            finish();
            break;
        case R.id.comment_2:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 2));
            finish();
            break;
        case R.id.reply_3:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 3));
            finish();
            break;
        case R.id.delete_2:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 4));
            finish();
            break;
        case R.id.cancel2:
            finish();
            break;
        // Share menu: share_sina returns 1, share_to_others returns 2, and share_cancel only
        // finishes.
        case R.id.share_sina:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 1));
            finish();
            break;
        case R.id.share_to_others:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 2));
            finish();
            break;
        case R.id.share_cancel:
            finish();
            break;
        // User menu items from setupUserOptions return 2 to 8; switch_group (7) is hidden during
        // setup but still mapped here.
        case R.id.special_follow_name:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 2));
            finish();
            break;
        case R.id.attention_group:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 3));
            finish();
            break;
        case R.id.home_group:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 4));
            finish();
            break;
        case R.id.blacklist:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 5));
            finish();
            break;
        case R.id.report:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 6));
            finish();
            break;
        case R.id.switch_group:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 7));
            finish();
            break;
        case R.id.switch_email:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 8));
            finish();
            break;
        // Reply menu: microblog_copy returns 1, microblog_reply returns 2.
        case R.id.microblog_copy:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 1));
            finish();
            break;
        case R.id.microblog_reply:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 2));
            finish();
            break;
        // Favorite menu: cancel_favorite returns 1, delete_3 returns 2.
        case R.id.cancel_favorite:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 1));
            finish();
            break;
        case R.id.delete_3:
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_SELECTED, 2));
            finish();
            break;
        // Clicks from views not listed above are ignored and the menu stays open.
        default:
            break;
        }
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed, so tapping outside the
     * menu items closes the menu with no result set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    /**
     * Finds the container for the current mode, shows it while the window has focus and hides it
     * otherwise. In MODE_FAVORITE the container was already made visible during setup, so here the
     * first focus gain mainly starts its animation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        View view = null;
        switch (launchMode) {
        case MODE_SELF:
            view = findViewById(R.id.fl_self_choice);
            break;
        case MODE_USER:
            view = findViewById(R.id.fl_user_choice);
            break;
        case MODE_REPOST:
            view = findViewById(R.id.fl_repost_choice);
            break;
        case MODE_FAVORITE:
            view = findViewById(R.id.fl_favorite_choice);
            break;
        case MODE_COMMENT:
            view = findViewById(R.id.fl_comment_choice);
            break;
        case MODE_REPLY:
            view = findViewById(R.id.fl_reply_choice);
            break;
        case MODE_SHARE:
            view = findViewById(R.id.fl_share_choice);
            break;

        default:
            break;
        }
        // view stays null for an unknown launch mode, which makes the rest of this method a no-op.
        if (view != null) {
            view.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            // The flag is set before the animation starts, so losing and regaining focus during it
            // does not start it again; every mode plays the same choice_popup animation.
            if (!animationShown && hasFocus) {
                animationShown = true;
                switch (launchMode) {
                case MODE_SELF:
                    view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.choice_popup));
                    break;
                case MODE_USER:
                    view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.choice_popup));
                    break;
                case MODE_REPOST:
                    view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.choice_popup));
                    break;
                case MODE_FAVORITE:
                    view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.choice_popup));
                    break;
                case MODE_COMMENT:
                    view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.choice_popup));
                    break;
                case MODE_REPLY:
                    view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.choice_popup));
                    break;
                case MODE_SHARE:
                    view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.choice_popup));
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * The close receiver is registered before the layout is chosen, so onDestroy can unregister it
     * even when the launch mode is unknown and nothing else was set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.close.choiceactivity");
        registerReceiver(closeReceiver, filter);

        final Intent intent = getIntent();
        // -1 marks a missing extra and matches no case below.
        launchMode = intent.getIntExtra(EXTRA_LAUCH_MODE, -1);

        // setContentView has to run before each setup method, because those look up views by id in
        // the layout just set; e.g. mode 4 inflates face_show_popup_activity and then wires
        // repost_2, reply_2, copy_2 and cancel1.
        switch (launchMode) {
        case MODE_SELF:
            setContentView(R.layout.send_popup_activity);
            setupSelfOptions(intent);
            break;
        case MODE_USER:
            setContentView(R.layout.show_popup_activity);
            setupUserOptions(intent);
            break;
        case MODE_REPOST:
            setContentView(R.layout.face_show_popup_activity);
            setupRepostOptions(intent);
            break;
        case MODE_FAVORITE:
            setContentView(R.layout.manage_popup_activity);
            setupFavoriteOptions(intent);
            break;
        case MODE_COMMENT:
            setContentView(R.layout.show_comment_popup_activity);
            setupCommentOptions(intent);
            break;
        case MODE_REPLY:
            setContentView(R.layout.show_reply_popup_activity);
            setupReplyOptions(intent);
            break;
        case MODE_SHARE:
            setContentView(R.layout.share_popup_activity);
            setupShareOptions(intent);
            break;

        default:
            break;
        }
    }

    /**
     * Pairs with the registerReceiver call in onCreate; without it the receiver would stay
     * registered after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /**
     * Handles keys on release. Returns true for back, and for menu in repost mode; otherwise it
     * returns the superclass result.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean filtered = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        // In repost mode the menu key closes the menu. In other modes there is no break, so
        // control falls through to default.
        case KeyEvent.KEYCODE_MENU:
            if (launchMode == ChoiceActivity.MODE_REPOST) {
                finish();
                break;
            }
            // 其他模式下交给父类处理
        default:
            filtered = super.onKeyDown(keyCode, event);
            break;
        }
        return filtered;
    }

    /**
     * 设置用户首页列表的菜单项
     */
    private void setupUserOptions(Intent intent) {
        // Each flag read from the intent defaults to false when absent. When EXTRA_ISMYSELF is
        // true the other flags are never read and the special_follow group items get no click
        // listeners.
        boolean inMySelf = intent.getBooleanExtra("EXTRA_ISMYSELF", false);
        TextView tv;
        if (inMySelf) {
            // 查看自己时隐藏这一组选项
            findViewById(R.id.special_follow).setVisibility(View.GONE);
        } else {
            findViewById(R.id.special_follow).setVisibility(View.VISIBLE);
            // 根据性别设置特别关注的文字
            boolean isFemale = intent.getBooleanExtra("EXTRA_ISFEMALE", false);
            // The localized label is prefixed with @; e.g. with EXTRA_ISFEMALE true the text comes
            // from choice_her_special_follow.
            tv = (TextView) findViewById(R.id.special_follow_name);
            if (isFemale) {
                tv.setText("@" + getString(R.string.choice_her_special_follow));
            } else {
                tv.setText("@" + getString(R.string.choice_his_special_follow));
            }
            tv.setOnClickListener(this);

            // 在关注列表中才显示关注分组
            boolean inFollowList = intent.getBooleanExtra("EXTRA_INFOLLOWLIST", false);
            tv = (TextView) findViewById(R.id.attention_group);
            if (inFollowList) {
                tv.setVisibility(View.VISIBLE);
                // Each optional row is shown or hidden together with its separator, so no stray
                // divider is left in the menu.
                findViewById(R.id.separator_attention_group).setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
                findViewById(R.id.separator_attention_group).setVisibility(View.GONE);
            }
            // The listener is set even when the row is hidden; a GONE view takes no clicks, so it
            // has no effect until the row is shown.
            tv.setOnClickListener(this);

            // 在粉丝列表中才显示首页分组
            boolean inFanList = intent.getBooleanExtra("EXTRA_INFANLIST", false);
            tv = (TextView) findViewById(R.id.home_group);
            if (inFanList) {
                tv.setVisibility(View.VISIBLE);
                findViewById(R.id.separator_home_group).setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
                findViewById(R.id.separator_home_group).setVisibility(View.GONE);
            }
            tv.setOnClickListener(this);

            // 设置“从黑名单移除”或“加入黑名单”
            boolean inBlacklist = intent.getBooleanExtra("EXTRA_INBLACKLIST", false);
            tv = (TextView) findViewById(R.id.blacklist);
            // The same row serves both actions and always returns 5; its text tells the user which
            // one applies, so the caller has to know the blacklist state to act on it.
            setBlacklistText(tv, inBlacklist);
            tv.setOnClickListener(this);

            // 设置“举报”
            findViewById(R.id.report).setOnClickListener(this);
        }
        
        // 设置“换分组显示此人的微薄”，默认隐藏
        View view = findViewById(R.id.switch_group); 
        // The row is wired but hidden by default, and nothing in this activity makes it visible
        // again.
        view.setOnClickListener(this);
        view.setVisibility(View.GONE);
        
        // 设置“切换邮箱”
        findViewById(R.id.switch_email).setOnClickListener(this);

        // 设置“取消”
        findViewById(R.id.cancel1).setOnClickListener(this);
    }

    /**
     * Picks the label from the current state: true gives the remove-from-blacklist text, false
     * gives the add-to-blacklist text.
     */
    private void setBlacklistText(TextView tv, boolean inBlacklist) {
        if (inBlacklist) {
            tv.setText(getString(R.string.choice_remove_from_blacklist));
        } else {
            tv.setText(getString(R.string.choice_add_to_blacklist));
        }
    }

    /**
     * 设置在评论全文中点击某条评论的菜单项
     */
    private void setupReplyOptions(Intent intent) {
        // 设置“复制”
        findViewById(R.id.microblog_copy).setOnClickListener(this);

        // 设置“回复”
        findViewById(R.id.microblog_reply).setOnClickListener(this);

        // 设置“取消”
        findViewById(R.id.cancel1).setOnClickListener(this);
    }

    /**
     * 设置用户本人的微博列表菜单项
     */
    private void setupSelfOptions(Intent intent) {
        // One visibility value drives both the delete row and its separator, so they appear or
        // vanish together.
        int visibility;
        boolean isSelf = intent.getBooleanExtra("EXTRA_IS_SELF", false);
        // 只有自己的微薄才有删除，置顶和取消置顶功能，而别人的微薄没有。
        if (isSelf) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        // 设置“删除”
        TextView view = (TextView) findViewById(R.id.delete);
        view.setOnClickListener(this);
        view.setVisibility(visibility);
        findViewById(R.id.delete_separator).setVisibility(visibility);

        // 设置置顶或“取消置顶”
        boolean isTopBlog = intent.getBooleanExtra("EXTRA_IS_TOPBLOG", false);
        // At most one of stick and stick_2 is shown and wired: an already-top blog gets stick_2
        // (result 8), otherwise stick (result 7). When isSelf is false neither is touched and both
        // keep their layout visibility.
        if (isSelf) {
            if (isTopBlog) {
                findViewById(R.id.stick_2).setOnClickListener(this);
                findViewById(R.id.stick_2).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.stick).setOnClickListener(this);
                findViewById(R.id.stick).setVisibility(View.VISIBLE);
            }
        }

        // 设置“取消”
        findViewById(R.id.cancel).setOnClickListener(this);

        // 设置“复制”
        findViewById(R.id.copy).setOnClickListener(this);

        // 设置“评论”
        findViewById(R.id.comment).setOnClickListener(this);

        // 设置“转发”
        findViewById(R.id.repost).setOnClickListener(this);

        // 自己的微博隐藏此项
        if (isSelf) {
            // The repost listener is set above in every case; hiding the row for one's own posts
            // keeps it from being tapped.
            findViewById(R.id.repost).setVisibility(View.GONE);
        }

        // 设置“回复”
        findViewById(R.id.microblog_reply_2).setOnClickListener(this);
    }

    /**
     * 设置转发微博菜单项
     */
    private void setupRepostOptions(Intent intent) {
        // 设置“转发”
        findViewById(R.id.repost_2).setOnClickListener(this);

        // 设置“回复”
        findViewById(R.id.reply_2).setOnClickListener(this);

        // 设置“复制”
        findViewById(R.id.copy_2).setOnClickListener(this);

        // 设置“取消”
        findViewById(R.id.cancel1).setOnClickListener(this);
    }

    /**
     * 设置点击评论菜单项
     */
    private void setupCommentOptions(Intent intent) {
        // 设置“复制”，默认隐藏
        View view = findViewById(R.id.copy_3);
        // copy_3 is wired but starts hidden, so the comment menu shows comment, reply, delete and
        // cancel by default.
        view.setOnClickListener(this);
        view.setVisibility(View.GONE);

        // 设置“评论”
        findViewById(R.id.comment_2).setOnClickListener(this);

        // 设置“回复”
        findViewById(R.id.reply_3).setOnClickListener(this);

        // 设置“删除”
        findViewById(R.id.delete_2).setOnClickListener(this);

        // 设置“取消”
        findViewById(R.id.cancel2).setOnClickListener(this);
    }

    /**
     * 设置点击我的收藏菜单
     */
    private void setupFavoriteOptions(Intent intent) {
        // 设置取消收藏
        findViewById(R.id.cancel_favorite).setOnClickListener(this);

        // 设置“删除”
        findViewById(R.id.delete_3).setOnClickListener(this);

        // 设置“取消”
        findViewById(R.id.cancel1).setOnClickListener(this);

        // 显示菜单容器
        findViewById(R.id.fl_favorite_choice).setVisibility(View.VISIBLE);
    }

    /**
     * 设置分享的菜单
     */
    private void setupShareOptions(Intent intent) {
        // 设置分享到微博
        findViewById(R.id.share_sina).setOnClickListener(this);

        // 设置分享到其他
        findViewById(R.id.share_to_others).setOnClickListener(this);

        // 设置“取消”
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }
}
