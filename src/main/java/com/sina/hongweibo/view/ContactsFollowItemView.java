/*
 * A contacts list row that inflates one layout, looks up its child views, attaches click listeners
 * once, and then fills itself from a UserEntry in bindContact, which can be called again to reuse
 * the view for another contact. bindContact picks a layout from viewType: 2 is the add-friend
 * entry, 0, 3 and 4 are contact rows with optional call, SMS and chat buttons, and any other value
 * is a name-only row, where viewType 1 also shows follow, fans and weibo counts or a remove button
 * from UserCounts. Avatars come from the shared BitmapCache. On a miss, a FollowItemAvatarTask is
 * started and the portrait URL is recorded with its ListView in the static avatarLoadingUrls map,
 * so rows of the same list do not start duplicate loads. Each bind ends with applyTheme, which
 * restyles only when the theme name has changed.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.MessageList;
import com.sina.hongweibo.NotifyManager;
import com.sina.hongweibo.R;
import com.sina.hongweibo.UserCounts;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.StatusMapper;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class ContactsFollowItemView extends LinearLayout 
{
	Context context;
	String cacheDirPath;
	
	ImageView avatarView;
	ImageView badgeView;
	
	ImageView statusIcon;
	public TextView nameView;
	public TextView subtitleView;
	/** 正在加载的头像地址及其所属列表 */
    static Map avatarLoadingUrls = new Hashtable();
	
	/** 计数栏 */
	private RelativeLayout countsRow;
	/** 关注数行 */
	private ViewGroup followRow;
	/** 关注数描述 */
	private TextView followLabel;
	/** 关注数 */
	private TextView followValue;
	/** 粉丝数行 */
	private ViewGroup fansRow;
	/** 粉丝数描述 */
	private TextView fansLabel;
	/** 粉丝数 */
	private TextView fansValue;
	/** 微博数行 */
	private ViewGroup weiboRow;
	/** 微博数描述 */
	private TextView weiboLabel;
	/** 微博数 */
	private TextView weiboValue;
	/** 新消息提示 */
	private TextView unreadBadge;
	/** 操作栏 */
	private LinearLayout actionRow;
	/** 打电话按钮 */
	private ImageView callButton;
	/** 会员图标 */
	private ImageView vipIcon;
	/** 空白区域 */
	private ImageView blankView;
	/** 写短信按钮 */
	private ImageView smsButton;
	/**
	 * Start-chat button, shown for viewType 4 and, for viewType 0, only when
	 * StatusMapper.isShownInList accepts the contact.
	 */
	private ImageView chatButton;
	/** 取消关注按钮 */
	private TextView removeButton;
	/**
	 * Only restyled in applyTheme; its visibility is never changed here.
	 */
	private ImageView bottomDivider;
	
	/**
	 * Entry of the last bindContact call, replaced on every rebind; the action helpers below take
	 * their entry as a parameter instead.
	 */
	UserEntry contact;
	/**
	 * Selects the row layout in bindContact: 2 add-friend, 0/3/4 contact rows, other values
	 * name-only, with 1 also showing counts.
	 */
	private int viewType;
	private ListView listView;
	private ThemeManager theme;
	/**
	 * Theme name last applied; it starts null, so the first applyTheme always styles the view.
	 */
	private String themeKey;
	
	/**
	 * Passing null counts means a viewType 1 row shows neither the counts bar nor the remove
	 * button.
	 */
	public ContactsFollowItemView(Context context, UserEntry contact, ListView listView, int viewType) 
	{
		this(context, contact, listView, viewType, null);
	}
	
	public ContactsFollowItemView(Context context, UserEntry contact, ListView listView, int viewType, UserCounts counts) 
	{
		super(context);
		
		this.context = context;
		// Must be set before bindContact runs at the end of this constructor, because bind calls
		// applyTheme, which reads theme.
		theme = ThemeManager.getInstance(getContext());
		
		this.cacheDirPath = context.getCacheDir().getAbsolutePath();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
        					Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view as root, so the findViewById lookups below find the layout's
		// children directly.
		inflater.inflate(R.layout.contact_user_item, this);
		
		nameView = (TextView) findViewById(R.id.name);
		subtitleView = (TextView) findViewById(R.id.subtitle);
		avatarView = (ImageView) findViewById(R.id.avatar);
		badgeView = (ImageView) findViewById(R.id.shadow);
		statusIcon = (ImageView) findViewById(R.id.status_icon);

        // 关注数
		countsRow = (RelativeLayout) findViewById(R.id.followCountsBox);
		followRow = (ViewGroup) findViewById(R.id.followItem);
		followLabel = (TextView) findViewById(R.id.followItem_label);
		followValue = (TextView) findViewById(R.id.followItem_value);
        // 点击关注项的点击事件
		followRow.setOnClickListener(new FollowItemOpenClickListener(this));
        
		fansRow = (ViewGroup) findViewById(R.id.fansItem);
		fansLabel = (TextView) findViewById(R.id.fansItem_label);
		fansValue = (TextView) findViewById(R.id.fansItem_value);
		fansRow.setOnClickListener(new FollowItemMenuClickListener(this));
		
		weiboRow = (ViewGroup) findViewById(R.id.weiboItem);
		weiboLabel = (TextView) findViewById(R.id.weiboItem_label);
		weiboValue = (TextView) findViewById(R.id.weiboItem_value);
		weiboRow.setOnClickListener(new FollowItemRefreshClickListener(this));
		
		unreadBadge = (TextView) findViewById(R.id.unread_icon);

		actionRow = (LinearLayout) findViewById(R.id.op_image_box);
        // 打电话按钮
		callButton = (ImageView) findViewById(R.id.call_image);
		vipIcon = (ImageView) findViewById(R.id.vipIcon);
		blankView = (ImageView) findViewById(R.id.username_detail_null);
		callButton.setOnClickListener(new FollowItemCommentClickListener(this));
		
        // 发短信按钮
		smsButton = (ImageView) findViewById(R.id.write_image);
		smsButton.setOnClickListener(new FollowItemDetailClickListener(this));
		
		chatButton = (ImageView) findViewById(R.id.add_contact_image);
		chatButton.setOnClickListener(new FollowItemFollowClickListener(this));
		
		removeButton = (TextView) findViewById(R.id.btn_remove_user);
		removeButton.setOnClickListener(new FollowItemUnfollowClickListener(this));
		
		bottomDivider = (ImageView) findViewById(R.id.bottomDivider);
	
		// Binding comes last because it touches almost every view looked up above; calling it
		// earlier would hit null fields.
		bindContact(contact, listView, viewType, counts);
	}

	public void bindContact(UserEntry contact, ListView listView, int viewType) 
	{
		bindContact(contact, listView, viewType, null);
	}

	/**
	 * Sets visibility for each section case by case, because a view reused through this method
	 * keeps the previous row's visibility unless it is overwritten.
	 */
	public void bindContact(UserEntry contact, ListView listView, int viewType, UserCounts counts) 
	{
		this.contact = contact;
		this.listView = listView;
        this.viewType = viewType;

		// The null test comes first, so a null contact short-circuits before memberType is read;
		// for example, memberType 1 with viewType 0 shows the member icon.
		if (this.contact == null || this.viewType == 2
				|| this.viewType == 1 || this.contact.memberType == 0
				|| this.contact.memberType == 2)
		{
			vipIcon.setVisibility(View.GONE);
		}
		else
		{
			vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.userinfo_icon_member));
		}

		// This branch never reads contact, so an add-friend row may be bound with null; every
		// other branch dereferences contact.
		if (this.viewType == 2)
		{
			// "添加新浪微博好友"的项
            subtitleView.setVisibility(View.GONE);
            avatarView.setImageDrawable(theme.getDrawable(R.drawable.ic_add_friend_w));
			statusIcon.setVisibility(View.INVISIBLE);
			nameView.setText(R.string.add_new_weibo_friend);
			actionRow.setVisibility(View.GONE);
            countsRow.setVisibility(View.GONE);
			removeButton.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
		}
		else
        {
            subtitleView.setVisibility(View.VISIBLE);
            AppUtils.setVipBadge(statusIcon, false, false, false, false);
            // Shows the default avatar first, so a reused row does not keep the previous contact's
            // photo while a new one loads.
            avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));
            AppUtils.setVipBadge(statusIcon, false, false, false, false);
			if (viewType == 0 || viewType == 3 || viewType == 4)
			{
				nameView.setText(this.contact.nick);
                subtitleView.setText(this.contact.extDesc != null ? this.contact.extDesc : "");

				if (viewType == 0 || viewType == 4) {
					actionRow.setVisibility(View.VISIBLE);
                    if (viewType == 0) {
						// Call and SMS buttons appear together, and only when nick2 is non-empty.
						if (TextUtils.isEmpty(this.contact.nick2)) {
							callButton.setVisibility(View.GONE);
							smsButton.setVisibility(View.GONE);
                        } else {
							callButton.setVisibility(View.VISIBLE);
							smsButton.setVisibility(View.VISIBLE);
                        }
						if (viewType == 0) {
                            chatButton.setVisibility(StatusMapper.isShownInList(this.contact) ? View.VISIBLE : View.GONE);
						} else
                        {
							chatButton.setVisibility(View.VISIBLE);
						}
					} else {
						if (TextUtils.isEmpty(this.contact.nick2)) {
							callButton.setVisibility(View.GONE);
							smsButton.setVisibility(View.GONE);
                        } else {
							callButton.setVisibility(View.VISIBLE);
							smsButton.setVisibility(View.VISIBLE);
                        }
						chatButton.setVisibility(View.VISIBLE);
					}
				} else {
					actionRow.setVisibility(View.GONE);
                }

				countsRow.setVisibility(View.GONE);
				removeButton.setVisibility(View.GONE);

			}
			else
			{
                // Name-only row: the name falls back to the R.string.me text when nick is empty.
                subtitleView.setVisibility(View.GONE);
				if (TextUtils.isEmpty(this.contact.nick)) {
					nameView.setText(R.string.me);
				} else {
					nameView.setText(this.contact.nick);
				}
                subtitleView.setText(this.contact.nick);
				actionRow.setVisibility(View.GONE);

				if (viewType == 1) {
					// Without counts, both the counts bar and the remove button are hidden.
					if (counts != null) {
						// 如果是取消关注状态，则只显示取消关注按钮
						if (counts.isRemoveMode()) {
							countsRow.setVisibility(View.GONE);
							removeButton.setVisibility(View.VISIBLE);
						} 
						else 
						{
							countsRow.setVisibility(View.VISIBLE);
							removeButton.setVisibility(View.GONE);
		                    // 刷新微博数、关注数、粉丝数
							followValue.setText(AppUtils.formatCount(getContext(), counts.getFollowCount()));
							fansValue.setText(AppUtils.formatCount(getContext(), counts.getFansCount()));
							weiboValue.setText(AppUtils.formatCount(getContext(), counts.getWeiboCount()));
							// The unread figure comes from the NotifyManager counters, not from
							// counts; zero or less sets the badge INVISIBLE, so it still keeps its
							// space.
							int unread = NotifyManager.getInstance().getCounters().unreadCount;
							if (unread > 0) {
								unreadBadge.setVisibility(View.VISIBLE);
								unreadBadge.setText(AppUtils.formatCount(getContext(), unread));
							} else {
								unreadBadge.setVisibility(View.INVISIBLE);
							}
						}
					} 
					else 
					{
						countsRow.setVisibility(View.GONE);
						removeButton.setVisibility(View.GONE);
					}
				}
			}

            blankView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            badgeView.setVisibility(View.VISIBLE);

			// The cache is keyed by portrait URL; a hit that has been recycled is handled the same
			// as a miss.
			Bitmap photo = BitmapCache.getInstance().get(this.contact.portrait);
			// 远程拉取联系人头像
			if (this.contact.portrait != null && (photo == null || photo.isRecycled())) 
			{
				try
				{
					// A load starts when the URL is not in the map, or when it is mapped to a
					// different ListView. Example: row A in list L starts URL U; row B in L with U
					// finds L and skips; a row in list M starts again and remaps U to M.
					if(avatarLoadingUrls.containsKey(this.contact.portrait) && (avatarLoadingUrls.get(this.contact.portrait) != listView))
					{
						new FollowItemAvatarTask(ContactsFollowItemView.this).execute(this.contact.copy());
						avatarLoadingUrls.put(this.contact.portrait, this.listView);
					}
					else if(!avatarLoadingUrls.containsKey(this.contact.portrait))
					{
						new FollowItemAvatarTask(ContactsFollowItemView.this).execute(this.contact.copy());
						avatarLoadingUrls.put(this.contact.portrait, this.listView);
					}
				}
				catch(RejectedExecutionException ex)
				{
					AppUtils.logException(ex);
				}
			}

			// The VIP badge is drawn only with a cached photo; on a miss it stays in the cleared
			// state set above.
			if (photo != null && !photo.isRecycled()) 
			{
				avatarView.setImageBitmap(photo);
                AppUtils.showVipBadge(statusIcon,this.contact.vip,this.contact.vipSubtype,this.contact.level);
				
				avatarView.setVisibility(View.VISIBLE);
				badgeView.setVisibility(View.VISIBLE);
				statusIcon.setVisibility(View.VISIBLE);
			} 
        }

        // Runs on every bind, but applyTheme skips all work unless the theme name has changed.
        applyTheme();

	}
	
	private void applyTheme()
	{
		if(!theme.getThemeName().equals(this.themeKey))
		{
			this.themeKey = theme.getThemeName();
            this.setBackgroundDrawable(AppUtils.getListItemBackground(this.getContext()));
            this.badgeView.setImageDrawable(theme.getDrawable(R.drawable.shadow));
			this.nameView.setTextColor(theme.getColor(R.color.nickname));
            this.subtitleView.setTextColor(theme.getColor(R.color.nickname_subtitle));
            this.followRow.setBackgroundDrawable(theme.getDrawable(R.drawable.bg_btn_follow));
			this.followLabel.setTextColor(theme.getColor(R.color.follow_counts_textcolor2));
			this.followValue.setTextColor(theme.getColor(R.color.follow_counts_textcolor1));
            this.fansRow.setBackgroundDrawable(theme.getDrawable(R.drawable.bg_btn_follow));
			this.fansLabel.setTextColor(theme.getColor(R.color.follow_counts_textcolor2));
			this.fansValue.setTextColor(theme.getColor(R.color.follow_counts_textcolor1));
            this.weiboRow.setBackgroundDrawable(theme.getDrawable(R.drawable.bg_btn_follow));
			this.weiboLabel.setTextColor(theme.getColor(R.color.follow_counts_textcolor2));
			this.weiboValue.setTextColor(theme.getColor(R.color.follow_counts_textcolor1));
            this.unreadBadge.setBackgroundDrawable(theme.getDrawable(R.drawable.ico_notify_count));

            this.callButton.setImageDrawable(theme.getDrawable(R.drawable.btn_call));
            this.smsButton.setImageDrawable(theme.getDrawable(R.drawable.btn_send_sms));
            this.chatButton.setImageDrawable(theme.getDrawable(R.drawable.bt_msg_start_chat));
            this.blankView.setBackgroundDrawable(theme.getDrawable(R.drawable.username_detail_null));
            this.removeButton.setBackgroundDrawable(theme.getDrawable(R.drawable.attention_patch));
			this.removeButton.setTextColor(theme.getColor(R.color.follow_counts_textcolor2));
            removeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, theme.getDrawable(R.drawable.attention_patch_icon), null);
            // Left and right padding use the same dimension, and vertical padding is zero.
            this.removeButton.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.remove_padding_x), 0, context.getResources().getDimensionPixelOffset(R.dimen.remove_padding_x), 0);
			
			this.bottomDivider.setImageDrawable(theme.getDrawable(R.drawable.list_divider_line));
		}
	}

    // 查看联系人详细信息页面
	void viewContactDetail(UserEntry ui) 
	{
		AppUtils.showContactDetail(getContext(), ui.uid, ui.nick);
	}

    // 编辑联系人页面
	void editContact(UserEntry sui) 
	{
		AppUtils.showEditContact(getContext(), sui.uid, sui.nick);
	}

	final void openContacts()
	{
		AppUtils.openContactList(getContext());
	}

    void dialNumber(String phoneno)
	{
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
        // place the call.
        Uri uri = Uri.parse("tel:" + phoneno);
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        this.context.startActivity(intent);
    }

	void sendSms(String phoneno) {
		Intent intent = new Intent(context, MessageList.class);
		Uri uri = Uri.parse("smsto:" + phoneno);
		// ACTION_SENDTO with an smsto: URI lets the system pick the messaging app, addressed to
		// phoneno.
		intent = new Intent(Intent.ACTION_SENDTO, uri);
		context.startActivity(intent);
	}

    // 与ta聊天
	final void openChat(UserEntry user) {
		// Wraps the entry in a UserInfo because AppUtils.getChatIntent takes that type.
		UserInfo userInfo = new UserInfo(user);
		context.startActivity(AppUtils.getChatIntent(context, userInfo));
	}
    
    // 查看用户资料
	final void openUserPage(UserEntry contact) {
		// A null contact is ignored and nothing is started.
		if(contact != null){
			AppUtils.openUserInfo(context, contact.uid, contact.nick, false, null);
		}

	}


}
