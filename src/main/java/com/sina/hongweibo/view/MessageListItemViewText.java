/*
 * Renders one message row whose attachment image is identified by a cache key built from parts of
 * the message, rather than by a single image URL. The constructor inflates one of two layouts by
 * type and reply count, wires the views and calls onStateChanged. Each bind reapplies the theme,
 * sets the title and clickable linked content, and fills the avatar from BitmapCache or starts
 * TextImageLoadTask. When urlBase is set, the bind hides the text and starts TextCacheKeyTask
 * unless its key is already in the static loadingUrls map shared by every instance.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class MessageListItemViewText extends LinearLayout implements
		View.OnClickListener, View.OnTouchListener, CardStateCallback {
	/**
	 * Name of the theme last applied by applyTheme; null until the first call, so that call always
	 * applies.
	 */
	private String themeName;
	private TextView titleView;
	TextView contentView;
	ImageView avatarView;
	ImageView pictureView;
	ImageView thumbnailView;
	private ImageView iconView;
	private BitmapFactory.Options decodeOptions;

	Context context;
	private ListView listView;
	/**
	 * Placeholder shared by all instances; applyTheme clears it so it is fetched again from the
	 * current theme.
	 */
	private static Drawable thumbnailPlaceholder;
	String cacheDirPath;
	/**
	 * Shared by every row: keys are thumbnail URLs or attachment cache keys with a load started,
	 * values the ListView of the starting row.
	 */
	static Map loadingUrls = new Hashtable();
	public MessageItem message;
	/**
	 * Spinner for playState 1 or 5, reused across binds and dropped by applyTheme.
	 */
	private AnimationDrawable loadingAnimation;
	public int itemType;

	@Override
	public void onStateChanged(Object obj, boolean isFirst, boolean isLast,
			boolean isActive, int position, boolean isListFavorite,
			boolean isNosv) {
		// A reused row may still be spinning from its previous message; only the playState 1 or 5
		// branch below restarts it.
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}

		MessageItem message = (MessageItem) obj;
		// Stored before applyTheme, which picks the bubble side from message.type.
		this.message = message;

		ThemeManager tm = ThemeManager.getInstance(this.getContext());

		applyTheme();

		avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));
		String title = AppUtils.formatTitle(context, message.title);
		// Example: replyCount 12 appends " [12]" to the title.
		if (message.replyCount != 0) {
			title += String.format(" [%d]", message.replyCount);
		}
		titleView.setVisibility(message.titleVisible ? View.VISIBLE : View.GONE);
		if (titleView != null)
			titleView.setText(title);

		SpannableString spannable = new SpannableString(message.content);
		AppUtils.applyLinks(getContext(), spannable,
				AppState.currentConfig.baseUrl, null);
		contentView.setText(spannable, TextView.BufferType.SPANNABLE);
		
		contentView.setVisibility(View.VISIBLE);
		// LinkMovementMethod lets taps on the link spans added above be handled inside the text
		// view.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());

		avatarView.setVisibility(View.VISIBLE);
		pictureView.setVisibility(View.VISIBLE);

		Bitmap mBitmap1 = BitmapCache.getInstance().get(message.thumbUrl);
		Bitmap mBitmap2 = null;

		// Download thumbnail image
		if (message.thumbUrl != null
				&& (mBitmap1 == null || mBitmap1.isRecycled())) {
			if (!loadingUrls.containsKey(message.thumbUrl)) {
				try {
					TextImageLoadTask mImageLoadTask = new TextImageLoadTask(
							this);
					// Recorded before execute and removed if execute is rejected, so a rejected
					// task leaves the URL free for a later retry.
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
		// Placeholder first, so a reused row drops its previous attachment image.
		updateThumbnail();

		// The attachment's cache key comes from NetEngineFactory.getCacheKey over urlBase, urlKind
		// and urlExtra, and loadingUrls tracks it with keySuffix appended. Example: key "k" with
		// suffix "_s" is tracked as "k_s".
		if (!TextUtils.isEmpty(message.urlBase)) {
			String key = NetEngineFactory.getInstance().getCacheKey(
					getContext(), message.urlBase, message.urlKind,
					message.urlExtra);
			if (mBitmap2 == null || mBitmap2.isRecycled()) {
				if (!loadingUrls.containsKey(key + message.keySuffix)) {
					try {
						TextCacheKeyTask textCacheKeyTask = new TextCacheKeyTask(
								this);
						// TextCacheKeyTask receives the whole message, not the key computed here.
						textCacheKeyTask.execute(message);
						loadingUrls.put(key + message.keySuffix, listView);
					} catch (RejectedExecutionException e) {
						AppUtils.logException(e);
					}
				}
			}
			// With an attachment the image area stands in for the text; without one the image area
			// is hidden and the text shown.
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			thumbnailView.setVisibility(View.GONE);
		}

		// Types 1 and 2 show the play icon: playState 4 shows refresh, 1 or 5 the loading
		// animation, 0 the play button, and any other state keeps the drawable the icon last held.
		if (message.type == 1 || message.type == 2) {
			iconView.setVisibility(View.VISIBLE);

			if (4 == message.playState) {
				iconView.setImageDrawable(tm
						.getDrawable(R.drawable.card_btn_play_refresh));
			} else if (1 == message.playState || 5 == message.playState) {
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

		if (mBitmap2 != null && !mBitmap2.isRecycled()) {
			thumbnailView.setImageBitmap(null);
			thumbnailView.setVisibility(View.VISIBLE);
		}
	}

	public MessageListItemViewText(Context context, ListView listView,
			MessageItem message, boolean isFirst, boolean isLast,
			boolean isActive, int position, boolean isListFavorite) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		itemType = message.type;

		// Type 2, or type 1 with no replies, uses sd_message_list_item_text2; all other cases use
		// sd_message_list_item_text.
		if (message.type != 2
				&& (message.type != 1 || message.replyCount != 0)) {
			inflater.inflate(R.layout.sd_message_list_item_text, this);
		} else {
			inflater.inflate(R.layout.sd_message_list_item_text2, this);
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
		// Taps on the attachment image go to TextSpanClickListener with this row.
		thumbnailView.setOnClickListener(new TextSpanClickListener(this));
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
	 * Reapplies title and content colors, bubble background, picture overlay and thumbnail mask
	 * only when the theme name changes; message must already be set, since the bubble side comes
	 * from message.type.
	 */
	public void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance(this.getContext());
		if (!tm.getThemeName().equals(themeName)) {
			themeName = tm.getThemeName();
			if (titleView != null) {
				titleView.setTextColor(tm.getColor(R.color.weibo_title_color));
			}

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
	 * types open clickTarget, passing true as the last argument only when clickFlag is 1.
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
	 * Lazily fetches card_image from the current theme into the static field shared by all rows.
	 */
	private Drawable getThumbnailPlaceholder() {
		if (MessageListItemViewText.thumbnailPlaceholder == null) {
			MessageListItemViewText.thumbnailPlaceholder = ThemeManager
					.getInstance(getContext()).getDrawable(
							R.drawable.card_image);
		}
		return MessageListItemViewText.thumbnailPlaceholder;
	}
}
