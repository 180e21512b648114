/*
 * Holds one picture picked while composing a post: a PicInfo with id, size, Uri and paths, plus a
 * cached location. The constructor picks a unique target file and a per-account status file.
 * saveFromUri copies an image into that target and compresses or registers it, while isImageValid,
 * getDisplayPath and loadBitmap choose the local copy or the target to read. restoreFromCache
 * refills PicInfo and the location from a LocationInfo and copies again from the Uri; deleteCache
 * clears the saved location and the status file. isImageValid, saveFromUri, resetSize and
 * deleteFilterFile are synchronized on the instance.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sina.hongweibo.business.RemoteImageUtil;
import com.sina.hongweibo.model.LocationInfo;
import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ImageCompressor;
import com.sina.hongweibo.util.ImageUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

import sudroid.android.FileUtil;

/**
 * 编辑微博时选择的图片，保存图片文件路径、尺寸以及缓存的位置信息。<br/>
 * 支持序列化。
 */
public final class FilterPicture implements Serializable {
    /** 解码图片时使用的选项，按1/4采样。 */
    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    static {
        decodeOptions.inJustDecodeBounds = false;
        // Shared by all instances: decoding yields 1/4 of the width and the height, e.g. a
        // 2000x1600 file decodes to 500x400, which is 1/16 of the pixels.
        decodeOptions.inSampleSize = 4;
    }

    /** 图片对象信息，用于恢复用户的编辑内容。 */
    private PicInfo picInfo;
    /** 是否从缓存读取过图片信息*/
    boolean cacheLoaded;
    /** 由<code>setPending(boolean)</code>设置的标记。 */
    private boolean pending = false;
    /** 保存缓存文件的完整路径，包括文件名。 */
    private String statusPath;
    /** 地理缓存。 */
    com.sina.hongweibo.util.LocationHolder cacheInfo = new com.sina.hongweibo.util.LocationHolder();
    /** 当前应用程序上下文，不参与序列化。 */
    transient Context context;

    /**
     * 构造本类并为文件路径赋值。
     * 设备挂载了SD卡并且允许使用时保存在SD卡，否则保存在应用<code>getFilesDir()</code>下的pic目录。
     *
     * @see #picInfo
     */
    FilterPicture(Context context) {
        this.context = context;
        this.picInfo = new PicInfo();
        // Millis plus a random UUID keeps ids apart even for two pictures made in the same
        // millisecond, and the id is also the file name.
        this.picInfo.picId = String.valueOf(System.currentTimeMillis()) + "_" + UUID.randomUUID();
        // External storage is used only when it is mounted and writable; otherwise the file goes
        // under the app's internal pic folder.
        if (FileUtil.hasSDCardMounted() && AppUtils.isSdCardWritable()) {
            picInfo.filePath = FileUtil.printSDCardRoot() + "/acmesoft/weibo/weibo_filter/" + picInfo.picId + ".jpg";
        } else {
            picInfo.filePath = this.context.getFilesDir().getAbsolutePath() + "/pic/" + picInfo.picId + ".jpg";
        }
        // Creates the folders so that later copies into filePath can open the file.
        FileUtil.makesureParentExist(picInfo.filePath);

        final String basePath = this.context.getFilesDir().getAbsolutePath() + "/draft/bitmap_temp/";
        // Without a current config or uid, statusPath stays null and the cache file
        // methods get a null path.
        if (AppConfig.currentConfig != null && AppConfig.currentConfig.uid != null) {
            // No separator between uid and name: uid 123 gives
            // .../bitmap_temp/123filter_pic_status.bat.
            statusPath = basePath + AppConfig.currentConfig.uid + "filter_pic_status.bat";
        }
    }

    /**
     * 返回图片资源的Uri。
     *
     * @return 图片资源的Uri
     */
    public String getUriString() {
        return this.picInfo.uri;
    }

    /**
     * 设置图片资源的Uri。
     *
     * @param uri 图片资源的Uri
     */
    public void setUriString(String uri) {
        this.picInfo.uri = uri;
    }

    public String getFilePath() {
        return this.picInfo.filePath;
    }

    public void setLocalPath(String path) {
        this.picInfo.localPath = path;
    }

    public String getLocalPath() {
        return this.picInfo.localPath;
    }

    /**
     * 读取图片的宽。
     *
     * @return 图片的宽度
     */
    public int getWidth() {
        return this.picInfo.width;
    }

    public void setWidth(int width) {
        this.picInfo.width = width;
    }

    /**
     * 读取图片的高。
     *
     * @return 图片的高度
     */
    public int getHeight() {
        return this.picInfo.height;
    }

    public void setHeight(int height) {
        this.picInfo.height = height;
    }

    public String getImagePath() {
        return this.picInfo.filePath;
    }

    public void setPending(boolean flag) {
        this.pending = flag;
    }

    /**
     * 返回服务器端图片资源的路径。
     *
     * @return 服务器端图片资源的路径
     */
    public String getRemotePath() {
        return this.picInfo.remotePath;
    }

    /**
     * 设置服务端图片的路径。
     *
     * @param path 服务器上图片所在路径
     */
    public void setRemotePath(String path) {
        this.picInfo.remotePath = path;
    }

    public PicInfo getPicInfo() {
        return this.picInfo;
    }

    /**
     * 创建一个<em>过滤后图片文件</em>的名字供创建临时图片文件。
     * <p>
     * 文件与原图位于同一目录，文件名是“[当前时间]_[UUID]_by_filter.jpg”，因此不会覆盖原图。
     * </p>
     *
     * @return <em>过滤后图片文件</em>的完整路径，出错时返回<code>null</code>
     */
    public String newFilterFileName() {
        String filterName;
        try {
            // Example: filePath /a/b/1_x.jpg gives /a/b/<millis>_<uuid>_by_filter.jpg, next to the
            // picture. With no slash, lastIndexOf gives -1 and the result is the bare name.
            filterName = String.valueOf(System.currentTimeMillis()) + "_" + UUID.randomUUID() + "_by_filter.jpg";
            final int sepIndex = picInfo.filePath.lastIndexOf('/');
            filterName = picInfo.filePath.substring(0, sepIndex + 1) + filterName;
        } catch (IndexOutOfBoundsException e) {
            filterName = null;
        }
        return filterName;
    }

    Bitmap loadBitmap() {
        // Callers must check isImageValid first or catch the IllegalStateException.
        if (!isImageValid()) {
            throw new IllegalStateException("There is no pic!");
        }
        // Prefers the local copy and falls back to filePath, the same choice getDisplayPath makes.
        String filePath = getLocalPath();
        if (!FileUtil.doesExisted(filePath)) {
            filePath = getImagePath();
        }
        return BitmapFactory.decodeFile(filePath, decodeOptions);
    }

    /*
     * Cache
     */

    /**
     * 删除缓存信息。
     *
     * @return 是否删除成功
     */
    boolean deleteCache() {
        AppUtils.log("删除图片缓存");

        // Location keys are zeroed before the status file is removed; the result reflects only the
        // file deletion.
        clearLocation();
        return FileUtil.deleteDependon(statusPath);
    }

    /**
     * 判断是否存在缓存文件。
     *
     * @return 是否存在
     */
    boolean hasCachedFile() {
        return FileUtil.doesExisted(statusPath);
    }

    /*
     * Work with file
     */

    /**
     * 指示是否已经选择出来图片。
     */
    synchronized boolean isImageValid() {
        final String filePath = picInfo.filePath;
        // Video extensions are rejected even if the file exists; otherwise filePath or localPath
        // must exist on disk.
        return !filePath.endsWith(".avi") && !filePath.endsWith(".rm") && !filePath.endsWith(".mp4")
               && !filePath.endsWith(".rmvb") && !filePath.endsWith(".wmv") && !filePath.endsWith(".flv")
               && (FileUtil.doesExisted(picInfo.filePath) || FileUtil.doesExisted(picInfo.localPath));
    }

    synchronized void saveFromUri(Uri uri, boolean deleteOriginal, RemoteImageUtil util) {
        try {
            FileUtil.makesureFileExist(picInfo.filePath);
            // Only content and file schemes are copied; with another scheme the image check below
            // judges whatever filePath already holds.
            if (uri.getScheme().equals("content")) {
                FileUtil.copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(picInfo.filePath));
            } else if (uri.getScheme().equals("file")) {
                FileUtil.copy(new FileInputStream(uri.getPath()), new FileOutputStream(picInfo.filePath));
                // Only a file-scheme source can be deleted after the copy.
                if (deleteOriginal) {
                    FileUtil.deleteDependon(uri.getPath());
                }
            }

            // A copy that is not an image is removed, and the thrown IOException lands in the
            // catch below.
            if (!ImageUtils.isImageFile(picInfo.filePath)) {
                // 不是图片文件,删除刚才创建的文件
                FileUtil.deleteDependon(picInfo.filePath);
                throw new IOException("\t 不是有效图片格式");
            }
            // Without a RemoteImageUtil the image is run through ImageCompressor at the display
            // path; with one, the util is given that path instead.
            if (util == null) {
                ImageCompressor.compressImage(context, getDisplayPath());
            } else {
                util.hasImage(getDisplayPath());
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed, leaving width and height at 0; callers get no
            // error back.
            AppUtils.logException(e);
            resetSize();
        }
    }

    public String getDisplayPath() {
        String filePath = null;
        // Returns null when there is no valid picture.
        if (isImageValid()) {
            filePath = getLocalPath();
            if (!FileUtil.doesExisted(filePath)) {
                filePath = getImagePath();
            }
        }
        return filePath;
    }

    /**
     * 从缓存恢复对象数据。<br/>
     * 此恢复过程没有错误反馈，即使是<code>saveFromUri</code>读取图片文件失败。
     *
     * @param cache 缓存的数据
     * @return 是否恢复成功
     */
    boolean restoreFromCache(NotificationItem cache) {
        // Only a LocationInfo whose place is set can restore; anything else returns false without
        // touching any field.
        if (cache == null || !(cache instanceof LocationInfo) || ((LocationInfo)cache).getPlace() == null) {
            return false;
        }

        // 顺序修改字段
        picInfo.width = ((LocationInfo)cache).getPlace().width;
        picInfo.picId = ((LocationInfo)cache).getPlace().picId;
        picInfo.localPath = ((LocationInfo)cache).getPlace().localPath;
        picInfo.height = ((LocationInfo)cache).getPlace().height;
        picInfo.remotePath = ((LocationInfo)cache).getPlace().remotePath;
        picInfo.uri = ((LocationInfo)cache).getPlace().uri;
        // filePath comes from the cache, replacing the one built by the constructor.
        picInfo.filePath = ((LocationInfo)cache).getPlace().filePath;

        // Copies the source Uri again into the restored filePath and keeps the original; failures
        // here only reset the size to 0.
        if (picInfo.uri != null) {
            saveFromUri(Uri.parse(picInfo.uri), false, null);
        }

        cacheInfo.latitude = (((LocationInfo)cache).getLat());
        cacheInfo.longitude = (((LocationInfo)cache).getLng());

        // Set only on a successful restore.
        cacheLoaded = true;

        AppUtils.log("\t 读取图片缓存成功");
        return true;
    }

    synchronized void resetSize() {
        setWidth(0);
        setHeight(0);
    }

    synchronized void deleteFilterFile() {
        // Deletes filePath, the picture's own target file, not a name from newFilterFileName.
        FileUtil.deleteDependon(getFilePath());
    }

    /**
     * Writes "0" rather than removing the keys, so readers see a zero location. The keys are
     * uid plus "_lat" and "_lon"; AppConfig.currentConfig must not be null here.
     */
    private void clearLocation() {
        SharedPreferences preferences = context.getSharedPreferences("draft", 0);
        String latKey = AppConfig.currentConfig.uid + "_" + "lat";
        String lonKey = AppConfig.currentConfig.uid + "_" + "lon";
        // commit writes synchronously; its result is ignored.
        preferences.edit()
                .putString(latKey, "0")
                .putString(lonKey, "0")
                .commit();
    }
}
