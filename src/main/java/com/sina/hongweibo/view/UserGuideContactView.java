/*
 * Renders one contact-match row. A matched site user gets a follow button and a contact with no
 * user gets a green invite button; both get a name, a detail line and an avatar. setContact binds
 * everything and can be called again to rebind: it first resets the avatar and badge to defaults,
 * then shows a cached bitmap or starts a GuideContactAvatarLoadTask. The static loadingPhotos map
 * is shared by every row, so an avatar with a pending load is not requested again. queryContactUri
 * and openContactPhoto read photos from the device contacts provider.
 */
package com.sina.hongweibo.view;

import a_vcard.android.text.TextUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.LookAroundListActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.PageLoadListener;
import com.sina.hongweibo.WeiboApplication;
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
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class UserGuideContactView extends LinearLayout implements View.OnClickListener, MessageActionListener {
    /**
     * Shared by all instances. It is keyed by name plus phone for plain contacts and by profile
     * URL for users. An entry marks a load already started, and its value is the list view of the
     * row that started it.
     */
    static Map loadingPhotos = new Hashtable();
    private final int TYPE_NORMAL = 0;
    private final int TYPE_CHECKED = 1;

    ImageView avatarView;
    ImageView statusIcon;
    private TextView nameText;
    private TextView detailText;
    TextView actionButton;

    PageLoadListener requestHelper;

    InputDialog helper;

    /**
     * Run by onItemRemoved after the PageInfo is stored, and only when it is non-null.
     */
    Runnable pendingAction;
    ContactMatch contact;
    VoiceListener callback;
    PageInfo listener;
    Context context;
    ListView listView;
    String groupKey;
    private ImageView backgroundIcon;
    String cacheDir;
    private String themeName;
    private ImageView vipIcon;

    public UserGuideContactView(Context context,
                                ListView listView,
                                ContactMatch contact,
                                PageLoadListener requestHelper,
                                VoiceListener callback,
                                String groupKey) {
        super(context);
        this.context = context;
        this.listView = listView;
        this.groupKey = groupKey;

        this.cacheDir = context.getCacheDir().getAbsolutePath();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.friend_item, this);

        nameText = (TextView) findViewById(R.id.name);

        avatarView = (ImageView) findViewById(R.id.avatar);
        backgroundIcon = (ImageView) findViewById(R.id.user_icon_background);
        statusIcon = (ImageView) findViewById(R.id.status_tag);
        actionButton = (TextView) findViewById(R.id.follow_button);
        actionButton.setOnClickListener(this);
        detailText = (TextView) findViewById(R.id.friend_details);

        this.requestHelper = requestHelper;
        this.callback = callback;

        vipIcon = (ImageView) findViewById(R.id.vip_icon);

        // Every view must be looked up before this call, because setContact writes to all of them.
        setContact(contact);
    }

    @Override
    public void onClick(View view) {
        if (view == actionButton) {
            // Only matched users who are not yet followed react to the click; invite rows and
            // followed rows ignore it.
            if (contact.user != null && !contact.user.isFollowing()) {
                try {
                    if (contact.user != null) {
                        if (!contact.user.isFollowing()) {
                            // Increments the shared defaultMode counter on LookAroundListActivity,
                            // then queues the task with 1 and the contact as its two arguments; a
                            // rejected execute is only logged.
                            LookAroundListActivity.defaultMode++;
                            AttendContactTask task = new AttendContactTask(this);
                            task.execute(new Object[]{1, contact});
                        } else {
                            LookAroundListActivity.defaultMode--;
                            AttendContactTask task = new AttendContactTask(this);
                            task.execute(new Object[]{0, contact});
                        }
                    }
                } catch (RejectedExecutionException e) {
                    AppUtils.logException(e);
                }
            }
        }
    }

    public void setContact(final ContactMatch contact) {
        this.contact = contact;
        // Defaults go in first, so a rebound row does not keep the previous contact's avatar or
        // badge when the new one is not cached yet.
        avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));
        AppUtils.updateBadge(statusIcon, false, false, false, false);

        ThemeManager mgr = ThemeManager.getInstance(getContext());

        // A contact with no matching user can only be invited, so the button switches to the green
        // invite style, text and color.
        if (this.contact.user == null) {
            actionButton.setBackgroundDrawable(mgr.getDrawable(R.drawable.button_green_invite));
            actionButton.setText(R.string.invite);
            actionButton.setTextColor(mgr.getColor(R.color.green_text));
        } else {
            // An already-followed user gets the disabled followed look; otherwise the button is
            // the blue follow button. Both cases share gray text.
            if (this.contact.user.isFollowing()) {
                actionButton.setBackgroundDrawable(mgr.getDrawable(R.drawable.buddy_followed_disable));
                actionButton.setText(R.string.user_guide_ninedot_exists_contact_all_attended);
            } else {
                actionButton.setBackgroundDrawable(mgr.getDrawable(R.drawable.button_blue));
                actionButton.setText(R.string.follow);
            }
            actionButton.setTextColor(mgr.getColor(R.color.gray_text));
        }

        User2 user = this.contact.user;

        // Plain contacts show their address-book name, and matched users show their site name.
        if (user == null) {
            nameText.setText(this.contact.name);
        } else {
            nameText.setText(this.contact.user.getName());
        }

        // Fake bold text is skipped only on low-density screens.
        if (WeiboApplication.getScreenDensity() != DisplayMetrics.DENSITY_LOW) {
            nameText.getPaint().setFakeBoldText(true);
        }

        // VIP图标
        if (user != null && user.getMbtype() != 0) {
            if (user.getMbtype() == 2) {
                vipIcon.setVisibility(View.GONE);
            } else {
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.vip_icon));
            }
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        detailText.setVisibility(View.VISIBLE);
        // The detail line prefers the verified reason, then the description. It stays visible but
        // blank for plain contacts and for users with neither.
        if (user != null && !TextUtils.isEmpty(user.getVerifiedReason())) {
            detailText.setText(user.getVerifiedReason());
        } else {
            if (user != null && !TextUtils.isEmpty(user.getDescription())) {
                detailText.setText(user.getDescription());
            } else {
                detailText.setText("");
            }
        }

        avatarView.setVisibility(View.VISIBLE);

        Bitmap bitmap;

        // Plain contacts look up the cache by name, but the pending-load key is name plus phone;
        // for example, name A and phone 123 give the key A123.
        if (this.contact.user == null) {
            bitmap = BitmapCache.getInstance().get(this.contact.name);
            if (bitmap == null || bitmap.isRecycled()) {
                if (!loadingPhotos.containsKey(this.contact.name + this.contact.phone)) {
                    try {
                        GuideContactAvatarLoadTask task = new GuideContactAvatarLoadTask(this);
                        task.execute(this.contact.toTaskParams());
                        // The key is recorded only after execute succeeds, so a rejected start
                        // leaves no entry and a later bind tries again.
                        loadingPhotos.put(this.contact.name + this.contact.phone, this.listView);
                    } catch (RejectedExecutionException e) {
                        AppUtils.logException(e);
                    }
                }
            }
        } else {
            // Matched users are cached and tracked by their profile image URL.
            String url = this.contact.user.getProfileImageUrl();
            bitmap = BitmapCache.getInstance().get(url);
            if (bitmap == null || bitmap.isRecycled()) {
                if (!loadingPhotos.containsKey(url)) {
                    try {
                        GuideContactAvatarLoadTask task = new GuideContactAvatarLoadTask(this);
                        // The URL is recorded before execute and removed again on rejection, so a
                        // failed start does not stop later binds from retrying.
                        loadingPhotos.put(url, this.listView);
                        task.execute(this.contact.toTaskParams());
                    } catch (RejectedExecutionException e) {
                        loadingPhotos.remove(url);
                        AppUtils.logException(e);
                    }
                }
            }
        }

        // Only a bitmap already in the cache is shown here; otherwise the default avatar set at
        // the start remains.
        if (bitmap != null && !bitmap.isRecycled()) {
            avatarView.setImageBitmap(bitmap);

            if (this.contact.user == null) {
                AppUtils.updateBadge(statusIcon, false, false, false, false);
            } else {
                // The user's state flags are copied into a temporary UserInfo so that its badge
                // type, level and extra fields can drive the badge.
                UserInfo ui = new UserInfo();
                StatusMapper.copyStateFlags(this.contact.user, ui);
                AppUtils.showBadge(statusIcon, ui.badgeType, ui.badgeLevel, ui.badgeExtra);
            }

            avatarView.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, but restyles only after a theme change.
        applyTheme();
    }

    private void applyTheme() {
        ThemeManager mgr = ThemeManager.getInstance(getContext());

        if (!mgr.getThemeName().equals(themeName)) {
            themeName = mgr.getThemeName();
            backgroundIcon.setImageDrawable(mgr.getDrawable(R.drawable.user_icon_background));
            detailText.setTextColor(mgr.getColor(R.color.hint_text));
            setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
            nameText.setTextColor(mgr.getColor(R.color.stand_text));
        }
    }

    @Override
    public void onItemAdded(PageInfo info) {
        listener = info;
    }

    @Override
    public void onItemRemoved(PageInfo info) {
        listener = info;

        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    /**
     * Queries the phone data rows that match both display name and number, and returns the
     * contacts URI of the first row with a photo; for example, contact_id 42 gives the contacts
     * URI with 42 appended. It returns null when the cursor is null, when no row matches, or when
     * no matching row has a photo_id above 0.
     */
    Uri queryContactUri(ContactMatch contact) {
        Uri contactUri = null;

        ContentResolver resolver = this.context.getContentResolver();
        Uri dataUri = Uri.parse("content://com.android.contacts/data/phones");
        String[] projection = new String[]{
                "photo_id", "contact_id"
        };
        String selection = "display_name = ? AND data1 = ?";
        String[] selectionArgs = new String[]{contact.name, contact.phone};
        String sortOrder = null;

        Cursor dataCursor = resolver.query(dataUri, projection, selection, selectionArgs, sortOrder);
        if (dataCursor != null) {
            while (dataCursor.moveToNext()) {
                long photoId = dataCursor.getLong(0);
                long contactId = dataCursor.getLong(1);
                if (photoId > 0) {
                    Uri uri = Uri.parse("content://com.android.contacts/contacts");
                    contactUri = ContentUris.withAppendedId(uri, contactId);
                    break;
                }
            }
            // Closed after the loop, whether the loop broke early or ran out of rows.
            dataCursor.close();
        }

        return contactUri;
    }

    /**
     * Looks up ContactsContract.Contacts.openContactPhotoInputStream by reflection and calls it
     * statically with the resolver and URI. Any exception from the lookup or the call is swallowed
     * and yields null, as does a null result. The caller owns the returned stream and closes it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    final InputStream openContactPhoto(ContentResolver resolver, Uri u) {
        InputStream inputStream = null;
        try {
            Class contactsContract;
            Method m;
            contactsContract = Class.forName("android.provider.ContactsContract$Contacts");
            m = contactsContract.getMethod("openContactPhotoInputStream", Class.forName("android.content.ContentResolver"), Class.forName("android.net.Uri"));
            inputStream = (InputStream) m.invoke(null, resolver, u);
        } catch (Exception e) {
        }
        return inputStream;
    }
}
