/*
 * Renders a user page header: a cover image with the user's nick, a like widget showing the
 * attitude state and count, and a footer with the description plus an arrow when the card has a
 * scheme. setCardInfo stores the UserCard. bindExtraContent then loads the cover from BitmapCache
 * or starts LoadCachedBitmapTask, and fills the title, footer and like widget. The image, like
 * area and footer each get a click listener built with this view. Like toggles arrive through the
 * PageStateObservable registered in setLikeOperation, and each one flips the state and count
 * locally. theme is set in initViews, so applyTheme and bindExtraContent rely on the header having
 * been created first.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.ImageViewer;
import com.sina.hongweibo.PageStateObservable;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.UserCard;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.RejectedExecutionException;

public class CardPageHeaderView extends BaseCardView implements Observer {
    private UserCard headerInfo;
    /**
     * When true the view's background is transparent; otherwise bindExtraContent uses the tab
     * color.
     */
    private boolean cover;

    private FrameLayout headerLayout;
    private ViewGroup likeLayout;
    private LoadCachedBitmapTask loadTask;

    // cover view elements
    private TextView titleView;
    ImageView thumbView;

    // like view elements
    private ViewGroup actionLayout;
    private ImageView likeIcon;
    private ImageView likeButtonIcon;
    private TextView likeCountView;

    // footer view elements
    private ViewGroup footerLayout;
    private TextView footerText;
    private ImageView footerIcon;

    private ThemeManager theme;
    private LayoutInflater inflater;

    /**
     * When false, a cache miss leaves the default cover instead of starting a load.
     */
    boolean imageLoadEnabled = true;
    Bitmap cachedBitmap;

    PageStateObservable likeOperation;

    public CardPageHeaderView(Context context) {
        super(context);
    }

    public CardPageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView() {
        return initViews();
    }

    protected RelativeLayout initViews() {
        theme = ThemeManager.getInstance(getContext());
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout headerView = (RelativeLayout) inflater.inflate(R.layout.card_page_header,
                null);
        bindViews(headerView);
        return headerView;
    }

    private void bindViews(View v) {
        headerLayout = (FrameLayout) v.findViewById(R.id.header_frame);
        thumbView = (ImageView) v.findViewById(R.id.background);
        thumbView.setOnClickListener(new PageHeaderTitleListener(this));

        titleView = (TextView) v.findViewById(R.id.cover_title);

        likeLayout = (ViewGroup) v.findViewById(R.id.desc_layout);
        // Hidden until a UserCard is bound; updateLikeView shows it.
        likeLayout.setVisibility(View.GONE);

        actionLayout = (ViewGroup) v.findViewById(R.id.desc_like);
        actionLayout.setOnClickListener(new PageHeaderToggleListener(this));
        likeIcon = (ImageView) v.findViewById(R.id.desc_widget);
        likeButtonIcon = (ImageView) v.findViewById(R.id.desc_icon);
        likeCountView = (TextView) v.findViewById(R.id.desc_text);

        footerLayout = (ViewGroup) v.findViewById(R.id.footer);
        footerLayout.setOnClickListener(new PageHeaderRefreshListener(this));
        footerText = (TextView) v.findViewById(R.id.footer_desc);
        footerIcon = (ImageView) v.findViewById(R.id.footer_icon);
        // Starts the footer text empty; it must run after footerText is looked up above.
        clearTitle();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        setBackgroundColor(theme.getColor(R.color.tab_color));
        headerLayout.setBackgroundDrawable(theme.getDrawable(R.drawable.pageheader_background));
        // The same inner-frame size is used on all four sides, so the cover sits inset within the
        // themed background frame.
        int padding = getResources().getDimensionPixelSize(R.dimen.article_cover_inner_frame_size);
        headerLayout.setPadding(padding, padding, padding, padding);

        // Every applyTheme call resets the cover to the default picture; a loaded cover returns
        // only when loadCover runs again.
        thumbView.setImageDrawable(theme.getDrawable(R.drawable.pageheader_default));

        titleView.setTextColor(theme.getColor(R.color.text_color_cover));
        titleView.setShadowLayer(getResources().getDimension(R.dimen.article_title_shadow_radius),
                getResources().getDimension(R.dimen.article_title_shadow_dx), getResources()
                        .getDimension(R.dimen.article_title_shadow_dy), getResources().getColor(
                        R.color.text_shadow_color));

        actionLayout.setBackgroundDrawable(theme.getDrawable(R.drawable.pagelist_item_bg));
        likeButtonIcon.setImageDrawable(theme.getDrawable(R.drawable.pic_like));
        likeCountView.setTextColor(theme.getColor(R.color.main_content_color));

        footerText.setTextColor(theme.getColor(R.color.text_color_cover));
        footerText.setShadowLayer(
                getResources().getDimension(R.dimen.article_title_shadow_radius),
                getResources().getDimension(R.dimen.article_title_shadow_dx), getResources()
                        .getDimension(R.dimen.article_new_title_shadow_dy), getResources()
                        .getColor(R.color.text_shadow_color));
        footerIcon.setImageDrawable(theme.getDrawable(R.drawable.rec_item_arr));
    }

    final void openCardScheme() {
        if (headerInfo == null) {
            return;
        }
        Bundle args = null;
        // The source type is passed only when present; otherwise the scheme opens with a null
        // bundle.
        if (!TextUtils.isEmpty(sourceType)) {
            args = new Bundle();
            args.putString("sourcetype", sourceType);
        }
        AppUtils.openScheme(getContext(), headerInfo.getScheme(), null, false, args);
    }

    private void showTitle() {
        if (headerInfo != null) {
            String title = headerInfo.getNick();
            // An empty nick leaves the previous title text rather than clearing it.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    @Override
    protected void bindExtraContent() {
        // Each step below checks headerInfo itself, so with no card bound the cover stays default,
        // the footer turns invisible and the like widget hides.
        if (cover) {
            setBackgroundColor(theme.getColor(android.R.color.transparent));
        } else {
            setBackgroundColor(theme.getColor(R.color.tab_color));
        }
        loadCover();
        showTitle();
        showLikeCount();
        updateLikeView();
    }

    @Override
    protected void showBasicLayout() {
        // Both layout modes show the full header.
        showFullLayout();
    }

    @Override
    protected void showCompactLayout() {
        showFullLayout();
    }

    @Override
    protected void setCardInfo(Card cardInfo) {
        // Cards that are not UserCards are ignored, and the previous header stays bound.
        if (cardInfo == null || !(cardInfo instanceof UserCard)) {
            return;
        }
        super.setCardInfo(cardInfo);
        this.headerInfo = (UserCard) cardInfo;
    }

    private void showLikeCount() {
        if (headerInfo != null) {
            footerLayout.setVisibility(View.VISIBLE);

            String title = headerInfo.getDesc();
            if (!TextUtils.isEmpty(title)) {
                footerText.setText(title);
            } else {
                clearTitle();
            }
            if (!TextUtils.isEmpty(headerInfo.getScheme())) {
                footerIcon.setVisibility(View.VISIBLE);
            } else {
                footerIcon.setVisibility(View.GONE);
            }

        } else {
            // INVISIBLE rather than GONE keeps the footer's space in the layout.
            footerLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void clearTitle() {
        footerText.setText("");
    }

    private void updateLikeView() {
        if (headerInfo != null) {
            likeLayout.setVisibility(View.VISIBLE);
            updateLikeCount();
        } else {
            likeLayout.setVisibility(View.GONE);
        }
    }

    private void updateLikeCount() {
        if (headerInfo != null) {
            setLikeState(headerInfo.getAttitudesStatus(), headerInfo.getAttitudesCount());
        }
    }

    private void setLikeState(boolean like, int num) {
        // A count of 0 shows "+1"; any other count goes through AppUtils.formatCount.
        String str = (num == 0) ? "+1" : AppUtils.formatCount(getContext(), num);
        likeCountView.setText(str);
        if (like) {
            likeIcon.setImageDrawable(theme.getDrawable(R.drawable.pic_likea));
        } else {
            likeIcon.setImageDrawable(theme.getDrawable(R.drawable.pic_unlike));
        }
    }

    private void toggleLike() {
        if (headerInfo == null) {
            return;
        }
        // Flips the state and moves the count by one locally; for example, unliked with 10 becomes
        // liked with 11, and liked with 11 becomes unliked with 10. The card is updated as well,
        // so a later rebind shows the same values.
        boolean like = headerInfo.getAttitudesStatus();
        int num = headerInfo.getAttitudesCount();
        like = !like;
        if (like) {
            num++;
        } else {
            num--;
        }

        headerInfo.setAttitudesStatus(like);
        headerInfo.setAttitudesCount(num);

        setLikeState(like, num);
        // The scale animation plays on the state icon after the new drawable is set.
        PageScaleAnimation animation = new PageScaleAnimation(this, 2.0F, 0.8F, 1.0F);
        likeIcon.startAnimation(animation);
    }

    private String toUrl(String url) {
        // Returns the URL unchanged, so the portrait URL itself is the BitmapCache key and the
        // value passed to the image viewer.
        return url;
    }

    private void loadCover() {
        if (headerInfo == null) {
            return;
        }
        String url = headerInfo.getPortrait();
        // Only URLs starting with http, in any letter case, are loaded; this also admits https.
        if (url == null || !url.toLowerCase().startsWith("http")) {
            return;
        }
        String hashname = toUrl(url);
        if (TextUtils.isEmpty(hashname)) {
            return;
        }
        Bitmap bitmap = BitmapCache.getInstance().get(hashname);
        // A recycled cached bitmap counts as a miss and is loaded again.
        if (bitmap == null || bitmap.isRecycled()) {
            try {
                if (imageLoadEnabled) {
                    loadTask = new LoadCachedBitmapTask(this);
                    loadTask.execute(hashname);
                }
            } catch (RejectedExecutionException e) {
                AppUtils.logException(e);
            }
        } else {
            thumbView.setImageBitmap(bitmap);
        }
    }

    final void openCover() {
        if (headerInfo == null) {
            return;
        }
        String scheme = headerInfo.getPortraitScheme();
        // A missing scheme, or the literal string "null", falls back to showing the portrait in
        // ImageViewer loaded from the network.
        if (TextUtils.isEmpty(scheme) || "null".equals(scheme)) {
            String url = headerInfo.getPortrait();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(getContext(), ImageViewer.class);
            intent.putExtra("KEY_EXTRA_LOADMODE", "LOAD_MODE_NET");
            intent.putExtra("KEY_EXTRA_URL", toUrl(url));
            intent.putExtra("sourcetype", sourceType);
            getContext().startActivity(intent);
        } else {
            Bundle args = null;
            if (!TextUtils.isEmpty(sourceType)) {
                args = new Bundle();
                args.putString("sourcetype", sourceType);
            }
            AppUtils.openScheme(getContext(), scheme, null, false, args);
        }
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public void setLikeOperation(PageStateObservable operation) {
        this.likeOperation = operation;
        // Registers this view on the observable; each later notification calls toggleLike whatever
        // data it carries.
        this.likeOperation.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        toggleLike();
    }

}
