/*
 * Shrinks an image file in place by decoding it at a reduced size and re-encoding it over the same
 * path. Two strategies exist: compressFile only subsamples by a power of two until both sides fit
 * maxLength, while compressFileScaled subsamples to twice maxLength and then scales exactly so the
 * longer side is at most maxLength. compressImage uses fixed limits, and compressForUpload picks
 * limits from the user's image-size setting; AppUtils.useScaledCompression decides which strategy
 * either one uses. Both share decodeBitmap, which retries with heavier subsampling when memory
 * runs out.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.sina.hongweibo.SettingsPref;
import com.sina.hongweibo.net.NetworkUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import sudroid.android.CleanUtils;
import sudroid.android.FileUtil;

/**
 * 压缩图片
 *
 */
public final class ImageCompressor {

    /**
     * Each pair of arrays is indexed by the position of the chosen size label in
     * SettingsPref.getImageQualityOptions; the wifi arrays feed the scaled path and the mobile
     * arrays the plain path.
     */
    private static int[] wifiSizes = { 1600, 1024, 512 };
    private static int[] wifiQualities = { 75, 75, 75 };
    private static int[] mobileSizes = { 2048, 1024, 512 };
    private static int[] mobileQualities = { 75, 75, 75 };
    
    /**
     * Failures are logged and swallowed, so the file may be left unchanged.
     */
    public static void compressImage(final Context c, String filePath) {
        try {
            if (AppUtils.useScaledCompression(c)) {
                compressFileScaled(filePath, 1600, 100);
            } else {
                compressFile(filePath, 2048, 75);
            }
        } catch (IOException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Checks run first: a non-positive size throws IllegalArgumentException, and a missing or
     * non-image file throws before anything is read.
     */
    private static void compressFile(String filePath, int maxLength, int quality) throws IOException {
        
        if (maxLength <= 0)
            throw new IllegalArgumentException("size must be greater than 0!");
        
        if (!FileUtil.doesExisted(filePath))
            throw new FileNotFoundException(null == filePath ? "null" : filePath);
        
        if (!ImageUtils.isImageFile(filePath))
            throw new IOException("");
        
        FileInputStream in = new FileInputStream(filePath);
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        CleanUtils.closeStream(in);
        
        // Finds the smallest power-of-two divisor that brings both sides to maxLength or below.
        // For 4000x3000 and maxLength 2048, index 0 gives 4000 > 2048, index 1 gives 2000x1500, so
        // inSampleSize is 2.
        int index = 0;
        while (opts.outWidth >> index > maxLength || opts.outHeight >> index > maxLength) {
            index++;
        }
        AppUtils.log("\t opts.outWidth:"+opts.outWidth 
                + "\t opts.outHeight:"+opts.outHeight);
        AppUtils.log("\t rate:"+Math.pow(2d, index));
        
        opts.inSampleSize = (int) Math.pow(2d, index);
        opts.inJustDecodeBounds = false;
        
        // Decoding happens before the old file is deleted, so a decode failure throws and leaves
        // the original file untouched.
        Bitmap resized = decodeBitmap(filePath, opts);
        if (null == resized) {
            throw new IOException("Bitmap decode error!");
        }
        // delete old file
        FileUtil.deleteDependon(filePath);
        
        FileUtil.makesureFileExist(filePath);
        FileOutputStream out = new FileOutputStream(filePath);
        // PNG sources are written back as PNG, where Android ignores the quality value; any other
        // or unknown type is written as JPEG.
        if (opts!=null && opts.outMimeType!=null && opts.outMimeType.contains("png")) {
            resized.compress(CompressFormat.PNG, quality, out);
        } else {
            resized.compress(CompressFormat.JPEG, quality, out);
        }
        CleanUtils.closeStream(out);
        resized.recycle();
        
    }
    
    /**
     * On a mobile network with auto-optimise on, the max-image-size setting applies; otherwise the
     * upload-size setting does. Its position in the quality options picks size and quality from
     * the arrays. Returns false when compression threw an IOException.
     */
    public static boolean compressForUpload(Context c, String filePath) {
        String selected = null;
        //根据当前网络状态确定需要压缩大小，以及压缩比例
        if (NetworkUtils.isMobileNetwork(c) && SettingsPref.isAutoOptimizeEnabled(c)) {
            selected = SettingsPref.getMaxImageSize(c);
        } else {
            selected = SettingsPref.getUploadImageSize(c);
        }
        final String[] qualities = SettingsPref.getImageQualityOptions(c);
        final int index = indexOf(qualities, selected);

        AppUtils.log("\t currentUploadSize:" + selected + "\t index:" + index);

        try {
            if (AppUtils.useScaledCompression(c)) {
                compressFileScaled(filePath, wifiSizes[index], wifiQualities[index]);
            } else {
                compressFile(filePath, mobileSizes[index], mobileQualities[index]);
            }
            return true;
        } catch (IOException e) {
            AppUtils.logException(e);
            return false;
        }
    }
    
    /**
     * Samples the image down, scales it so that its longer side is at most maxLength
     * and writes it back to the same file.
     */
    private static void compressFileScaled(String filePath, int maxLength, int quality) throws IOException {
        if (maxLength <= 0)
            throw new IllegalArgumentException("size must be greater than 0!");
        
        if (!FileUtil.doesExisted(filePath))
            throw new FileNotFoundException(null == filePath ? "null" : filePath);
        
        if (!ImageUtils.isImageFile(filePath))
            throw new IOException("");
        
        //源图片的尺寸放大标准使用了maxLength*2
        final int MAX_LENGTH = maxLength * 2;
        FileInputStream in = new FileInputStream(filePath);
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        CleanUtils.closeStream(in);
        
        int index = 0;
        while (opts.outWidth >> index > MAX_LENGTH || opts.outHeight >> index > MAX_LENGTH) {
            index++;
        }
        AppUtils.log("\t opts.outWidth:"+opts.outWidth 
                + "\t opts.outHeight:"+opts.outHeight);
        AppUtils.log("\t rate:"+Math.pow(2d, index));
        
        opts.inSampleSize = (int) Math.pow(2d, index);
        opts.inJustDecodeBounds = false;
        
        Bitmap resized = decodeBitmap(filePath, opts);
        if (null == resized) {
            throw new IOException("Bitmap decode error!");
        }
        // delete old file
        FileUtil.deleteDependon(filePath);
        
        FileUtil.makesureFileExist(filePath);
            
        //对新的图片进行第二次缩放 使长宽小于等于maxLength
        float rate = (float) maxLength / (resized.getWidth() > resized.getHeight() ? resized.getWidth() : resized.getHeight());
        if (rate < 1) {
            Bitmap temp;
            // Each OutOfMemoryError runs a GC and shrinks the target by a further 20% before
            // retrying, so the result can end up smaller than maxLength.
            while (true) {
                try {
                    temp = Bitmap.createBitmap((int) (resized.getWidth() * rate), (int) (resized.getHeight() * rate),
                            Config.ARGB_8888);
                    break;
                } catch (OutOfMemoryError e) {
                    System.gc();
                    rate *= 0.8;
                }
            }
            
            if (temp == null) {
                resized.recycle();
            }
            Canvas canvas = new Canvas(temp);
            Matrix matrix = new Matrix();
            matrix.setScale(rate, rate);
            canvas.drawBitmap(resized, matrix, new Paint());
            resized.recycle();
            resized = temp;
        }
        
        FileOutputStream out = new FileOutputStream(filePath);
        if (opts != null && null != opts.outMimeType && opts.outMimeType.contains("png")) {
            resized.compress(CompressFormat.PNG, quality, out);
        } else {
            resized.compress(CompressFormat.JPEG, quality, out);
        }
        CleanUtils.closeStream(out);
        resized.recycle();
    }
    
    /**
     * Returns the first position where key equals an element, or -1 when there is none.
     */
    private static int indexOf(String[] array, String key) {
        for (int index = 0, length = array.length; index < length; index++) {
            if (key.equals(array[index]))
                return index;
        }
        return -1;
    }
    
    /**
     * Up to five decode attempts: each OutOfMemoryError doubles inSampleSize on the shared opts,
     * so the caller sees the final sample size. A missing file, or five failures, returns null.
     */
    private static Bitmap decodeBitmap(String resId, Options opts) {
        if (opts == null){
            opts = new Options();
            opts.inSampleSize = 1;
        }

        int times = 0;
        FileInputStream is = null;
        Bitmap image = null;
        while (times < 5) {
            try {
                
                is = new FileInputStream(resId);
                image = BitmapFactory.decodeStream(is, null, opts);
                CleanUtils.closeStream(is);
                break;

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                opts.inSampleSize *= 2;
                CleanUtils.closeStream(is);
                times++;
            } catch (FileNotFoundException e) {
                break;
            } 
        }
        return image;
    }
}
