/*
 * Renders one message row that carries a picture, and can be rebound to another MessageItem
 * through onStateChanged so the same view is reused. Each bind reapplies the theme through
 * applyTheme, sets the title and linked content, and fills the avatar and attachment images from
 * BitmapCache. When a bitmap is missing or recycled, the bind starts PicThumbLoadTask or
 * PicLoadTask. The static loadingUrls map is shared by every instance, and a URL already in it
 * starts no second task from any row. The constructor sets every view field before its first call
 * to onStateChanged, which reads them all.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.im.Uploader;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import sudroid.FileUtil;

public class MessageListItemViewPic extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener, CardStateCallback {
	/**
	 * Tag passed to Uploader.log when the attachment thumbnail URL is logged.
	 */
	private static final String logTag = MessageListItemViewPic.class.getName();

	private String themeName;
	/**
	 * Message type last themed by applyTheme; -1 keeps it apart from the types 0, 1 and 2 this
	 * class checks.
	 */
	private int themedType = -1;
	private TextView titleView;
	private TextView contentView;
	ImageView avatarView;
	ImageView pictureView;
	ImageView thumbnailView;
	private ImageView iconView;
	BitmapFactory.Options decodeOptions;

	Context context;
	private ListView listView;
	/**
	 * Placeholder shared by all instances; applyTheme clears it so the next
	 * getThumbnailPlaceholder call fetches it from the current theme.
	 */
	private static Drawable thumbnailPlaceholder;
	String cacheDirPath;
	/**
	 * Shared by every row: keys are URLs with a load started, values the ListView of the row that
	 * started it; being a Hashtable, each call on it is synchronized.
	 */
	static Map loadingUrls = new Hashtable();
	public MessageItem message;
	/**
	 * Spinner shown while playState is 1 or 5; kept between binds so it is reused, and dropped by
	 * applyTheme so it is rebuilt from the new theme.
	 */
	private AnimationDrawable loadingAnimation;
	public int itemType;

	@Override
	public void onStateChanged(Object obj, boolean isFirst, boolean isLast,
			boolean isActive, int position, boolean isListFavorite,
			boolean isNosv) {

		// A reused row may still be spinning from its previous message; stopping it first means
		// only the playState 1 or 5 branch below restarts it.
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}

		MessageItem message = (MessageItem) obj;
		// Stored before applyTheme, which reads message.type from this field.
		this.message = message;

		ThemeManager tm = ThemeManager.getInstance(this.getContext());

		applyTheme();

		// The default avatar goes in first so a reused row never keeps the previous message's
		// image while this thumbnail is not cached.
		avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));
		String title = AppUtils.formatTitle(context, message.title);
		// Example: replyCount 3 appends " [3]" to the formatted title.
		if (message.replyCount != 0) {
			title += String.format(" [%d]", message.replyCount);
		}

		titleView.setVisibility(message.titleVisible ? View.VISIBLE : View.GONE);
		if (titleView != null)
			titleView.setText(title);

		// Links are added to a span copy of the content, resolved against
		// AppState.currentConfig.baseUrl.
		SpannableString spannable = new SpannableString(message.content);
		AppUtils.applyLinks(getContext(), spannable,
				AppState.currentConfig.baseUrl, null);
		contentView.setText(spannable, TextView.BufferType.SPANNABLE);
		contentView.setVisibility(View.VISIBLE);

		avatarView.setVisibility(View.VISIBLE);
		pictureView.setVisibility(View.VISIBLE);

		// A null or recycled bitmap from the cache counts as a miss below.
		Bitmap mBitmap1 = BitmapCache.getInstance().get(message.thumbUrl);
		Bitmap mBitmap2 = BitmapCache.getInstance().get(
				message.attachmentThumbUrl);

		// Download thumbnail image
		if (message.thumbUrl != null
				&& (mBitmap1 == null || mBitmap1.isRecycled())) {
			// The URL is recorded before execute. If the executor rejects the task, it is removed
			// again and a later bind can try again.
			if (!loadingUrls.containsKey(message.thumbUrl)) {
				try {
					PicThumbLoadTask mImageLoadTask = new PicThumbLoadTask(this);
					loadingUrls.put(message.thumbUrl, listView);
					mImageLoadTask.execute(message.thumbUrl);
				} catch (RejectedExecutionException e) {
					loadingUrls.remove(message.thumbUrl);
					AppUtils.logException(e);
				}
			}
		}
		// Only a usable cached thumbnail replaces the default avatar set above.
		if (mBitmap1 != null && !mBitmap1.isRecycled()) {
			avatarView.setImageBitmap(mBitmap1);
			avatarView.setVisibility(View.VISIBLE);
			pictureView.setVisibility(View.VISIBLE);
		}

		// Download attachment image
		thumbnailView.setVisibility(View.VISIBLE);
		// The placeholder goes in first so a reused row drops its previous attachment image; the
		// block at the end replaces it when a cached bitmap exists.
		updateThumbnail();

		// An existing local attachment file is preferred over the remote attachment thumbnail;
		// PicLoadTask gets true with the local path and false with the thumbnail URL.
		if (!TextUtils.isEmpty(message.attachmentUrl)
				&& FileUtil.doesExisted(message.attachmentUrl)) {
			mBitmap2 = BitmapCache.getInstance().get(message.attachmentUrl);
			if (mBitmap2 == null || mBitmap2.isRecycled()) {
				if (!loadingUrls.containsKey(message.attachmentUrl)) {
					try {
						PicLoadTask mImageLoadTask = new PicLoadTask(this);
						mImageLoadTask.execute(true, message.attachmentUrl);
						loadingUrls.put(message.attachmentUrl, listView);
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}
				}
			}
		} else if (message.attachmentThumbUrl != null) {
			Uploader.log(logTag, "message.attachment_thumbnail = "
					+ message.attachmentThumbUrl);
			mBitmap2 = BitmapCache.getInstance().get(
					message.attachmentThumbUrl);
			if (mBitmap2 == null || mBitmap2.isRecycled()) {
				if (!loadingUrls.containsKey(message.attachmentThumbUrl)) {
					try {
						PicLoadTask mImageLoadTask = new PicLoadTask(this);
						mImageLoadTask.execute(false,
								message.attachmentThumbUrl);
						loadingUrls
								.put(message.attachmentThumbUrl, listView);
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}
				}
			}
		}

		// Types 1 and 2 show the play icon: playState 4 shows refresh, 1 or 5 the loading
		// animation, 0 the play button, and any other state keeps the drawable the icon already
		// held.
		if (message.type == 1 || message.type == 2) {
			iconView.setVisibility(View.VISIBLE);
			if (4 == message.playState) {
				iconView.setImageDrawable(tm
						.getDrawable(R.drawable.card_btn_play_refresh));
			} else if (1 == message.playState || 5 == message.playState) {
				// Built once per theme and reused across binds; applyTheme resets it to null.
				if (loadingAnimation == null) {
					loadingAnimation = (AnimationDrawable) tm
							.getDrawable(R.drawable.card_anim_loading);
				}
				iconView.setImageDrawable(loadingAnimation);
				if (!loadingAnimation.isRunning()) {
					loadingAnimation.start();
				}
			} else if (0 == message.playState) {
				iconView.setImageDrawable(tm
						.getDrawable(R.drawable.card_btn_play));
			}
		} else {
			iconView.setVisibility(View.INVISIBLE);
		}

		// Only a usable cached attachment bitmap replaces the placeholder.
		if (mBitmap2 != null && !mBitmap2.isRecycled()) {
			thumbnailView.setImageBitmap(mBitmap2);
			thumbnailView.setVisibility(View.VISIBLE);
		}

	}

	public MessageListItemViewPic(Context context, ListView listView,
			MessageItem message, boolean isFirst, boolean isLast,
			boolean isActive, int position, boolean isListFavorite) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		itemType = message.type;

		// Type 2, or type 1 with no replies, uses sd_message_list_item_pic2; every other case uses
		// sd_message_list_item_pic. Example: type 1 with replyCount 2 takes the first layout.
		if (message.type != 2
				&& (message.type != 1 || message.replyCount != 0)) {
			inflater.inflate(R.layout.sd_message_list_item_pic, this);
		} else {
			inflater.inflate(R.layout.sd_message_list_item_pic2, this);
		}

		titleView = (TextView) findViewById(R.id.title);
		this.context = context;
		this.listView = listView;
		cacheDirPath = context.getCacheDir().getAbsolutePath();
		contentView = (TextView) findViewById(R.id.content);
		avatarView = (ImageView) findViewById(R.id.imgAvatar);
		pictureView = (ImageView) findViewById(R.id.chatPicture);
		avatarView.setOnClickListener(this);
		thumbnailView = (ImageView) findViewById(R.id.chatContent);
		// Taps on the attachment image go to PicClickListener, which is given this row.
		thumbnailView.setOnClickListener(new PicClickListener(this));
		thumbnailView.setLongClickable(true);
		iconView = (ImageView) findViewById(R.id.card_play);

		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inSampleSize = 6;
		// onTouch returns true only for the avatar, so touches on the row itself are not consumed.
		setOnTouchListener(this);

		// First bind, run only after every view field above is set.
		onStateChanged(message, isFirst, isLast, isActive, position,
				isListFavorite, false);
	}

	/**
	 * Theme resources are reapplied only when the theme name or the message type differs from the
	 * last one applied.
	 * themeName starts null, so the first call always applies.
	 */
	public void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance(this.getContext());
		if (!tm.getThemeName().equals(themeName) || message.type != themedType) {
			themeName = tm.getThemeName();
			themedType = message.type;
			if (titleView != null)
				titleView.setTextColor(tm.getColor(R.color.weibo_title_color));

			// Type 0 gets the sender color and left bubble; any other type gets the receiver color
			// and right bubble.
			if (message.type == 0) {
				contentView.setTextColor(tm
						.getColor(R.color.msg_sender_content_color));
				findViewById(R.id.imgBackground).setBackgroundDrawable(
						tm.getDrawable(R.drawable.msg_left_text));
			} else {
				contentView.setTextColor(tm
						.getColor(R.color.msg_receiver_content_color));
				findViewById(R.id.imgBackground).setBackgroundDrawable(
						tm.getDrawable(R.drawable.msg_right_text));
			}

			// Dropped so the next bind with playState 1 or 5 builds the animation from the current
			// theme.
			loadingAnimation = null;

			pictureView.setImageDrawable(tm
					.getDrawable(R.drawable.big_picture_top));
			thumbnailView.setBackgroundDrawable(tm
					.getDrawable(R.drawable.card_image_mask));
			// Clearing the shared static makes every instance reload the placeholder on its next
			// call.
			thumbnailPlaceholder = null;

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return (v.equals(avatarView));
	}

	/**
	 * Avatar taps on types 1 and 2 open the configured link from AppState.currentConfig; other
	 * types open the message's clickTarget, passing true as the last argument only when clickFlag
	 * is 1.
	 */
	@Override
	public void onClick(View v) {
		if (v == avatarView) {
			if (message.type == 1 || message.type == 2)
				AppUtils.openLink(context, AppState.currentConfig.linkUrl,
						AppState.currentConfig.linkTitle, false);
			else
				AppUtils.openLink(context, message.clickTarget,
						message.clickTitle, (message.clickFlag == 1));
		}
	}

	private void updateThumbnail() {
		thumbnailView.setImageDrawable(getThumbnailPlaceholder());
	}

	/**
	 * Lazily fetches big_picture from the current theme into the static field shared by all rows.
	 */
	private Drawable getThumbnailPlaceholder() {
		if (MessageListItemViewPic.thumbnailPlaceholder == null) {
			MessageListItemViewPic.thumbnailPlaceholder = ThemeManager
					.getInstance(getContext()).getDrawable(
							R.drawable.big_picture);
		}
		return MessageListItemViewPic.thumbnailPlaceholder;
	}
}
