/*
 * A list row for one comment, showing the avatar, badges, name, time, text with emotion spans and
 * a reply button. bind fills every view from a CommentItem and ends with applyTheme. The avatar
 * comes from BitmapCache or, when it is missing, from a CommentImageTask given this view. onClick
 * turns taps into a reply screen, the author's profile, or navigation by cuid for highlighted
 * comments.
 */
package com.sina.hongweibo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.CommentItem;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.concurrent.RejectedExecutionException;

public class CommentItemView extends LinearLayout implements View.OnClickListener {
	Context con;
	private boolean isHighlighted;
	CommentItem item;
	private String feedId, cmtId;
	ImageView imgview, imgviewV, imgviewPi;
	private ImageView mIvCommentReply, mtvCommentType;
	private TextView content, content_name, mtvCommentDate;
	/**
	 * The last theme name applyTheme applied. It starts as null, so the first call sets the full
	 * look for any non-null theme name.
	 */
	private Object themeName;
	private boolean isMyself;
	private int cuid;
	String cacheDir;

	/**
	 * The context must be an Activity, since a reply tap casts it to one to start the reply
	 * screen.
	 */
	public CommentItemView(Context context, CommentItem item, String id,
			String cmtId, int type, boolean useremark, int cuid, boolean isMyself) {
		super(context);
		this.isHighlighted = false;
		this.con = context;
		cacheDir = context.getCacheDir().getAbsolutePath();
		this.feedId = id;
		this.cmtId = cmtId;
		this.cuid = cuid;
		this.isMyself = isMyself;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.comment_item, this);
		content = (TextView) findViewById(R.id.mTvCommentContent);
		content_name = (TextView) findViewById(R.id.mTvCommentName);
		mtvCommentDate = (TextView) findViewById(R.id.mtvCommentDate);
		imgview = (ImageView) findViewById(R.id.mIvCommentIcon);
		imgviewV = (ImageView) findViewById(R.id.mIVCommentVBadge);
		imgviewPi = (ImageView) findViewById(R.id.mIVCommentPic);
		mIvCommentReply = (ImageView) findViewById(R.id.mIvCommentReply);
		mtvCommentType = (ImageView) findViewById(R.id.mtvCommentType);
		bind(item, type, useremark);
	}

	public void setContent(String c) {
		content.setText(c);
	}

	public void setDateTime(String str) {
		mtvCommentDate.setText(str);
	}

	public void setNickname(String str) {
		content_name.setText(str);
	}

	public void bind(Object arg0, int type, boolean useRemark) {
		this.item = (CommentItem) arg0;

		mIvCommentReply.setOnClickListener(this);
		imgview.setOnClickListener(this);
		mtvCommentType.setOnClickListener(this);
		content_name.setOnClickListener(this);

		// The default avatar and cleared badges are set first, so the row shows a placeholder
		// until a real avatar is applied.
		imgview.setImageBitmap(AppUtils.getDefaultAvatar(con));
		AppUtils.setUserBadge(imgviewPi, false, false, false, false);
		String stringStatus = null;

		// A comment that replies to someone gets the atdstk string, "@", the replied nick and ":"
		// before its text; otherwise only the text is shown.
		if (item.replyNick == null || item.replyNick.length() == 0) {
			stringStatus = item.text;
		} else {
			stringStatus = this.con.getString(R.string.atdstk) + "@"
					+ item.replyNick + ":" + item.text;
		}

		// Types 0 and 2 are plain. Any other type shows the type icon, colours the name with the
		// highlight colour, and makes the name and icon open the item for cuid.
		if (item.commentType == 0 || item.commentType == 2) {
			mtvCommentType.setVisibility(View.GONE);
			this.isHighlighted = false;
		} else {
			mtvCommentType.setVisibility(View.VISIBLE);
			this.isHighlighted = true;

		}
		SpannableString ss = new SpannableString(stringStatus);

		AppUtils.applyEmotionSpans(getContext(), ss);
		content.setText(ss, TextView.BufferType.SPANNABLE);
		if (useRemark && !TextUtils.isEmpty(item.remark)) {
			content_name.setText(item.remark);
		} else {
			content_name.setText(item.nick);
		}

		String time = AppUtils.formatTime(con, item.time);

		mtvCommentDate.setText(time);

		// Type 2 rows hide the avatar and both badge views entirely, and no avatar load is
		// started.
		if (type == 2) {
			imgview.setVisibility(View.GONE);
			imgviewV.setVisibility(View.GONE);
			imgviewPi.setVisibility(View.GONE);
		} else {
			imgview.setVisibility(View.VISIBLE);
			imgviewV.setVisibility(View.VISIBLE);
			imgviewPi.setVisibility(View.VISIBLE);

			Bitmap b = BitmapCache.getInstance().getBitmap(item.avatarUrl);
			// A load starts when there is a URL and no usable cached bitmap. If the executor
			// refuses the task, the error is only logged and the default avatar stays.
			if (item.avatarUrl != null && (b == null || b.isRecycled())) {

				try {
					new CommentImageTask(this).execute(item.avatarUrl);
				} catch (RejectedExecutionException e) {
					AppUtils.logException(e);
				}
			}
			// With a usable cached bitmap, the avatar and the verified, vip and talent badges are
			// shown at once.
			if (b != null && !b.isRecycled()) {
				imgview.setImageBitmap(b);
				AppUtils.setBadge(imgviewPi, item.verified, item.vip, item.talent);
				imgview.setVisibility(View.VISIBLE);
				imgviewV.setVisibility(View.VISIBLE);
				imgviewPi.setVisibility(View.VISIBLE);
			}

		}
		applyTheme();
	}

	private void applyTheme() {

		ThemeManager tm = ThemeManager.getInstance(getContext());
		if (isHighlighted) {
			content_name.setTextColor(tm
					.getColor(R.color.weibo_comment_name_color_hl));
		} else {
			content_name.setTextColor(tm
					.getColor(R.color.weibo_comment_name_color));
		}
		// Only the name colour depends on the item. The background, badge, date and text colours,
		// reply icon, divider and type icon are redone only when the theme name has changed since
		// the last call.
		if (!tm.getThemeName().equals(themeName)) {
			themeName = tm.getThemeName();
			this.setBackgroundDrawable(AppUtils.getListItemBackground(getContext()));
			imgviewV.setImageDrawable(tm.getDrawable(R.drawable.ic_view_badge));
			mtvCommentDate.setTextColor(tm
					.getColor(R.color.weibo_comment_time_color));
			content.setTextColor(tm.getColor(R.color.weibo_comment_text));
			mIvCommentReply.setImageDrawable(tm.getDrawable(R.drawable.reply));
			ImageView line = (ImageView) findViewById(R.id.comment_line);
			line.setImageDrawable(tm.getDrawable(R.drawable.dot_line));
			mtvCommentType.setImageDrawable(tm
					.getDrawable(R.drawable.ic_comment_egg));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mIvCommentReply) {
			Activity a = (Activity) con;
			Intent it = AppUtils.createReplyIntent(con, feedId, cmtId, item,
					isMyself);
			// The reply screen is started for a result with request code 1001, so the hosting
			// activity receives its outcome under that code.
			a.startActivityForResult(it, 1001);
		} else if (v == imgview) {
			// A tap on the avatar opens the author's profile by uid and nick. Taps on the name or
			// type icon do something only when the comment is highlighted.
			openProfile();
		} else if (v == mtvCommentType || v == content_name) {
			if (isHighlighted) {
				WeiboNavigator.openSelectedItem(getContext(), cuid);
			}
		}

	}

	public void openProfile() {
		AppUtils.openUserProfile(con, item.uid, item.nick, true, null);
	}

}
