/*
 * Runs a one-to-one chat screen. It takes the contact from a "user_info" extra or from the uid,
 * nick and extparam query parameters of the data URI. initMessageSession creates a MessageSender
 * that polls for messages. Sends report back through onResult, and session changes arrive through
 * onItemAdded and onItemRemoved. Text, picture and location sends all go through
 * sendMessageInternal, which builds a MessageItem with this activity as its listener. Loaded pages
 * reach bindItems, which builds the shared messages list used by the option menu and the
 * send-result lookup. Pictures come back from PicFilterActivity through onActivityResult, and the
 * FilterPicture helper is kept across saved instance state.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.im.MessageCallback;
import com.sina.hongweibo.im.MessageSender;
import com.sina.hongweibo.im.SendEvent;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.AudioPlayer;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.LocationCollector;
import com.sina.hongweibo.util.LocationHolder;
import com.sina.hongweibo.util.StatusListener;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.WeiboNavigator;
import com.sina.hongweibo.view.ChatMessageBar;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.MessageActionListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReentrantLock;

import sudroid.android.FileUtil;

/**
 * Acts as its own click handler, send-result callback, location status listener and message action
 * listener, so the sender, the locator and the chat bar all call back into this activity.
 */
public class MessageList extends ListBaseActivity implements View.OnClickListener, MessageCallback, StatusListener,
        MessageActionListener {
    /**
     * Bundle key for imageHelper. onSaveInstanceState writes it and onRestoreInstanceState reads
     * it back.
     */
    private static String imageHelperKey = "image_loading_helper";
    
    private View sendButton;

    private LinearLayout rootLayout;
    TextView inputText;

    MessageListAdapter adapter;
    
    UserInfo userInfo;

    /**
     * List position read by showItemOptions. It stays -1 until something assigns it.
     */
    int selectedPosition = -1;

    boolean showPicture = false;

    AccountInfo selfInfo;

    FilterPicture imageHelper;

    private String tempPicPath;

    /**
     * While false, onPause and a back key press may cancel dataTask. onPause sets it back to true
     * when it cancels.
     */
    boolean isIdle = true;

    boolean canLoadMore = true;

    private String extParam;

    int readMode;

    boolean showRemark = false;

    /**
     * Built as a fair lock, so waiting threads acquire it in arrival order.
     */
    ReentrantLock loadLock = new ReentrantLock(true);

    String cacheDir;

    String resultPicPath;

    /**
     * Static, so one value serves every instance in the process. onCreate sets it from extras or
     * the URI, onResume sets it from userInfo, and onAction and bindItems read it.
     */
    public static String userId;

    String nickName;

    MessageSender messageSender;

    UserInfo contactInfo;

    /**
     * Session handed over by onItemAdded or onItemRemoved. It is attached to forwarded items and
     * cleared after a successful send.
     */
    PageInfo session;

    /**
     * Holds a message whose send failed with a session attached. onItemRemoved resends or forwards
     * it.
     */
    private MessageItem pendingMessage;

    /**
     * Message id returned by request 103. onItemRemoved reuses it when it forwards a pending
     * message with sendMode 2.
     */
    private String searchMsgId;

    /**
     * Ensures dialog 1002 is shown once per location attempt and that only one finish callback is
     * handled.
     */
    boolean locating;

    LoadingDialog loadingDialog;

    ClipboardManager clipboard;

    LocationCollector locator;

    InputDialog menuPanel;

    boolean canRefresh = true;

    ListView listView;

    /**
     * Raw list, because entries are checked with instanceof. Entries that are not MessageItem are
     * skipped by the lookups below.
     */
    List messages;

    int messageCount;

    ChatMessageBar chatBar;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper.
     */
    Handler uiHandler = new Handler();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        chatBar.attachEmotionViewToRoot();
        chatBar.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            if (!TextUtils.isEmpty(inputText.getText().toString())) {
                showDialog(1003);
            }
        } else {
            super.onClick(v);
        }
    }

    void sendText(String text) {
        // Sends with type 0. The share_audio string is the content and the argument becomes the
        // path, which onResult renames to a .amr file after a successful send.
        sendMessage(getString(R.string.share_audio), text, 0);
    }

    void sendImage(String picPath) {
        // Takes the typed text out of the chat bar to use as the caption. An empty caption is
        // replaced by the share_pic string, and the picture goes out as type 1.
        String text = chatBar.consumeText();
        if (!text.equals("")) {
            sendMessage(text, picPath, 1);
        } else {
            sendMessage(getString(R.string.share_pic), picPath, 1);
        }

    }

    void sendLocation(String text) {
        // Null, empty or whitespace-only text sends nothing. Otherwise the trimmed text is
        // formatted with CONTENT_FORMAT and sent as type 2 with no path.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            sendMessage(AppUtils.formatContent(text.trim(), Constants.CONTENT_FORMAT), "", 2);
        }
    }

    private void sendLocationDetail(String text, String longitude, String latitude, String type) {
        // Same blank-text guard as sendLocation, but it also passes coordinates and the
        // cached-or-fresh flag.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            sendMessageInternal(AppUtils.formatContent(text.trim(), Constants.CONTENT_FORMAT), "", 2,
                    longitude, latitude, type);
        }
    }
    
    private void sendMessage(String content, String path, int type) {
        // Plain sends carry no longitude, latitude or location type.
        sendMessageInternal(content, path, type, null, null, null);
    }

    private void sendMessageInternal(String content, String path, int type, String longitude,
            String latitude, String type2) {
        // Every outgoing item starts with sendMode 1, readFlag 0 and state 1, and uses this
        // activity as its listener, so the outcome reaches onResult.
        MessageItem item = new MessageItem();
        item.setContentType(type);
        item.content = content;
        item.nick = nickName;
        if (contactInfo == null) {
            // Without contact info, a refresh task starts and this item goes out without a
            // portrait URL. The send is not delayed.
            new MessageRefreshTask(this).execute();
        } else {
            item.portraitUrl = contactInfo.avatarUrl;
        }
        item.sendMode = 1;
        item.readFlag = 0;
        item.localPath = path;
        item.latitude = latitude;
        item.longitude = longitude;
        item.locationType = type2;
        item.state = 1;
        item.setSendListener(this);
        messageSender.sendMessage(item);
    }

    @Override
    protected void onLoadComplete(int adapterRefresh) {
        // The value 0 also scrolls the list back to its first row after the loading view is
        // hidden.
        hideLoading(adapterRefresh);
        if (adapterRefresh == 0) {
            listView.setSelection(0);
        }
    }

    private void forwardMessage(String msgId, String toUser) {
        // Carries only the message id, target uid and current session, and goes through
        // retryMessage rather than sendMessage. Contact info is handled the same way as in
        // sendMessageInternal.
        MessageItem item = new MessageItem();
        if (contactInfo == null) {
            new MessageRefreshTask(this).execute();
        } else {
            item.portraitUrl = contactInfo.avatarUrl;
        }
        item.msgId = msgId;
        item.toUid = toUser;
        item.state = 1;
        item.setSendListener(this);
        item.session = session;
        messageSender.retryMessage(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request 103 returns a chosen recipient. Requests 101 and 102 come from takePicture and
        // pickPicture, and result code 2 means a picture was produced.
        switch (requestCode) {
            case 103:
                if (resultCode == RESULT_OK && (data != null && data.getExtras() != null)) {
                    Object object = data.getExtras().get("KEY_SEARCH_FAN_RESULT");
                    searchMsgId = data.getExtras().getString("msgid");
                    // The recipient can be a UserProfile or a UserEntry. Any other object is
                    // ignored and nothing is forwarded.
                    if (object instanceof UserProfile) {
                        forwardMessage(searchMsgId, ((UserProfile) object).uid);
                    } else if (object instanceof UserEntry) {
                        forwardMessage(searchMsgId, ((UserEntry) object).uid);
                    }
                }
                break;
            case 102:
            case 101:
                if (resultCode == 2) {
                    if (data != null) {
                        String savedPath = data.getStringExtra("result_picture_path");
                        imageHelper.setLocalPath(savedPath);
                    }
                }
            // Request 104 lands here directly. Requests 101 and 102 fall through from above with
            // no break, so they get the same resultCode handling.
            case 104:
                switch (resultCode) {
                    // Cancelling clears the chat bar input and resets the helper's size.
                    case RESULT_CANCELED:
                        chatBar.resetInput();
                        imageHelper.resetSize();
                        break;
                    case 2:
                        // A null data intent or a missing URI throws NullPointerException in this
                        // block. It is caught, so the rest of the block is skipped without a
                        // crash.
                        try {
                            Uri uri = data.getParcelableExtra("orgin_picture_uri");
                            imageHelper.setUriString(uri.toString());
                            // The button id extra is stored with setWidth and the rotate angle
                            // with setHeight, exactly as written here.
                            int imgSize = data.getIntExtra("default_button_id", 0);
                            int rotateDegree = data.getIntExtra("rotate_angle", 0);
                            imageHelper.setWidth(imgSize);
                            imageHelper.setHeight(rotateDegree);
                            // Both extras default to 0. When both are 0, the picture comes from
                            // the helper's file path, and the entry at the remote path is deleted
                            // only if the local file exists and a remote path is set. Otherwise
                            // the temp file is removed and the local path is used and previewed.
                            if (imgSize == 0 && rotateDegree == 0) {
                                String localTemp = imageHelper.getLocalPath();
                                String remoteTemp = imageHelper.getRemotePath();
                                if (FileUtil.doesExisted(localTemp) && remoteTemp != null) {
                                    ContentResolver cr = getContentResolver();
                                    cr.delete(Uri.parse(remoteTemp), null, null);
                                }
                                resultPicPath = imageHelper.getFilePath();
                                chatBar.setResultPic(resultPicPath);
                            } else {
                                FileUtil.deleteDependon(tempPicPath);
                                resultPicPath = imageHelper.getLocalPath();
                                chatBar.setResultPic(resultPicPath);
                                if (FileUtil.doesExisted(resultPicPath)) {
                                    previewPicture(resultPicPath);
                                }
                            }
                            chatBar.refreshResultPic();
                            // Falls through to default, which only breaks.
                            imageHelper.setPending(true);
                        } catch (NullPointerException e) {
                        }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The base class sees every result, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageHelper = new FilterPicture(getApplication());
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        listView = super.listView;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        showPicture = prefs.getBoolean("show_picture", true);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("user_info");
            if (serializable != null) {
                userInfo = (UserInfo) serializable;
                nickName = userInfo.screenName;
                userId = userInfo.uid;
            }
        }

        // URI values are read after the extras and win over them. For example, extras with nick
        // "A" and a URI with nick=B leave nickName "B". Empty parameters keep the earlier value.
        Uri chatUri = this.getIntent().getData();
        if (chatUri != null) {
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            String uid = chatUri.getQueryParameter("uid");
            if (!TextUtils.isEmpty(uid)) {
                userInfo.uid = uid;
                userId = uid;
            }
            String nickname = chatUri.getQueryParameter("nick");
            if (!TextUtils.isEmpty(nickname)) {
                userInfo.screenName = nickname;
                nickName = nickname;
            }
            String extparam = chatUri.getQueryParameter("extparam");
            if (!TextUtils.isEmpty(extparam)) {
                extParam = extparam;
            }
        }
        requireLogin();
        adapter = new MessageListAdapter(this);
        listView.setAdapter(adapter);

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        locator = new LocationCollector(this, this);
        chatBar = (ChatMessageBar) findViewById(R.id.message_bar);
        chatBar.setVisibility(View.VISIBLE);
        chatBar.setChatListener(new MessageListCallbacks(this));
        // With no nickname, the title falls back to the user_name string.
        String displayName = nickName;
        if (TextUtils.isEmpty(nickName)) {
            displayName = this.getString(R.string.user_name);
        }
        setButtons(1, this.getString(R.string.xiaobai), displayName,
                this.getString(R.string.right_btn_selector));
        rootLayout.setPadding(0, 0, 0, 0);
        listView.setBackgroundResource(R.drawable.timeline_bg);
        listView.setDivider(null);
        listView.setOnTouchListener(new HideInputTouchListener(this));
        listView.setOnItemClickListener(new MessageListItemClickListener(this));
        listView.setOnItemLongClickListener(new MessageItemLongClickListener(this));
        chatBar.requestFocus();
        // Pull-to-refresh is turned off. Loading is driven by the sender and LoadMessageTask
        // instead.
        pullDownView.setEnable(false);
        inputText = (EditText) findViewById(R.id.content);
        sendButton = (View) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        // applyTheme dereferences chatBar, adapter and listView, so it must stay after they
        // are assigned above.
        applyTheme();
        titlePanel.setBackgroundDrawable(null);
    }

    @Override
    protected void onFirstReady() {
        initMessageSession();
    }

    @Override
    protected void onReady() {
        initMessageSession();
    }

    private void initMessageSession() {
        // Runs on both onFirstReady and onReady. It reads the account from the cache directory,
        // and selfInfo.uid is used right away, so the account must load.
        cacheDir = getCacheDir().getPath();
        selfInfo = AppUtils.loadAccount(cacheDir);
        contactInfo = AppUtils.loadUserInfo(this, selfInfo.uid);
        if (contactInfo == null) {
            new MessageRefreshTask(this).execute();
        }
        // Any previous sender's worker is stopped before a new one is made, so only one sender
        // keeps polling.
        if (messageSender != null) {
            messageSender.stopWorker(true);
        }
        messageSender = new MessageSender(this, new MessageListChatListener(this), userInfo, AppState.currentConfig);
        showLoading(R.string.loading_data);
        // extParam is null unless the data URI supplied an extparam value.
        messageSender.setSenderUid(extParam);
        messageSender.startPolling();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        chatBar.refreshTheme();
        ThemeManager theme = ThemeManager.getInstance(this);
        rootLayout.setPadding(0, 0, 0, 0);
        // A bitmap background is set to repeat on both axes, so it tiles rather than stretching.
        // Other drawables are used as they are.
        Drawable bg = theme.getDrawable(R.drawable.timeline_bg);
        if (bg instanceof BitmapDrawable) {
            ((BitmapDrawable) bg).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        listView.setBackgroundDrawable(bg);
        chatBar.refreshTheme();
        listView.setDivider(null);
        // Refreshes the adapter so list rows pick up the new theme.
        adapter.refresh();
    }

    final void showWarningToast() {
        ToastHelper.showToast(this, R.string.incomplete_media_warning, Toast.LENGTH_LONG);
    }
    
    private void handleError(Throwable t) {
        handleError(t, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            imageHelper = (FilterPicture) bundle.getSerializable(imageHelperKey);
        }
        if (imageHelper != null) {
            // The restored helper gets the application context set again before it is used.
            imageHelper.context = getApplication();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(imageHelperKey, imageHelper);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onLocationStart() {
        // Later start callbacks are ignored while an attempt is already running.
        if (!locating) {
            showDialog(1002);
            locating = true;
        }
    }

    @Override
    public void onLocationFinished() {
        // Only acts after a matching start. A valid fix appends "1" for a fresh fix or "0" for a
        // cached one to the text, and sends the same flag as the location type. For example, a
        // fresh fix sends mark + "1" with type "1".
        if (locating) {
            LocationHolder holder = locator.getLocation();
            if (holder.isValid()) {
                String mark = String.format(getResources().getString(R.string.hava_a_location),
                        holder.longitude, holder.latitude);
                sendLocationDetail(mark + (!holder.fromCache ? "1" : "0"), String.valueOf(holder.longitude),
                        String.valueOf(holder.latitude), !holder.fromCache ? "1" : "0");
            } else {
                ToastHelper.showToast(this, R.string.gps_unavailable, Toast.LENGTH_SHORT);
            }
            // Dismissing dialog 1002 also triggers its DismissListener, set in onCreateDialog.
            dismissDialog(1002);
            locating = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    protected void handleUrl(String url) {
        // An empty or null URL is ignored.
        if (!TextUtils.isEmpty(url)) {
            WeiboNavigator.openUrl(this, url);
        }
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Returns a new adapter only while none exists. Once onCreate has set one, this returns
        // null.
        return adapter == null ? new MessageListAdapter(this) : null;
    }

    @Override
    protected Object[] fetchData(int count, int refreshType, String requestType) {
        return null;
    }

    /**
     * Turns the long-clicked list position into a messages index by removing the guide row and the
     * load-more row. For example, with both rows present, position 3 gives offset2 = 2 and
     * msgIndex = 1.
     */
    protected void showItemOptions(int buttonId) {
        int offset = adapter.hasTopItem ? 1 : 0;
        int offset2 = selectedPosition - offset;
        int offset3 = adapter.hasMoreHeader ? 1 : 0;
        int msgIndex = offset2 - offset3;

        switch (buttonId) {
            case 0:
                // Shows nothing when the selected row is the load-more row itself, that is offset2
                // == 0 while the header exists.
                if ((offset2 != 0) || !adapter.hasMoreHeader) {
                    List<String> items = new ArrayList<String>();
                    // Retweet is always the first option. Content type 2 adds send_to_contact.
                    // State 0 adds report. State 4 adds disconnect when sendMode is 0, and resend
                    // otherwise.
                    items.add(getString(R.string.retweet));
                    Object listItem = messages.get(msgIndex);
                    if (listItem instanceof MessageItem) {
                        MessageItem msgItem = (MessageItem) listItem;
                        if (msgItem.getContentType() == 2) {
                            items.add(getString(R.string.send_to_contact));
                        }
                        if (msgItem.state == 0) {
                            items.add(getString(R.string.report));
                        } else if (msgItem.state == 4) {
                            if (msgItem.sendMode == 0) {
                                items.add(getString(R.string.disconnect));
                            } else {
                                items.add(getString(R.string.resent_msg));
                            }
                        }
                    }
                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setTitle(R.string.operator);
                    // The listener gets both offset2 and msgIndex along with the option labels, so
                    // it can map the chosen label to an action.
                    b.setItems(items.toArray(new CharSequence[0]), new MessageOptionClickListener(this, items, offset2, msgIndex, listItem));
                    b.create().show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback, the sender worker and the locator, then deletes the helper's filter file
        // before the base teardown.
        AudioPlayer.getInstance().stop();
        if (messageSender != null) {
            messageSender.stopWorker(true);
        }
        if (locator != null) {
            locator.stop();
        }
        imageHelper.deleteFilterFile();
        super.onDestroy();
    }

    @Override
    protected void bindItems(List msgs, String errorText) {
        if (msgs != null) {
            // Reverses the caller's list in place. On the first load that same list object becomes
            // messages, so later changes to messages show up in it too.
            Collections.reverse(msgs);
            String cacheUid = userInfo != null ? userInfo.uid : userId;
            if (messages == null) {
                messages = msgs;
                AppUtils.saveMessageCache(messages, messageCount, cacheUid, cacheDir, selfInfo);
            } else if (msgs.size() > 0) {
                messages.addAll(msgs);
                AppUtils.saveMessageCache(messages, messageCount, cacheUid, cacheDir, selfInfo);
            } else {
                // A later page that comes back empty steps pageNumber back. For example, 3 becomes
                // 2, so the next load asks for the same page again.
                pageNumber--;
            }
        } else {
            if (AppState.currentConfig == null) {
                // With no current configuration, a failed load shows nothing.
                return;
            }
            if (msgs == null) {
                // A failure shows the given error text, or load_local_msg_failed when there is
                // none.
                if (errorText != null) {
                    ToastHelper.showText(this, errorText, Toast.LENGTH_SHORT);
                } else {
                    ToastHelper.showToast(this, R.string.load_local_msg_failed, Toast.LENGTH_SHORT);
                }
            }
            // If nothing has been loaded yet, prepareLoad runs. Its body in this class is empty.
            if (messages == null || messages.size() == 0) {
                prepareLoad();
            }
        }
    }

    @Override
    protected void onAction(int buttonId) {
        // Button 0 opens an installed external messenger app in a new task, passing both user ids.
        // Without that app it opens the in-app IM chat. Button 1 closes the screen.
        switch (buttonId) {
            case 0:
                if (AppUtils.isPackageInstalled(this, "com.weibo.messenger")) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.weibo.messenger");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("MyWeiboId", selfInfo.uid);
                    intent.putExtra("UserWeiboId", userId);
                    this.startActivity(intent);
                } else {
                    WeiboNavigator.openImChat(this);
                }
                break;
            case 1:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void prepareLoad() {
    }

    @Override
    protected void onLoadStart(int buttonId) {
        showLoading(R.string.loading_data);
        this.messageSender.startSendThread();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1001:
                dialog = AppUtils.createProgressDialog(R.string.please_wait, this, 0);
                break;
            case 1002:
                dialog = AppUtils.createProgressDialog(R.string.location_progressing, this, 0);
                dialog.setOnDismissListener(new DismissListener(this));
                break;
            case 1003:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
                        .setMessage(R.string.abandon_message).setPositiveButton(R.string.btn_ok,
                                new ClearInputListener(this))
                        .setNegativeButton(R.string.btn_cancel, null)
                        .create();
                break;
            case 1004:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(
                        String.format(this.getString(R.string.resend_message), nickName == null ? "" : nickName))
                        .setPositiveButton(R.string.btn_ok, new LoadMoreClickListener(this))
                        .setNegativeButton(R.string.btn_cancel, null)
                        .create();
                break;
        }
        return dialog;
    }

    @Override
    protected void onStop() {
        // Stops audio and closes any chat bar popup when the screen leaves view.
        super.onStop();
        AudioPlayer.getInstance().stop();
        chatBar.closePopup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isIdle) {
            if ((dataTask != null) && !dataTask.isCancelled()) {
                isIdle = true;
                dataTask.cancel(true);
            }
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        chatBar.resetPopupContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // userId is shared by every chat; the one in front takes it back.
        if (userInfo != null) {
            userId = userInfo.uid;
        }
        // Loads messages again on every resume, not only the first time.
        new LoadMessageTask(this).execute();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        showRemark = prefs.getBoolean("remark", false);

        // The stored read mode is copied into readMode whenever the two differ. 0 is the default
        // when nothing is stored.
        SharedPreferences mPreferences = getSharedPreferences("readmode", Context.MODE_PRIVATE);
        int mode = mPreferences.getInt("readmode", 0);
        if (readMode != mode) {
            readMode = mode;
        }
        // The list is shown once there are messages or a load is in progress.
        if ((messages != null) || (!isIdle)) {
            listView.setVisibility(View.VISIBLE);
        }
        // check and create a file to indicate those medias are not searchable
        if (FileUtil.hasSDCardMounted()) {
            String fileName = AppUtils.getStorageRoot() + Constants.MEDIA_DIR + ".nomedia";
            File fs = new File(fileName);
            try {
                // Creates the media directory if needed. An existing .nomedia file is left alone.
                // IOException and runtime failures are logged, and resuming continues.
                sudroid.FileUtil.makesureParentExist(fileName);
                if (!fs.exists()) {
                    fs.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e2) {
                AppUtils.logException(e2);
            }
        }
        chatBar.invalidate();
    }

    @Override
    protected void onLoadError(String reason) {
        // Sends the failure into bindItems as a null list, with the reason used as the toast text.
        bindItems(null, reason);
    }

    @Override
    protected void reloadData() {
    }

    @Override
    protected void initViews() {
    	// Sets the layout that onCreate's findViewById calls rely on.
    	initLayout(R.layout.messagelist_base);
    }

    final boolean deleteMessage(int position) {
        // Makes a blocking network call, and UI work goes through runOnUiThread, so this can be
        // called from a worker thread.
        MessageItem item = adapter.getMessageAt(position);
        boolean success = false;
        try {
            if (!TextUtils.isEmpty(item.remoteId)) {
                WeiboSendResult result = NetEngineFactory.getInstance().deleteMessage(selfInfo, item.toUid, item.remoteId);
                if (result != null && result.isSuccess()) {
                    success = true;
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
            // With a remote id, the local copy is discarded only after the server delete succeeds.
            // Without a remote id, the local discard alone decides success.
            if (success || TextUtils.isEmpty(item.remoteId)) {
                success = messageSender.discardMessage(item.msgId);
            }
            // Success posts removal of that row. Any failure that did not throw posts a toast task
            // instead.
            if (success) {
                runOnUiThread(new RemoveMessageTask(this, position));
            } else {
                runOnUiThread(new ShowToastTask(this));
            }
        } catch (NetworkException e) {
            handleError(e);
        } catch (NetworkException2 e) {
            handleError(e);
        } catch (ServerException e) {
            handleError(e);
        }
        return success;
    }

    @Override
    protected String getPrefKey() {
        return MessageList.class.getName();
    }

    final void takePicture() {
        // Request 101 uses the editor and pickPicture's 102 uses the preview. Both results come
        // back in onActivityResult.
        PicFilterActivity.launchEditor(this, 101, imageHelper.newFilterFileName(), imageHelper);
    }

    final void pickPicture() {
        PicFilterActivity.launchPreview(this, 102, imageHelper.newFilterFileName(), imageHelper);
    }

    @Override
    public void onResult(SendEvent event) {
        MessageItem msgItem = null;
        // Assumes every MessageItem in messages has a non-null msgId. An event that matches no
        // listed item falls back to the message it carries, and is ignored if it has none.
        if (messages != null) {
            for (Object obj : messages) {
                // Items are matched by clientId, and the first match wins.
                if ((obj instanceof MessageItem) && ((MessageItem) obj).clientId.equals(event.clientId)) {
                    msgItem = (MessageItem) obj;
                    break;
                }
            }
        }
        if (msgItem == null) {
            if (event.message == null) {
                return;
            }
            msgItem = event.message;
        }
        if (event.status == 0) {
            // On success, a sent audio item (type 0) has its cached file renamed into the media
            // directory as mediaId plus ".amr". A picture (type 1) is copied to mediaId, or
            // renamed there if the copy throws. Only pictures are then tracked.
            if (!TextUtils.isEmpty(msgItem.localPath)) {
                File f = AppUtils.getCachedFile(msgItem.localPath, this);
                if (msgItem.getContentType() == 0) {
                    File target = new File(AppUtils.getStorageRoot() + Constants.MEDIA_DIR
                            + msgItem.mediaId + ".amr");
                    if (f.renameTo(target)) {
                        msgItem.localPath = target.getAbsolutePath();
                    }
                } else if (msgItem.getContentType() == 1) {
                    String newPath = AppUtils.getStorageRoot() + Constants.MEDIA_DIR + msgItem.mediaId;
                    try {
                        FileUtil.copy(f.getAbsolutePath(), newPath);
                        msgItem.localPath = newPath;
                    } catch (IOException e) {
                        if (f.renameTo(new File(newPath))) {
                            msgItem.localPath = newPath;
                        }
                    }
                    messageSender.trackMessage(msgItem);
                }
            }
            listView.post(new RefreshAdapterTask(this));
            // A successful send clears both the session and the pending message, so onItemRemoved
            // has nothing to resend.
            session = null;
            pendingMessage = null;
        } else if (event.status == 4) {
            // On failure, a session in the event shows a banner and keeps the item for
            // onItemRemoved. Otherwise the cause or the error code is reported.
            if (event.session != null) {
                uiHandler.post(new ApplyBannerTask(this, event));
                pendingMessage = msgItem;
            } else if (event.cause != null) {
                handleError(event.cause);
            } else {
                showSendError(event.errorCode, event.errorMessage);
            }
            listView.post(new AdapterRefreshTask(this));
        }
        // Every event, whatever its status, sets the item's state to that status.
        msgItem.state = event.status;
    }

    private void showSendError(int errorCode, String errorText) {
        boolean showToast = false;
        // Only error codes 7 and 71 show the server's text. Other codes show nothing.
        if (errorCode == 7) {
            showToast = true;
        } else if (errorCode == 71) {
            showToast = true;
        }
        if (showToast) {
            ToastHelper.showText(this, errorText, Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checked in order: the chat bar first, then back closing an open popup, then back while
        // loading. The last cancels the data task only when the loading dialog is already
        // dismissed.
        if (chatBar.onKeyDown(keyCode, event)) {
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (chatBar.dismissPopupIfShowing())) {
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!isIdle)) {
            if ((loadingDialog != null) && (dataTask != null) && loadingDialog.isDismissed()) {
                dataTask.cancel(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void showLoading(int text) {
        // Created once and reused on every later call.
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createLoadingDialog(R.string.loading, this);
        }
        loadingDialog.show();
    }

    @Override
    public void onItemAdded(PageInfo session) {
        this.session = session;
    }

    @Override
    public void onItemRemoved(PageInfo session) {
        // Uses the new session to retry the held item. sendMode 2 forwards it again with
        // searchMsgId, and any other mode resends it. The item is kept until a success arrives in
        // onResult.
        this.session = session;
        if (pendingMessage != null) {
            pendingMessage.session = this.session;
            if (pendingMessage.sendMode == 2) {
                this.forwardMessage(searchMsgId, pendingMessage.toUid);
            } else {
                this.messageSender.resendMessage(pendingMessage);
            }
        }
        if (menuPanel != null) {
            menuPanel.dismiss();
        }
    }

    final void resetImageHelper() {
        // Replaces the helper with a fresh one only when one already exists, and passes the
        // activity as the context.
        if (imageHelper != null) {
            imageHelper = new FilterPicture(this);
        }
    }

    private void previewPicture(String mediaPath) {
        // All the work is left to MediaScanTask's constructor. Nothing else is called on the task
        // here.
        new MediaScanTask(this, mediaPath);
    }

    protected void loadMore() {
        // A full task executor makes execute throw RejectedExecutionException. It is logged
        // instead of crashing.
        try {
            new SaveDraftTask(this).execute();
        } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
        }
    }

    final void dismissLoadingDialog() {
        // Does nothing before showLoading has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    final void openProfile() {
    	WeiboNavigator.openSettingsPage(this);
    }

    /**
     * Each call returns a new span bound to this activity.
     */
    final ClickableSpan createUserSpan() {
        return new ShowDialogSpan(this);
    }

    /**
     * Each call returns a new span bound to this activity.
     */
    final ClickableSpan createTopicSpan() {
        return new ReloadSpan(this);
    }

}
