/*
 * Builds file paths for themed, density-specific images and decodes them into bitmaps.
 * buildDensityPath turns a base file name into a variant name. buildAttitudePicPath picks a
 * storage root, the external card when mounted or else the app cache directory, and adds a
 * version/icon/theme folder. loadBitmap reads through BitmapCache keyed by the full path and
 * decodes from disk only on a miss or a recycled entry. The singleton keeps the first Context it
 * is given, along with that context's cache directory.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sina.hongweibo.WeiboApplication;

import sudroid.android.FileUtil;

public class ImageLoader {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ImageLoader instance;
    private final String cacheDir;

    private Context context;

    private ImageLoader(Context ctx) {
        this.context = ctx;
        this.cacheDir = this.context.getCacheDir().getAbsolutePath();
    }

    /**
     * Later calls ignore ctx; the instance keeps the context from the first call.
     */
    public static ImageLoader getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(ctx);
                }
            }
        }

        return instance;
    }

    /**
     * Returns null for an empty path or one without a dot. Example: "icon.png" with version 2,
     * density 240 and theme "dark" gives "icon2_h_dark_Android.png"; version 1, DENSITY_MEDIUM and
     * any other theme gives "icon_m_normal_Android.png".
     */
    public static String buildDensityPath(String aOriginPath, int version,
            int density, String theme) {
        String path = null;
        // file name
        if (!TextUtils.isEmpty(aOriginPath)) {
            int lastDotIndex = aOriginPath.lastIndexOf(".");
            if (lastDotIndex != -1) {
                String name = aOriginPath.substring(0, lastDotIndex);
                String fileExtension = aOriginPath.substring(lastDotIndex,
                        aOriginPath.length());
                StringBuilder sb = new StringBuilder();
                sb.append(name);
                

                // 1: v1.0
                // 2: v2.0
                if (version == 1) {
                    sb.append("");
                }else{
                    sb.append("2");
                }

                // Only medium and low density map to "_m"; every other value, including densities
                // not listed here, maps to "_h".
                if (density != DisplayMetrics.DENSITY_MEDIUM &&
                        density != DisplayMetrics.DENSITY_LOW) {
                    sb.append("_h");
                }else{
                    sb.append("_m");
                }

                if ("dark".equals(theme)) {
                    sb.append("_dark");
                }else{
                    sb.append("_normal");
                }
                sb.append("_Android");

                // append the file extension
                sb.append(fileExtension);

                path = sb.toString();
            }
        }

        return path;
    }

    /**
     * build attitude pic directory path
     * 
     */
    public String buildAttitudePicPath(String aNameIcon, int version,
            String theme) {
        // Example: version 3, icon "smile", theme "dark" yields root +
        // "/sina/weibo/attitude_pic/3/smile_dark/", a directory path ending in a slash.
        String sdcardDir = CommonUtils.getSdcardPath();
        StringBuilder sb = new StringBuilder();
        sb.append(version).append("/").append(aNameIcon);
        if ("dark".equals(theme)) {
            sb.append("_dark/");
        }else{
            sb.append("_normal/");
        }

        StringBuilder pathStrBuilder = new StringBuilder();
        // Falls back to the app cache directory when the card path is empty or the card is not
        // mounted.
        if (TextUtils.isEmpty(sdcardDir)
                || !CommonUtils.isSdcardMounted()) {
            // from internal storage
            pathStrBuilder.append(this.cacheDir);
        }else{
            // from external storage
            pathStrBuilder.append(sdcardDir);
        }

        pathStrBuilder.append("/sina/weibo/attitude_pic/").append(sb.toString());

        return pathStrBuilder.toString();
    }

    /**
     * Returns null for an empty path, a missing file or a failed decode.
     */
    public Bitmap loadBitmap(String filePath) {
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(filePath)) {
            // from cache
            bmp = BitmapCache.getInstance().get(filePath);
            // A recycled bitmap can no longer be drawn, so it is decoded again and the new one
            // replaces the cache entry.
            if (bmp == null || bmp.isRecycled()) {
                if (FileUtil.doesExisted(filePath)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    // The file is treated as 160 dpi on devices below high density and as 240 dpi
                    // otherwise, and decodeFile scales it to the device density; e.g. on a 320 dpi
                    // device a 240-treated image is scaled by 4/3.
                    options.inDensity = WeiboApplication.getDensityDpi() < DisplayMetrics.DENSITY_HIGH ? DisplayMetrics.DENSITY_DEFAULT
                            : DisplayMetrics.DENSITY_HIGH;
                    options.inTargetDensity = WeiboApplication.getDensityDpi();
                    bmp = BitmapFactory.decodeFile(filePath, options);

                    if (bmp != null && !bmp.isRecycled()) {
                        BitmapCache.getInstance().put(filePath, bmp);
                    }
                } else {
                    bmp = null;
                }
            }
        }

        return bmp;
    }
}
