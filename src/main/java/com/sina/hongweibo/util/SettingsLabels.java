package com.sina.hongweibo.util;

import android.content.Context;

import com.sina.hongweibo.SettingsPref;
import com.sina.hongweibo.net.NetworkUtils;

/**
 * Maps between resource label strings. Matching uses equals on the resolved text, so it follows
 * the current locale.
 */
public class SettingsLabels {
    /**
     * On a mobile network with auto-optimize on, the fixed resource label replaces the stored
     * download quality.
     */
    public static String currentNetworkLabel(Context activity) {
        return SettingsPref.isAutoOptimizeEnabled(activity) && NetworkUtils.isMobileNetwork(activity) ? activity
                .getString(2131559487)
                : SettingsPref.getDownloadImageQuality(activity);
    }

    /**
     * label must not be null. Every label other than the first resource yields the same fallback.
     */
    public static String getOppositeLabel(Context ctx, String label) {
        if (label.equals(ctx.getString(2131559487))) {
            return ctx.getString(2131559483);
        } else {
            return ctx.getString(2131559482);
        }
    }

    public static String getSecondaryLabel(Context ctx, String label) {
        if (label.equals(ctx.getString(2131559487))) {
            return ctx.getString(2131559481);
        } else {
            return ctx.getString(2131559480);
        }
    }

    /**
     * Null or unmatched labels return null.
     */
    public static String getAlternateLabel(Context ctx, String label) {
        if (label == null) {
            return null;
        } else if (label.equals(ctx.getString(2131559480))) {
            return ctx.getString(2131559484);
        } else if (label.equals(ctx.getString(2131559482))) {
            return ctx.getString(2131559485);
        } else if (label.equals(ctx.getString(2131559483))) {
            return ctx.getString(2131559486);
        } else {
            return null;
        }
    }
}
