/*
 * Shows one phone contact, either matched to a user or not, with an action button. bind sets name,
 * description, VIP icon and button state, uses a cached avatar or starts
 * ContactUserAvatarLoadTask, then applies the theme. The button sends an invitation SMS when there
 * is no user, otherwise starts FollowTask to follow or unfollow. Helpers find a contact's photo
 * through the contacts provider, and the PageInfo callbacks store the latest info, running
 * onPhotoLoaded on removal.
 */
package com.sina.hongweibo.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.LookAroundListActivity;
import com.sina.hongweibo.PageLoadListener;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.StatusMapper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class ContactUserItemView extends LinearLayout implements android.view.View.OnClickListener, MessageActionListener {
	ImageView avatarView;
	private ImageView badgeView;
	ImageView statusView;
	private TextView nameView;
	private TextView infoView;
	PageLoadListener owner;
	ListView listView;
	ContactMatch contact;
	String cacheDir;
	private TextView inviteView;
	Context context;
	/**
	 * Passed to FollowTask: pendingType when following a user, normalType when cancelling a
	 * follow.
	 */
	private final int normalType=0,pendingType = 1;
	InputDialog callback;
	private String skinName;
	
	FollowCallback helper;
	
	
	/**
	 * Static and shared by all rows: keys are name plus phone for contacts without a user and the
	 * profile URL for matched users, marking avatar loads already started.
	 */
	static Map pendingAvatars = new Hashtable();
	private ImageView vipIconView;
	
	public ContactUserItemView(Context paramContext,
			ListView paramLiseView,
            ContactMatch contact
            ,PageLoadListener owner){
		this(paramContext,paramLiseView,contact,owner,null);
	}
	
	public ContactUserItemView(Context paramContext,
			ListView paramLiseView,
            ContactMatch contact
            ,PageLoadListener owner
            ,FollowCallback helper) {
		super(paramContext);
		this.context = paramContext;
		this.listView = paramLiseView;
		cacheDir = paramContext.getCacheDir().getAbsolutePath();
		LayoutInflater inflater = (LayoutInflater)paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.contact_user_list_item, this);
		nameView = (TextView)findViewById(R.id.mblog_user_name);
		this.avatarView = ((ImageView)findViewById(R.id.mblog_profile_image));
		this.badgeView = ((ImageView)findViewById(R.id.mblog_image));
		statusView = (ImageView)findViewById(R.id.mblog_icons);
		inviteView = (TextView)findViewById(R.id.fans_follow);
		inviteView.setOnClickListener(this);
		infoView = (TextView)findViewById(R.id.mblog_content);
		this.owner = owner;
		this.helper = helper;
		vipIconView=(ImageView)findViewById(R.id.list_arrow);
		bind(contact);
	}
	
	
	@Override
	public void onClick(View paramView) {
		if(paramView == inviteView){
			try {
				// No matched user means an invitation: the SMS body is built from the current
				// user's nick.
				if(contact.user == null)
				{
					sendSms(AppState.currentConfig.nick, contact.name, contact.smsPhone);
				}
				else if(!contact.user.isFollowing())
				{   
					// The counter goes up on a follow and down on an unfollow, before the task is
					// executed.
					LookAroundListActivity.defaultMode++;
					new FollowTask(ContactUserItemView.this).execute(pendingType,contact);
				}
				else
				{   
					LookAroundListActivity.defaultMode--;
					new FollowTask(ContactUserItemView.this).execute(normalType,contact);
				}
			} catch (RejectedExecutionException localRejectedExecutionException) {
				AppUtils.logError(localRejectedExecutionException);
			}
		}
	}


	/**
	 * Runs UserFollowRunnable on a new plain thread rather than through an executor.
	 */
	void startContactTask(final ContactMatch contactMatch ,final int type) {
		new Thread(new UserFollowRunnable(this, type, contactMatch)).start();
	}

	protected void showPhoneDialog(final String message,final String target,List temp) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.context);
		localBuilder.setTitle(String.format(this.context.getString(R.string.choose_phone_number), target));
		// Every list element must be a CharSequence, or toArray throws ArrayStoreException.
		final CharSequence[] chooseArray = (CharSequence[])temp.toArray(new CharSequence[0]);
        localBuilder.setItems(chooseArray, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
           String choize = chooseArray[which].toString();
        	// The number is the chosen text up to the first "(" with spaces trimmed, e.g. "12345
        	// (home)" gives "12345".
        	sendSms(message, target, choize.split("\\(")[0].trim());	
           }
		}).setNegativeButton(R.string.alert_dialog_cancel, new CancelClickListener(this));
		localBuilder.create().show();
	}


	void sendSms(String message,String target,String phone) {
		// ACTION_SENDTO with an smsto URI lets a messaging app open a draft to that number, with
		// the body taken from the sms_body extra.
		Uri uri = Uri.parse("smsto:" + phone);
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
		String content = String.format(this.context.getString(R.string.sms_content_prefix), message);
		smsIntent.putExtra("sms_body", content);
		this.context.startActivity(smsIntent);
	}

	/**
	 * Resets avatar, icons and button first so a reused row shows nothing from its previous
	 * contact.
	 */
	public void bind(ContactMatch contact) {
		this.contact = contact;
		avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));
		AppUtils.setUserIcons(statusView, false, false,
			   false, false);
		updateFollowButton(this.contact.user);
		if(this.contact.user==null)
	    	nameView.setText(this.contact.name);		   
	    else
	    	nameView.setText(this.contact.user.getName());  
		// The VIP icon appears only for a matched user whose mbtype is neither 0 nor 2.
		if(this.contact.user==null||this.contact.user.getMbtype()==0||this.contact.user.getMbtype()==2)
			vipIconView.setVisibility(View.GONE);
		else
		{vipIconView.setVisibility(View.VISIBLE);
		vipIconView.setImageDrawable(getResources().getDrawable(R.drawable.vip_type));
		}
	    infoView.setVisibility(View.VISIBLE);
		
	    if(this.contact.user==null)
	    	infoView.setText("");		   
	    else{
	    	if(TextUtils.isEmpty(this.contact.user.getDescription()))
	    	    infoView.setText("");
	    	else
	    		infoView.setText(this.contact.user.getDescription());
	    }
	    avatarView.setVisibility(View.VISIBLE);
	    Bitmap bmp =null;
	    // Without a user the cache is looked up by contact name, while the pending key is name
	    // plus phone; here the task is executed before its key is recorded, so a rejected task
	    // leaves no key.
	    if(this.contact.user==null){
	    	bmp= BitmapCache.getInstance().get(this.contact.name);
	    	
	    	if ((bmp == null) || (bmp.isRecycled() == true))
	    	{	
	    		if (!pendingAvatars.containsKey((this.contact.name+this.contact.phone))) {
	    			try {
	    				new ContactUserAvatarLoadTask(this).execute(this.contact.copy());
	    				pendingAvatars.put((this.contact.name+this.contact.phone), ContactUserItemView.this.listView);
	    			}
	    			catch (RejectedExecutionException localRejectedExecutionException) {
	    				AppUtils.logError(localRejectedExecutionException);
	    			}
	    		}
	    	}
	    }
	    else{
	    	String url =this.contact.user.getProfileImageUrl();
	    	bmp = BitmapCache.getInstance().get(url);
	    	
		if ((bmp == null) || (bmp.isRecycled() == true))	    		
	    	if (!pendingAvatars.containsKey(url)) {
				try {
					// For users the URL is recorded before execute and removed if the task is
					// rejected, so a later bind can retry.
					pendingAvatars.put(url, ContactUserItemView.this.listView);
					new ContactUserAvatarLoadTask(this).execute(this.contact.copy());
				}
		    	catch (RejectedExecutionException localRejectedExecutionException) {
		    	pendingAvatars.remove(url);
		    	AppUtils.logError(localRejectedExecutionException);
			    }
		   }
	   }
	 // State icons come from the user's flags copied into a UserInfo; unmatched contacts keep all
	 // icons cleared.
	 if ((bmp != null) && (bmp.isRecycled() == false)) {	
	    	avatarView.setImageBitmap(bmp);
				if(this.contact.user==null)
				{
					AppUtils.setUserIcons(statusView, false, false,
					   false, false);
				}
				else{
					
					UserInfo info = new UserInfo();
					StatusMapper.copyStateFlags(contact.user, info);
					AppUtils.setUserStateIcons(statusView, info.verified, info.vip,
					       info.verifiedType);
				}
				avatarView.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.VISIBLE);
			}
		applyTheme();
	}


	private void applyTheme() {
		ThemeManager tm = ThemeManager.getInstance(getContext());
		// skinName starts null, so the first call always applies the theme; later calls do work
		// only after a theme change.
		if(!tm.getThemeName().equals(this.skinName)){
			this.skinName = tm.getThemeName();
	        badgeView.setImageDrawable(tm.getDrawable(R.drawable.mblog_picture));
	        infoView.setTextColor(tm.getColor(R.color.list_source_color));
			setBackgroundDrawable(AppUtils.getListItemBackground(getContext()));
			nameView.setTextColor(tm.getColor(R.color.contact_name_color));
		}
		
	}

	@Override
	public void onItemAdded(PageInfo info) {
		photoInfo = info;		
	}

	@Override
	public void onItemRemoved(PageInfo info) {
		photoInfo = info;
		 if (this.onPhotoLoaded != null) {
			 this.onPhotoLoaded.run();
		 }	
	}
	/**
	 * Looks up phone rows matching both display name and number and returns the contact URI of the
	 * first row whose photo_id is above 0; returns null when the query gives no cursor or no row
	 * has a photo.
	 */
	Uri findContactPhotoUri(ContactMatch contact) {
        String[] columns = new String[] {"photo_id", "contact_id"};
        String where;

        where = "display_name = ? AND data1 = ?";
        String[] whereParams = new String[] {contact.name, contact.phone};

        Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        Cursor cursor = context.getContentResolver().query(uri, columns, where, whereParams, null);
        if (cursor == null)
            return null;
        Uri contactUri = null;
    
        while (cursor.moveToNext()) {
            Long photoId = cursor.getLong(0);
            Long contactId = cursor.getLong(1);
            
            if (photoId > 0) {
                contactUri = ContentUris.withAppendedId(Uri.parse("content://com.android.contacts/contacts"), contactId);
                break;
            }
        }
        cursor.close();
        
        return contactUri;
    }
    
    /**
     * Calls ContactsContract.Contacts.openContactPhotoInputStream through reflection; any
     * exception, including a missing method, yields null.
     */
    InputStream openContactPhoto(ContentResolver resolver, Uri contactUri) {
        InputStream stream = null;
         
        try {
            Class clazz = Class.forName("android.provider.ContactsContract$Contacts");
            Method method = clazz.getMethod("openContactPhotoInputStream", new Class[] {Class.forName("android.content.ContentResolver"), Class.forName("android.net.Uri")});
            stream = (InputStream)method.invoke(null, new Object[] {resolver, contactUri});
        } catch (Exception e) {
        	return stream;
        }
         
        return stream;
    }
    
    void updateFollowButton(User2 user){
    	ThemeManager tm = ThemeManager.getInstance(getContext());
    	// No user and an existing follow share the plain style, differing only in label (invite or
    	// cancel follow); any other user gets the follow button style.
    	if(user == null || user.isFollowing()) {
    		inviteView.setBackgroundDrawable(tm.getDrawable(R.drawable.forward_n));
    		inviteView.setTextColor(tm.getColor(R.color.subject_name_color));
    		if(user == null)
        		inviteView.setText(R.string.invite_title);
        	else
        		inviteView.setText(R.string.cancel_follow_btn_title);
    		return;
    	}
    	inviteView.setBackgroundDrawable(tm.getDrawable(R.drawable.follow_button_select));
		inviteView.setTextColor(tm.getColor(R.color.follow_title_color));
		inviteView.setText(R.string.follow_btn_title);
    }

	/**
	 * Latest value passed to onItemAdded or onItemRemoved; onPhotoLoaded runs only from
	 * onItemRemoved.
	 */
	PageInfo photoInfo;
	Runnable onPhotoLoaded;
}
