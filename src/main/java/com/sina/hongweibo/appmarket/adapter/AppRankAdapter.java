/*
 * Binds RecommendApp entries to recommendation rows. getItemView reuses or builds a row through
 * createItemView, whose tagged AppItemHolder caches the child views. It then fills in text, loads
 * images through ImageLoader and styles the action button from the app's sort index. Each bind
 * attaches a new ItemClickListener that reads the app back through getItem and writes to
 * animatingId and likeStore, so a like tap makes the row bounce on the next bind. getCount adds
 * one footer row while fewer items are loaded than totalCount minus offset.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.data.AppDetailDao;
import com.sina.hongweibo.appmarket.data.RecommendApp;
import com.sina.hongweibo.appmarket.data.image.ImageLoader;
import com.sina.hongweibo.appmarket.util.AppUtils;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.widget.BounceScaleAnimation;

import java.util.ArrayList;
import java.util.List;

public class AppRankAdapter extends BaseListAdapter {


    /**
     * 需要播放点赞动画的应用id，-1表示没有
     */
    int animatingId = -1;

    /**
     * Kept as an Activity so ItemClickListener can check whether it is a HomePageActivity before
     * showing the badge.
     */
    Activity activity;

    /**
     * Written by ItemClickListener after each like toggle to store the app's like flag and count.
     */
    AppDetailDao likeStore;

    /**
     * Shown in the ad image while it loads. It is null if decoding ran out of memory in the
     * constructor, and it then stays null, because getItemView decodes it again only when it has
     * been recycled.
     */
    private Bitmap avatarPlaceholder;

    private AppItemHolder holder;

    private Bitmap iconPlaceholder;

    // 偏移
    private int offset = 0;

    public AppRankAdapter(Activity context) {
        super(context);
        this.activity = context;

        // Running out of memory while decoding is swallowed, leaving one or both placeholders
        // null, so null is later passed to ImageLoader as the placeholder.
        try {
            iconPlaceholder = BitmapFactory.decodeResource(activity
                    .getResources(), R.drawable.recommend_default_downloadpic);
            avatarPlaceholder = BitmapFactory.decodeResource(activity
                    .getResources(),
                    R.drawable.recommend_default_actionpic);
        } catch (OutOfMemoryError e) {
        }
        // Created once per adapter and reached by every ItemClickListener through the likeStore
        // field.
        likeStore = new AppDetailDao(activity);
    }

    /**
     * 回收占位图片
     */
    public void recycleBitmaps() {
        // The null checks cover placeholders that failed to decode; after recycling, getItemView
        // decodes fresh copies when it binds the next row, so the list stays usable.
        if(iconPlaceholder!=null){
        	iconPlaceholder.recycle();
        }
        if(avatarPlaceholder!=null){
        	avatarPlaceholder.recycle();
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Moves the offset forward by one page, which shrinks getRemainingCount; for example,
     * totalCount 50 after two calls with 20 gives offset 40 and a remaining count of 10.
     */
    public void advanceOffset(int onePageCount) {
        this.offset += onePageCount;
    }

    public int getRemainingCount() {
        return totalCount - offset;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            int size = items.size();
            // 添加一个底部刷新项
            if (size < getRemainingCount()) {
                return size + 1;
            } else {
                return size;
            }
        }
    }

    /**
     * BaseListAdapter.getView calls this for positions other than the footer, so position indexes
     * a loaded item.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View currentView;

        // A convert view without a holder tag is replaced by a fresh row, so the cast to
        // AppItemHolder below has a holder to read.
        if (convertView == null || convertView.getTag() == null) {
            currentView = createItemView();
        } else {
            currentView = convertView;
        }
        holder = (AppItemHolder) currentView.getTag();

        RecommendApp item = (RecommendApp) items
                .get(position);
        holder.titleText.setText(item.getName());
        holder.sizeText.setText(AppUtils.formatSize(item.getSize()));

        // Zero likes show the prompt "+1" instead of a count; otherwise the stored count is shown
        // as a number.
        String sLikeCount;
        if (item.getLikes() == 0) {
            sLikeCount = "+" + "1";
        } else {
            sLikeCount = String.valueOf(item.getLikes());
        }
        holder.likeCountText.setText(sLikeCount);

        // A non-empty poster name gets a trailing colon before the info text; a null or empty name
        // clears the view, so a recycled row shows no stale name.
        if (item.getWeiboName() != null && !item.getWeiboName().equals("")) {
            holder.weiboNameText.setText(item.getWeiboName() + ":");
        } else {
            holder.weiboNameText.setText("");
        }
        holder.weiboInfoText.setText(item.getWeiboInfo());
        // Placeholders freed by recycleBitmaps are decoded again here before use; a null
        // placeholder is left null.
        if (avatarPlaceholder != null && avatarPlaceholder.isRecycled()) {
            avatarPlaceholder = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.recommend_default_actionpic);
        }
        if (iconPlaceholder != null && iconPlaceholder.isRecycled()) {
            iconPlaceholder = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.recommend_default_downloadpic);
        }
        ImageLoader.getInstance(context).display(item.getAdImage(), holder.adImage,
                1004, avatarPlaceholder, this);
        ImageLoader.getInstance(context).display(item.getIconUrl(), holder.iconImage,
                1004, iconPlaceholder, this);
        // The portrait is requested with no placeholder, even when its URL is empty; the check
        // below then hides the view for a null or empty URL.
        ImageLoader.getInstance(context).display(item.getWeiboIcon(), holder.portraitImage,
                1003, null, this);
        if (item.getWeiboIcon() == null || item.getWeiboIcon().equals("")) {
            holder.portraitImage.setVisibility(View.GONE);
        } else {
            holder.portraitImage.setVisibility(View.VISIBLE);
        }

        // The sort index picks the button style and matches the cases ItemClickListener handles: 1
        // or 2 show the paused text with no image, 5 shows install, 6 shows start, and every other
        // value, including -1, 3, 4, 7 and 9, shows download.
        int style = item.getSortIndex();
        if (style == 1 || style == 2) {
            // 按钮
            holder.downloadText.setText(R.string.recommend_paused);
            holder.downloadImage.setVisibility(View.GONE);
            holder.downloadText.setTextColor(context.getResources().getColor(
                    R.color.text_color_dark_color_gray2));
            holder.downloadView
                    .setBackgroundResource(R.color.recommend_downloadpaushed_nol);
        } else if (style == 5) {
            // "安装"
            holder.downloadText.setText(R.string.recommend_install);
            holder.downloadImage.setVisibility(View.VISIBLE);
            holder.downloadImage
                    .setBackgroundDrawable(ResourceHelper
                            .getThemeDrawable(context,
                                    R.drawable.rcmd_install_selector));
            holder.downloadText.setTextColor(context.getResources().getColor(
                    R.color.text_color_list_item_nol));
            holder.downloadView.setBackgroundDrawable(ResourceHelper.getThemeDrawable(
                    context, R.drawable.recommend_gray_nol));
        } else if (style == 6) {
            // "启动"
            holder.downloadText.setText(R.string.recommend_start);
            holder.downloadImage.setVisibility(View.VISIBLE);
            holder.downloadImage
                    .setBackgroundDrawable(ResourceHelper
                            .getThemeDrawable(context,
                                    R.drawable.rcmd_action_selector));
            holder.downloadText.setTextColor(context.getResources().getColor(
                    R.color.text_color_list_item_nol));
            holder.downloadView.setBackgroundDrawable(ResourceHelper.getThemeDrawable(
                    context, R.drawable.recommend_gray_nol));
        } else {
            holder.downloadText.setText(R.string.recommend_download);
            holder.downloadImage.setVisibility(View.VISIBLE);
            holder.downloadImage.setBackgroundDrawable(ResourceHelper.getThemeDrawable(
                    context, R.drawable.recommend_download_selector));
            holder.downloadText.setTextColor(context.getResources().getColor(
                    R.color.text_color_list_item_nol));
            holder.downloadView.setBackgroundDrawable(ResourceHelper.getThemeDrawable(
                    context, R.drawable.recommend_gray_nol));
        }
        // Like flag 1 shows the liked drawable; any other value shows the unliked one.
        if (item.getIsLike() == 1) {

            holder.likeImage.setBackgroundDrawable(ResourceHelper.getThemeDrawable(
                    context, R.drawable.like_selector));
        } else {
            holder.likeImage.setBackgroundDrawable(ResourceHelper.getThemeDrawable(
                    context, R.drawable.unlike_selector));
        }
        // ItemClickListener sets animatingId before calling notifyDataSetChanged, so the matching
        // row bounces once when it is rebound; resetting to -1 keeps later binds of the same app
        // from replaying it.
        if (animatingId == item.getAppId()) { // 如果有自定义动画就显示动画了
            Animation anim = new BounceScaleAnimation();
            holder.likeImage.clearAnimation();
            holder.likeImage.startAnimation(anim);
            animatingId = -1;
        }
        // A new listener per bind captures this position, so a recycled row's buttons act on the
        // item the row now shows.
        ItemClickListener itemClickListener = new ItemClickListener(this,
                position);

        holder.downloadView.setOnClickListener(itemClickListener);

        holder.likeView.setOnClickListener(itemClickListener);

        return currentView;
    }

    /**
     * 获取项列表
     * 
     * @return 项列表
     */
    public List getItems() {
        // Returns the adapter's own list rather than a copy, so changes made through it show up in
        // the rows.
        return items;
    }

    /**
     * An ArrayList backs the item list, which BaseListAdapter creates on first use in setItems and
     * appendItems.
     */
    @Override
    protected List createItems() {
        return new ArrayList();
    }

    /**
     * Inflates a row with no parent, looks up its child views under the screen, core and
     * layout_control containers, themes them and tags the row with its holder for reuse.
     */
    protected View createItemView() {

        View currentView = LayoutInflater.from(context).inflate(
                R.layout.fragment_recommend_list, null);

        AppItemHolder itemHolder = new AppItemHolder(this);

        View screenShot = currentView.findViewById(R.id.screen);
        itemHolder.adImage = (ImageView) screenShot.findViewById(R.id.ivAd);
        itemHolder.iconImage = (ImageView) screenShot.findViewById(R.id.ivIcon);
        itemHolder.titleText = (TextView) screenShot.findViewById(R.id.tvTitle);
        itemHolder.sizeText = (TextView) screenShot.findViewById(R.id.tvSize);

        View core = currentView.findViewById(R.id.core);
        itemHolder.portraitImage = (ImageView) core.findViewById(R.id.imgPortrait);
        itemHolder.weiboNameText = (TextView) core.findViewById(R.id.tvWeibo);
        itemHolder.weiboInfoText = (TextView) core.findViewById(R.id.tvInfo);

        View control = currentView.findViewById(R.id.layout_control);
        itemHolder.likeView = control.findViewById(R.id.like);
        itemHolder.likeCountText = (TextView) itemHolder.likeView.findViewById(R.id.like_count);
        itemHolder.likeImage = (ImageView) itemHolder.likeView.findViewById(R.id.like_image);

        itemHolder.downloadView = control.findViewById(R.id.download);
        itemHolder.downloadText = (TextView) itemHolder.downloadView.findViewById(R.id.tv);
        itemHolder.downloadImage = (ImageView) itemHolder.downloadView.findViewById(R.id.image);

        // The theme is applied only when a row is created, so recycled rows keep the colors and
        // backgrounds set here.
        applyTheme(currentView, itemHolder);

        currentView.setTag(itemHolder);

        return currentView;
    }

    /**
     * 应用主题
     * 
     * @param currentView 当前视图
     * @param holder 视图持有者
     */
    @SuppressWarnings("deprecation")
    private void applyTheme(View currentView, AppItemHolder holder) {
        // Sets backgrounds and text colors from ResourceHelper's theme lookups on the row
        // containers, the divider line, the text views and the like area.
        Drawable drawable;
        drawable = ResourceHelper.getThemeDrawable(context,
                R.drawable.empty_main_bg);
        currentView.setBackgroundDrawable(drawable);
        drawable = ResourceHelper.getThemeDrawable(context,
                R.drawable.recommend_screen_bg);
        currentView.findViewById(R.id.screen_container)
                .setBackgroundDrawable(drawable);
        drawable = ResourceHelper.getThemeDrawable(context,
                R.drawable.recommend_core_bg);
        currentView.findViewById(R.id.icon_container).setBackgroundDrawable(
                drawable);
        int color = ResourceHelper.getThemeInt(context,
                R.color.line_recommend_list);
        currentView.findViewById(R.id.recommend_line).setBackgroundColor(color);
        color = ResourceHelper.getThemeInt(context,
                R.color.text_color_detail_nol);
        holder.titleText.setTextColor(color);
        color = ResourceHelper.getThemeInt(context,
                R.color.text_color_list_item_nol);
        holder.sizeText.setTextColor(color);
        color = ResourceHelper.getThemeInt(context,
                R.color.text_color_weibo_nol);
        holder.weiboNameText.setTextColor(color);
        color = ResourceHelper.getThemeInt(context,
                R.color.text_color_list_item_nol);
        holder.weiboInfoText.setTextColor(color);
        drawable = ResourceHelper.getThemeDrawable(context,
                R.drawable.recommend_control_bg);
        holder.likeView.setBackgroundDrawable(drawable);
        color = ResourceHelper.getThemeInt(context,
                R.color.text_color_list_item_nol);
        holder.likeCountText.setTextColor(color);
    }
}
