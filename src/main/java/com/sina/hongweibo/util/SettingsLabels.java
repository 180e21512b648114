/*
 * Maps image-quality and image-size setting labels to related labels, comparing against localized
 * strings from the context.
 */
package com.sina.hongweibo.util;

import android.content.Context;

import com.sina.hongweibo.R;
import com.sina.hongweibo.SettingsPref;
import com.sina.hongweibo.net.NetworkUtils;

public class SettingsLabels {
    /**
     * On a mobile network with auto-optimise on, this gives the high-quality label regardless of
     * the stored setting; otherwise it gives the stored download quality.
     */
    public static String currentNetworkLabel(Context activity) {
        return SettingsPref.isAutoOptimizeEnabled(activity) && NetworkUtils.isMobileNetwork(activity) ? activity
                .getString(R.string.download_image_quality_high)
                : SettingsPref.getDownloadImageQuality(activity);
    }

    /**
     * label is compared with label.equals, so it must not be null; any label other than
     * high-quality maps to size_5.
     */
    public static String getOppositeLabel(Context ctx, String label) {
        if (label.equals(ctx.getString(R.string.download_image_quality_high))) {
            return ctx.getString(R.string.download_image_size_6);
        } else {
            return ctx.getString(R.string.download_image_size_5);
        }
    }

    /**
     * Same rule as getOppositeLabel, but high-quality maps to size_4 and every other label to
     * size_3.
     */
    public static String getSecondaryLabel(Context ctx, String label) {
        if (label.equals(ctx.getString(R.string.download_image_quality_high))) {
            return ctx.getString(R.string.download_image_size_4);
        } else {
            return ctx.getString(R.string.download_image_size_3);
        }
    }

    /**
     * Only size_3, size_5 and size_6 have counterparts, the v4 thumbnail, bmiddle and large
     * labels; null or any other label gives null.
     */
    public static String getAlternateLabel(Context ctx, String label) {
        if (label == null) {
            return null;
        } else if (label.equals(ctx.getString(R.string.download_image_size_3))) {
            return ctx.getString(R.string.download_image_size_v4_thumbnail);
        } else if (label.equals(ctx.getString(R.string.download_image_size_5))) {
            return ctx.getString(R.string.download_image_size_v4_bmiddle);
        } else if (label.equals(ctx.getString(R.string.download_image_size_6))) {
            return ctx.getString(R.string.download_image_size_v4_large);
        } else {
            return null;
        }
    }
}
