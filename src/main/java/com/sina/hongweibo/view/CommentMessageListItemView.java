/*
 * Renders one comment-message row: the constructor inflates the layout, finds the child views and
 * wires click listeners, then hands all data binding to onStateChanged, which can be called again
 * to rebind the same view to another item. onStateChanged builds a quoted line (the reply being
 * answered or the commented post) and the comment body, sets name and time, and starts an avatar
 * load when no usable cached bitmap exists. It calls applyTheme before picking the time color,
 * because a theme change inside applyTheme resets the cached colors to -1. Text size for both text
 * views comes from a preference store opened once in a static initializer.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.R;
import com.sina.hongweibo.ReadModeActivity;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.CommentItem2;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class CommentMessageListItemView extends LinearLayout  implements android.view.View.OnClickListener,CardStateCallback{
	ImageView avatarView;
	ImageView pictureView;
	public ImageView iconView;
	private TextView nameView;
	private TextView timeView;
	private ImageView arrowView;
	String cacheDir;
	CommentItem2 item;
	Context context;
	private ListView listView;
	/**
	 * Set in onStateChanged when memberType is neither 0 nor 2; it drives arrow visibility, name
	 * color and padding in applyTheme, and whether name or arrow clicks navigate.
	 */
	private boolean hasBadge = false;
	/**
	 * List index given at construction and passed to WeiboNavigator.openSelectedItem;
	 * onStateChanged does not update it.
	 */
	private int position;

	/**
	 * Cached time colors, where -1 means reload from ThemeManager; they start at 0 but the first
	 * applyTheme always sets them to -1, because skinName starts null.
	 */
	private int normalColor;
	private int highlightColor;
	private static SharedPreferences textSizePrefs = null;
	/**
	 * Theme name last applied; null until the first applyTheme, so that first call always runs the
	 * full theming branch.
	 */
	private String skinName;

	public CommentMessageListItemView(Context paramContext, ListView view, CommentItem2 cmt,
			boolean paramBoolean1, boolean paramBoolean2,boolean pressed, int mode, 
    		boolean sign, boolean paramBoolean,int position) {
		super(paramContext);
		
		this.context = paramContext;
		this.listView = view;
		this.position=position;

		this.cacheDir = paramContext.getCacheDir().getAbsolutePath();
		LayoutInflater inflater = (LayoutInflater) paramContext
				.getSystemService("layout_inflater");
		// attachToRoot is true, so the inflated views become children of this layout and the
		// findViewById calls below resolve against it.
		inflater.inflate(R.layout.comment_message_list_item, this, true);
		nameView = (TextView) findViewById(R.id.mblog_user_name);
		nameView.setOnClickListener(this);
		timeView = (TextView) findViewById(R.id.mblog_time);
		findViewById(R.id.mblog_device).setVisibility(View.GONE);
		contentView = (MBlogTextView) findViewById(R.id.mblog_content);
		quoteView = (MBlogTextView) findViewById(R.id.mblog_quoted_content);
		
		avatarView = (ImageView) findViewById(R.id.mblog_profile_image);
		pictureView = (ImageView) findViewById(R.id.mblog_image);
		this.avatarView.setOnClickListener(this);
		iconView = (ImageView) findViewById(R.id.mblog_icons);

		arrowView=(ImageView)findViewById(R.id.list_arrow);
		arrowView.setOnClickListener(this);
		
		this.mode = mode;
		findViewById(R.id.mblog_from).setVisibility(View.GONE);
		
		// The seventh parameter, sign, becomes onStateChanged's paramBoolean and decides whether a
		// non-empty remark replaces the user name.
		onStateChanged(cmt, paramBoolean1, paramBoolean2,pressed, mode, sign,false);
		
	}

	/**
	 * Static and shared by every row: keys are avatar URLs with a load in flight, so several rows
	 * showing the same author start only one load; Hashtable synchronizes access.
	 */
	static Map pendingTasks = new Hashtable();
	private MBlogTextView quoteView;
	private MBlogTextView contentView;
	private int mode;

	@Override
	public void onStateChanged(Object obj, boolean paramBoolean1, boolean paramBoolean2,
			boolean pressed, int mode, boolean paramBoolean,boolean enable) {
		// Anything other than a CommentItem2 throws ClassCastException here.
		CommentItem2 cmt = (CommentItem2) obj;
		item = cmt;

		setTextSize(contentView);
		setTextSize(quoteView);

		// Resets avatar and icons before anything else so a rebound row never keeps the previous
		// item's picture while the new one is missing.
		avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));
		AppUtils.setUserIcons(iconView, false, false,
				false, false);
		findViewById(R.id.content_root_layout).setVisibility(View.VISIBLE);
		
		  SpannableStringBuilder quoteString=new SpannableStringBuilder(); 
		  // A reply quotes the answered text, labelled as from the current user when replyUserId
		  // is null or equals the logged-in uid; otherwise the quote is the commented post's
		  // srcContent, labelled by post author. Example: replyUserName "Ann" gives the formatted
		  // label, then ': " ', the reply text and ' "'.
		  if(cmt.replyText!=null){				  
			  String string=cmt.replyUserId
					  !=null&&!cmt.replyUserId.equals(AppState.currentConfig.uid)
					  ?String.format(getResources().getString(R.string.approve_from_who), cmt.replyUserName)
					  :getResources().getString(R.string.approve_from_me);
			  quoteString.append(string).append(": \" ").append(cmt.replyText).append(" \"");
		  }
		  else{
			  String string=cmt.mblogUid
					  !=null&&!cmt.mblogUid.equals(AppState.currentConfig.uid)
					  ?String.format(getResources().getString(R.string.comment_to_who), cmt.mblogNick)
					  :getResources().getString(R.string.comment_to_me);
			  quoteString.append(string).append(": \" ").append(cmt.srcContent).append("....  \""); 
		  }
		  // Example: memberType 1 sets the badge and shows the arrow; 0 or 2 hide it.
		  if (cmt != null&&cmt.memberType!=0&&cmt.memberType!=2){
			  hasBadge = true;
			  arrowView.setVisibility(View.VISIBLE);
		  }
		  else {
			  hasBadge = false;
			 arrowView.setVisibility(View.GONE); 
		  }    
		  AppUtils.formatContent(getContext(), quoteString);       
		  quoteView.setMovementMethod(SpanLinkMovementMethod.getInstance());
		  // Links in the quote stay clickable, while disabling focus and long-click keeps the text
		  // view from taking over touches meant for the list row.
		  quoteView.setFocusable(false); quoteView.setLongClickable(false);
		  quoteView.setDispatchToParent(true);
		  quoteView.setText(quoteString,TextView.BufferType.SPANNABLE);
		  
		  
		  String time=AppUtils.formatTime(context, cmt.createdAt);

		  if(paramBoolean&&!TextUtils.isEmpty(cmt.remark))
		    nameView.setText(cmt.remark);
		  else 
		    nameView.setText(cmt.userName);
		  timeView.setText(time);
		  // The builder is reused to hold an optional reply prefix for the body.
		  quoteString.clear();
		  
		  if(cmt.replyText!=null){
			  // The prefix appears only when the current user wrote this reply. Example:
			  // replyUserName "Bo" yields the reply_to_me string followed by "@Bo:", then the
			  // comment text.
			  quoteString.append(cmt.userId!=null&&cmt.userId.equals(AppState.currentConfig.uid)
					    ?getContext().getString(R.string.reply_to_me)+String.format("@%s:" , cmt.replyUserName)
					    :"");
		  }
		SpannableStringBuilder mblogString = new SpannableStringBuilder();
		mblogString.append(quoteString);
		mblogString.append(cmt.text);
		
		
		 AppUtils.formatContent(getContext(), mblogString);  
		contentView.setText(mblogString,TextView.BufferType.SPANNABLE);
		contentView.setMovementMethod(SpanLinkMovementMethod.getInstance());
		contentView.setFocusable(false);
		contentView.setLongClickable(false);
		contentView.setDispatchToParent(true);
		
		// mode 2 hides the avatar and picture views
		if (mode == 2) {
			avatarView.setVisibility(View.GONE);
			pictureView.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
		} else {
			
			// Views are re-shown explicitly because a row previously bound in mode 2 had them
			// hidden.
			avatarView.setVisibility(View.VISIBLE);
			pictureView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
			Bitmap bmp = null;
			bmp = BitmapCache.getInstance().get(
					cmt.profileImageUrl);
			// A load starts only when there is a URL, no usable cached bitmap, and no pending task
			// for that URL. The URL is recorded before execute and removed again if the task is
			// rejected, so a rejected task leaves nothing behind and a later bind can retry.
			if (cmt.profileImageUrl
					!= null
					&& (bmp == null || bmp.isRecycled() == true)
					&& pendingTasks.containsKey(cmt.profileImageUrl) == false) {
				try {
					pendingTasks.put(cmt.profileImageUrl, listView);
					new CommentMessageImageTask(this).execute(cmt.profileImageUrl);
				} catch (RejectedExecutionException e) {
					pendingTasks.remove(cmt.profileImageUrl);
					AppUtils.logError(e);
				}
			}
			// Verification icons are set only from a usable cached bitmap; while a load is pending
			// the icons stay cleared. verified 1, vipLevel above 0, and verifiedType 7 or 10 map
			// to the four icon flags.
			if (bmp != null && bmp.isRecycled() == false) {
				avatarView.setImageBitmap(bmp);
				boolean isVerified=cmt.verified==1?true:false;
				boolean isVip=cmt.vipLevel>0?true:false;
				boolean isBusiness=cmt.verifiedType==7?true:false;
				boolean isGoverment=cmt.verifiedType==10?true:false;
				AppUtils.setUserIcons(iconView, isVerified,
						isVip, isBusiness, isGoverment);
				avatarView.setVisibility(View.VISIBLE);
				pictureView.setVisibility(View.VISIBLE);
				iconView.setVisibility(View.VISIBLE);
			}
		}
		// Must precede the color choice below, since a theme change here sets both cached colors
		// to -1 for reloading.
		applyTheme();
		
		if (pressed){
			if (highlightColor == -1)
				this.highlightColor = ThemeManager.getInstance(getContext())
					.getColor(R.color.mblog_time_color_highlighted);
			timeView.setTextColor(this.highlightColor);
		}
		else {
			if (normalColor == -1)
				normalColor = ThemeManager.getInstance(getContext()).getColor(
					R.color.mblog_time_color);
			timeView.setTextColor(normalColor);
		}
		
	}
	/**
	 * Name color and right padding depend on hasBadge and are set on every call; the remaining
	 * theme-dependent drawables and colors are reloaded only when the theme name differs from the
	 * one last applied.
	 */
	private void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance(getContext());
		
		if( this.hasBadge){
		nameView.setTextColor(tm.getColor(R.color.list_highlight_color));
		nameView.setPadding(nameView.getPaddingLeft(), nameView.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.padding_4dp),nameView.getPaddingBottom());
		}
		else{
			nameView.setTextColor(tm.getColor(R.color.list_name_color));
			nameView.setPadding(nameView.getPaddingLeft(), nameView.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.padding_0dp),nameView.getPaddingBottom());
			}
		
		if (!tm.getThemeName().equals(this.skinName)) {
			this.skinName = tm.getThemeName();
			setBackgroundDrawable(AppUtils.getListItemBackground(getContext()));
			contentView.setTextColor(tm.getColor(R.color.common_text_color));
			quoteView.setTextColor(tm.getColor(R.color.list_content_color));
			pictureView.setImageDrawable(tm
					.getDrawable(R.drawable.mblog_picture));
			findViewById(R.id.content_root_layout)
					.setBackgroundDrawable(
							tm.getDrawable(R.drawable.list_comment_background));
			normalColor = -1;
			highlightColor = -1;
			arrowView.setImageDrawable(tm
					.getDrawable(R.drawable.list_item_arrow));
		}
	}
	/**
	 * onClick 事件实现
	 * */
	@Override
	public void onClick(View paramView) {
		if(paramView!=null?true:false){
			switch (paramView.getId()){
			// Name and arrow share one handler: they navigate only for badged items and otherwise
			// ignore the click.
			case R.id.mblog_user_name:
			case R.id.list_arrow:
				if(hasBadge){
					WeiboNavigator.openSelectedItem(getContext(), position);
				}
				break;
			case R.id.mblog_profile_image:
				// Opening a profile needs a configured account; without one a toast asks the user
				// to set it up.
				if (AppState.currentConfig!=null) {
					openTarget(item.userId, item.userName,
							item.verified == 1); 	
				} else {
					ToastHelper.showToast(context,
							R.string.please_config_account, Toast.LENGTH_LONG);
				}
				break;
			default:
				break;
			}

			   
			
		}
	}
	private void openTarget(String uid, String uname, boolean isVerified) {
		AppUtils.openUserInfo(context, uid, uname, isVerified,
				null);
	}
	/**
	 * Stored value plus 150, divided by 10, applied in sp. Example: stored 0 gives 15.0 sp, stored
	 * 30 gives 18.0 sp; with no stored value ReadModeActivity.defaultTextSize is used.
	 */
	public static void setTextSize(TextView tv){
		int textSize = textSizePrefs.getInt("TEXTSIZE", ReadModeActivity.defaultTextSize);
		textSize += 150;
		tv.setTextSize((float)textSize / 10);
	}
	
	static{
		// Runs once when the class loads, so WeiboApplication.instance must already be set before
		// the first row is created.
		textSizePrefs = WeiboApplication.instance.getSharedPreferences("TEXTSIZE", Context.MODE_PRIVATE);
	}
	
}
