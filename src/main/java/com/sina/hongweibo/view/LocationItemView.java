/*
 * Shows one place in a location list: its title, address, user count, a check mark when checked,
 * and an icon for its category. onStateChanged binds every field from a LocationItem, and the
 * constructor also calls it, so a reused view is bound the same way. The category icon comes from
 * getIconDrawable, which matches the category id against fixed prefixes and caches the themed
 * drawables in static arrays shared by all instances. A cached remote icon replaces the category
 * icon. Otherwise a LocationImageTask is started, and the static pendingLoads map records which
 * list asked for that URL.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.LocationItem;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class LocationItemView extends LinearLayout implements CardStateCallback {
    LocationItem item;

    ImageView imageView;

    private ListView listView;

    Context context;

    /**
     * Maps an icon URL to the ListView that started its load. Because all instances share it,
     * views in the same list do not start two loads for one URL. Entries are added in this class
     * but never removed here.
     */
    static Map pendingLoads = new Hashtable();

    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;
    private TextView countView;
    private ImageView checkView;

    String cacheDir;

    /**
     * iconIds and iconPrefixes are parallel arrays: a category id starting with iconPrefixes[i]
     * uses iconIds[i].
     */
    private static int[] iconIds = new int[8];
    private static String[] iconPrefixes = new String[8];
    static {
        iconIds[0] = R.drawable.poiicon02;
        iconIds[1] = R.drawable.poiicon09;
        iconIds[2] = R.drawable.poiicon18;
        iconIds[3] = R.drawable.poiicon17;
        iconIds[4] = R.drawable.poiicon01;
        iconIds[5] = R.drawable.poiicon07;
        iconIds[6] = R.drawable.poiicon15;
        iconIds[7] = R.drawable.poiicon12;

        iconPrefixes[0] = "258";
        iconPrefixes[1] = "194";
        iconPrefixes[2] = "51";
        iconPrefixes[3] = "64";
        iconPrefixes[4] = "44";
        iconPrefixes[5] = "169";
        iconPrefixes[6] = "115";
        iconPrefixes[7] = "19";
    }
    /**
     * Themed drawables are cached statically on first use and reused by every instance, so a later
     * theme change does not replace them here.
     */
    public static Drawable defaultDrawable = null;
    public static  Drawable[] iconDrawables = new Drawable[8];
    
    ThemeManager themeManager;

    public LocationItemView(Context context, ListView listView, LocationItem item, boolean isChecked) {
        super(context);
        this.context = context;
        cacheDir = context.getCacheDir().getAbsolutePath();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.location_item, this);
        this.listView = listView;

        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        checkView = (ImageView) findViewById(R.id.check);
        imageView = (ImageView) findViewById(R.id.avatar);
        iconView = (ImageView) findViewById(R.id.icon);
        countView = (TextView) findViewById(R.id.usercount);
        this.onStateChanged(item, isChecked, false, false, 0, false, false);
    }

    @Override
    public void onStateChanged(Object object, boolean isChecked, boolean isSelected, boolean hasFocus, int top, boolean bemoved, boolean isCheckable) {
        LocationItem locationItem = (LocationItem) object;
        item = locationItem;
        titleView.setText(locationItem.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(ThemeManager.getInstance(getContext()).getColor(R.color.secondcolor));

        subtitleView.setText(locationItem.address);
        subtitleView.setTextColor(ThemeManager.getInstance(getContext()).getColor(
                R.color.second_txt_color));
        themeManager = ThemeManager.getInstance(getContext());
        
        if (isChecked) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.INVISIBLE);
        }

        // The category icon goes in first, and it is replaced below only when the remote icon is
        // in the cache.
        imageView.setImageDrawable(getIconDrawable(themeManager, locationItem.categoryId));

        countView.setText(locationItem.userCount + getResources().getString(R.string.users));
        
        // This second setText replaces the first, so the view shows the count, a space and the
        // users string.
        countView.setText(locationItem.userCount + " "
                + getResources().getString(R.string.users));
        
        countView.setTextColor(ThemeManager.getInstance(getContext()).getColor(R.color.second_txt_color));
                
        // The arrow is shown enabled only when at least one user is counted.
        if (locationItem.userCount > 0) {
            iconView.setImageDrawable(themeManager.getDrawable(R.drawable.pic_right_normal));
        } else {
            iconView.setImageDrawable(themeManager.getDrawable(R.drawable.pic_right_disable));
        }
        setBackgroundDrawable(AppUtils.getListItemBackground(getContext()));

        Bitmap image = BitmapCache.getInstance().get(locationItem.iconUrl);

        if (locationItem.iconUrl != null && (image == null || image.isRecycled())) {
            try {
                // start a load unless one is already pending for this list
                if (pendingLoads.containsKey(locationItem.iconUrl) && pendingLoads.get(locationItem.iconUrl) != listView || !pendingLoads.containsKey(locationItem.iconUrl)) {
                    LocationImageTask task = new LocationImageTask(this);
                    task.execute(locationItem);
                    pendingLoads.put(locationItem.iconUrl, listView);
                }
            } catch (RejectedExecutionException e) {
                AppUtils.logError(e);
            }
        }

        if (image != null && !image.isRecycled()) {
            imageView.setImageBitmap(image);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefixes are tried in array order and the first match wins, so an id starting 1945 takes
     * index 1 (prefix 194) before index 7 (prefix 19). A null or empty id, or an id with no
     * matching prefix, gets the pic_other drawable.
     */
    final Drawable getIconDrawable(ThemeManager themeManager, String id) {
        // The array is public and static, so it may have been set to null elsewhere; here it is
        // recreated empty.
        if (iconDrawables == null) {
            iconDrawables = new Drawable[8];
        }

        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < iconPrefixes.length; i++) {
                if (id.startsWith(iconPrefixes[i])) {
                    if (iconDrawables[i] == null) {
                        iconDrawables[i] = themeManager.getDrawable(iconIds[i]);
                    }

                    return iconDrawables[i];
                }
            }

            if (defaultDrawable == null) {
                defaultDrawable = themeManager.getDrawable(R.drawable.pic_other);
            }

            return defaultDrawable;
        } else {
            if (defaultDrawable == null) {
                defaultDrawable = themeManager.getDrawable(R.drawable.pic_other);
            }
            return defaultDrawable;
        }
    }
}
