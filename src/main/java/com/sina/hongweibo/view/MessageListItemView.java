/*
 * Renders one message row in a list. initViews inflates the layout once and fixes the row height,
 * and onStateChanged takes a MessageItem and fills the title, time, content, count and avatar.
 * Avatars come from BitmapCache; on a miss a MessageImageLoadTask starts, and its url goes into
 * the static loadingUrls set so no row requests the same url again. The default avatar stays until
 * a cached bitmap is found, and theme colors are repainted only when the theme name changes.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.HashSet;
import java.util.concurrent.RejectedExecutionException;

/**
 * common message list item view
 * 
 */
public class MessageListItemView extends FrameLayout implements View.OnClickListener, ItemBindable {
	/**
	 * Shared by every row; a url in this set is never requested again by any row, and this class
	 * only adds to it.
	 */
	static HashSet loadingUrls ;
	com.sina.hongweibo.model.MessageItem item;
	private TextView titleText;
	private TextView timeText;
	private TextView contentText;
	ImageView avatarView;
	ImageView badgeView;
	ImageView thumbView;
	private ImageView extraIcon;
	private TextView hintText;

	private ImageView arrowIcon;
	private TextView countText;
	private String themeName;

	
	static
	{
		loadingUrls = new HashSet();
	}
	
	public MessageListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public MessageListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MessageListItemView(Context context) {
		super(context);
		initViews();
	}

	protected void initViews() {
		View messageItemView = inflate(getContext(), R.layout.message_list_item, null);
		addView(messageItemView);
		titleText = (TextView) messageItemView.findViewById(R.id.text_view_content);
		timeText = (TextView) messageItemView.findViewById(R.id.tv_time);
		contentText = (TextView) messageItemView.findViewById(R.id.tv_message);

		avatarView = (ImageView) messageItemView.findViewById(R.id.iv_headpic);
		badgeView = (ImageView) messageItemView.findViewById(R.id.iv_headpic_badge);
		thumbView = (ImageView) messageItemView.findViewById(R.id.iv_headpic_thumb);

		extraIcon = (ImageView) findViewById(R.id.layer_bitmap_avatar);
		hintText = (TextView) findViewById(R.id.if_comment_ifmessage);
		
		arrowIcon = (ImageView) findViewById(R.id.msg_arrow);
		countText = (TextView) findViewById(R.id.iv_count);
		titleText.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.messages_item_title_max_width));

		// Keeps existing LayoutParams but always forces the fixed item height; without params it
		// creates AbsListView params so the row fits a list.
		ViewGroup.LayoutParams params = getLayoutParams();
		int height = getContext().getResources().getDimensionPixelSize(R.dimen.messages_item_height);
		if (params == null) {
			params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
		}
		params.height = height;
		setLayoutParams(params);
	}

	@Override
	public void onStateChanged(Object obj, boolean selected, boolean selectable, boolean touched, int type, boolean closed, boolean image) {
		// A null object leaves the row showing its previous item.
		if(obj == null){
			return;
		}
		item = (MessageItem) obj;
		// The avatar is clickable only when the item has a link.
		if(!TextUtils.isEmpty(item.link)){
			avatarView.setClickable(true);
			avatarView.setOnClickListener(this);
		}else{
			avatarView.setClickable(false);
		}
		setupAvatar(type);
		// A zero count shows nothing, while count 3 shows " [3]".
		String countS = "";
		if (item.count == 0) {
			countS = "";
		} else {
			countS = String.format(" [%d]", item.count);
		}
		countText.setText(countS);
		countText.setVisibility(View.VISIBLE);

		// A type 1 item with count 0 always shows tag_no_corpus. Any other closed row with a
		// subtitle shows the subtitle, and every remaining row shows the title.
		if ((closed) && (!(TextUtils.isEmpty(item.subtitle)))
				&& ((item.type != 1) || (item.count != 0))) {
			if (item.type == 1 && item.count == 0) {
				titleText.setText(getResources().getString(R.string.tag_no_corpus));
			} else
				titleText.setText(item.subtitle);
		}
		else if (item.type == 1 && item.count == 0) {
			titleText.setText(getResources().getString(R.string.tag_no_corpus));
		} else {
			titleText.setText(item.title);
		}
		timeText.setText(AppUtils.formatTime(getContext(),
				item.time));
		// A null or empty content is written back into the item as "", so the text and span steps
		// below always work on a string.
		item.content = !(TextUtils.isEmpty(item.content)) ? item.content : "";

		// configureText is protected, so an override can reshape the content line before the text
		// is set.
		configureText();
		contentText.setText(item.content);
		AppUtils.formatContentSpans(getContext(), (Spannable) contentText.getText());
		avatarView.setOnClickListener(this);
		avatarView.setClickable(!TextUtils.isEmpty(item.link));
		String cacheDir = getContext().getCacheDir().getAbsolutePath();
		String imageUrl = item.imageUrl;
		// Type 2 rows hide all three avatar views and start no image load.
		if (type == 2) {
			avatarView.setVisibility(View.GONE);
			badgeView.setVisibility(View.GONE);
			thumbView.setVisibility(View.GONE);
		} else {
			Bitmap bitmap = BitmapCache.getInstance().getBitmap(
					imageUrl);
			// A load starts only on a cache miss with a url that is not null and not already
			// listed. A rejected task is logged and its url is not recorded, so a later bind tries
			// again.
			if ( (bitmap == null || bitmap.isRecycled()) && imageUrl != null && !loadingUrls.contains(imageUrl)) {
				try {
					MessageImageLoadTask task = new MessageImageLoadTask(
							this);
					task.start(imageUrl,
							cacheDir, item);
					loadingUrls.add(imageUrl);
				} catch (RejectedExecutionException e) {
					AppUtils.logException(e);
				}
			}

			// On a hit, the avatar, badge frame and thumb badge become visible; on a miss, they
			// keep the visibility they had.
			if (bitmap != null && !bitmap.isRecycled()) {
				avatarView.setImageBitmap(bitmap);
				AppUtils.showAvatarBadge(thumbView,
						item.flag == 1, item.mediaCount > 0,
						item.kind == 7, item.kind == 10);
				avatarView.setVisibility(View.VISIBLE);
				badgeView.setVisibility(View.VISIBLE);
				thumbView.setVisibility(View.VISIBLE);
			}
		}
		// applyTheme does not touch the time color, so it is set on every bind from the touched
		// flag.
		applyTheme();
		
		if(touched){
			timeText.setTextColor(ThemeManager.getInstance(getContext()).getColor(R.color.msg_time_text_color_selected));
		}else{
			timeText.setTextColor(ThemeManager.getInstance(getContext()).getColor(R.color.message_time_color));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_headpic: {
			// Only the avatar id is handled; item flag 1 is passed on as the isGAction argument.
			openLink(item.link, item.title, item.flag == 1);
			break;
		}
		default:
			break;
		}
	}

	private void openLink(String link, String title, boolean isGAction) {
		AppUtils.openLink(getContext(), link, title, isGAction, null);
	}

	/**
	 * Resets the avatar and clears all badges so a reused row does not show the previous item's
	 * picture.
	 */
	private void setupAvatar(int type) {
		// show the default avatar until the real one is loaded
		if (type != 2) {
			avatarView.setImageBitmap(AppUtils.getDefaultAvatar(getContext()));
			AppUtils.showAvatarBadge(thumbView, false, false, false, false);
		}
	}

	
	/**
	 * Repaints the background, badge frame, title, count and content colors and the arrow only
	 * when the theme name differs from the last one painted.
	 */
	private void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance(getContext());
		if(!tm.getThemeName().equals(themeName)){
			themeName = tm.getThemeName();
			
			setBackgroundDrawable(AppUtils.getListItemBackground(getContext()));
			badgeView.setImageDrawable(tm.getDrawable(R.drawable.layer_avatar_bg_enclave));

			int msgColor = tm.getColor(R.color.msg_title_text_color);
			titleText.setTextColor(msgColor);
			countText.setTextColor(msgColor);

			contentText.setTextColor(tm.getColor(R.color.msg_content_text_color));
			
			arrowIcon.setImageDrawable(tm.getDrawable(R.drawable.msg_arrow));
		}
	}
	
	/**
	 * The content line is kept to one line and cut with an ellipsis at the end. Its left, top and
	 * bottom padding copy the row's own padding, and its right padding comes from resources. The
	 * hint is hidden and the arrow shown.
	 */
	protected void configureText() {
		contentText.setSingleLine(true);
		contentText.setEllipsize(TextUtils.TruncateAt.END);
		int rPadding = getResources().getDimensionPixelSize(R.dimen.messages_item_content_right_padding);
		contentText.setPadding(getPaddingLeft(), getPaddingTop(), rPadding, getPaddingBottom());
		hintText.setVisibility(View.GONE);
		arrowIcon.setVisibility(View.VISIBLE);
	}
}
