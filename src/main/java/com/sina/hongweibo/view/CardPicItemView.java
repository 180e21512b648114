/*
 * Shows a picture card: a highlighted title plus up to five pictures, in either a row of rounded
 * thumbnails or a grid, chosen per card by RoundPicsCard.getRoundedCorner. bindViews records the
 * slot ids for both layouts. bindExtraContent copies one of those lists into imageIds, shows the
 * matching layout, and fills the slots from BitmapCache or through LoadPicImageTask. applyTheme
 * resets every slot in both layouts to the themed placeholders whenever the theme name changes.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.RoundPicsCard;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class CardPicItemView extends BaseCardView {
    private TextView titleView;
    private LinearLayout gridLayout;
    private LinearLayout rowLayout;
    /**
     * Points at either gridImageIds or rowImageIds; bindExtraContent sets it before the picture
     * loop reads it.
     */
    private List imageIds;
    private List gridImageIds;
    private List rowImageIds;

    String cacheDir;
    /**
     * Last applied theme name; null at first, so the first applyTheme call does the work.
     */
    private String skinName;

    @Override
    protected View createHeaderView() {
        return initViews();
    }

    public CardPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardPicItemView(Context context) {
        super(context);
    }

    protected RelativeLayout initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.round_card_item_view, null);
        cacheDir = getContext().getCacheDir().getAbsolutePath();
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        gridLayout = (LinearLayout) view.findViewById(R.id.linearlayout_pic);
        rowLayout = (LinearLayout) view.findViewById(R.id.linearlayout_pic_row);
        gridImageIds = new ArrayList();
        gridImageIds.add(R.id.pic_item);
        gridImageIds.add(R.id.pic_item2);
        gridImageIds.add(R.id.pic_item3);
        gridImageIds.add(R.id.pic_item4);
        gridImageIds.add(R.id.pic_item5);

        rowImageIds = new ArrayList();
        rowImageIds.add(R.id.image);
        rowImageIds.add(R.id.image2);
        rowImageIds.add(R.id.image3);
        rowImageIds.add(R.id.image4);
        rowImageIds.add(R.id.image5);
    }

    @Override
    protected void applyTheme() {

        ThemeManager theme = ThemeManager.getInstance(getContext());
        if (!theme.getThemeName().equals(skinName)) {
            skinName = theme.getThemeName();
            super.applyTheme();
            titleView.setTextColor(theme.getColor(R.color.main_title_color));
            Drawable defaultDrawable = theme.getDrawable(R.drawable.pageheader_default);
            // The default drawable is cast to BitmapDrawable, so the theme's pageheader_default
            // must be a bitmap; each grid slot shows that bitmap as its placeholder.
            for (int i = 0; i < gridImageIds.size(); i++) {
                int id = (Integer) gridImageIds.get(i);
                FrameLayout itemLayout = (FrameLayout) gridLayout.findViewById(id);
                itemLayout.setBackgroundDrawable(theme.getDrawable(R.drawable.pageheader_background));
                ImageView imageView = (ImageView) itemLayout.findViewById(R.id.pic_image);
                imageView.setImageBitmap(((BitmapDrawable) defaultDrawable).getBitmap());
            }

            for (int i = 0; i < rowImageIds.size(); i++) {
                int id = (Integer) rowImageIds.get(i);
                FrameLayout itemLayout = (FrameLayout) rowLayout.findViewById(id);
                ImageView imageView = (ImageView) itemLayout.findViewById(R.id.image_frame);
                imageView.setImageDrawable(theme.getDrawable(R.drawable.rec_channel_thumb_bg));

                ImageView imageView1 = (ImageView) itemLayout.findViewById(R.id.image_row);
                imageView1.setImageDrawable(theme.getDrawable(R.drawable.rec_channel_default_thumb));
            }

        }
    }

    @Override
    public void bindExtraContent() {
        // Binding is skipped unless the base card is a RoundPicsCard; the local variable below
        // shadows the field with the narrowed type.
        if (cardInfo == null || !(cardInfo instanceof RoundPicsCard)) {
            return;
        }

        RoundPicsCard cardInfo = (RoundPicsCard) this.cardInfo;

        boolean isRounded = cardInfo.getRoundedCorner();
        if (isRounded) {
            rowLayout.setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.GONE);
            imageIds = rowImageIds;
        } else {
            rowLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.VISIBLE);
            imageIds = gridImageIds;
        }

        // bind title
        String title = cardInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            SpannableString s = new SpannableString(title);
            // Highlights come from the base-class card through this.cardInfo; an empty title
            // leaves the previous text in place.
            highlightSpans(s, this.cardInfo.getTitleHighlights());
            titleView.setText(s);
        }

        // bind images by imageIds; read mode 2 shows no pictures
        List urls = cardInfo.getPics();
        int count = 0;
        // With no pictures, or in read mode 2, the title is centered vertically; only read mode 2
        // also hides both picture layouts, so an empty list still shows the chosen layout.
        if (urls == null || urls.size() <= 0 || getReadMode() == 2) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView
                    .getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            titleView.setLayoutParams(params);
            if (getReadMode() == 2) {
                rowLayout.setVisibility(View.GONE);
                gridLayout.setVisibility(View.GONE);
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView
                    .getLayoutParams();
            // Passing 0 removes the vertical centering rule that an earlier bind may have added.
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            titleView.setLayoutParams(params);
            count = urls.size();
            // Only slots below the URL count are bound: with 3 URLs and 5 slots, slots 0 to 2 are
            // filled and slots 3 and 4 keep whatever visibility they had; with 7 URLs only the
            // first 5 are used.
            for (int i = 0; i < imageIds.size(); i++) {
                if (i >= count) {
                    continue;
                }
                String url = (String) urls.get(i);
                int imageId = (Integer) imageIds.get(i);
                // Looked up from the whole card; the row and grid ids differ, so this finds the
                // slot in the chosen layout.
                FrameLayout itemLayout = (FrameLayout) findViewById(imageId);
                if (!TextUtils.isEmpty(url)) {
                    itemLayout.setVisibility(View.VISIBLE);
                    Bitmap bitmap = BitmapCache.getInstance().get(url);

                    ImageView imageView = null;
                    // The visible layout decides which ImageView inside the slot receives the
                    // picture.
                    if (rowLayout.getVisibility() == View.VISIBLE) {
                        imageView = (ImageView) itemLayout.findViewById(R.id.image_row);
                    } else if (gridLayout.getVisibility() == View.VISIBLE) {
                        imageView = (ImageView) itemLayout.findViewById(R.id.pic_image);
                    }
                    // Cache hits are shown directly; a miss or a recycled bitmap starts
                    // LoadPicImageTask through AppUtils.loadImage.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        AppUtils.loadImage(new LoadPicImageTask(this), url, imageView);
                    }

                } else {
                    // An empty URL hides its slot.
                    itemLayout.setVisibility(View.GONE);
                }
            }
        }
    }

}
