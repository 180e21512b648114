/*
 * Renders an audio message row and manages the downloads of its avatar and audio file. The
 * constructor picks the tip layout for type 2 items and for type 1 items with count 0, and the
 * full layout otherwise. It then binds through onStateChanged and attaches the play and long-press
 * listeners to the audio area. onStateChanged stops leftover animations, themes the row and shows
 * the time and text. It requests the avatar and the audio file when missing, using the static
 * pendingDownloads map to skip keys already requested. The item's audioState then picks the status
 * icon.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.R;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import sudroid.android.FileUtil;

/**
 * audio message list item view
 * 
 */
public class MessageListItemViewAudio extends LinearLayout implements View.OnClickListener, View.OnTouchListener, ItemBindable {
	private static final String TAG = MessageListItemViewAudio.class.getName();
	private TextView contentText;
	public com.sina.hongweibo.model.MessageItem item;
	ImageView statusIcon;
	private TextView timeText;
	Drawable bubbleDrawable;
	AnimationDrawable loadingAnim;
	private AnimationDrawable playingAnim;
	AnimationDrawable bubbleAnim;
	/**
	 * Shared by every row; keys are avatar urls or audio ids, each mapped to true, and a key
	 * present blocks a new request for it.
	 */
	static Map pendingDownloads = new Hashtable();
	Context context;
	String cacheDir;
	ImageView voiceIcon;
	ImageView avatarView;
	/**
	 * Set only from the item given to the constructor, so it still tells which layout was inflated
	 * after later rebinds.
	 */
	public int messageType = -1;
	private String themeName;
	/**
	 * Item type the colors were painted for. A rebind to a different type forces a repaint even
	 * under the same theme, because type 0 uses the received bubble and other types the sent one.
	 */
	private int themedType = -1;
	ImageView arrowIcon;

	public MessageListItemViewAudio(Context context, ListView listView, com.sina.hongweibo.model.MessageItem item, boolean selected, boolean flag, boolean touched, int position, boolean closed){

		super(context);
		LayoutInflater layoutinflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		messageType = item.type;
		if ((item.type == 2)
				|| ((item.type == 1) && (item.count == 0))) {
			layoutinflater.inflate(com.sina.hongweibo.R.layout.message_audio_list_item_tip, this);
		} else
			layoutinflater.inflate(com.sina.hongweibo.R.layout.message_audio_list_item, this);
		statusIcon = ((ImageView) findViewById(com.sina.hongweibo.R.id.iv_image));
		timeText = ((TextView) findViewById(com.sina.hongweibo.R.id.audio_tv_time));
		this.context = context;
		cacheDir = context.getCacheDir().getAbsolutePath();

		this.contentText = ((TextView) findViewById(com.sina.hongweibo.R.id.audio_tv_message));
		voiceIcon = ((ImageView) findViewById(com.sina.hongweibo.R.id.layer_iv_voice));
		avatarView = ((ImageView) findViewById(com.sina.hongweibo.R.id.audio_iv_headpic));
		arrowIcon = ((ImageView) findViewById(com.sina.hongweibo.R.id.audio_msg_arrow));

		avatarView.setOnClickListener(this);
		this.setOnTouchListener(this);	
		onStateChanged(item, selected, flag, touched, position, closed, false);
		
		// The tap and long-press listeners on the audio area both receive this row.
		View audioView = findViewById(com.sina.hongweibo.R.id.audio_hole);
		audioView.setOnClickListener(new AudioPlayClickListener(this));
		audioView.setLongClickable(true);
		audioView.setOnLongClickListener(new AudioLongClickListener(this));
	}
	
	@Override
	public void onStateChanged(Object obj, boolean selected, boolean flag, boolean touched, int position, boolean closed, boolean image) {
		// Stops the status animations and the voice icon animation left from the previous item, so
		// a reused row does not keep animating.
		if ((playingAnim != null) && (playingAnim.isRunning())) {
			playingAnim.stop();
		}
		if ((loadingAnim != null) && (loadingAnim.isRunning())) {
			loadingAnim.stop();
		}
		((AnimationDrawable) voiceIcon.getBackground()).stop();

		// applyTheme reads item.type, so the item has to be stored before it runs.
		item = (MessageItem) obj;
		applyTheme();

		avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));

		String time = AppUtils.formatTime(context, item.time);
		if (!item.showTime) {
			timeText.setVisibility(View.GONE);
		} else {
			timeText.setVisibility(View.VISIBLE);
		}
		if (timeText != null) {
			timeText.setText(time);
		}
		contentText.setVisibility(View.VISIBLE);

		SpannableString span = new SpannableString(item.content);
		AppUtils.highlightText(this.getContext(), span, AppState.Defaults.highlightColor, null);
		contentText.setText(span, TextView.BufferType.SPANNABLE);

		avatarView.setVisibility(View.VISIBLE);
		arrowIcon.setVisibility(View.VISIBLE);
		Bitmap bitmap = BitmapCache.getInstance().getBitmap(item.imageUrl);
		// The avatar url is put in pendingDownloads before execute and removed again if the
		// executor rejects the task, so a later bind can retry.
		if (item.imageUrl != null && (bitmap == null || bitmap.isRecycled()) && !pendingDownloads.containsKey(item.imageUrl)) {
			try {
				AudioImageLoadTask task = new AudioImageLoadTask(this);
				pendingDownloads.put(item.imageUrl, true);
				task.execute(new String[] { item.imageUrl });
			} catch (RejectedExecutionException e) {
				pendingDownloads.remove(item.imageUrl);
				AppUtils.logException(e);
			}
		}

		if (bitmap != null && !bitmap.isRecycled()) {
			avatarView.setImageBitmap(bitmap);
			avatarView.setVisibility(View.VISIBLE);
			arrowIcon.setVisibility(View.VISIBLE);
		}
		// Without mounted external storage the item is set to state 4, the status icon is hidden
		// and no audio download starts.
		if (!FileUtil.hasSDCardMounted()) {
			item.audioState = 4;
			statusIcon.setVisibility(View.INVISIBLE);
		} 
		else 
		{
			if (item.type == 0) {
				// With no audio id there is nothing to fetch, so the item is set to state 4 and
				// the error icon shown.
				if (item.audioId == null) {
					item.audioState = 4;
					statusIcon.setVisibility(View.VISIBLE);
					statusIcon.setImageDrawable(ThemeManager.getInstance(this.getContext()).getDrawable(R.drawable.layer_msg_ic_error_state));
				} else if ((item.localPath == null) || (!(new File(item.localPath).exists()))) {
					String srcFileName;
					String audioName;
					
					if (item.audioName != null) {
						// The extension starts at the first dot. A name with no dot, or one
						// starting with a dot, falls back to .amr; for example, "voice.mp3" gives
						// ".mp3" and ".x" gives ".amr".
						int index = item.audioName.indexOf(".");
						if (index > 0) {
							audioName = item.audioName.substring(index);
						}else {
							audioName = ".amr";
						}
					} else {
						audioName = ".amr";
					}

					srcFileName = AppUtils.getStoragePath()
							+ Constants.weiboChatDir
							+ item.audioId + audioName;
					item.localPath = srcFileName;
					File audioFile = new File(srcFileName);
					// Only a non-empty file counts as downloaded.
					if (audioFile.exists() && (audioFile.length() > 0)) {
						item.audioState = 0;
						statusIcon.setVisibility(View.INVISIBLE);
					} else {
						// Unless the item is in state 4 or its id is already pending, any empty or
						// leftover file is deleted and a download starts with the id and target
						// path. The id is recorded only after execute succeeds.
						if (item.audioState != 4 && !pendingDownloads.containsKey(item.audioId)){
							try{
								audioFile.delete();
								AudioDownloadTask tak = new AudioDownloadTask(this);
								tak.execute(new String[] { item.audioId, srcFileName });
								pendingDownloads.put(item.audioId, true);
							}catch (RejectedExecutionException e){
								AppUtils.logException(e);
							}
						}
					}
				} else {
					item.audioState = 0;
					statusIcon.setVisibility(View.INVISIBLE);
				}
				// State sets the final icon: 4 shows the error image, 1 or 5 the loading animation
				// and 0 hides the icon; other states keep the previous image.
				statusIcon.setVisibility(View.VISIBLE);
				if (4 == item.audioState){
					statusIcon.setImageResource(R.drawable.layer_msg_ic_error_state);
				}else if ((1 == item.audioState) || (5 == item.audioState)) {
					// The loading animation is fetched lazily and kept until applyTheme clears it;
					// an AudioAnimationStarter is posted to run 50 ms later.
					if (loadingAnim == null)
						loadingAnim = ((AnimationDrawable) ThemeManager.getInstance(getContext()).getDrawable(R.drawable.layer_msg_ic_loading_state));
					statusIcon.setImageDrawable(loadingAnim);

					statusIcon.postDelayed(new AudioAnimationStarter(this), 50L);
				} else if (item.audioState == 0){
					statusIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				String audioName;
				String srcFileName;
				if (item.audioState == 0) {
					if (item.audioName != null) {
						int index = item.audioName.indexOf(".");
						if (index > 0) {
							audioName = item.audioName.substring(index);
						}else {
							audioName = ".amr";
						}
					} else {
						audioName = ".amr";
					}

					srcFileName = AppUtils.getStoragePath()
							+ Constants.weiboChatDir
							+ item.audioId + audioName;
					item.localPath = srcFileName;
					File audioFile = new File(srcFileName);
					if (!(audioFile.exists())) {
						if (!pendingDownloads.containsKey(item.audioId)) {
							try {
								AudioDownloadTask task = new AudioDownloadTask(this);
								task.execute(new String[] { item.audioId, srcFileName });
								pendingDownloads.put(item.audioId, true);
							} catch (RejectedExecutionException e){
								AppUtils.logException(e);
							}
						}
					} else {
						statusIcon.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.stream_voice_play_1));
					}

				}
				statusIcon.setVisibility(View.VISIBLE);
				// State 4 shows the error image, and state 1 shows the playing animation, started
				// right away if it is not already running; other states keep the image already
				// set.
				if (4 == item.audioState) {
					statusIcon.setImageResource(R.drawable.layer_msg_ic_error_state);
				}else if (1 == item.audioState) {
					if (playingAnim == null) {
						playingAnim = ((AnimationDrawable) ThemeManager.getInstance(getContext()).getDrawable(R.drawable.common_play_audio_receive_anim));
					}
					statusIcon.setImageDrawable(playingAnim);
					if (!(playingAnim.isRunning())) {
						playingAnim.start();
					}
				}

			}
		}
	}
	
	
	/**
	 * Type 0 gets the received colors, bubble background and animation, and other types get the
	 * sent ones. Both status animations are cleared so they are reloaded from the new theme on
	 * next use.
	 */
	public void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance(getContext());
		if (!tm.getThemeName().equals(themeName) || item.type != themedType) {
			themeName = tm.getThemeName();
			themedType = item.type;
			if (timeText != null) {
				timeText.setTextColor(tm.getColor(R.color.audio_item_time));
			}
			if (item.type == 0) {
				contentText.setTextColor(tm.getColor(R.color.message_content_color_gray));
				findViewById(R.id.audio_hole).setBackgroundDrawable(tm.getDrawable(R.drawable.audio_bg_room));
				bubbleAnim = ((AnimationDrawable) tm.getDrawable(R.drawable.studio_chatroom_audio_receive_drawables));
				bubbleDrawable = tm.getDrawable(R.drawable.studio_display_voice_1_receive_1);
			} else {
				contentText.setTextColor(tm.getColor(R.color.message_content_color_send));
				findViewById(R.id.audio_hole).setBackgroundDrawable(tm.getDrawable(R.drawable.audio_bg_send));
				bubbleAnim = ((AnimationDrawable) tm.getDrawable(R.drawable.studio_chatroom_audio_send_drawables));
				bubbleDrawable = tm.getDrawable(R.drawable.studio_display_voice_1_send_1);
			}
			voiceIcon.setBackgroundDrawable(bubbleAnim);
			playingAnim = null;
			loadingAnim = null;

			arrowIcon.setImageDrawable(tm.getDrawable(R.drawable.arrow));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		return (v.equals(avatarView));
	}

	@Override
	public void onClick(View v) {
		// Type 1 and 2 items open the profile from the AppState defaults; other items use their
		// own link and title, with flag 1 passed as the last argument.
		if (v == avatarView) {
			if ((item.type == 1) || (item.type == 2)) {
				AppUtils.openProfile(context, AppState.Defaults.cacheSuffix, AppState.Defaults.fileName, false);
			} else
				AppUtils.openProfile(context, item.link, item.title, item.flag == 1);
		}
	}
}
