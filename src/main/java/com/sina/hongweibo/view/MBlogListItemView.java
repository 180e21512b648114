/*
 * Shows one microblog post as a list row. The row is a LinearLayout that inflates mblog_list_item
 * and fills in the post's name, time, linked text, an optional repost block, counters, tags and
 * pictures. Taps go to comment, repost, profile, image viewer or browser screens. Binding runs
 * through onStateChanged: it sets the right padding from measureContentWidth, fills the text,
 * calls layoutPictures for the avatar, thumbnails and page card, and ends with applySkin for theme
 * styling. Pictures, page data and profile images missing from BitmapCache or LocationCache are
 * fetched by background tasks that are built with this view. The time colors, the default picture
 * and the text-size preferences are static, so every row shares them.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.ImageViewerActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.ReadModeActivity;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.ListTypeInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.PageInfo2;
import com.sina.hongweibo.model.UserProfile2;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.LocationCache;
import com.sina.hongweibo.util.SettingsLabels;
import com.sina.hongweibo.util.ToastHelper;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The class is its own click and touch listener. Every clickable child registered in initViews
 * reports to the one onClick, which tells them apart by comparing references. CardStateCallback
 * supplies onStateChanged, the method that binds a post.
 */
public class MBlogListItemView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, CardStateCallback {

    static Map drawableCache = new Hashtable();

    /**
     * The post currently bound. It stays null in rows built by the Context or AttributeSet
     * constructors until onStateChanged sets it. Click handlers, picture layout and emotion spans
     * all read it.
     */
    public Mblog status;
    /**
     * True when status.belongType is neither 0 nor 2. It controls whether the crown shows, whether
     * crown and name taps go to the listener, and how applySkin styles the name.
     */
    private boolean isForwarded = false;
    private int listPosition;
    private boolean markName;
    private boolean showPortrait;
    private TextView nameView;
    /**
     * List tag type taken from status.listTypeInfo; -1 means no type yet. applySkin picks badge
     * colors for types 1, 3 and 4, and pads the badge for any value other than -1.
     */
    private int badgeType = -1;
    private TextView badgeView;
    private TextView timeView;
    private MBlogTextView contentView;
    private MBlogTextView retweetContentView;
    private ImageView pictureIcon;

    /**
     * Containers for the two thumbnail slots. showCard also switches them on and off when a page
     * card is shown in place of a picture.
     */
    private RelativeLayout singlePicLayout;
    private RelativeLayout multiPicLayout;

    private ImageView singlePicView;
    private ImageView multiPicView;
    
    private ImageView singlePicBadge;
    private ImageView multiPicBadge;

    private TextView repostCountView;
    private TextView commentCountView;
    private TextView likeCountView;
    private TextView sourceView;
    private TextView deleteTagView;
    private TextView deletedView;

    private ImageView crownView;
    private LinearLayout retweetLayout;
    private LinearLayout contentLayout;
    private FrameLayout avatarContainer;
    ImageView avatarView, avatarFrame;

    /**
     * Page card panels. showCard uses cardView with the single-picture slot and retweetCardView
     * with the multi-picture slot.
     */
    private MainCardView cardView, retweetCardView;
    private MBlogThumbTask imageLoadTask;
    private ListView listView;
    Context context;
    String cacheDir;
    /**
     * Copy of status.state from the last bind; -1 until then. applySkin reads 1 to color the
     * deleted notice and 2 to style the pending tag. Any value other than -1, including 0, still
     * pads the delete tag.
     */
    private int pendingType = -1;
    
    /**
     * Its right padding is reset on every bind to the width measured for the counters, picture
     * icon and tags.
     */
    private FrameLayout rightContainer;
    /**
     * Set from loadThumbnail. When it is true, avatar and thumbnail tasks start even if
     * WeiboApplication.noImageMode is on.
     */
    private boolean loadPictures;
    /**
     * Created on the first measurement and then reused. measureTextWidth sets its text size on
     * every call, so nothing carries over between measurements.
     */
    private Paint textPaint;
    /**
     * Theme name last applied by applySkin. It starts null, so the first applySkin always applies
     * the theme-wide colors and drawables.
     */
    private String skinName;
    private boolean showDistance;
    private TextView extraView1;
    private TextView extraView2;
    private ImageView extraIcon;
    /**
     * Time colors shared by all rows; -1 means not read yet. applySkin sets both back to -1 when
     * it sees a new theme, so the next bind reads them again from that theme.
     */
    private static int highlightColor = -1;
    private static int normalColor = -1;
    private OnViewClickedListener crownListener;

    /**
     * Placeholder shared by every row's thumbnails. getDefaultPicture loads it lazily, and
     * applySkin clears it when the theme changes.
     */
    private static Drawable defaultPicture = null;
    
    /**
     * Read once when the class loads, so WeiboApplication.appContext must already be set before
     * this class is first used. setTextSize reads the TEXTSIZE key from these preferences.
     */
    private static SharedPreferences textSizePrefs = WeiboApplication.appContext
    .getSharedPreferences("TEXTSIZE", 0);

    /**
     * Source tag given to both card panels in initViews and to every profile span. Field
     * initializers run before the constructor body, so the cards always receive this default;
     * setSourceType only reaches spans built later.
     */
    private String sourceTypeName = "feed";
    
    /**
     * Whether the bound post's uid matches the logged-in account's uid. It keeps its previous
     * value when no account is configured.
     */
    boolean isMine = false;

    /**
     * Shortest full constructor. It passes showDistance as false and showPortrait as true to the
     * next overload.
     */
    public MBlogListItemView(Context context, ListView listView, Mblog status,
            boolean showTextAnim, boolean loadThumbnail,
            boolean highlightStatus, boolean useRemarkName, int position,
            boolean showIsForwarded, boolean showDeletedTag) {
        this(context, listView, status, showTextAnim, loadThumbnail,
                highlightStatus, useRemarkName, position, showIsForwarded,
                false, showDeletedTag, true);
    }
    
    public void setIsShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }
    
    public void setShouldMarkName(boolean markName) {
        this.markName = markName;
    }

    public void setShowPortrait(boolean showPortrait) {
        this.showPortrait = showPortrait;
    }
    
    public void setCrownClickListener(OnViewClickedListener listener) {
        crownListener = listener;
    }

    /**
     * Adds showDistance and showPortrait, and passes markName as false.
     */
    public MBlogListItemView(Context context, ListView listView, Mblog status,
            boolean showTextAnim, boolean loadThumbnail,
            boolean highlightStatus, boolean useRemarkName, int position,
            boolean showIsForwarded, boolean showDistance,
            boolean showDeletedTag, boolean showPortrait) {
        this(context, listView, status, showTextAnim, loadThumbnail,
                highlightStatus, useRemarkName, position, showIsForwarded,
                showDistance, showDeletedTag, showPortrait, false);
    }

    /**
     * Adds markName, and passes showPinnedTag as false.
     */
    public MBlogListItemView(Context context, ListView listView, Mblog status,
            boolean showTextAnim, boolean loadThumbnail,
            boolean highlightStatus, boolean useRemarkName, int position,
            boolean showIsForwarded, boolean showDistance,
            boolean showDeletedTag, boolean showPortrait, boolean markName) {
        this(context, listView, status, showTextAnim, loadThumbnail,
                highlightStatus, useRemarkName, position, showIsForwarded,
                showDistance, showDeletedTag, showPortrait, markName, false);
    }

    public MBlogListItemView(Context context, ListView listView, Mblog status,
            boolean showTextAnim, boolean loadThumbnail,
            boolean highlightStatus, boolean useRemarkName, int position,
            boolean showIsForwarded, boolean showDistance,
            boolean showDeletedTag, boolean showPortrait, boolean markName,
            boolean showPinnedTag) {
        super(context);
        // Stores the arguments and binds the post in one step; the details are in setup.
        setup(context, listView, status, showTextAnim, loadThumbnail,
                highlightStatus, useRemarkName, position, showIsForwarded,
                showDistance, showDeletedTag, showPortrait, markName,
                showPinnedTag);
    }

    /**
     * Builds an unbound row. The child views are inflated, but status stays null until
     * onStateChanged binds a post, so taps before that have no post to act on.
     */
    public MBlogListItemView(Context context) {
        super(context);

        this.context = context;
        this.cacheDir = context.getCacheDir().getAbsolutePath();

        initViews();
    }

    /**
     * Constructor used for inflation from XML. Like the Context constructor, it leaves the row
     * unbound.
     */
    public MBlogListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.cacheDir = context.getCacheDir().getAbsolutePath();

        initViews();
    }

    /**
     * Stores the list, the display flags and the internal cache directory, inflates the child
     * views, then hands the post to onStateChanged for the actual binding.
     */
    public void setup(Context context, ListView listView, Mblog status,
            boolean showTextAnim, boolean loadThumbnail,
            boolean highlightStatus, boolean useRemarkName, int position,
            boolean showIsForwarded, boolean showDistance,
            boolean showDeletedTag, boolean showPortrait, boolean markName,
            boolean showPinnedTag) {

        this.context = context;

        this.listView = listView;
        this.status = status;
        this.loadPictures = loadThumbnail;
        this.showDistance = showDistance;
        this.showPortrait = showPortrait;
        this.markName = markName;

        this.cacheDir = context.getCacheDir().getAbsolutePath();
        this.listPosition = position;

        // Must run before onStateChanged, because onStateChanged writes into the child views that
        // initViews looks up and stores in fields.
        initViews();

        onStateChanged(status, showTextAnim, loadThumbnail, useRemarkName, position,
                showIsForwarded, showDeletedTag);
    }

    /**
     * Inflates mblog_list_item with attachToRoot true, so its views become children of this row.
     * It then applies the item padding and stores every child the row works with in a field.
     */
    private void initViews() {
        LayoutInflater factory = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.mblog_list_item, this, true);
        setPadding(getResources().getDimensionPixelSize(R.dimen.item_padding_left),
                getResources().getDimensionPixelSize(R.dimen.item_padding_top),
                getResources().getDimensionPixelSize(R.dimen.item_padding_right),
                getResources().getDimensionPixelSize(R.dimen.item_padding_bottom));

        nameView = (TextView) findViewById(R.id.mblogitem_name);
        timeView = (TextView) findViewById(R.id.mblogitem_time);
        contentView = (MBlogTextView) findViewById(R.id.mblogitem_content);
        retweetContentView = (MBlogTextView) findViewById(R.id.mblogitem_retweet_content);

        pictureIcon = (ImageView) findViewById(R.id.mblogitem_pictureicon);

        singlePicLayout = (RelativeLayout) findViewById(R.id.mblogitem_singlePicLayout);
        multiPicLayout = (RelativeLayout) findViewById(R.id.mblogitem_multiPicLayout);
        
        singlePicView = (ImageView) findViewById(R.id.mblogitem_singlePic);
        multiPicView = (ImageView) findViewById(R.id.mblogitem_multiPic);
        
        singlePicBadge = (ImageView) findViewById(R.id.mblogitem_singlePic_badge);
        multiPicBadge = (ImageView) findViewById(R.id.mblogitem_multiPic_badge);

        sourceView = (TextView) findViewById(R.id.mblogitem_source);
        crownView = (ImageView) findViewById(R.id.mblogitem_crown);
        commentCountView = (TextView) findViewById(R.id.mblogitem_commentcount);
        // The counters, both pictures, the avatar, the crown and the name all register this row as
        // their click listener. onClick tells them apart by reference.
        commentCountView.setOnClickListener(this);
        repostCountView = (TextView) findViewById(R.id.mblogitem_retweets);
        repostCountView.setOnClickListener(this);
        likeCountView = (TextView) findViewById(R.id.mblogitem_likecount);
        likeCountView.setOnClickListener(this);

        avatarContainer = (FrameLayout) findViewById(R.id.mblogitem_avatarlayout);
        avatarView = (ImageView) findViewById(R.id.mblogitem_avatar);
        extraIcon = (ImageView) findViewById(R.id.mblogitem_indicator);
        avatarFrame = (ImageView) findViewById(R.id.mblogitem_avatar_frame);
        retweetLayout = (LinearLayout) findViewById(R.id.mblogitem_retweet);
        contentLayout = (LinearLayout) findViewById(R.id.mblogitem_content_group);

        extraView1 = (TextView) findViewById(R.id.mblogitem_extra1);
        extraView2 = (TextView) findViewById(R.id.mblogitem_extra2);

        deleteTagView = (TextView) findViewById(R.id.mblogitem_delete);

        singlePicView.setOnClickListener(this);
        multiPicView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // Touch listener on the row itself; onTouch decides which events it consumes.
        this.setOnTouchListener(this);
        crownView.setOnClickListener(this);

        nameView.setOnClickListener(this);
        rightContainer = (FrameLayout) findViewById(R.id.listitem_right_frame_layout);
        cardView = (MainCardView) findViewById(R.id.card_panel);

        retweetCardView = (MainCardView) findViewById(R.id.retweet_card_panel);
        cardView.setSourceType(sourceTypeName);
        retweetCardView.setSourceType(sourceTypeName);
        // Frame drawable that fills the single-picture slot until layoutPictures or setPictures
        // replaces it.
        Drawable drawable = ThemeManager.getInstance(getContext()).getDrawable(
                R.drawable.picture_frame);
        singlePicView.setImageDrawable(drawable);
        singlePicView.setImageDrawable(drawable);
        
        badgeView = (TextView)findViewById(R.id.mblog_item_badge);
        deletedView = (TextView)findViewById(R.id.mblog_item_deleted_tv);
    }

    /**
     * Opens the image viewer for status.pic. If AppUtils.getSaveDir returns a non-empty directory,
     * postfix is appended to it; if it returns an empty one, cacheDir is used without the postfix.
     * Nothing starts when no post is bound or the post has no picture.
     */
    private void openImageViewer(Drawable defaultPicture, String postfix) {
        String saveDir = AppUtils.getSaveDir();
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = cacheDir;
        } else {
            saveDir += postfix;
        }
        if (status != null && !TextUtils.isEmpty(status.pic)) {
            // The placeholder goes to the viewer through a static field on ImageViewerActivity,
            // not through the intent, so it must be set before startActivity.
            ImageViewerActivity.placeholderDrawable = defaultPicture;
            Intent intent = new Intent(
                    "com.sina.hongweibo.action.showimagevieweractivity");
            intent.putExtra("pic", status.pic);
            intent.putExtra("saveDir", saveDir);
            intent.putExtra("suffix", postfix);
            intent.putExtra("image_quality",
                    SettingsLabels.currentNetworkLabel(getContext()));

            context.startActivity(intent);
        }
    }

    /**
     * Binds status into every child view. leftPictureMode picks the media layout (0 thumbnails, 1
     * avatar with picture icon, 2 text only) and also affects the right-padding width.
     * highlightMine picks the time color, showReplyTo lets a non-empty remark replace the nick,
     * and showDeletedTag allows the crown on forwarded posts.
     */
    @Override
    public void onStateChanged(Object state, final boolean showTextAnim,
            final boolean loadThumbnail, boolean highlightMine,
            int leftPictureMode, boolean showReplyTo, boolean showDeletedTag) {
        loadPictures = loadThumbnail;

        // The cast throws ClassCastException if state is not a Mblog.
        status = (Mblog) state;

        setTextSize(contentView);
        setTextSize(retweetContentView);

        // leave room on the right for the icons and counters
        int rightPadding = measureContentWidth(leftPictureMode);
        rightContainer.setPadding(0, 0, rightPadding, 0);

        if (AppConfig.currentConfig != null) {
            isMine = AppConfig.currentConfig.uid.equals(status.uid);
        }

        if (!showReplyTo || TextUtils.isEmpty(status.remark)) {
            nameView.setText(status.nick);
        } else {
            nameView.setText(status.remark);
        }

        timeView.setText(AppUtils.formatTime(context, status.time));

        // Provisional visibility only; layoutPictures sets the picture icon again for each mode.
        if (!TextUtils.isEmpty(status.pic)) {
            this.pictureIcon.setVisibility(View.VISIBLE);
        } else {
            this.pictureIcon.setVisibility(View.GONE);
        }

        // For example, belongType 0 or 2 gives false, while 1 or any other value gives true.
        if (status.belongType != 0 && status.belongType != 2) {
            isForwarded = true;
        } else {
            isForwarded = false;
        }

        if ((isForwarded) && showDeletedTag) {
            crownView.setVisibility(View.VISIBLE);
        } else {
            crownView.setVisibility(View.GONE);
        }

        Spannable content;
        // 转发微博内容
        if (status.rtReason != null) {
            content = new SpannableString(status.content);

            StringBuffer strBuf = new StringBuffer();
            if (!TextUtils.isEmpty(status.rtRootNick)) {
                strBuf.append("@").append(status.rtRootNick).append(": ");
            }
            strBuf.append(status.rtReason);
            SpannableString spanString = new SpannableString(strBuf);
            // linkify
            AppUtils.linkify(getContext(), spanString);
            // A null authorId here means no profile span gets the template bitmap.
            // applyEmotionText redoes this work later with a real authorId and template.
            applyEmotions(spanString, null, null);

            // 转发内容使用 noFocus textview
            retweetContentView.setMovementMethod(SpanLinkMovementMethod
                    .getInstance());
            // Same focus, long-click and dispatch settings as the main text view below, so both
            // text areas handle taps the same way.
            retweetContentView.setFocusable(false);
            retweetContentView.setLongClickable(false);
            retweetContentView.setDispatchToParent(true);
            retweetContentView.setText(spanString, TextView.BufferType.SPANNABLE);
            retweetLayout.setVisibility(View.VISIBLE);
        } else {
            content = new SpannableString(status.content);
            retweetLayout.setVisibility(View.GONE);
        }

        // linkify
        AppUtils.linkify(this.getContext(), content);
        applyEmotions(content, null, null);

        contentView.setText(content, TextView.BufferType.SPANNABLE);
        contentView.setMovementMethod(SpanLinkMovementMethod.getInstance());
        contentView.setFocusable(false);
        contentView.setLongClickable(false);
        contentView.setDispatchToParent(true);

        // 来源为空则不显示
        if (showDistance) {
            sourceView.setText(status.distance
                    + getContext().getString(R.string.metres));
        } else {
            sourceView.setText(TextUtils.isEmpty(status.source) ? "" : getContext()
                    .getString(R.string.status_source, status.source));
        }

        String countStr;
        // 转发数
        int count = status.repostCount;
        if (count > 0) {
            countStr = AppUtils.formatCount(getContext(), count);
            repostCountView.setText(countStr);
            repostCountView.setVisibility(View.VISIBLE);
        } else {
            repostCountView.setVisibility(View.GONE);
        }

        // 评论数
        count = status.commentCount;
        if (count > 0) {
            countStr = AppUtils.formatCount(getContext(), count);
            commentCountView.setText(countStr);
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            commentCountView.setVisibility(View.GONE);
        }
        
        //like count
        count = status.likeCount;
        if (count > 0) {
            countStr = AppUtils.formatCount(getContext(), count);
            likeCountView.setText(countStr);
            likeCountView.setVisibility(View.VISIBLE);
        } else {
            likeCountView.setVisibility(View.GONE);
        }

        // picture
        layoutPictures(leftPictureMode);

        if (highlightMine) {
            // The color is read from the theme once and then shared by every row until applySkin
            // resets it.
            if(highlightColor == -1) {
                highlightColor = ThemeManager.getInstance(getContext()).getColor(
                        R.color.highlight);
            }
            timeView.setTextColor(highlightColor);
        } else {
            if (normalColor == -1) {
                normalColor = ThemeManager.getInstance(getContext())
                        .getColor(R.color.weak_tip);
            }
            timeView.setTextColor(normalColor);
        }

        // Each extra label is shown only when its style value is exactly 128; any other value
        // hides it.
        if (status.extraStyle1 == 128) {
            this.extraView1.setVisibility(View.VISIBLE);
            this.extraView1.setText(status.extraText1);
        } else {
            this.extraView1.setVisibility(View.GONE);
        }

        if (status.extraStyle2 == 128) {
            this.extraView2.setVisibility(View.VISIBLE);
            this.extraView2.setText(status.extraText2);
        } else {
            this.extraView2.setVisibility(View.GONE);
        }

        // State 1 replaces the time with the deleted notice. State 2 shows the pending tag beside
        // the time. Any other state shows the time and hides both.
        if (status.state == 1) {
            // we need to hide the time for the deleted status
        	this.timeView.setVisibility(View.GONE);
        	this.deletedView.setVisibility(View.VISIBLE);
        	this.deletedView.setText(R.string.item_deleted);
        } else {
        	this.timeView.setVisibility(View.VISIBLE);
        	this.deletedView.setVisibility(View.GONE);
        }
        
        if (status.state == 2) {
        	this.deleteTagView.setText(R.string.item_pending);
            this.deleteTagView.setVisibility(View.VISIBLE);
        } else {
        	this.deleteTagView.setVisibility(View.GONE);
        }
        
        // Saved here because applySkin, called at the end of this method, styles the tags from it.
        pendingType = status.state;

// The badge text shows whenever AppUtils.hasTag accepts the post. Its colors come later from
// badgeType in applySkin.
if (AppUtils.hasTag(status)) {
            this.badgeView.setText(status.tagText);
            this.badgeView.setVisibility(View.VISIBLE);
        } else {
            this.badgeView.setVisibility(View.GONE);
        }
        
        ListTypeInfo lTypeInfo = status.listTypeInfo;
        // If the post has no listTypeInfo, badgeType keeps the type from the previous bind, or -1.
        if (lTypeInfo != null) {
            badgeType = lTypeInfo.getType();
        }
        // Called after isForwarded, pendingType and badgeType are set, because applySkin reads
        // them. timeView was colored above, so time colors refreshed by a theme change only show
        // from the next bind.
        applySkin();
    }

    /**
     * Shows the cached portrait when BitmapCache has a usable one. Otherwise, if portraitUrl is
     * set and loading is allowed, it starts MBlogListImageTask with the URL, the cache dir, the
     * list and the post. The second lookup only finds a bitmap already cached by then; if there is
     * none, the default avatar set by layoutPictures stays.
     */
    private void loadAvatar() {
        // load pictures
        if (showPortrait) {
            Bitmap bmp = BitmapCache.getInstance().get(status.portraitUrl);
            if (status.portraitUrl != null && (bmp == null || bmp.isRecycled())) {
                try {
                    // Loads when the caller asked for thumbnails, or when no-image mode is off.
                    if (loadPictures || !WeiboApplication.noImageMode) {
                        MBlogListImageTask task = new MBlogListImageTask(this);
                        task.execute(status.portraitUrl, cacheDir, listView, status);
                    }
                } catch (Exception ex) {
                }
            }
            // has cached picture?
            bmp = BitmapCache.getInstance().get(status.portraitUrl);
            if (bmp != null && !bmp.isRecycled()) {
                avatarView.setImageBitmap(bmp);
                // The verified, vip, talent and member flags only shape the frame once a real
                // portrait is shown. layoutPictures gives the default avatar a plain frame.
                AppUtils.setAvatarFrame(avatarFrame, status.verified, status.vip, status.talent, status.member);
            }
        }

    }

    /**
     * Mode 2 hides the avatar and thumbnails and leaves only the small picture icon. Mode 1 adds
     * the avatar. Mode 0 shows the avatar and a thumbnail slot, then binds the page card. Any
     * other value changes nothing here.
     */
    private void layoutPictures(int leftPictureMode) {

        if (leftPictureMode == 2) {
            avatarContainer.setVisibility(View.GONE);
            singlePicLayout.setVisibility(View.GONE);
            multiPicLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(status.pic)) {
                this.pictureIcon.setVisibility(View.VISIBLE);
            } else {
                this.pictureIcon.setVisibility(View.GONE);
            }
        } else if (leftPictureMode == 1) {
            if (showPortrait) {
                avatarContainer.setVisibility(View.VISIBLE);
                // The default avatar goes in first, so the avatar slot shows it until loadAvatar
                // finds a portrait for this post.
                avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));
                AppUtils.setAvatarFrame(avatarFrame, false, false, false, false);
            } else {
                avatarContainer.setVisibility(View.GONE);
            }
            singlePicLayout.setVisibility(View.GONE);
            multiPicLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(status.pic)) {
                this.pictureIcon.setVisibility(View.VISIBLE);
            } else {
                this.pictureIcon.setVisibility(View.GONE);
            }
            loadAvatar();
        } else if (leftPictureMode == 0) {
            if (showPortrait) {
                avatarContainer.setVisibility(View.VISIBLE);
                avatarView.setImageBitmap(AppUtils.getDefaultAvatar(context));
                AppUtils.setAvatarFrame(avatarFrame, false, false, false, false);
            } else {
                avatarContainer.setVisibility(View.GONE);
            }
            this.pictureIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(status.pic)) {
                // An empty picIds selects the single-picture slot, and a non-empty one selects the
                // multi-picture slot. Only one of the two is made visible.
                if (TextUtils.isEmpty(status.picIds)) {
                    singlePicLayout.setVisibility(View.VISIBLE);
                    singlePicView.setVisibility(View.VISIBLE);                  
                    singlePicBadge.setVisibility(View.GONE);
                    
                    multiPicLayout.setVisibility(View.GONE);
                    
                    // Skips resetting the drawable when the slot already holds the shared default.
                    if (!getDefaultPicture().equals(
                            singlePicView.getDrawable())) {
                        singlePicView.setImageDrawable(getDefaultPicture());
                    }
                } else {
                    singlePicLayout.setVisibility(View.GONE);
                    
                    multiPicLayout.setVisibility(View.VISIBLE);
                    multiPicView.setVisibility(View.VISIBLE);
                    multiPicBadge.setVisibility(View.GONE);
                    
                    if (!getDefaultPicture()
                            .equals(multiPicView.getDrawable())) {
                        multiPicView.setImageDrawable(getDefaultPicture());
                    }
                }
            } else {
                singlePicLayout.setVisibility(View.GONE);
                singlePicView.setVisibility(View.GONE);
                singlePicBadge.setVisibility(View.GONE);
                
                multiPicLayout.setVisibility(View.GONE);
                multiPicView.setVisibility(View.GONE);
                multiPicBadge.setVisibility(View.GONE);
            }

            String picUrl = status.pic;
            if (!TextUtils.isEmpty(picUrl)) {
                // Cache key for the thumbnail: the /wap240/ path segment becomes /wap120/, so
                // .../wap240/a.jpg is looked up as .../wap120/a.jpg. The task below still receives
                // the unchanged status.pic.
                picUrl = picUrl.replace("/wap240/", "/wap120/");
            }
            loadAvatar();

            Bitmap bmp = BitmapCache.getInstance().get(picUrl);
            if (!TextUtils.isEmpty(status.pic) && (bmp == null || bmp.isRecycled())) {
                try {
                    if (loadPictures || !WeiboApplication.noImageMode) {
                        // Both picture views are passed to the task, so whichever slot is visible
                        // can be filled.
                        imageLoadTask = (MBlogThumbTask) new MBlogThumbTask(
                                this).execute(status.pic, singlePicView,
                                multiPicView, listView, status);
                    }
                } catch (Exception ex) {
                }
            }
            // has cached picture?
            bmp = BitmapCache.getInstance().get(picUrl);
            if (bmp != null && !bmp.isRecycled()) {
                // setPictures fills whichever slot is visible and sets its badge.
                setPictures(bmp);
            }

            // Runs after the picture slots are set up. For posts without a picture, showCard turns
            // one of those slot layouts back on to hold the card.
            bindCard();
        }
    }

    /**
     * The cast requires the theme's picture_frame drawable to be a BitmapDrawable; anything else
     * throws ClassCastException.
     */
    private Drawable getDefaultPicture() {
        if (defaultPicture == null) {
            defaultPicture = (BitmapDrawable) ThemeManager.getInstance(
                    getContext()).getDrawable(R.drawable.picture_frame);
        }
        return defaultPicture;
    }

    /**
     * Puts the bitmap into each visible picture slot and sets that slot's corner badge. The badge
     * is gwbicon when status.wpInfo passes AppUtils.hasWpInfo, otherwise the GIF icon when
     * status.pic passes AppUtils.isGif, otherwise none. wpInfo wins when both apply.
     */
    void setPictures(Bitmap bitmap) {
        if (singlePicView.getVisibility() == View.VISIBLE) {
            singlePicView.setImageBitmap(bitmap);
            if (AppUtils.hasWpInfo(status.wpInfo)) {
                singlePicBadge.setVisibility(View.VISIBLE);
                singlePicBadge.setBackgroundDrawable(ThemeManager.getInstance(
                        getContext()).getDrawable(R.drawable.gwbicon));
            } else if (AppUtils.isGif(status.pic)) {
                singlePicBadge.setVisibility(View.VISIBLE);
                singlePicBadge.setBackgroundDrawable(ThemeManager.getInstance(
                        getContext()).getDrawable(R.drawable.timeline_gif));
            } else {
                singlePicBadge.setVisibility(View.GONE);
            }
        }

        if (multiPicView.getVisibility() == View.VISIBLE) {
            multiPicView.setImageBitmap(bitmap);
            if(AppUtils.hasWpInfo(status.wpInfo)) {
                multiPicBadge.setVisibility(View.VISIBLE);
                multiPicBadge.setBackgroundDrawable(ThemeManager.getInstance(
                        getContext()).getDrawable(R.drawable.gwbicon));
            } else if (AppUtils.isGif(status.pic)) {
                multiPicBadge.setVisibility(View.VISIBLE);
                multiPicBadge.setBackgroundDrawable(ThemeManager.getInstance(
                        getContext()).getDrawable(R.drawable.timeline_gif));
                
            } else {
                multiPicBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes the post to AppUtils.openUserProfile with a null third argument; the avatar tap uses
     * this.
     */
    private void openStatus(Mblog status) { 
        AppUtils.openUserProfile(context, status, null);
    }

    /**
     * Comment, repost, web-page pictures and the avatar all need AppConfig.currentConfig. Without
     * it, the oauth_first message is shown as a long toast and nothing opens. A like-count tap
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == commentCountView) {
            if (AppConfig.currentConfig != null) {
                context.startActivity(AppUtils.getCommentIntent(context, status));
            } else {
                ToastHelper.showToast(context, R.string.oauth_first, Toast.LENGTH_LONG);
            }
        } else if (v == repostCountView) {
            if (AppConfig.currentConfig != null) {
            context.startActivity(AppUtils.getRepostIntent(context, status));
            } else {
                ToastHelper.showToast(context, R.string.oauth_first, Toast.LENGTH_LONG);
            }
        } else if(v == likeCountView) {
            // no action
        } else if (v == singlePicView || v == multiPicView) {
            // A picture with web-page info opens the in-app browser at wpInfo.url. The post id
            // goes in as mid and the serialized wpInfo goes in the app options. A plain picture
            // goes to the image viewer.
            if (AppUtils.hasWpInfo(status.wpInfo)) {
                if (AppConfig.currentConfig != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mid", status.mblogId);
                    Bundle appOptions = new Bundle();
                    appOptions.putSerializable("com_sina_weibo_weibobrowser_wpinfo", status.wpInfo);
                    AppUtils.openBrowser(getContext(), status.wpInfo.url, bundle, false, appOptions);
                } else {
                    ToastHelper.showToast(context, R.string.oauth_first, Toast.LENGTH_LONG);
                }
            } else {
                // The tapped view's current drawable, thumbnail or frame, becomes the viewer's
                // placeholder. Constants.preDir is used as the save-dir postfix.
                openImageViewer(((ImageView) v).getDrawable(), Constants.preDir);
            }
        } else if (v == avatarView) {
            if (AppConfig.currentConfig != null) {
                openStatus(status);
            } else {
                ToastHelper.showToast(context, R.string.oauth_first, Toast.LENGTH_LONG);
            }
        } else if ((v == this.crownView || v == this.nameView)
                && isForwarded) {
            if (crownListener != null) {
                crownListener.onViewClicked(v);
            }
        }
    }

    /**
     * Name styling depends on isForwarded and markName and is redone on every call. Theme-wide
     * colors and drawables are reapplied only when the theme name differs from skinName.
     */
    public void applySkin() {
        ThemeManager theme = ThemeManager.getInstance(getContext());
        if (isForwarded) {
            // With markName set, the name uses the base highlight color and the distance right
            // padding, and the crown moves down by base_padding_30 and takes its dis icon. Without
            // it, padding and margin return to the plain forwarded values.
            if (markName) {
                nameView.setTextColor(theme.getColor(R.color.base_highlight_color));
                int rightPaddng = getResources().getDimensionPixelSize(R.dimen.username_padding_right_distance);
                nameView.setPadding(nameView.getPaddingLeft(),
                        nameView.getPaddingTop(), rightPaddng,
                        nameView.getPaddingBottom());
                FrameLayout.LayoutParams crownPara = (FrameLayout.LayoutParams) this.crownView
                        .getLayoutParams();
                crownPara.topMargin = getResources().getDimensionPixelSize(
                        R.dimen.base_padding_30);
                crownView.setLayoutParams(crownPara);

                crownView.setImageDrawable(theme
                        .getDrawable(R.drawable.crownlogo_dis));
            } else {
                nameView.setTextColor(theme
                        .getColor(R.color.pure_text_highlight));
                int rightPaddng = getResources().getDimensionPixelSize(R.dimen.username_padding_right_forwarded);
                nameView.setPadding(nameView.getPaddingLeft(),
                        nameView.getPaddingTop(), rightPaddng,
                        nameView.getPaddingBottom());
                FrameLayout.LayoutParams crownPara = (FrameLayout.LayoutParams) this.crownView
                        .getLayoutParams();
                crownPara.topMargin = 0;
                crownView.setLayoutParams(crownPara);

                crownView.setImageDrawable(theme
                        .getDrawable(R.drawable.crownlogo));
            }
        } else {
            nameView.setTextColor(theme.getColor(R.color.pure_text_highlight));
            nameView.setPadding(nameView.getPaddingLeft(),
                    nameView.getPaddingTop(), 0,
                    nameView.getPaddingBottom());
        }
        // deletedView and deleteTagView take their colors here from the pendingType recorded
        // during the bind.
        if (pendingType == 1) {
            deletedView
                    .setTextColor(theme.getColor(R.color.item_deleted_color));
        }
        if(pendingType == 2) {
            deleteTagView
                    .setTextColor(theme.getColor(R.color.item_delete_color));
            deleteTagView
                    .setBackgroundDrawable(theme
                            .getDrawable(R.drawable.delete_icon));
        } 
        
        if (pendingType != -1) {
            int leftPaddng = getResources().getDimensionPixelSize(
                    R.dimen.item_delete_padding_horizontal);
            int topPaddng = getResources().getDimensionPixelSize(
                    R.dimen.item_delete_padding_vertical);
            deleteTagView.setPadding(leftPaddng, topPaddng, leftPaddng,
                    topPaddng);
        }
        
        // Badge styles by type: 3 gets the common tag, 4 the charge tag, 1 the gift icon. Other
        // types keep whatever styling the badge had, but still get the padding below unless they
        // are -1.
        if(badgeType == 3) {
            badgeView
                    .setTextColor(theme.getColor(R.color.item_tag_notice_color));
            badgeView
                    .setBackgroundDrawable(theme
                            .getDrawable(R.drawable.tag_common_icon));
        } else if(badgeType == 4) {
            badgeView
                    .setTextColor(theme.getColor(R.color.item_tag_notice_color2));
            badgeView
                    .setBackgroundDrawable(theme
                            .getDrawable(R.drawable.tag_charge));
        } else if(badgeType == 1) {
            badgeView
                    .setTextColor(theme.getColor(R.color.item_tag_notice_color3));
            badgeView
                    .setBackgroundDrawable(theme
                            .getDrawable(R.drawable.gift_icon));
        }
        
        
        if (badgeType != -1) {
            int leftPaddng = getResources().getDimensionPixelSize(
                    R.dimen.item_delete_padding_horizontal);
            int topPaddng = getResources().getDimensionPixelSize(
                    R.dimen.item_delete_padding_vertical);
            badgeView.setPadding(leftPaddng, topPaddng, leftPaddng,
            		topPaddng);
        }
        
        // The first call always passes, since skinName starts null and equals(null) is false.
        if (!theme.getThemeName().equals(skinName)) {
            skinName = theme.getThemeName();
            // Clearing the static placeholder makes getDefaultPicture reload it from the new theme
            // for every row.
            defaultPicture = null;
             setBackgroundDrawable(AppUtils.getItemBackground(getContext()));
            contentView.setTextColor(theme
                    .getColor(R.color.base_text_intro_color));
            retweetContentView.setTextColor(theme.getColor(R.color.base_text_forward_content_color));
            sourceView.setTextColor(theme.getColor(R.color.base_text_source_color));
            commentCountView.setTextColor(theme
                    .getColor(R.color.base_text_time_color));
            repostCountView.setTextColor(theme
                    .getColor(R.color.base_text_time_color));
            likeCountView.setTextColor(theme
                    .getColor(R.color.base_text_time_color));
            retweetLayout.setBackgroundDrawable(theme
                    .getDrawable(R.drawable.reweet_back));
            retweetLayout.setPadding(getResources().getDimensionPixelSize(
                    R.dimen.item_retweet_padding_left), getResources()
                    .getDimensionPixelSize(R.dimen.item_retweet_padding_top),
                    getResources().getDimensionPixelSize(
                            R.dimen.item_retweet_padding_right), getResources()
                            .getDimensionPixelSize(R.dimen.item_retweet_padding_bottom));
            pictureIcon.setImageDrawable(theme.getDrawable(R.drawable.picicon));
            repostCountView.setCompoundDrawablesWithIntrinsicBounds(
                    theme.getDrawable(R.drawable.comment_list_retweet_icon),
                    null, null, null);
            commentCountView
                    .setCompoundDrawablesWithIntrinsicBounds(
                            theme.getDrawable(R.drawable.comment_list_comment_icon),
                            null, null, null);
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(
                    theme.getDrawable(R.drawable.like_icon), null, null, null);
            extraIcon
                    .setImageDrawable(theme.getDrawable(R.drawable.root_icon));

            // reset the cached time colors so they are read from the new theme
            normalColor = -1;
            highlightColor = -1;
            this.extraView1.setBackgroundDrawable(theme
                    .getDrawable(R.drawable.tag_green_icon));
            this.extraView1.setTextColor(theme
                    .getColor(R.color.item_time_color3));
            this.extraView2.setBackgroundDrawable(theme
                    .getDrawable(R.drawable.tag_green_icon));
            this.extraView2.setTextColor(theme
                    .getColor(R.color.item_time_color3));
        }
    }
    
    /**
     * Turns the stored TEXTSIZE preference into sp as (value + 150) / 10. For example, 30 gives
     * 18.0 sp and 0 gives 15.0 sp. If nothing is stored, ReadModeActivity.defaultTextSize is used.
     */
    public static void setTextSize(TextView textView){
    	int textSize = textSizePrefs.getInt("TEXTSIZE",
				ReadModeActivity.defaultTextSize);
        textView.setTextSize((textSize + 150) / 10f);
    	
    }

    /**
     * Only receives touches that no child consumed. It consumes those to the left of
     * contentLayout's left edge, so this row's own touch handling skips them, and lets the others
     * fall through. getLeft is measured in contentLayout's parent, while getX is measured in this
     * row.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int width = contentLayout.getLeft();
        if (event.getX() < width) {
            return true;
        }
        return false;
    }

    /**
     * A page card shows only for a post with no picture and a non-null pageInfo. Any picture hides
     * both card panels.
     */
    private void bindCard() {
        PageInfo2 page = status.pageInfo;
        if (TextUtils.isEmpty(status.pic) && page != null) {
            loadCard(page);
        } else {
            cardView.setVisibility(View.GONE);
            retweetCardView.setVisibility(View.GONE);
        }
    }

    /**
     * A visible page is looked up in LocationCache by its page id. A hit shows the cached page. A
     * miss starts MBlogDataTask for that id and shows the page as passed in the meantime. A hidden
     * page is shown as passed.
     */
    private void loadCard(PageInfo2 pageInfo) {
        if (pageInfo != null) {
            if (pageInfo != null && pageInfo.isVisible()) {
                String pageId = pageInfo.getPageId();
                PageInfo2 page = LocationCache.getInstance().get(pageId);
                if (page == null) {
                    AppUtils.executeTask(new MBlogDataTask(this),
                            new String[] { pageId });
                } else {
                    // has cached 
                    pageInfo = page;
                }
            }
            showCard(pageInfo);
        }
    }

    /**
     * An empty picIds puts the card in cardView, with singlePicLayout visible and bind mode 0.
     * Otherwise it goes in retweetCardView, with multiPicLayout visible and mode 1. A null page
     * hides both the card and its layout.
     */
    void showCard(PageInfo2 pageInfo) {
        if (TextUtils.isEmpty(status.picIds)) {
            multiPicLayout.setVisibility(View.GONE);
            retweetCardView.setVisibility(View.GONE);
            if (pageInfo != null) {
                singlePicLayout.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);
                cardView.bind(pageInfo, 0);
            } else {
                singlePicLayout.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
            }
        } else {
            singlePicLayout.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            if (pageInfo != null) {
                multiPicLayout.setVisibility(View.VISIBLE);
                retweetCardView.setVisibility(View.VISIBLE);
                retweetCardView.bind(pageInfo, 1);
            } else {
                multiPicLayout.setVisibility(View.GONE);
                retweetCardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds both text views with profile spans, giving the emotionTemplate bitmap to profiles
     * whose location equals authorId. It does nothing before a post is bound. Movement method,
     * focus and visibility stay as onStateChanged set them.
     */
    void applyEmotionText(String authorId, Bitmap emotionTemplate) {
        if (status != null) {
            Spannable content;
            // 转发微博内容
            if (status.rtReason != null) {
                content = new SpannableString(status.content);

                StringBuffer strBuf = new StringBuffer();
                if (!TextUtils.isEmpty(status.rtRootNick)) {
                    strBuf.append("@").append(status.rtRootNick).append(": ");
                }
                strBuf.append(status.rtReason);
                SpannableString spanString = new SpannableString(strBuf);
                // linkify
                AppUtils.linkify(getContext(), spanString);
                applyEmotions(spanString, authorId, emotionTemplate);

                // 转发内容使用 noFocus textview
                retweetContentView.setText(spanString, TextView.BufferType.SPANNABLE);

            } else {
                content = new SpannableString(status.content);
            }

            // linkify
            AppUtils.linkify(this.getContext(), content);
            applyEmotions(content, authorId, emotionTemplate);

            contentView.setText(content, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Applies a span for each entry of status.profiles in list order. A null spannable or null
     * list leaves the text unchanged.
     */
    private void applyEmotions(Spannable spanText, String authorId,
            Bitmap emotionTemplate) {
        if (spanText != null) {
            List<UserProfile2> bios = status.profiles;
            if (bios != null) {
                for (int i = 0; i < bios.size(); i++) {
                    applyEmotion(spanText, bios.get(i), authorId,
                            emotionTemplate);
                }
            }
        }
    }

    /**
     * Profiles with an empty bio are skipped. When authorId matches the profile location, the
     * supplied template is used. Otherwise the skinned image URL is looked up in BitmapCache. On a
     * miss, the span gets no bitmap and MBlogImageTask starts with the URL, the post id and the
     * location.
     */
    private void applyEmotion(Spannable spanText, UserProfile2 bio,
            String authorId, Bitmap emotionTemplate) {
        if (bio != null && !TextUtils.isEmpty(bio.getBio())) {
            if (authorId != null && authorId.equals(bio.getLocation())) {
                AppUtils.setProfileSpan(getContext(), spanText, bio, emotionTemplate, sourceTypeName);
            } else {
                String url = toSkinImageUrl(bio.getWebsite());
                if (!TextUtils.isEmpty(url)) {
                    Bitmap bitmap = BitmapCache.getInstance().get(url);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        AppUtils.setProfileSpan(getContext(), spanText, bio, bitmap, sourceTypeName);
                    } else {
                        AppUtils.setProfileSpan(getContext(), spanText, bio, null, sourceTypeName);
                        String authorId2 = status.mblogId;
                        String location = bio.getLocation();
                        AppUtils.executeTask(new MBlogImageTask(this),
                                new String[] { url, authorId2, location });
                    }
                } else {
                    AppUtils.setProfileSpan(getContext(), spanText, bio, null, sourceTypeName);
                }
            }
        }
    }

    /**
     * For example, .../e.png becomes .../e_skin.png when a theme name is set and .../e_default.png
     * when it is empty. String.replace changes every .png occurrence, a URL without .png comes
     * back unchanged, and empty input gives null.
     */
    private String toSkinImageUrl(String preUrl) {
        String url;
        if (TextUtils.isEmpty(preUrl)) {
            url = null;
        } else {
            String skin = ThemeManager.getInstance(getContext()).getThemeName();
            if (!TextUtils.isEmpty(skin)) {
                url = preUrl.replace(".png", "_skin.png");
            } else {
                url = preUrl.replace(".png", "_default.png");
            }
        }
        return url;
    }

    /**
     * Returns the width in whole pixels, cut down from the float measurement. Empty or null text
     * gives 0.
     */
    private int measureTextWidth(String text, int textSizePix) {
        int textWidth = 0;
        if (!TextUtils.isEmpty(text)) {
            if (textPaint == null) {
                textPaint = new Paint();
            }
            textPaint.setTextSize(textSizePix);
            float w = textPaint.measureText(text, 0, text.length());
            textWidth = (int) w;
        }
        return textWidth;
    }

    /**
     * Width of one counter: its digits at text_size_small plus item_count_padding_left.
     */
    private int measureCountWidth(String text) {
        return measureTextWidth(text,
                getResources().getDimensionPixelSize(R.dimen.text_size_small))
                + getResources()
                        .getDimensionPixelSize(R.dimen.item_count_padding_left);
    }

    /**
     * Adds up the widths of the right-hand widgets so onStateChanged can pad rightContainer by
     * that much. For example, with content padding P, a picture post in mode 1 with repostCount 12
     * gets spinner width + P, plus the width of "12" + count padding + P. Zero counts add nothing.
     */
    private int measureContentWidth(int leftPictureMode) {
        int paddingLeft = getResources().getDimensionPixelSize(
                R.dimen.item_content_padding_left);
        int width = 0;
        if ((leftPictureMode == 2 || leftPictureMode == 1)
                && !TextUtils.isEmpty(status.pic)) {
            width += getResources().getDimensionPixelSize(
                    R.dimen.item_content_spinner_width)
                    + paddingLeft;
        }
        int count;
        // 转发数
        count = status.repostCount;
        if (count > 0) {
            width += measureCountWidth(String.valueOf(count)) + paddingLeft;
        }
        // 评论数
        count = status.commentCount;
        if (count > 0) {
            width += measureCountWidth(String.valueOf(count)) + paddingLeft;
        }
        // like count
        count = status.likeCount;
        if (count > 0) {
            width += measureCountWidth(String.valueOf(count)) + paddingLeft;
        }
        // The pending tag (state 2) and the badge text are measured at the tag text size plus tag
        // padding and P, matching the tags that onStateChanged makes visible.
        if (status.state == 2) {
            String s = getContext().getString(R.string.item_pending);
            width += measureTextWidth(
                    s,
                    getResources().getDimensionPixelSize(
                            R.dimen.item_tag_text_size))
                    + getResources().getDimensionPixelSize(
                            R.dimen.item_tag_padding)
                    + paddingLeft;
        }
        if(AppUtils.hasTag(status)) {
            String s = status.tagText ;
            if(!TextUtils.isEmpty(s)) {
                width += measureTextWidth(
                        s,
                        getResources().getDimensionPixelSize(
                                R.dimen.item_tag_text_size))
                        + getResources().getDimensionPixelSize(
                                R.dimen.item_tag_padding)
                        + paddingLeft;
            }
        }
        return width;
    }

    /**
     * Rounds a bitmap to avatar_size with an avatar_corner radius through AppUtils.roundCorner.
     */
    Bitmap roundBitmap(Bitmap source) {
        Bitmap bitmap = AppUtils
                .roundCorner(source, context.getResources().getDimensionPixelSize(
                        R.dimen.avatar_size), context.getResources()
                        .getDimensionPixelSize(R.dimen.avatar_corner));
        return bitmap;
    }
    
    /**
     * Empty or null names are ignored. Only profile spans built after this call use the new name;
     * the card panels keep the value they got in initViews.
     */
    public void setSourceType(String sourceTypeName) {
        if (!TextUtils.isEmpty(sourceTypeName)) {
            this.sourceTypeName = sourceTypeName;
        }
    }
}
