/*
 * Composes a post, comment, forward, private message or feedback text and hands it to a bound send
 * queue. The compose mode comes from a saved draft, the launch intent's mode extra, a SEND share
 * action or a URI's query parameters, and it decides the toolbar, the hint, the character limit
 * and which kind of NotificationItem buildEntity produces. Every edit passes through the
 * TextWatcher callbacks, which update a remaining-character label and feed the topic and mention
 * helpers. Location results arrive through the StatusListener callbacks, and an attached location
 * costs 10 characters of the limit. Image picking, filtering, place picking and user picking
 * return through onActivityResult request codes 100 to 105. On back, the current content is
 * compared with the opening draft to decide whether to ask about saving.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.sina.hongweibo.business.ImageUtilService;
import com.sina.hongweibo.business.RemoteImageUtil;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.HotWord;
import com.sina.hongweibo.model.LocationInfo;
import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.SettingItem;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.ReflectionHelper;
import com.sina.hongweibo.sendqueue.RemoteEntity;
import com.sina.hongweibo.sendqueue.SendHelper;
import com.sina.hongweibo.sendqueue.SendService;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ImageCompressor;
import com.sina.hongweibo.util.LocationCollector;
import com.sina.hongweibo.util.LocationHolder;
import com.sina.hongweibo.util.OpenState;
import com.sina.hongweibo.util.StatusListener;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.h.filter.FilterRenderer;
import com.sina.hongweibo.view.EditBlogView;
import com.sina.hongweibo.view.EmotionView;
import com.sina.hongweibo.view.IndexedTextCallback;
import com.sina.hongweibo.view.MessageActionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import sudroid.android.FileUtil;

/**
 * 发表微博Activity
 *
 */
public class EditActivity extends BaseActivity implements TextWatcher,RecognizerDialogListener,StatusListener,MessageActionListener{
	/**
	 * Passed to SendHelper and AppUtils wherever image EXIF data is read, copied or written; it is
	 * created in onCreate before any intent handling that may touch images.
	 */
	ReflectionHelper fileHelper = null;
	
	/**
	 * Character limit used by updateWordCount and by the truncation in onAction;
	 * setupPrivateMessageUi swaps it for Constants.thumbnailSize.
	 */
	private int maxLength = Constants.avatarSize;

	/**
	 * Filled from the URI's "title" query parameter in parseIntentData; when non-empty,
	 * setHintText shows it instead of the mode-based hint.
	 */
	private String initTitle = null;

	/**
	 * Read from the FORWARDABLE extra with a default of true; when false the bottom bar gets no
	 * click listener and the checkbox is made unclickable in comment modes.
	 */
	private boolean forwardable = true;

	/**
	 * Both applyLocation and onLocationFinished call onLocated while holding this monitor.
	 */
	private final Object lock = new Object();

	/**
	 * Receives text picked in the emotion grid; it is handed to emotionView in onCreate.
	 */
	private IndexedTextCallback emotionAdapter = new EditInsertTextListener(this);

	/**
	 * Created lazily by initLocationHelper just before the filter editor opens; on a request-101
	 * result its fix is written into the original image's GPS EXIF.
	 */
	LocationCollector forwardLocationHelper;

	/**
	 * Holds the PageInfo last passed to onItemAdded or onItemRemoved.
	 */
	PageInfo listener;

	/**
	 * Set once loadDraftContent has run, even when the draft entity turns out to be null.
	 */
	boolean draftLoaded = false;

	/**
	 * Shows and hides the emotion panel; onClick, onKeyDown and onResume query and toggle it.
	 */
	FaceToggle keyboardHelper;

	/**
	 * Used on send to record each user mentioned in the text through saveRecentUser.
	 */
	private BusinessFacade draftManager = null;

	/**
	 * Draft the screen was opened from, or null for a fresh compose; buildEntity reuses its key
	 * and ids, and canSkipSaveDraft compares the current state against it.
	 */
	private NotificationItem originalEntity;
	/**
	 * True only when the "draft" extra held a non-null entity; buildEntity and readSourceParams
	 * check it together with originalEntity.
	 */
	private boolean fromDraft = false;

	/**
	 * Starts as the app's files/draft/text/ directory; draftFileExists and deleteDraftCache append
	 * "<uid>.dat" the first time, and their contains check stops it being appended twice.
	 */
	private String draftDir;
	/**
	 * Characters held back for the feedback footer, set in setupFeedbackUi and subtracted only in
	 * FEEDBACK mode.
	 */
	private int reservedLength;

	/**
	 * Created in onCreate with this activity; nothing else in this class reads it.
	 */
	TaskRunner stickerHelper;

	/** 消息发送队列 */
	SendService sendQueue = null;

	/**
	 * Sets sendQueue once the send service binds; until then onAction(0) shows the send-failed
	 * toast instead of sending.
	 */
	private ServiceConnection sendQueueConnection = new EditSendQueueConnection(this);
	/**
	 * Passed to imageHelper.saveFromUri whenever an image URI is loaded.
	 */
	RemoteImageUtil defaultLocation;
	/**
	 * Bound only when AppUtils.isImageServiceEnabled holds; onDestroy checks the same condition
	 * before unbinding, so the two must stay in step.
	 */
	private ServiceConnection imageServiceConnection = new EditBinderServiceConnection(
			this);

	/** 原微博id */
	String mblogId;
	/** 原微博作者uid */
	String mblogAuthorUid;
	/** 原评论id */
	String commentId;
	/** 原评论作者uid */
	String commentAuthorUid;

	/** 微博发表入口 */
	private ComposeType editMode;
	/** 标题框 */
	private TextView titleLabel;
	/** 正文框*/
	EditBlogView contentEditor;
	/**
	 * Its checked state is stored through SettingItem.setEnabled in buildEntity and compared with
	 * a draft's isEnabled in canSkipSaveDraft.
	 */
	CheckBox forwardCheck;
	/** 插入语音按钮*/
	private ImageButton voiceButton;
	/** 发表图片按钮*/
	private ImageButton pictureButton;
	/** 插入地址 */
	private ImageButton locationButton;
	/** 插入话题*/
	ImageButton topicButton;
	/** @用户*/
	ImageButton atButton;
	/** 插入表情*/
	ImageButton emotionButton;
	/** 底部整条菜单栏*/
	private View bottomBar;

	/**
	 * Shows the suggestions supplied by editAdapter.
	 */
	ListView listView;
	EmotionView emotionView;
	/**
	 * Picture preview filled by refreshPicturePreview; tapping it opens the filter through
	 * EditPicFilterListener.
	 */
	ImageView imageThumbnail;
	/** 图片视图 */
	ImageView thumbnailImage;
	/**
	 * Shows the resolved address; if it is visible and non-empty at send time, the auto-location
	 * preference is saved as on.
	 */
	private TextView locationNameView;

	/**
	 * Looked up in onCreate; this class does nothing else with it.
	 */
	View separatorView;
	/**
	 * Tapping it asks to clear the text with dialog 1010, but only when the text is non-empty.
	 */
	View bottomSeparator;

	RelativeLayout locationContainer;
	/** 工具栏 */
	LinearLayout toolbarLayout;
	/**
	 * Its text is the remaining count as an integer; isWordCountValid parses it back, so anything
	 * that writes it must write a plain number.
	 */
	TextView wordCountView;
	/**
	 * Progress row shown while a location request runs and hidden on success, failure or removal.
	 */
	private LinearLayout locationBar;
	/** 定位视图 */
	private TextView locationLabel;
	View toolbarDivider;
	private ImageView locationIcon;
	/** 建议输入适配器 */
	EditSuggestionAdapter editAdapter;
	InputMethodManager inputMethodManager;
	Animation fadeAnimation;
	/**
	 * True from the moment autoLocate asks for an update until a complete fix arrives; it blocks a
	 * second request and makes onLocationStart and onLocationFinished ignore updates this screen
	 * did not ask for.
	 */
	private boolean locationPending;
	/**
	 * Set when the progress row appears or an address is shown; hasLocationAttached also needs a
	 * complete location, and applyTheme picks the located icon from it.
	 */
	private boolean locationReady;
	/**
	 * Main location source; created in onCreate before any intent handling because applyLocation
	 * and the draft restore write into it.
	 */
	LocationCollector locationHelper;
	// 话题选择器
	TopicEditHelper topicHelper;
	// @选择器
	MentionEditor mentionHelper;
	/**
	 * Set by applyLocation; in SIGNLOCATION mode it makes a tap on the address return to the
	 * caller instead of opening the place list.
	 */
	private boolean hasLocation;
	FilterPicture imageHelper;
	/**
	 * Sender tag copied into every built entity; readSourceParams fills it from the URI or the
	 * draft, otherwise it stays empty.
	 */
	private String sourceType = "";
	private String extParam = "";

	/**
	 * Recounts the remaining characters on every edit, then gives the edit to the topic helper if
	 * its search is active, otherwise to the mention helper in auto mode; only one of them gets
	 * it, with topics first.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		updateWordCount(editable.toString());
		if (topicHelper.active) {
			topicHelper.afterTextChanged(editable);
		} else if (mentionHelper.autoMode) {
			mentionHelper.afterTextChanged(editable);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Both helpers see every pending change, whether or not their search is active.
		topicHelper.onTextChanged(s, start, count, after);
		mentionHelper.onTextChanged(s, start, count, after);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 记录剩余字数
	 * 
	 * @param editText
	 */
	private void updateWordCount(String editText) {
		// Remaining = maxLength − 10 when a location is attached − the footer reserve (FEEDBACK
		// only) − SendHelper.countWeiboLength(text); for example, with a limit of 140, a location
		// attached and a 20-character text, the label shows 110. The result can go negative, which
		// isWordCountValid then refuses.
		int reservedLen = 0;
		if (editMode == ComposeType.FEEDBACK) {
			reservedLen = reservedLength;
		}
		int locationLen = 0;
		if (hasLocationAttached()) {
			locationLen = 10;
		}
		int currentNum = maxLength - locationLen - reservedLen
				- SendHelper.countWeiboLength(editText);
		wordCountView.setText(String.valueOf(currentNum));
	}

	@Override
	public void onClick(View view) {
		// Lets the base class see the click first, then dispatches on the view id.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.bottom_bar_div:
			if (!TextUtils.isEmpty(contentEditor.getText().toString())) {
				showDialog(1010);
			}
			break;
		case R.id.edit_face:
			// Switches between the emotion panel and the keyboard.
			keyboardHelper.toggleFace(view);
			break;
		case R.id.edit_at:
			// The mention button is a toggle: it leaves an open mention search, otherwise inserts
			// a new mention; the emotion panel is then closed so typing goes to the keyboard.
			if (mentionHelper.autoMode){
				mentionHelper.exitSearchMode();
			}else{
				mentionHelper.insertMention();
			}
			if (keyboardHelper.isFaceShown()){
				keyboardHelper.toggleFace(view);
			}
			break;
		case R.id.edit_topic:
			// Same toggle as the mention button, applied to topic search.
			if(topicHelper.active){
				topicHelper.exitSearchMode();
			}
			else{
				topicHelper.insertTopic();
			}
			if (keyboardHelper.isFaceShown()){
				keyboardHelper.toggleFace(view);
			}
			break;

		case R.id.edit_activity_etReplyMsg:
			// Tapping the editor ends the topic search when the new selection falls outside the
			// search range.
			int start = contentEditor.getSelectionStart();
			int end = contentEditor.getSelectionEnd();
			if (topicHelper.searchHelper != null
					&& !topicHelper.searchHelper.isInRange(start, end)) {
				topicHelper.exitSearchMode();
			}
			Editable editable = contentEditor.getText();
			// The buffer is set back into the editor with text watching off so the helpers do not
			// see it as an edit; the saved selection is restored afterwards because setText
			// replaces the buffer.
			contentEditor.setTextWatching(false);
			contentEditor.setText(editable);
			contentEditor.setTextWatching(true);
			contentEditor.setSelection(start, end);
			if (keyboardHelper.isFaceShown()){
				keyboardHelper.toggleFace(view);
			}
			break;
		case R.id.edit_pic:
			// With an image already attached, dialog 1002 adds a delete choice to the camera and
			// album choices of dialog 1001.
			if (imageHelper.isImageValid()) {
				showDialog(1002);
			} else {
				showDialog(1001);
			}
			break;
		case R.id.edit_local:
			// Opens the place list seeded with the current city and address; the result comes back
			// as request 104.
			Intent intent = new Intent();
			if(locationHelper.getLocation().cityName != null){
				intent.putExtra("String poiid", locationHelper.getLocation().cityName);
			}
			intent.putExtra("String address", locationHelper.getLocation().address);
			intent.putExtra("from intent", true);
			intent.setClass(this, POIListActivity.class);
			startActivityForResult(intent, 104);
			break;
		case R.id.tvCurrentLocation:
			// In SIGNLOCATION mode with a location already applied, tapping the address returns
			// the result to the caller instead of reopening the place list.
			if(hasLocation&&editMode == ComposeType.SIGNLOCATION){
				finishWithResult();
				break;
			}
			intent = new Intent();
			if(locationHelper.getLocation().cityName != null){
				intent.putExtra("String poiid", locationHelper.getLocation().cityName);
			}
			intent.putExtra("String address", locationHelper.getLocation().address);
			intent.putExtra("from intent", true);
			intent.setClass(this, POIListActivity.class);
			startActivityForResult(intent, 104);
			break;
		case R.id.edit_voice:
			// Opens the speech recognizer dialog created in onCreateDialog; its text arrives in
			// onResults.
			showDialog(1013);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The emotion grid is reloaded and its tile background reapplied for the new
		// configuration.
		super.onConfigurationChanged(newConfig);
		/** 加载表情视图 */
		emotionView.reload();
		emotionView.applyTileBackground();
		String content = contentEditor.getText().toString();
		// In landscape the text is set as a plain buffer, which drops the emotion images; in
		// portrait the spans are rebuilt from the same string.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			/** 横屏清除表情 */
			contentEditor.setText(content, BufferType.NORMAL);
		} else {
			SpannableString spannableString = new SpannableString(content);
			AppUtils.applyEmotionSpans(this, spannableString);
			contentEditor.setText(spannableString, BufferType.SPANNABLE);
		}
		// The panel height is reset from the dimension resource, which may differ per orientation.
		LayoutParams layoutParams = emotionView.getLayoutParams();
		if (layoutParams != null) {
			int height = getResources().getDimensionPixelSize(
					R.dimen.edittext_show_height);
			layoutParams.height = height;
			emotionView.setLayoutParams(layoutParams);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// DEL returns true without any further handling; every other key goes through the checks
		// below.
		boolean result = true;
		if (keyCode != KeyEvent.KEYCODE_DEL) {
			if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN
					&& keyCode != KeyEvent.KEYCODE_DPAD_UP) {
				// Any key other than DPAD up and down first closes an open topic or mention search
				// and is consumed by doing so.
				if (topicHelper.active) {
					topicHelper.exitSearchMode();
					return true;
				}
				if (mentionHelper.autoMode) {
					mentionHelper.exitSearchMode();
					return true;
				}
			}
			// Search and Menu also close the emotion panel before normal handling.
			if ((keyCode == KeyEvent.KEYCODE_SEARCH
					|| keyCode == KeyEvent.KEYCODE_MENU) && keyboardHelper.isFaceShown()) {
				keyboardHelper.toggleFace(contentEditor);
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back closes the emotion panel first; only when none was open does it run
				// finishWithResult, which saves, prompts or returns a result.
				if (!keyboardHelper.finishFace()) {
					result = finishWithResult();
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}

		}
		return result;
	}

	public boolean onError(Throwable throwable, Context context) {
		// Handles the StatusListener error callback with the base class's handleError.
		return handleError(throwable, context);
	}

	@Override
	protected void onAction(int position) {

		// Position 1 is the cancel action and goes through the same exit path as Back; position 0
		// is send.
		if (position == 1) {
			finishWithResult();
		} else if (position == 0) {
			// 检查字数
			if (!isWordCountValid()) {
				ToastHelper.showToast(getApplicationContext(),
						R.string.weiboTipExceedLimit, Toast.LENGTH_SHORT);
				return;
			} else if (sendQueue == null) {
				ToastHelper.showToast(getApplicationContext(),
						R.string.weiboSendFailed, Toast.LENGTH_SHORT);
				return;
			} else {
				// Before sending, each topic word parsed from the text is passed to
				// facade.deleteAttachment and each mentioned user to saveRecentUser; a
				// NetworkException from either is logged and does not stop the send.
				String editText = contentEditor.getText().toString().trim();
				BusinessFacade facade = BusinessFacade.getInstance(this);
				List<HotWord> list = (List<HotWord>) topicHelper.parseTopics(editText).words;
				for (HotWord weiboHotWord : list) {
					try {
						facade.deleteAttachment(this, AppConfig.currentConfig,
								weiboHotWord);
					} catch (NetworkException e) {
						AppUtils.logError(e);
					}
				}
				List<UserInfo> users = (List<UserInfo>) mentionHelper.parseMentions(editText).infos;
				for (UserInfo u : users) {
					try {
						draftManager.saveRecentUser(this, AppConfig.currentConfig, u);
					} catch (NetworkException e) {
						AppUtils.logError(e);
					}
				}
				try {

					switch (editMode) {
					case FEEDBACK:
						// Feedback is sent untruncated and needs either an image or non-empty
						// text.
						String countWords = contentEditor.getText().toString().trim();
						if (imageHelper.isImageValid()
								|| !TextUtils.isEmpty(countWords)) {
							NotificationItem sendEntity = buildEntity(
									1001, "", countWords);
							sendQueue.enqueue(new RemoteEntity(sendEntity));

						} else {
							ToastHelper
									.showToast(this, R.string.wblog_empty,
											Toast.LENGTH_SHORT);
							return;
						}
						break;

					case NEW_BLOG:
						/** 发送微博 */
					case AT:
					case TOPIC:
					case SHARE:
					case SIGNLOCATION:
					case NEW_PAGE_COMMENT:
						String weiboText = editText;
						// The truncated copy is used only for the emptiness test; the entity is
						// built from the full trimmed text.
						weiboText = SendHelper.truncateToLength(weiboText, maxLength);
						if (!imageHelper.isImageValid()
								&& TextUtils.isEmpty(weiboText)) {
							ToastHelper.showToast(this, R.string.wblog_empty,
									Toast.LENGTH_SHORT);
							return;
						}
						NotificationItem sendEntity = buildEntity(1001,
								"", contentEditor.getText().toString().trim());
						/** 保存图片千万不能放在发送微博之后 */
						saveCurrentImage();
						// When both the displayed image and the original file behind the image URI
						// exist, the original's EXIF tags are copied onto the displayed file
						// before queueing.
						String local = imageHelper.getDisplayPath();
						String cameraPath = null;
						if (!TextUtils.isEmpty(imageHelper.getUriString())) {
							File uri = AppUtils.resolveFile(imageHelper
									.getUriString(), getApplication());
							cameraPath = uri.getAbsolutePath();
						}

						if (local != null && cameraPath != null) {
							/** 转存图片信息 */
							Object sour = SendHelper.createExifInterface(fileHelper,
									cameraPath);
							Object dest = SendHelper.createExifInterface(fileHelper,
									local);
							SendHelper.copyExifTags(fileHelper, sour, dest);
						}
						// Each mode hands its entity to a different send-queue method: enqueue
						// here and for feedback, update for comment replies, remove for simple
						// comments and retry for forwards.
						sendQueue.enqueue(new RemoteEntity(sendEntity));
						break;

					case COMMENT_COMMENT:
						/** 回复评论 */
						String commentText = editText;
						commentText = SendHelper.truncateToLength(commentText, maxLength);
						if (!imageHelper.isImageValid()
								&& TextUtils.isEmpty(commentText)) {
							ToastHelper.showToast(this, R.string.wblog_empty,
									Toast.LENGTH_SHORT);
							return;
						}
						NotificationItem item = buildEntity(1001, "",
								contentEditor.getText().toString().trim());
						sendQueue.update(new RemoteEntity(item));
						break;

					case SIMPLE_COMMENT:
						/** 评论微博 */
						String replyText = editText;
						replyText = SendHelper.truncateToLength(replyText, maxLength);
						if (!imageHelper.isImageValid()
								&& TextUtils.isEmpty(replyText)) {
							ToastHelper.showToast(this, R.string.wblog_empty,
									Toast.LENGTH_SHORT);
							return;
						}
						NotificationItem entity = buildEntity(1001, "",
								contentEditor.getText().toString().trim());
						sendQueue.remove(new RemoteEntity(entity));
						break;

					case FORWARD:
						/** 转发微博 */
						entity = buildEntity(1001, "", contentEditor.getText()
								.toString().trim());
						sendQueue.retry(new RemoteEntity(entity));
						break;

					default:
						break;
					}
					/** 如果选择或自动获取了当前位置则自动缓存，下次默认勾选 */
					if (locationNameView.getVisibility() == View.VISIBLE
							&& !TextUtils.isEmpty(locationNameView.getText())) {
						saveAutoLocation(true);
					}
					ToastHelper.showToast(getApplicationContext(),
							R.string.sent_success, Toast.LENGTH_SHORT);

				} catch (RemoteException e) {
					AppUtils.logError(e);
					ToastHelper.showToast(getApplicationContext(),
							R.string.weiboSendFailed, Toast.LENGTH_SHORT);
					return;
				}
				toggleSoftInput(false);
				finish();
			}
		}
	}

	/**
	 * Loads the image in the intent's EXTRA_STREAM, if any, with cacheLoaded false so its own EXIF
	 * location can be read.
	 */
	protected void handleSharedImage() {
		Intent intent = getIntent();
		Parcelable uri = intent
				.getParcelableExtra(Intent.EXTRA_STREAM);
		if (uri != null) {
			loadImageUri((Uri) uri, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppUtils.log(EditActivity.class.getSimpleName() + "\t" + "onActivityResult()"
				+ "\n\t" + "requestCode:" + requestCode + "\t" + "resultCode:"
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 100 and 101 break out to the result-code switch below; every other code is
		// handled here and returns.
		switch (requestCode) {
		case 100:
		case 101:
			// Result code 2 from the filter screen resets cacheLoaded, copies the main helper's
			// coordinates into the image cache and takes the output path from the result.
			if (resultCode == 2) {
				imageHelper.cacheLoaded = false;
				LocationHolder location = locationHelper.getLocation();
				setLocation(location.latitude,location.longitude);

				if (data != null){
					String path = data.getStringExtra("result_picture_path");
					imageHelper.setLocalPath(path);
				}
			}
			break;
		case 102:
			break;
		case 103:
			if(data!=null){
				String name = data.getStringExtra("at user");
				if (!sudroid.TextUtils.isEmpty(name)) {
					// The chosen name replaces the text strictly inside the mention search range;
					// the caret lands at name.length() + start + 2, so with start 5, end 8 and the
					// name "bob", chars 6..6 are replaced and the caret goes to 10.
					final int start = mentionHelper.searchHelper.getMinValue();
					final int end = mentionHelper.searchHelper.getMaxValue();
					contentEditor.getText().replace(start+1, end-1, name).toString();
					int position = name.length() + end - (end - start) + 2;
					contentEditor.setSelection(position, position);
				}
			}
			return;
		case 104:
			// Result code 400 from the place list means the user removed the location.
			if(resultCode == 400){
				removeLocation();
				return;
			}
			if(data!= null){
				LocationHolder location = (LocationHolder) data.getSerializableExtra("com.sina.hongweibo.intent.extra.LOCATION");
				if(location != null){
					if(hasLocationAttached()){
						String editText = contentEditor.getText().toString();
						String desc = String.format(getString(R.string.current_place),
								locationHelper.getLocation().address);
						editText.indexOf(desc);
					}
					// The returned place replaces any current location and shows its address.
					applyLocation(location);
				}
			}
			return;
		case 105:
			// A cancelled request 105 clears MainTabActivity.exitPending, broadcasts
			// Constants.actionNoUser and closes this screen.
			if (resultCode == Activity.RESULT_CANCELED) {
				MainTabActivity.exitPending = false;
				Intent intent = new Intent(Constants.actionNoUser);
				sendBroadcast(intent);
				finish();
			}
			return;
		default:
			return;
		}
		// Reached only for requests 100 and 101.
		switch (resultCode) {
		case 2:
			/** 接受滤镜返回的文件对象 */
			try {
				// Any missing extra makes the block below throw NullPointerException, which is
				// caught so the preview refresh after it still runs.
				Uri orginUri = data.getParcelableExtra("orgin_picture_uri");
				String cameraPath = AppUtils.resolveFile(orginUri.toString(), getApplication()).getAbsolutePath();
				// Only request 101 (the editor opened with location) writes the second helper's
				// fix into the original file's GPS tags and marks the image cache as loaded.
				if (requestCode == 101) {
					if (forwardLocationHelper != null
							&& forwardLocationHelper.getLocation().isValid()) {
						SendHelper.writeGpsExif(fileHelper, cameraPath,
								forwardLocationHelper.getLocation().latitude,
								forwardLocationHelper.getLocation().longitude);
						setLocation(forwardLocationHelper.getLocation().latitude,
								forwardLocationHelper.getLocation().longitude);
						imageHelper.cacheLoaded = true;
					}
				}
				imageHelper.setUriString(orginUri.toString());
				// The filter id is stored through setWidth and the rotation through setHeight;
				// getFilterTag later reads the width back as the filter type.
				int width = data.getIntExtra("default_button_id", 0);
				int rotate = data.getIntExtra("rotate_angle", 0);
				imageHelper.setWidth(width);
				imageHelper.setHeight(rotate);
				/** 如果没有编辑过,那么重编辑的图片就是源文件的图片了 */
				if (width == 0 && rotate == 0) {
					/** 删除目标文件的缓存 */
					String localPath = imageHelper.getLocalPath();
					String remotePath = imageHelper.getRemotePath();
					if (FileUtil.doesExisted(localPath)) {
						getContentResolver().delete(Uri.parse(remotePath), null,
								null);
					}
				}
				// When the image is valid and came from a content URI, its EXIF location, if
				// present, overrides the cached coordinates.
				if (!imageHelper.isImageValid()) {
					ToastHelper.showToast(this, R.string.edittext_crop_fail,
							Toast.LENGTH_SHORT);
				}else{
					if(orginUri.getScheme().equals("content")){
						double[] loc = new double[2];
						if (AppUtils.readImageLocation(fileHelper, cameraPath, loc)) {
							setLocation(loc[0], loc[1]);
							imageHelper.cacheLoaded = true;
						}
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// After any filter result the preview is refreshed, the helper marked pending and the
			// output file, if it exists, handed to a media scan client.
			refreshPicturePreview();
			imageHelper.setPending(true);
			String local = imageHelper.getLocalPath();
			if (FileUtil.doesExisted(local)) {
				loadDraftImage(local);
			}
			break;

		// Result code 0 drops the picture: the content entry at the remote path is deleted when
		// the local file exists, then the preview and the filter file are cleared.
		case 0:
			String localPath = imageHelper.getLocalPath();
			String remotePath = imageHelper.getRemotePath();
			if (FileUtil.doesExisted(localPath) && remotePath!=null) {
				ContentResolver resolver = getContentResolver();
				resolver.delete(Uri.parse(remotePath), null, null);
			}
			imageHelper.setPending(true);
			clearImage();
			break;
		}
	}

	private void loadDraftImage(String path) {
		// The scan client does its work from its constructor, so no reference is kept.
		new EditMediaScanClient(this, path);
	}

	/**
	 * buildEntity reads the post's latitude and longitude from imageHelper.cacheInfo, so this is
	 * where image-derived and picked coordinates end up.
	 */
	protected void setLocation(double latitude, double longitude) {
		imageHelper.cacheInfo.latitude = latitude;
		imageHelper.cacheInfo.longitude = longitude;

	}

	/**
	 * Helpers are created before the views that use them, and intent or draft handling runs only
	 * after every view is found, because it sets text, visibility and the word count.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** 初始化 */
		super.onCreate(savedInstanceState);
		draftManager = BusinessFacade.getInstance(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		draftDir = getFilesDir().getAbsolutePath() + "/draft/text/";
		setupDisplay();
		initLayout(R.layout.edit_activity_layout);
		/** 实例化定位服务 */
		locationHelper = new LocationCollector(this,this);
		locationHelper.setEnabled(true);
		/** 实例化图片服务 */
		imageHelper = new FilterPicture(this);
		keyboardHelper = new FaceToggle(this);
		stickerHelper = new TaskRunner(this);
		contentEditor = (EditBlogView) findViewById(R.id.edit_activity_etReplyMsg);
		contentEditor.setOnClickListener(this);
		contentEditor.addTextChangedListener(this);
		toolbarDivider = findViewById(R.id.toolbar_div);
		titleLabel = (TextView) findViewById(R.id.tvTitleBarTitle);
		/** 初始化建议 */
		editAdapter = new EditSuggestionAdapter(this);
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.suggestion_alpha);

		toolbarLayout = (LinearLayout) findViewById(R.id.bottom);
		listView = (ListView) findViewById(R.id.suggestions);
		listView.setAdapter(editAdapter);
		thumbnailImage = (ImageView) findViewById(R.id.iv_edit_cover);
		topicHelper = new TopicEditHelper(this);
		mentionHelper = new MentionEditor(this);
		contentEditor.setOnSelectionListener(topicHelper);
		contentEditor.setOnSelectionListener(mentionHelper);
		contentEditor.setOnEnterListener(new EditPanelListener(this));
		contentEditor.setOnTouchListener(new EditActivityTouchListener(this));
		contentEditor.setOnFocusChangeListener(new EditActivityFocusListener(this));
		locationIcon = (ImageView) findViewById(R.id.btnCurrentLocation);
		locationContainer = (RelativeLayout) findViewById(R.id.location_container);

		separatorView = findViewById(R.id.separator_div_h);
		emotionButton = (ImageButton) findViewById(R.id.edit_face);
		emotionButton.setOnClickListener(this);
		emotionView = (EmotionView) findViewById(R.id.edit_face_emotion);
		emotionView.setEmotionAdapter(emotionAdapter);
		imageThumbnail = (ImageView) findViewById(R.id.iv_edit_thumbnail);
		locationNameView = (TextView) findViewById(R.id.tvCurrentLocation);
		locationNameView.setOnClickListener(this);
		locationBar = (LinearLayout) findViewById(R.id.progress_bar);
		locationLabel = (TextView) findViewById(R.id.editCurrentLocationMsg);
		wordCountView = (TextView) findViewById(R.id.word_count);
		forwardCheck = (CheckBox) findViewById(R.id.cbSendMsg);
		pictureButton = (ImageButton) findViewById(R.id.edit_pic);
		pictureButton.setOnClickListener(this);
		locationButton = (ImageButton) findViewById(R.id.edit_local);
		locationButton.setOnClickListener(this);
		bottomBar = findViewById(R.id.relativeLayout_bottom);
		// When forwarding is not allowed, the bottom bar gets no click listener at all.
		forwardable = getIntent().getBooleanExtra("com.sina.hongweibo.intent.extra.FORWARDABLE", true);
		if (forwardable) {
			bottomBar.setOnClickListener(new EditActivityButtonClickListener(this));
		}
		bottomSeparator = findViewById(R.id.bottom_bar_div);
		bottomSeparator.setOnClickListener(this);
		topicButton = (ImageButton) findViewById(R.id.edit_topic);
		atButton = (ImageButton) findViewById(R.id.edit_at);
		topicButton.setOnClickListener(this);
		atButton.setOnClickListener(this);
		voiceButton = (ImageButton) findViewById(R.id.edit_voice);
		voiceButton.setOnClickListener(this);

		fileHelper = new ReflectionHelper();
		Intent intent = getIntent();
		/** 从草稿启动编辑页面 */
		if (intent.hasExtra("draft")) {
			NotificationItem draft = (NotificationItem) getIntent().getSerializableExtra(
					"draft");
			if (draft != null) {
				fromDraft = true;
				initFromDraft(draft);
			}
			/** 设定编辑方式 */
		} else {
			initFromLaunchMode((ComposeType) intent
					.getSerializableExtra("com.sina.hongweibo.intent.extra.LAUCH_MODE"));
		}

		// Must follow the draft or launch-mode setup because it falls back to originalEntity's
		// sender and receiver.
		readSourceParams();
		// Applied after all views are found, since it sets drawables and colours on each of them.
		applyTheme();

		// 启动图片缓冲服务
		if (AppUtils.isImageServiceEnabled(getApplicationContext())) {
			Intent i = new Intent();
			i.setClass(this, ImageUtilService.class);
			startService(i);
			bindService(i, imageServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// 消息发送队列
		Intent i = new Intent();
		// The send queue is always bound, found by its action inside this package; sendQueue stays
		// null until the connection reports in.
		i.setAction("com.sina.hongweibo.action.SEND_QUEUE");
		i.setPackage(getPackageName());
		bindService(i, sendQueueConnection, BIND_AUTO_CREATE);



		// Extra setup runs on a new background thread and must not touch views directly.
		new Thread(new EditActivityInitRunnable(this)).start();
	}

	/** 重置图片服务 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The image helper is swapped for the one serialized in onSaveInstanceState, and the
		// application context is attached to it again.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			imageHelper = (FilterPicture) savedInstanceState
					.getSerializable("image_loading_helper_state");
		}
		if (imageHelper != null){
			imageHelper.context = getApplication();
		}
	}

	/** 当前图片状态保存 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The helper is saved whole so the picked image, paths and cached location survive a
		// restart of the activity.
		super.onSaveInstanceState(outState);
		if (imageHelper != null) {
			outState.putSerializable("image_loading_helper_state", imageHelper);
		}
	}

	@Override
	public void applyTheme() {
		// Each view's colours and drawables come from ThemeManager; the location icon depends on
		// locationReady, so this must run again if that changes while theme resources differ.
		super.applyTheme();
		ThemeManager themeManager = ThemeManager.getInstance(this);
		getWindow().setBackgroundDrawable(
				themeManager.getDrawable(R.drawable.page_background));
		toolbarDivider.setBackgroundColor(themeManager
				.getColor(R.color.thin_divider_color));
		bottomSeparator.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.h_div));
		wordCountView.setTextColor(themeManager.getColor(R.color.txt_title));
		contentEditor.setTextColor(themeManager.getColor(R.color.edit_text));
		locationButton.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.editbar_bg_btn));
		voiceButton.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.editbar_bg_btn));
		voiceButton.setImageDrawable(themeManager
				.getDrawable(R.drawable.ico_yuyin));
		if (locationReady) {
			locationButton.setImageDrawable(themeManager
					.getDrawable(R.drawable.ico_new_locationed));
		} else {
			locationButton.setImageDrawable(themeManager
					.getDrawable(R.drawable.ico_new_location));
		}
		pictureButton.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.editbar_bg_btn));
		pictureButton.setImageDrawable(themeManager
				.getDrawable(R.drawable.ico_new_pic));
		topicButton.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.editbar_bg_btn));
		topicButton.setImageDrawable(themeManager
				.getDrawable(R.drawable.ico_new_topic));
		atButton.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.editbar_bg_btn));
		atButton.setImageDrawable(themeManager.getDrawable(R.drawable.ico_new_at));
		emotionButton.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.editbar_bg_btn));
		emotionButton.setImageDrawable(themeManager
				.getDrawable(R.drawable.ico_new_face));
		bottomBar.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.editbar_bg_btn));
		forwardCheck.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.ico_select));
		titleLabel.setTextColor(themeManager.getColor(R.color.action_bar_text));
		/** 设置背景 分界线 listview */
		listView.setBackgroundDrawable(AppUtils.getDefaultBackground(this));
		listView.setDivider(themeManager.getDrawable(R.drawable.item_divider));
		locationNameView.setBackgroundDrawable(themeManager
				.getDrawable(R.drawable.editbar_bg_geo));
		locationNameView.setTextColor(themeManager.getColor(R.color.txt_subgrey));
		editAdapter.notifyDataSetChanged();
		findViewById(R.id.iv_edit_cover).setBackgroundDrawable(
				themeManager.getDrawable(R.drawable.a02));
		locationIcon.setImageDrawable(themeManager
				.getDrawable(R.drawable.ico_txt_geo_small));
		emotionView.applyTileBackground();
		editAdapter.emptyView.setTextColor(themeManager.getColor(R.color.txt_white));
		locationLabel.setTextColor(themeManager.getColor(R.color.txt_greylight));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The settings theme is applied before any dialog is built; ids 1000 to 1013 map to fixed
		// dialogs, and an unknown id returns null.
		Dialog dialog = null;
		SettingsPref.applyTheme(this);
		if (id == 1000) {
			AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
			builder.setTitle(R.string.dialog_title_caution)
					.setMessage(getString(R.string.span_repeat_hint))
					.setPositiveButton(R.string.OK,
							new EditConfirmListener(EditActivity.this));
			dialog = builder.create();

		} else if (id == 1001) {
			AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
			builder.setTitle(R.string.dialog_title_caution)
					.setItems(
							new CharSequence[] { getString(R.string.dialog_button_camera),
									getString(R.string.dialog_button_album) },
							new EditSaveChoiceListener(EditActivity.this));
			dialog = builder.create();
		} else if (id == 1002) {
			AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
			builder.setTitle(R.string.dialog_title_caution)
					.setItems(
							new CharSequence[] { getString(R.string.dialog_button_camera),
									getString(R.string.dialog_button_album),
									getString(R.string.dialog_button_delete) },
							new EditExitChoiceListener(EditActivity.this));
			dialog = builder.create();
		} else if (id == 1007) {
			AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
			builder.setTitle(R.string.note)
					.setMessage(R.string.ifsavedraft)
					.setPositiveButton(R.string.OK,
							new EditSaveDraftListener(EditActivity.this))
					.setNegativeButton(R.string.Cancel,
							new EditFinishListener(EditActivity.this));
			dialog = builder.create();
		} else if (id == 1008) {
			AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
			builder.setTitle(R.string.note)
					.setMessage(R.string.ifnotsavedraft)
					.setPositiveButton(R.string.OK,
							new EditSaveAndReturnListener(EditActivity.this))
					.setNegativeButton(R.string.Cancel,
							new EditDiscardListener(EditActivity.this));
			dialog = builder.create();
		} else if (id == 1010) {
			AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
			builder.setTitle(R.string.note)
					.setMessage(R.string.clean_content)
					.setPositiveButton(R.string.OK,
							new EditClearTextListener(EditActivity.this))
					.setNegativeButton(R.string.Cancel, null);
			dialog = builder.create();
		}
		else if (id == 1003
				|| id == 1005) {
			dialog = AppUtils.createAlertDialog(R.string.open_camera_error, this, -1);
		} else if (id == 1004) {
			dialog = AppUtils.createAlertDialog(R.string.error_write_cache_dir, this,
					-1);
		} else if (id == 1006) {
			dialog = AppUtils.createAlertDialog(R.string.postMsging, this, -1);
		} else if (id == 1011) {
			AlertDialog.Builder dialogBuilder;
			dialogBuilder = new AlertDialog.Builder(this).setCancelable(true)
					.setTitle(R.string.note).setMessage(R.string.location_warning)
					.setPositiveButton(R.string.OK, new EditCancelFinishListener(this));
			dialog = dialogBuilder.create();
		} else if (id == 1012) {
			dialog = new AlertDialog.Builder(EditActivity.this)
					.setTitle(R.string.note)
					.setMessage(R.string.dialog_content_review)
					.setPositiveButton(R.string.OK, new EditActionListener(this))
					.setNegativeButton(R.string.Cancel, null).create();
		}else if(id == 1013){
			// The speech dialog sends its results to this activity's onResults, sampled at 16 kHz.
			dialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
			((RecognizerDialog)dialog).setListener(this);
			((RecognizerDialog)dialog).setEngine("weibo", "wap_proxy=custom", null);
			((RecognizerDialog)dialog).setSampleRate(SpeechConfig.RATE.rate16k);
		}
		return dialog;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The keyboard is hidden whenever the screen stops being visible.
		toggleSoftInput(false);
	}

	@Override
	protected void onDestroy() {
		// In SIGNLOCATION mode the preview bitmap is left in place; in every other mode it is
		// released before the image helper resets.
		if (editMode != ComposeType.SIGNLOCATION) {
			imageThumbnail.setImageBitmap(null);
		}
		imageHelper.resetSize();
		if (locationHelper != null) {
			locationHelper.stop();
		}
		super.onDestroy();
		// Unbinds only under the same check used when binding in onCreate; the send queue is
		// unbound in every case because it is always bound.
		if (AppUtils.isImageServiceEnabled(getApplicationContext())) {
			unbindService(imageServiceConnection);
			Intent i = new Intent();
			i.setClass(this, ImageUtilService.class);
			stopService(i);
		}
		unbindService(sendQueueConnection);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen closes the emotion panel and redraws the picture preview.
		if (keyboardHelper.isFaceShown()) {
			keyboardHelper.finishFace();
		}
		/** 刷新当前状态 */
		refreshPicturePreview();
		/** 当草稿缓存存在时,不进行自动定位 */
		if (!hasDraft()) {
			autoLocate();
		}
	}

	private void autoLocate() {
		// Starts a request only when none is pending, the preference allows it, no location is
		// attached yet and the mode is one that can carry a location.
		if (!locationPending && isAutoLocationEnabled()
				&& !hasLocationAttached()
				&& (editMode == ComposeType.SIGNLOCATION
				|| editMode == ComposeType.NEW_BLOG || editMode == ComposeType.AT
				|| editMode == ComposeType.TOPIC
				|| editMode == ComposeType.SHARE
				|| editMode == ComposeType.NEW_PAGE_COMMENT)) {
			locationPending = true;
			locationHelper.requestUpdate();
		}
	}

	/**
	 * 移除当前位置
	 */
	final void removeLocation() {
		// Stops the helper, hides the address and progress row, resets both flags and gives the 10
		// location characters back to the count.
		AppUtils.log("\t romoveLocation()");
		locationHelper.stop();
		locationNameView.setVisibility(View.GONE);
		locationBar.setVisibility(View.GONE);
		ThemeManager themeManager = ThemeManager.getInstance(this);
		locationButton.setImageDrawable(themeManager
				.getDrawable(R.drawable.ico_new_location));
		locationPending = false;
		locationReady = false;
		updateWordCount(contentEditor.getText().toString());
		// Saving false means later compose screens will not locate on their own until a send with
		// a location sets it back.
		saveAutoLocation(false);
	}

	private void saveAutoLocation(boolean save) {
		// The preference lives in the private "EDITACTIVITY_SHARE" file and defaults to true when
		// it has never been written.
		SharedPreferences sp = getSharedPreferences("EDITACTIVITY_SHARE",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("auto_location", save);
		editor.commit();
	}

	private boolean isAutoLocationEnabled() {
		SharedPreferences sp = getSharedPreferences("EDITACTIVITY_SHARE",
				Activity.MODE_PRIVATE);
		boolean result = sp.getBoolean("auto_location", true);
		return result;
	}

	/** 加载表情按钮 */
	void updateEmotionIcon() {
		// Shows the face icon; showEmotionIconAlt swaps it for the keyboard icon while the emotion
		// panel is open.
		if (emotionButton != null) {
			emotionButton.setImageDrawable(ThemeManager.getInstance(this).getDrawable(
					R.drawable.ico_new_face));

		}
	}

	/** 刷新图片预览 */
	void refreshPicturePreview() {
		try {
			// Shows the bitmap and hooks the filter click when the helper has a valid image,
			// otherwise hides the preview.
			if (imageHelper.isImageValid()) {
				imageThumbnail.setImageBitmap(imageHelper.loadBitmap());
				imageThumbnail.setVisibility(View.VISIBLE);
				imageThumbnail.setOnClickListener(new EditPicFilterListener(EditActivity.this));
			} else {
				imageThumbnail.setImageBitmap(null);
				imageThumbnail.setVisibility(View.GONE);
			}
		} catch (OutOfMemoryError e) {
			imageThumbnail.setImageBitmap(null);
			imageThumbnail.setVisibility(View.GONE);
			imageHelper.resetSize();
			AppUtils.logErrorText("内存溢出");
			System.gc();
		}
	}

	void showEmotionIconAlt() {
		if (emotionButton != null) {
			emotionButton.setImageDrawable(ThemeManager.getInstance(this).getDrawable(
					R.drawable.ico_new_keyboard));
		}
	}

	@Override
	public void onLocationStart() {
		// The progress row appears only for a request started by autoLocate.
		if (locationPending) {
			showLocationBar();
		}
	}

	/**
	 * 加载定位信息条
	 */
	public void showLocationBar() {
		// Also sets locationReady, so the located icon is chosen on the next applyTheme even
		// before a fix arrives.
		locationBar.setVisibility(View.VISIBLE);
		locationReady = true;
	}

	public void onLocateFailed() {
		// Hides the address and progress row and clears locationReady so no location characters
		// are held back.
		AppUtils.log("\t onLocatedError()");
		locationNameView.setVisibility(View.GONE);
		locationBar.setVisibility(View.GONE);
		ToastHelper.showToast(this, R.string.location_failed, Toast.LENGTH_SHORT);
		locationReady = false;
	}

	@Override
	public void onLocationFinished() {

		// A complete fix is shown under the lock and ends the pending state; an incomplete one is
		// reported as a failure.
		if (locationPending) {
			final LocationHolder newLocation = locationHelper.getLocation();
			if (newLocation.isComplete()) {
				synchronized (lock) {
					onLocated(newLocation);
				}
				locationPending = false;
			} else {
				onLocateFailed();
			}
		}
	}

	/**
	 * Shows the address, marks the location as ready and then recounts, so the 10-character
	 * reserve is taken after the flag changes.
	 */
	public void onLocated(LocationHolder location) {
		AppUtils.log("\t onLocatedSuccess()");
		locationBar.setVisibility(View.GONE);
		locationNameView.setVisibility(View.VISIBLE);
		locationNameView.setText(location.address);
		ThemeManager themeManager = ThemeManager.getInstance(this);
		locationButton.setImageDrawable(themeManager
				.getDrawable(R.drawable.ico_new_locationed));
		locationReady = true;
		updateWordCount(contentEditor.getText().toString());
	}

	public boolean isLocating() {
		// True while the main helper is in the OPENING state.
		return locationHelper.getState() == OpenState.OPENING;
	}

	public boolean hasLocationAttached() {
		// An address counts as attached only when it was shown (locationReady) and the helper's
		// location is complete.
		return locationReady && locationHelper.getLocation().isComplete();
	}

	public boolean isLocationClosing() {
		// Used by buildEntity to pick the branch that leaves the location hidden in the entity.
		return locationHelper.getState() == OpenState.CLOSING && !hasLocationAttached();
	}

	void setEmotionVisible(boolean b) {
		if (emotionView != null) {
			emotionView.setVisibility(b?View.VISIBLE:View.GONE);
		}
	}

	// 切换输入面板
	boolean toggleSoftInput(boolean show) {
		// Returns false in every case; callers use it only for its effect on the soft keyboard.
		if (inputMethodManager == null || contentEditor == null) {
			return false;
		}
		if (show) {
			inputMethodManager.showSoftInput(contentEditor, 0);
		} else if (inputMethodManager.isActive(contentEditor)) {
			inputMethodManager.hideSoftInputFromWindow(contentEditor.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}

	/** 检查草稿箱中是否有缓存 */
	private void handleBackPressed() {
		AppUtils.log("\tactionBeforeDestroy()");
		/** 如果没有新增图片或者文字，那么无所谓草稿箱的问题 */
		if (!(imageHelper.isImageValid() || !TextUtils.isEmpty(contentEditor.getText()
				.toString()))) {
			AppUtils.log("\t不需要处理草稿逻辑");
			finish();
		} else {
			// A draft that still matches exactly closes without asking; a changed draft asks with
			// dialog 1008; new content asks with dialog 1007.
			if (originalEntity != null) {
				if (canSkipSaveDraft(originalEntity)) {
					// 草稿的信息和编辑状态的信息完全一致
					finish();
				} else {
					showDialog(1008);
				}

			} else {
				showDialog(1007);
			}
		}
	}

	/**
	 * Parses the label written by updateWordCount; a non-numeric label becomes −1, and only zero
	 * or more is valid.
	 */
	private boolean isWordCountValid() {
		int wordCount;
		try {
			wordCount = Integer.parseInt(wordCountView.getText().toString().trim());
		} catch (NumberFormatException e) {
			AppUtils.logError(e);
			wordCount = -1;
		}
		return wordCount >= 0;

	}

	private boolean canClearDraft() {
		// The non-short-circuit &= runs all three deletions even after one fails; the result is
		// true only when every one succeeds.
		boolean delete = true;
		delete &= deleteDraftCache();
		delete &= imageHelper.deleteCache();
		delete &= locationHelper.deleteCache();
		return delete;
	}

	/** 清除图片 */
	final void clearImage() {
		// Hides the preview, deletes the filter output file and forgets the local path.
		imageThumbnail.setImageBitmap(null);
		imageThumbnail.setVisibility(View.GONE);
		imageHelper.deleteFilterFile();
		imageHelper.setLocalPath(null);
	}

	/** 删除草稿箱中的缓存 */
	private boolean deleteDraftCache() {
		AppUtils.log("删除文字缓存");
		// Without a current account there is no draft path, so it reports failure; otherwise the
		// path becomes draft/text/<uid>.dat.
		if (AppConfig.currentConfig == null) {
			return false;
		}
		String cacheKey = AppConfig.currentConfig.uid;
		if (!draftDir.contains(cacheKey)) {
			draftDir += cacheKey + ".dat";
		}
		return FileUtil.deleteDependon(draftDir);
	}

	private void loadImageUri(Uri uri, boolean cacheLoaded) {
		// The helper copies the image from the URI; an invalid result gives the crop-failed toast.
		imageHelper.saveFromUri(uri, cacheLoaded, defaultLocation);
		if (!imageHelper.isImageValid()) {
			ToastHelper.showToast(this, R.string.edittext_crop_fail, Toast.LENGTH_SHORT);
		} else {
			if (uri != null) {
				// Only content URIs are resolved to a file so their EXIF location can be read.
				if (uri.getScheme().equals("content")) {
					String selectedPath = AppUtils.resolveFile(uri.toString(),getApplication()).getAbsolutePath();
					double[] loc = new double[2];
					if (AppUtils.readImageLocation(fileHelper, selectedPath, loc)) {
						setLocation(loc[0], loc[1]);
						imageHelper.cacheLoaded = true;
					}
				}
			}
			refreshPicturePreview();
		}
	}

	final boolean hasDraft() {
		// A draft exists when there is a signed-in config or a non-blank token, and any of the
		// text file, image cache or location cache is present.
		return (AppConfig.currentConfig != null || !sudroid.TextUtils.isEmptyOrBlank(AppConfig.currentToken))
				&& (draftFileExists() || imageHelper.hasCachedFile() || locationHelper
						.hasCache());
	}

	/** 文字缓存 */
	private boolean draftFileExists() {
		// Checks the same draft/text/<uid>.dat path that deleteDraftCache removes.
		if (AppConfig.currentConfig == null) {
			return false;
		}
		String cacheKey = AppConfig.currentConfig.uid;
		if (!draftDir.contains(cacheKey)) {
			draftDir += cacheKey + ".dat";
		}
		return FileUtil.doesExisted(draftDir);
	}

	private boolean canSkipSaveDraft(NotificationItem original) {
		boolean canSkip = true;
		// For comment and forward drafts, the text and the checkbox must both match; for
		// location-bearing drafts the image, the location and the text must all match; any other
		// draft type always prompts.
		if (original instanceof SettingItem) {
			/** 评论、转发的情况下，检测当前编辑框的文字以及复选框是否与上次一致 */
			boolean checkBoxStates = ((SettingItem) original).isEnabled() == forwardCheck
					.isChecked();
			canSkip = draftTextMatches(original) && checkBoxStates;

		} else if (original instanceof LocationInfo) {
			boolean imageChange = true;
			// A draft that held an image must match the current PicInfo; a draft without one
			// matches only when no valid image is attached now.
			if (((LocationInfo) original).isLoaded()) {
				/** 检测图片是否一致 */
				PicInfo pic = imageHelper.getPicInfo();
				PicInfo location = ((LocationInfo) original).getPlace();
				if (location != null) {
					imageChange = location.equals(pic);
				} else {
					imageChange = pic == null;
				}
			} else {
				imageChange = !imageHelper.isImageValid();
			}
			/** 检测地标配置是否一致 */
			boolean locationChange = true;
			// A draft with a visible location must equal the current holder; one without needs no
			// location attached now.
			if (((LocationInfo) original).isVisible()) {
				LocationHolder holder = locationHelper.getLocation();
				LocationHolder draftLocation = ((LocationInfo) original).getGeoPoint();
				if (draftLocation != null) {
					locationChange = draftLocation.equals(holder);
				} else {
					locationChange = holder == null;
				}
			} else {
				locationChange = !hasLocationAttached();
			}
			canSkip = imageChange && locationChange && draftTextMatches(original);
		} else {
			canSkip = false;
		}
		return canSkip;
	}

	private boolean draftTextMatches(NotificationItem original) {
		boolean canSkip;
		try {
			// An empty draft text matches only an empty editor; any exception is logged and counts
			// as a change.
			String draftText = original.getUrl();
			if (!TextUtils.isEmpty(draftText)) {
				canSkip = draftText.equals(contentEditor.getText().toString());
			} else {
				canSkip = TextUtils.isEmpty(contentEditor.getText());
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			canSkip = false;
		}
		return canSkip;
	}

	private void setupCommentUi() {
		// Debug builds check the ids this mode needs and throw RuntimeException when they are
		// missing.
		setupCommentBaseUi();
		if (Constants.debugEnabled) {
			checkCommentParams();
		}
	}

	/** 评论UI加载 */
	private void setupCommentBaseUi() {
		// Comment modes show the forward checkbox bar and hide the picture and location buttons.
		bottomBar.setVisibility(View.VISIBLE);
		pictureButton.setVisibility(View.GONE);
		locationButton.setVisibility(View.GONE);
		titleLabel.setText(R.string.forward_the_same_time);
		if (!forwardable) {
			forwardCheck.setClickable(false);
		} else {
			forwardCheck.setClickable(true);
		}
	}
	private void setupFeedbackUi() {
		// The reserve is the counted length of the share footer plus 5, and the label starts at
		// maxLength − reserve − current text length.
		String temp = SendHelper.buildShareFooter(getApplicationContext());
		reservedLength = SendHelper.countWeiboLength(temp) + 5;
		String editText = contentEditor.getText().toString().trim();
		int originalLen = SendHelper.countWeiboLength(editText);
		wordCountView.setText(String.valueOf(maxLength - reservedLength - originalLen));
	}

	private void setupForwardUi() {
		bottomBar.setVisibility(View.VISIBLE);
		pictureButton.setVisibility(View.GONE);
		locationButton.setVisibility(View.GONE);
		TextView tvTitlebarText = (TextView) findViewById(R.id.tvTitleBarTitle);
		tvTitlebarText.setText(R.string.comment_the_same_time);
		if (Constants.debugEnabled) {
			checkForwardParams();
		}
		// When a forward reason is given, the editor is prefilled with " //@nickname:reason" and
		// the leading space selected, so typing goes in front of the quoted chain.
		Intent intent = getIntent();
		String forwardReason = intent.getStringExtra("com.sina.hongweibo.intent.extra.FORWARD_REASON");
		if (!TextUtils.isEmpty(forwardReason)) {
			String originalReason = " //@"
					+ intent.getStringExtra("com.sina.hongweibo.intent.extra.NICKNAME") + ":" + forwardReason;
			setEditorText(originalReason);
			contentEditor.setSelection(0, 1);
		}
	}

	private void setupPrivateMessageUi() {
		// Private messages hide the whole bottom bar and use the smaller limit, so the label is
		// reset to that limit.
		bottomBar.setVisibility(View.GONE);
		pictureButton.setVisibility(View.GONE);
		locationButton.setVisibility(View.GONE);
		maxLength = Constants.thumbnailSize;
		wordCountView.setText(String.valueOf(maxLength));
		if (Constants.debugEnabled) {
			checkPrivateParams();
		}
	}

	private void setupSimpleCommentUi() {
		setupCommentBaseUi();
		if (Constants.debugEnabled) {
			checkCommentWeiboParams();
		}
	}

	/** 从草稿恢复图片、位置及文字 */
	private void loadDraftContent(NotificationItem entity) {
		// Location-bearing drafts restore the image and either the stored location or a fresh
		// auto-location; comment drafts restore the four ids; both then restore the text.
		draftLoaded = true;
		if (entity != null) {
			if (entity instanceof LocationInfo) {
				LocationInfo info = (LocationInfo) entity;
				// The preview is refreshed only when the helper accepts the cached image.
				if (info.isLoaded() && imageHelper.restoreFromCache(info)) {
					refreshPicturePreview();
				}
				if (info.isVisible()) {
					locationHelper.onResponse(info);
					if (locationHelper.getLocation().isComplete()) {
						onLocated(locationHelper.getLocation());
					}
				} else {
					autoLocate();
				}
			} else if (entity instanceof SettingItem) {
				SettingItem item = (SettingItem) entity;
				mblogId = item.getTitle2();
				mblogAuthorUid = item.getIcon();
				commentId = item.getSubtitle();
				commentAuthorUid = item.getDesc();
			}
			if (!TextUtils.isEmpty(entity.getUrl())) {
				restoreDraftText(entity.getUrl());
			}
		}
	}

	private void restoreDraftText(String text) {
		try {
			// Sets the text with emotion spans and puts the caret at its end; failures are only
			// logged.
			setEditorText(text);
			contentEditor.setSelection(text.length());
			AppUtils.log("\t \u8bfb\u53d6\u6587\u5b57\u5185\u5bb9\u7f13\u5b58\u6210\u529f\n"
					+ text);
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	private void initLocationHelper() {
		// Requests an update only when there is no valid fix and no request is already opening.
		if (forwardLocationHelper == null) {
			forwardLocationHelper = new LocationCollector(getApplicationContext(),new EditCallbackAdapter(this));
		}
		if (!forwardLocationHelper.getLocation().isValid()
				&& forwardLocationHelper.getState() != OpenState.OPENING) {
			forwardLocationHelper.requestUpdate();
		}
	}

	/** 按启动方式初始化编辑页 */
	private void initFromLaunchMode(ComposeType mode) {
		// A SEND action always means SHARE; otherwise the mode extra is used, and a missing one
		// falls back to NEW_BLOG.
		String action = getIntent().getAction();
		ComposeType type;
		if (!sudroid.TextUtils.isEmptyOrBlank(action) && action.equals("android.intent.action.SEND")) {
			type = ComposeType.SHARE;
		} else {
			type = mode;
		}
		editMode = type == null ? ComposeType.NEW_BLOG : type;
		// parseIntentData can still switch the mode to NEW_PAGE_COMMENT, so the hint is set after
		// it.
		parseIntentData();
		setHintText();
		switch (editMode) {
		case AT:
		case TOPIC: {
			String initText = getIntent().getStringExtra("com.sina.hongweibo.intent.extra.INIT_TEXT");
			if (!TextUtils.isEmpty(initText)) {
				setEditorText(initText);
			}
			break;
		}
		case NEW_BLOG:
		case NEW_PAGE_COMMENT: {
			// A fresh post clears any leftover draft text, image and location cache before
			// starting.
			if (hasDraft()) {
				canClearDraft();
			}
			String initText = getIntent().getStringExtra("com.sina.hongweibo.intent.extra.INIT_TEXT");
			if (!TextUtils.isEmpty(initText)) {
				setEditorText(initText);
			}
			break;
		}
		case SHARE: {
			Intent intent = getIntent();
			String mimeType = intent.getType();
			String sharedText = intent.getStringExtra("android.intent.extra.TEXT");
			if (!TextUtils.isEmpty(sharedText)) {
				setEditorText(sharedText);
				Selection.setSelection(contentEditor.getText(), sharedText.length());
			}
			// For shared images, the stream URI is loaded and a new filter file name is reserved
			// for its output.
			if (!TextUtils.isEmpty(mimeType) && mimeType.indexOf("image") >= 0) {
				handleSharedImage();
				Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
				if (imageHelper != null && uri != null) {
					imageHelper.setUriString(uri.toString());
					imageHelper.setLocalPath(imageHelper.newFilterFileName());
				}
			}
			break;
		}
		case SIGNLOCATION: {
			LocationHolder location = (LocationHolder) getIntent()
					.getSerializableExtra("com.sina.hongweibo.intent.extra.LOCATION");
			// A passed-in location is applied and shown straight away.
			if (location != null) {
				applyLocation(location);
				getIntent().getStringExtra("com.sina.hongweibo.intent.extra.content");
			}
			String imagePath = getIntent().getStringExtra("com.sina.hongweibo.intent.extra.image");
			// A passed image path is copied into the helper's file; a failed copy is logged and
			// leaves no preview.
			if (!TextUtils.isEmpty(imagePath)) {
				try {
					FileUtil.copy(imagePath, imageHelper.getFilePath()
);
					refreshPicturePreview();
				} catch (IOException e) {
					AppUtils.logError(e);
				}
			}
			break;
		}
		case COMMENT_COMMENT:
			setupCommentUi();
			break;
		case SIMPLE_COMMENT:
			setupSimpleCommentUi();
			break;
		case PRIVATE_MESSAGE:
			setupPrivateMessageUi();
			break;
		case FORWARD:
			setupForwardUi();
			break;
		case FEEDBACK:
			setupFeedbackUi();
			break;
		default:
			break;
		}
	}

	/** 从草稿初始化编辑页 */
	private void initFromDraft(NotificationItem entity) {
		// The draft's stored type becomes the mode, and its content is restored before the
		// mode-specific UI is set up.
		originalEntity = entity;
		editMode = entity.getType();
		setHintText();
		loadDraftContent(entity);
		switch (editMode) {
		case COMMENT_COMMENT:
			restoreForwardCheck(entity);
			setupCommentUi();
			break;
		case SIMPLE_COMMENT:
			restoreForwardCheck(entity);
			setupSimpleCommentUi();
			break;
		case FORWARD: {
			bottomBar.setVisibility(View.VISIBLE);
			pictureButton.setVisibility(View.GONE);
			locationButton.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tvTitleBarTitle)).setText(R.string.comment_the_same_time);
			restoreForwardCheck(entity);
			String text = contentEditor.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				// The caret is placed before the first "//@" so new text goes ahead of the quoted
				// chain.
				int index = text.indexOf("//@");
				if (index != -1) {
					contentEditor.setSelection(index);
				}
			}
			if (Constants.debugEnabled) {
				checkForwardParams();
			}
			break;
		}
		case FEEDBACK:
			setupFeedbackUi();
			break;
		default:
			break;
		}
	}

	private void restoreForwardCheck(NotificationItem entity) {
		// Only SettingItem drafts carry a checkbox state; anything else unchecks it.
		if (entity != null && entity instanceof SettingItem) {
			forwardCheck.setChecked(((SettingItem) entity).isEnabled());
		} else {
			forwardCheck.setChecked(false);
		}
	}

	/** 适配 hint文字 */
	private void setHintText() {
		// A non-empty initTitle from the URI replaces the mode-based hint.
		if (!TextUtils.isEmpty(initTitle)) {
			setButtons(
1,
					getString(R.string.page_edit_activity), initTitle,
					getString(R.string.send));
		} else {
			String editHint = null;
			// Modes with no case here leave the hint null.
			switch (editMode) {
			case AT:
			case NEW_BLOG:
			case TOPIC:
			case SHARE:
			case SIGNLOCATION:
				/** 初始化文本 */
				editHint = getString(R.string.weiboTipMentoin);
				break;
			case NEW_PAGE_COMMENT:
				editHint = getString(R.string.page_detail_activity_hint);
				break;
			case COMMENT_COMMENT:
			case SIMPLE_COMMENT:
				/** 评论微博 */
				editHint = getString(R.string.weiboTipCommentWeibo);
				break;
			case PRIVATE_MESSAGE:
				/** 回复消息 */
				editHint = getString(R.string.weiboTipDirectMsg);
				break;
			case FORWARD:
				/** 转发微博 */
				editHint = getString(R.string.weiboTipForwardWeibo);
				break;
			case FEEDBACK:
				editHint = getString(R.string.shake_hint);
				break;
			default:
				break;
			}
			// 刷新hint文字
			setButtons(
1, getString(R.string.page_edit_activity),
					editHint, getString(R.string.send));
		}
	}

	/**
	 * In SIGNLOCATION mode the caller receives result code −100 with the text, the delete flag and
	 * any image path; every other mode goes through the draft check in handleBackPressed. It
	 * always returns true.
	 */
	private boolean finishWithResult() {
		toggleSoftInput(false);
		if (editMode == ComposeType.SIGNLOCATION) {
			Intent intent = null;
			if (hasLocationAttached()) {
				intent = new Intent();
				String editText = contentEditor.getText().toString();
				String desc = String.format(getString(R.string.current_place),
						locationHelper.getLocation().address);
				// The formatted current-place text, if found in the content, is replaced by a
				// fixed marker string before it is returned.
				int lastIndex = editText.indexOf(desc);
				if (lastIndex >= 0) {
					editText = editText.substring(0, lastIndex)
							+ "\t\t\b\t\b"
							+ editText.substring(lastIndex
									+ desc.length());
				}
				intent.putExtra("com.sina.hongweibo.intent.extra.content", editText);
				// The delete flag is set when no location is attached or the attached one has no
				// city name.
				if (TextUtils.isEmpty(locationHelper.getLocation().cityName)) {
					intent.putExtra("com.sina.hongweibo.intent.extra.delete", true);
				}
			} else {
				intent = new Intent();
				intent.putExtra("com.sina.hongweibo.intent.extra.delete", true);
			}
			if(imageHelper.isImageValid()){
				intent.putExtra("com.sina.hongweibo.intent.extra.image", imageHelper.getDisplayPath());
			}
			if (intent != null) {
				setResult(-100, intent);
			}
			finish();
		} else {
			handleBackPressed();
		}
		return true;

	}

	/**
	 * Location-bearing modes build a LocationInfo with image, location, coordinates and page;
	 * comment and forward modes build a SettingItem with the target ids and the checkbox state;
	 * shared fields are filled after the switch.
	 */
	final NotificationItem buildEntity(int count, String title, String content) {
		NotificationItem item = null;
		switch (editMode) {
		case FEEDBACK:
		case AT:
		case NEW_BLOG:
		case TOPIC:
		case SHARE:
		case SIGNLOCATION:
		case NEW_PAGE_COMMENT:
			item = new LocationInfo();
			/** 图片路径,空表示无图 */
			String displayPath = imageHelper.getDisplayPath();
			((LocationInfo) item).setAddress(displayPath);
			// While the helper is closing with no location attached, the location is always stored
			// hidden; with an image, the filter tag is stored and the geo point comes from the
			// image cache if loaded, else from the helper.
			if (isLocationClosing()) {
				if (displayPath != null) {
					((LocationInfo) item).setCity(getFilterTag());
					if (!imageHelper.cacheLoaded) {
						((LocationInfo) item).setVisible(false);
						((LocationInfo) item).setGeoPoint(locationHelper.getLocation());
					} else {
						((LocationInfo) item).setVisible(false);
						((LocationInfo) item).setGeoPoint(imageHelper.cacheInfo);
					}
				} else {
					((LocationInfo) item).setVisible(false);
					((LocationInfo) item).setGeoPoint(locationHelper.getLocation());
				}
			} else {
				if (isLocating()) {
				}
				// Otherwise the location is stored visible only when one is attached.
				if (hasLocationAttached()) {
					((LocationInfo) item).setVisible(true);
					((LocationInfo) item).setGeoPoint(locationHelper.getLocation());
				} else {
					((LocationInfo) item).setVisible(false);
				}
			}
			// The PicInfo is stored only for a valid image, and the coordinates are always taken
			// from imageHelper.cacheInfo.
			if (imageHelper.isImageValid()) {
				((LocationInfo) item).setLoaded(true);
				((LocationInfo) item).setPlace(imageHelper.getPicInfo());
			} else {
				((LocationInfo) item).setLoaded(false);
			}
			((LocationInfo) item).setLat(imageHelper.cacheInfo.latitude);
			((LocationInfo) item).setLng(imageHelper.cacheInfo.longitude);
			// Drafts keep their page id and title; new posts take them from the PAGE_ID and
			// PAGE_TITLE extras, which parseIntentData may have put there.
			if (fromDraft && originalEntity != null
					&& originalEntity instanceof LocationInfo) {
				((LocationInfo) item)
						.setDistrict(((LocationInfo) originalEntity).getDistrict());
				((LocationInfo) item)
						.setStreet(((LocationInfo) originalEntity).getStreet());
			} else {
				((LocationInfo) item).setDistrict(getIntent().getStringExtra(
						"com.sina.hongweibo.intent.extra.PAGE_ID"));
				((LocationInfo) item).setStreet(getIntent().getStringExtra(
						"com.sina.hongweibo.intent.extra.PAGE_TITLE"));
			}
			break;
		case COMMENT_COMMENT:
			item = new SettingItem();
			// Comment replies from a draft copy all five ids from it; new ones read them from the
			// intent extras.
			if (fromDraft && originalEntity != null
					&& originalEntity instanceof SettingItem) {
				((SettingItem) item).setIcon(((SettingItem) originalEntity).getIcon());
				((SettingItem) item).setTitle2(((SettingItem) originalEntity)
						.getTitle2());
				((SettingItem) item).setUrl2(((SettingItem) originalEntity).getUrl2());
				((SettingItem) item).setDesc(((SettingItem) originalEntity).getDesc());
				((SettingItem) item).setSubtitle(((SettingItem) originalEntity)
						.getSubtitle());
			} else {
				/** 微博作者uid */
				((SettingItem) item).setIcon(getIntent().getStringExtra(
						"com.sina.hongweibo.intent.extra.MBLOG_AUTHOR_UID"));
				/** 微博id */
				((SettingItem) item).setTitle2((getIntent()
						.getStringExtra("com.sina.hongweibo.intent.extra.MBLOG_ID")));
				/** 昵称 */
				((SettingItem) item).setUrl2((getIntent()
						.getStringExtra("com.sina.hongweibo.intent.extra.NICKNAME")));
				/** 评论作者uid */
				((SettingItem) item).setDesc((getIntent()
						.getStringExtra("com.sina.hongweibo.intent.extra.COMMENT_AUTHOR_UID")));
				/** 评论id */
				((SettingItem) item).setSubtitle(getIntent().getStringExtra(
						"com.sina.hongweibo.intent.extra.COMMENT_ID"));
			}
			((SettingItem) item).setEnabled(forwardCheck.isChecked());
			break;

		case SIMPLE_COMMENT:
		case FORWARD:
			item = new SettingItem();
			/* 微博作者uid/mblogid/昵称/mark */
			if (fromDraft && originalEntity != null
					&& originalEntity instanceof SettingItem) {
				((SettingItem) item).setIcon(((SettingItem) originalEntity).getIcon());
				((SettingItem) item).setTitle2(((SettingItem) originalEntity)
						.getTitle2());
				((SettingItem) item).setUrl2(((SettingItem) originalEntity).getUrl2());
				((SettingItem) item).setExtra(((SettingItem) originalEntity).getExtra());
			} else {
				((SettingItem) item).setIcon(getIntent().getStringExtra(
						"com.sina.hongweibo.intent.extra.MBLOG_AUTHOR_UID"));
				((SettingItem) item).setTitle2(getIntent()
						.getStringExtra("com.sina.hongweibo.intent.extra.MBLOG_ID"));
				((SettingItem) item).setUrl2(getIntent()
						.getStringExtra("com.sina.hongweibo.intent.extra.NICKNAME"));
				((SettingItem) item).setExtra(getIntent().getStringExtra(
						"com.sina.hongweibo.intent.extra.MARK"));
			}
			((SettingItem) item).setEnabled(forwardCheck.isChecked());
			break;
		default:
			break;
		}
		/** 设定主键 */
		long timestamp = new Date().getTime();
		if (fromDraft && originalEntity != null
				&& !TextUtils.isEmpty(originalEntity.getTitle())) {
			item.setTitle((originalEntity.getTitle()));
		} else {
			item.setTitle(timestamp + "_" + UUID.randomUUID());
		}
		item.setTimestamp(timestamp);
		// Requires AppConfig.currentConfig to be set, since its uid is stored as the content.
		item.setContent(AppConfig.currentConfig.uid);
		// title有可能在回复的时候出现null
		if (!TextUtils.isEmpty(title)) {
			item.setSummary(title);
		} else {
			item.setSummary("null");
		}
		item.setUrl(content);
		item.setCount(count);
		item.setType(editMode);
		item.setSender(sourceType);
		item.setReceiver(extParam);
		return item;
	}

	private void readSourceParams() {
		final Intent intent = getIntent();
		Uri data = intent.getData();
		// A hierarchical data URI supplies the sourcetype and extparam query values; without one,
		// a draft's sender and receiver are used.
		if (data != null && data.isHierarchical()) {
			sourceType = data.getQueryParameter("sourcetype");
			extParam = data.getQueryParameter("extparam");
		} else {
			if (fromDraft && originalEntity != null) {
				sourceType = originalEntity.getSender();
				extParam = originalEntity.getReceiver();
			}
		}
	}

	final boolean saveDraft(NotificationItem item) {
		// A null item returns false without calling the facade; otherwise the facade's addEmotion
		// result is returned.
		if (item == null) {
			return false;
		} else {
			return BusinessFacade.getInstance(getApplicationContext())
					.addEmotion(getApplicationContext(), item);
		}
	}

	final boolean deleteDraft(NotificationItem item) {
		// Same null guard; otherwise it returns the facade's removeEmotionEntry result.
		if (item == null) {
			return false;
		}
		return BusinessFacade.getInstance(getApplicationContext()).removeEmotionEntry(
				getApplicationContext(), item);
	}

	/**
	 * 填充文字到编辑栏
	 * 
	 * @param text
	 */
	private void setEditorText(String text) {
		// Empty text leaves the editor unchanged; otherwise emotion spans are applied and the
		// caret moves to the end.
		if (!TextUtils.isEmpty(text)) {
			SpannableString spannableString = new SpannableString(text);
			AppUtils.applyEmotionSpans(this, spannableString);
			contentEditor.setText(spannableString,
					TextView.BufferType.SPANNABLE);
			contentEditor.setSelection(spannableString.length());
		}
	}

	final void openPicFilter() {
		// Location is requested before the editor opens so that a request-101 result can tag the
		// original image with GPS.
		initLocationHelper();
		PicFilterActivity.launchEditor(this, 101,
				imageHelper.newFilterFileName(), imageHelper);
	}

	final void openPicFilterNoLocation() {
		// Request 100 skips the GPS tagging when the result comes back.
		PicFilterActivity.launchPreview(this, 100,
				imageHelper.newFilterFileName(), imageHelper);
	}

	private void checkCommentParams() {
		Intent intent = getIntent();
		// Each check throws when both the intent extra and the matching draft field are empty.
		if (TextUtils.isEmpty(intent.getStringExtra("com.sina.hongweibo.intent.extra.MBLOG_AUTHOR_UID"))
				&& TextUtils.isEmpty(mblogId)) {
			throw new RuntimeException("回复评论需要原微博作者的uid");
		}
		if (TextUtils.isEmpty(intent.getStringExtra("com.sina.hongweibo.intent.extra.MBLOG_ID"))
				&& TextUtils.isEmpty(mblogAuthorUid)) {
			throw new RuntimeException("回复评论需要原微博的id");
		}
		if (TextUtils.isEmpty(intent.getStringExtra("com.sina.hongweibo.intent.extra.COMMENT_AUTHOR_UID"))
				&& TextUtils.isEmpty(commentAuthorUid)) {
			throw new RuntimeException("回复评论需要原评论作者的id");
		}
		if (TextUtils.isEmpty(intent.getStringExtra("com.sina.hongweibo.intent.extra.COMMENT_ID"))
				&& TextUtils.isEmpty(commentId)) {
			throw new RuntimeException("回复评论需要原评论的id");
		}
	}

	/** 转发参数校验 */
	private void checkForwardParams() {
		/** 检测mblogId */
		Intent intent = getIntent();
		// The nickname is required only when a forward reason is present, since setupForwardUi
		// quotes it.
		if (TextUtils.isEmpty(intent.getStringExtra("com.sina.hongweibo.intent.extra.MBLOG_ID"))
				&& TextUtils.isEmpty(mblogId)) {
			throw new RuntimeException("没有被转发的mblogid");
		}
		if (TextUtils.isEmpty(intent.getStringExtra("com.sina.hongweibo.intent.extra.MBLOG_AUTHOR_UID"))
				&& TextUtils.isEmpty(mblogAuthorUid)) {
			throw new RuntimeException("没有被转发微博作者的uid");
		}
		if (!TextUtils.isEmpty(intent.getStringExtra("com.sina.hongweibo.intent.extra.FORWARD_REASON"))
				&& TextUtils.isEmpty(intent.getStringExtra("com.sina.hongweibo.intent.extra.NICKNAME"))) {
			throw new RuntimeException("如果包含转发理由的话应该含有该理由的作者的昵称");
		}
	}

	private void checkPrivateParams() {
		/** 检测昵称 */
		if (TextUtils
				.isEmpty(getIntent().getStringExtra("com.sina.hongweibo.intent.extra.NICKNAME"))) {
			throw new RuntimeException("回复某人私信需要改任的昵称");
		}
	}

	private void checkCommentWeiboParams() {
		/** 校验微博ID */
		Intent intent = getIntent();
		if (TextUtils.isEmpty(intent.getStringExtra("com.sina.hongweibo.intent.extra.MBLOG_ID"))
				&& TextUtils.isEmpty(mblogId)) {
			throw new RuntimeException("评论微博需要微博的id");
		}
		if (TextUtils.isEmpty(intent.getStringExtra("com.sina.hongweibo.intent.extra.MBLOG_AUTHOR_UID"))
				&& TextUtils.isEmpty(mblogAuthorUid)) {
			throw new RuntimeException("评论微博需要微博作者的uid");
		}
	}

	/**
	 * 保存图片
	 */
	public void saveCurrentImage() {
		// Compresses the file at the display path for upload.
		String path = imageHelper.getDisplayPath();
		ImageCompressor.compressForUpload(getApplication(), path);
	}

	/** 获取当前滤镜 */
	private String getFilterTag() {
		// The helper's width field holds the filter id set from the filter result, and it is
		// mapped to a filter name here.
		return FilterRenderer.getFilterName(PicFilterActivity
				.toFilterType(imageHelper.getWidth()));
	}

	@Override
	public void onItemAdded(PageInfo entity) {
		// Stores the PageInfo without further action.
		listener = entity;
	}

	@Override
	public void onItemRemoved(PageInfo entity) {
		// Stores the PageInfo and then sends at once through onAction(0).
		listener = entity;
		onAction(0);
	}

	/** 加载编辑内容 */
	private void parseIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			Uri weburi = intent.getData();
			// Only hierarchical URIs are parsed, so opaque URIs are ignored.
			if (weburi != null && weburi.isHierarchical()) {
				initTitle = weburi.getQueryParameter("title");
				String content = weburi
						.getQueryParameter("content");
				if (!TextUtils.isEmpty(content)) {
					setEditorText(content);
				}
				String xid = weburi
						.getQueryParameter("xid");
				String cityCode = weburi
						.getQueryParameter("poiid");
				String address = weburi
						.getQueryParameter("poiname");
				String lng = weburi.getQueryParameter("longitude");
				String lat = weburi.getQueryParameter("latitude");
				String cached = weburi.getQueryParameter("offset");
				/** 设定默认地址 */
				if (TextUtils.isEmpty(address)) {
					address = getResources().getString(R.string.address_in_china);
				}
				/** 经纬度都不空&&地址 才设置 */
				if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)
						&& !TextUtils.isEmpty(address)) {
					LocationHolder holder = new LocationHolder();
					holder.poiName = TextUtils.isEmpty(xid) ? "" : xid;
					holder.cityName = cityCode;
					holder.countryName = address;
					holder.address = address;
					// A missing offset means fromCache is true; otherwise anything but "0" means
					// true.
					if (TextUtils.isEmpty(cached)) {
						holder.fromCache = true;
					} else {
						holder.fromCache = !"0".equals(cached);
					}
					if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
						// Bad numbers leave the holder's coordinates at their defaults; the
						// location is still applied.
						try {
							holder.longitude = Double.parseDouble(lng);
							holder.latitude = Double.parseDouble(lat);
						} catch (NumberFormatException e) {
						}
					}
					applyLocation(holder);
				}
				String pageId = weburi.getQueryParameter("pageid");
				String pageTitle = weburi
						.getQueryParameter("pagetitle");
				// A page id puts the page extras into the intent for buildEntity and switches to
				// NEW_PAGE_COMMENT.
				if (!TextUtils.isEmpty(pageId)) {
					getIntent().putExtra("com.sina.hongweibo.intent.extra.PAGE_ID", pageId);
					getIntent().putExtra("com.sina.hongweibo.intent.extra.PAGE_TITLE", pageTitle);
					editMode = ComposeType.NEW_PAGE_COMMENT;
				}
			}
		}
	}

	private void applyLocation(LocationHolder holder) {
		// Stores the holder in the helper, marks hasLocation and shows the address under the lock.
		locationHelper.setLocation(holder);
		hasLocation = true;
		synchronized (lock) {
			onLocated(holder);
		}
	}
	@Override
	public void onEnd(SpeechError error) {
		
	}
	@Override
	public void onResults(ArrayList results, boolean isLast) {
		// Only the last batch is used; the first result's text has its final character dropped.
		if(isLast){
			String resultString = ((RecognizerResult)results.get(0)).text.toString();
			if(resultString.length() > 0){
				resultString = resultString.substring(0,resultString.length()-1);
			}
			// Selection offsets are mapped with toTextIndex to plain-text indexes before splicing;
			// for example, "abcd" with the caret at 2 and the result "hi." becomes "abhicd" with
			// the caret at 4.
			int start = contentEditor.toTextIndex(contentEditor.getSelectionStart());
			int end = contentEditor.toTextIndex(contentEditor.getSelectionEnd());
			String text = contentEditor.getText().toString();
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(text, 0, start);
			ssb.append(resultString);
			ssb.append(text, end, text.length());
			// Emotion spans are rebuilt over the whole spliced text before it is set back.
			AppUtils.applyEmotionSpans(this, ssb);
			contentEditor.setText(ssb, BufferType.SPANNABLE);
			contentEditor.setSelection(resultString.length() + start);
		}
	}
}
