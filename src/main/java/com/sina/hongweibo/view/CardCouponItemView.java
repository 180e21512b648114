/*
 * Shows a card with a picture and a highlighted description, aligned as the card specifies. Taps
 * get special meanings from the card's scheme: a tel scheme offers a dialog of numbers, while
 * schemes with scheme sinaweibo and host operation and type 2 or 3 drive a shared
 * PageStateObservable. The view observes that observable, and when it reports true for a type-2
 * card, the card is rewritten in place to its liked state, switched to type 3 and rebound. Images
 * come from BitmapCache when available and are otherwise loaded by a background task.
 */
package com.sina.hongweibo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.PageStateObservable;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.RejectedExecutionException;

public class CardCouponItemView extends BaseCardView implements Observer {
    private final String operationHost = "operation";
    /**
     * Absolute path of the app cache directory, filled in when the header views are inflated.
     */
    String cacheDir;
    private TextView title;
    private ImageView icon;
    private final String typeParam = "type";
    private final String typeValueTwo = "2";
    private final String typeValueThree = "3";
    private PageStateObservable likeOperation;
    /**
     * Name of the theme last applied; null until the first applyTheme, so that call applies
     * whenever ThemeManager reports a name.
     */
    private String currentTheme;
    private final String defaultImageUrl = "http://images.example/upload/2012/11/27/page_share.png";

    @Override
    protected View createHeaderView() {
        return initViews();
    }

    public CardCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardCouponItemView(Context context) {
        super(context);
    }

    protected RelativeLayout initViews() {
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(
                "layout_inflater")).inflate(R.layout.card_layout_pic_desc,
                null);
        cacheDir = getContext().getCacheDir().getAbsolutePath();
        bindViews(layout);
        return layout;
    }

    private void bindViews(View view) {
        this.icon = (ImageView) view.findViewById(R.id.iv_pic);
        this.title = (TextView) view.findViewById(R.id.title);
    }

    @Override
    protected void bindExtraContent() {
        // Cards of other types are ignored, and the view keeps its previous content.
        if (cardInfo != null && (cardInfo instanceof com.sina.hongweibo.model.PicDescCard)) {
            com.sina.hongweibo.model.PicDescCard card = (com.sina.hongweibo.model.PicDescCard) cardInfo;
            if (card != null) {
                String description = card.getDesc();
                // A null description leaves the previous text in place; otherwise the card's
                // highlight ranges are applied as spans before display.
                if (description != null) {
                    SpannableString content = new SpannableString(description);
                    highlightSpans(content, card.getDescHighlights());
                    title.setText(content);
                }
                String url = card.getPic();
                if (!TextUtils.isEmpty(url)) {
                    icon.setVisibility(View.VISIBLE);
                    Bitmap bitmap = BitmapCache.getInstance().get(url);
                    // A missing or recycled cached bitmap starts a background load into icon. If
                    // the task is refused with RejectedExecutionException, the error is logged and
                    // the icon keeps its current image.
                    if (bitmap == null || bitmap.isRecycled()) {
                        try {
                            new CardCouponImageTask(this, url, icon).execute(new Object[0]);
                        } catch (RejectedExecutionException e) {
                            AppUtils.logError(e);
                        }
                    } else if (bitmap != null && !bitmap.isRecycled()) {
                        icon.setImageBitmap(bitmap);
                    }
                } else {
                    icon.setVisibility(View.GONE);
                }
                applyAlignment(card.getDescAlign());
            }
        }
    }

    @Override
    protected void applyTheme() {
        ThemeManager themeManager = ThemeManager.getInstance(getContext());
        // Colors are reapplied only when the theme name differs from the one last applied, so
        // repeated calls with an unchanged theme do nothing.
        if (!themeManager.getThemeName().equals(this.currentTheme)) {
            this.currentTheme = themeManager.getThemeName();
            super.applyTheme();
            title.setTextColor(themeManager.getColor(R.color.trenditem_other_compat_text_color));
        }
    }

    @Override
    public void openDetail() {
        String uri = cardInfo.getScheme();
        if (!TextUtils.isEmpty(uri)) {
            // Checks run in order: tel first, then like (type 2), then more (type 3); any other
            // non-empty scheme uses the inherited detail handling. Like and more do nothing until
            // setLikeOperation has supplied an observable.
            if (isTelUri(uri)) {
                // The numbers follow the last slash, separated by commas.
                showChoices(uri.substring(uri.lastIndexOf("/") + 1, uri.length()).split(","));
            } else if (isLikeUri(uri)) {
                if (likeOperation != null) {
                    likeOperation.startLoading();
                }
            } else if (isMoreUri(uri)) {
                if (likeOperation != null) {
                    likeOperation.ensureLoaded();
                }
            } else {
                super.openDetail();
            }
        }
    }

    private boolean isTelUri(String uriString) {
        // The prefix check is case-insensitive because the whole string is lowercased first.
        return uriString.toLowerCase().startsWith("tel://");
    }

    private boolean isLikeUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        if (uri != null && uri.isHierarchical()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // Example: scheme sinaweibo with host operation and query type=2 matches here, the
            // same with type=3 matches isMoreUri instead, and opaque URIs match neither.
            if ("sinaweibo".equalsIgnoreCase(scheme) && "operation".equalsIgnoreCase(host)) {
                return "2".equalsIgnoreCase(uri.getQueryParameter("type"));
            }
            return false;
        }
        return false;
    }

    private boolean isMoreUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        if (uri != null && uri.isHierarchical()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ("sinaweibo".equalsIgnoreCase(scheme) && "operation".equalsIgnoreCase(host)) {
                return "3".equalsIgnoreCase(uri.getQueryParameter("type"));
            }
            return false;
        }
        return false;
    }

    private void showChoices(String[] choices) {
        // Each entry is one number taken from the scheme; a selection is handled by
        // PhoneDialClickListener with the same array.
        if (choices != null) {
            new AlertDialog.Builder(getContext()).setItems(choices,
                    new PhoneDialClickListener(this, choices)).create().show();
        }
    }

    private void applyAlignment(String align) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // "left", and any other or null value, gets the left margin. "middle" adds rule 13
        // (CENTER_IN_PARENT); "right" adds rule 11 (ALIGN_PARENT_RIGHT). The params object is
        // reused, so rules and margins from earlier binds are cleared first.
        params.addRule(13, 0);
        params.addRule(11, 0);
        params.leftMargin = 0;
        params.rightMargin = 0;
        if ("left".equalsIgnoreCase(align)) {
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.global_padding_big);
        } else if ("middle".equalsIgnoreCase(align)) {
            params.addRule(13);
        } else if ("right".equalsIgnoreCase(align)) {
            params.addRule(11);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.global_padding_big);
        } else {
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.global_padding_big);
        }
        title.setLayoutParams(params);
    }

    public void setLikeOperation(PageStateObservable observable) {
        // Registers this view as an observer on each call, so update runs on the observable's
        // notifications.
        this.likeOperation = observable;
        this.likeOperation.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a Boolean true notification acts, and only while the card still has a type-2 like
        // scheme, so a card already switched to type 3 is not rewritten again.
        if (data instanceof Boolean && ((Boolean) data).booleanValue()) {
            String uri = cardInfo.getScheme();
            if (!TextUtils.isEmpty(uri) && isLikeUri(uri) && cardInfo != null
                    && (cardInfo instanceof com.sina.hongweibo.model.PicDescCard) && cardInfo != null
                    && (cardInfo instanceof com.sina.hongweibo.model.PicDescCard)) {
                com.sina.hongweibo.model.PicDescCard picDescCard = (com.sina.hongweibo.model.PicDescCard) cardInfo;
                picDescCard.setPic("http://images.example/upload/2012/11/27/page_share.png");
                picDescCard.setDesc(getResources().getString(R.string.coupon_item_liked));
                // Lowercasing the whole scheme lets the literal "type=2" match regardless of case
                // before it becomes "type=3", and the next tap then takes the ensureLoaded path.
                // Rebinding shows the fixed image and the liked text at once.
                picDescCard.setScheme(cardInfo.getScheme().toLowerCase().replace("type=2", "type=3"));
                bindExtraContent();
            }
        }
    }
}
