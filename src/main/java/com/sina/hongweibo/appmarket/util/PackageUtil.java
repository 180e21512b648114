/*
 * Installs and launches APKs, keeps a cached list of installed packages, and sets each market
 * item's status code by comparing it with download records, installed packages and an extra list
 * of packages added after the scan. loadInstalledApps builds the cache in installedApps, and the
 * status and filter methods read it through that method and then check extraApps. ConfigItem
 * serves as the package record: description holds the package name, retryCount the versionCode,
 * name the versionName, and enabled marks a system app. Download records come from
 * AppDownloadInfoDBManager as key (package name), count (status code) and value (file path).
 */
package com.sina.hongweibo.appmarket.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.data.AppDetail;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.data.ConfigItem;
import com.sina.hongweibo.appmarket.data.KeyValueEntry;
import com.sina.hongweibo.appmarket.data.RecommendApp;
import com.sina.hongweibo.appmarket.data.dao.DownloadJobManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 应用包管理工具
 * 
 * 
 */
public class PackageUtil {
    /**
     * 已安装应用列表
     */
    private static ArrayList<ConfigItem> installedApps;

    /**
     * 额外应用列表
     */
    private static Vector<ConfigItem> extraApps;

    /**
     * 安装apk
     * 
     * @param filePath apk文件路径
     * @param context 上下文
     * @return 是否成功安装
     */
    public static boolean installApk(String filePath, Context context) {
        // Returns false for a null path without any prompt; true only means the installer screen
        // was started, not that installation finished.
        boolean ret = false;

        if (null != filePath) {
            File file = new File(filePath);

            if (!file.exists()) {
                ToastUtil.showToastWithDuration(context, R.string.file_deleted_prompt, Toast.LENGTH_LONG);
            } else {
                Uri uri = Uri.fromFile(file);
                Intent insintent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
                // Activity.
                insintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                insintent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(insintent);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 启动应用
     * 
     * @param packageName 应用包名
     * @param context 上下文
     * @return 是否成功启动
     */
    public static boolean launchApp(String packageName, Context context) {
        boolean ret = false;

        if (null != packageName) {
            PackageManager pm = context.getPackageManager();
            Intent mainIntent = new Intent();

            // Any exception from looking up or starting the launch intent shows a prompt and
            // leaves the result false.
            try {
                mainIntent = pm.getLaunchIntentForPackage(packageName);
                context.startActivity(mainIntent);
                ret = true;
            } catch (Exception e) {
                ToastUtil.showToastWithDuration(context, R.string.file_launch_prompt, Toast.LENGTH_LONG);
            }
        }

        return ret;
    }

    /**
     * 加载已安装应用
     * 
     * @param context 上下文
     * @param forceRefresh 是否强制刷新列表
     * @return
     */
    public synchronized static ArrayList<ConfigItem> loadInstalledApps(Context context, boolean forceRefresh) {
        // A forced refresh drops the cache so the scan below runs; otherwise every later call
        // returns the list built by the first scan.
        if (forceRefresh) {
            installedApps = null;
        }

        if (null == installedApps) {
            ArrayList<ConfigItem> items = new ArrayList<ConfigItem>(20);
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);

            for (int index = 0; index < packages.size(); ++index) {
                PackageInfo app = packages.get(index);
                ConfigItem info = new ConfigItem();

                // System apps are marked through enabled, which lets updateTaskStatus and
                // checkTaskUpdate handle them apart from user apps.
                if (0 < (app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
                    info.setEnabled(true);
                }

                info.setDescription(app.packageName);
                // The version code goes into retryCount, and the status methods compare it with
                // the item's version code.
                info.setRetryCount(app.versionCode);
                info.setName(app.versionName);

                items.add(info);
            }

            // The field itself is returned, not a copy, so removals made by removeExtraApp also
            // show up in lists that callers already hold.
            installedApps = items;
            // Vector的clear方法包含锁，所以线程安全
            if (null != extraApps) {
                // Each rebuild empties the extra list, leaving the fresh scan as the only record
                // of packages added before it.
                extraApps.clear();
            }
        }

        return installedApps;
    }

    /**
     * 添加应用到额外
     * 
     * @param context 上下文
     * @param packageName 检查的包名
     */
    public static void addExtraApp(Context context, String packageName) {
        // The extra list is created on the first add, and every reader checks it for null first.
        if (null == extraApps) {
            extraApps = new Vector<ConfigItem>();
        }

        ConfigItem pkg = new ConfigItem();

        pkg.setDescription(packageName);

        // If the package is not found, a record holding only the package name is still added, with
        // the version fields left at ConfigItem defaults.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            pkg.setRetryCount(info.versionCode);
            pkg.setName(info.versionName);

            if (0 < (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
                pkg.setEnabled(true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 不用处理
        }

        // There is no duplicate check, so adding the same package twice stores two records.
        extraApps.add(pkg);
    }

    /**
     * 移除额外应用
     * 
     * @param packageName 要移除的项
     */
    public static void removeExtraApp(String packageName) {
        boolean itemRemoved = false;

        // Removes at most one record, matching the package name without regard to case, and
        // searches the installed cache only if the extra list had no match.
        if (null != extraApps) {
            for (Iterator<ConfigItem> it = extraApps.iterator(); it.hasNext();) {
                if (it.next().getDescription().equalsIgnoreCase(packageName)) {
                    it.remove();
                    itemRemoved = true;
                    break;
                }
            }
        }

        if (!itemRemoved && null != installedApps) {
            for (Iterator<ConfigItem> it = installedApps.iterator(); it.hasNext();) {
                if (it.next().getDescription().equalsIgnoreCase(packageName)) {
                    // This edits the shared cached list, so the removal lasts until the next
                    // forced refresh.
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * 获取已安装应用
     * 
     * @param context
     * @return
     */
    public static ArrayList<ConfigItem> getInstalledApps(Context context) {
        return loadInstalledApps(context, false);
    }

    /**
     * 更新应用包列表中的安装和下载状态
     * 
     * @param context 上下文
     * @param pkgs 应用包列表
     */
    public static void updateItemStatuses(Context context, List<AppItem> pkgs) {
        List<ConfigItem> installedApps = getInstalledApps(context);
        ArrayList<KeyValueEntry> entries = (new AppDownloadInfoDBManager(context)).findAllStatusItems();

        // Each item should arrive with sortIndex -1; any other value, whether set earlier or by
        // the download-record step, skips the installed and extra checks.
        for (AppItem item : pkgs) {
            String packageName = item.getPackageName();

            // 先看是否有相应的下载记录
            for (KeyValueEntry entry : entries) {
                // The first download record whose key equals the package name supplies both the
                // status code and the file path.
                if (entry.key.equals(packageName)) {
                    item.setSortIndex(entry.count);
                    item.setFilePath(entry.value);
                    break;
                }
            }

            // 如果不是下载记录，就看是否已经安装过
            if (item.getSortIndex() == -1) {
                for (ConfigItem pkg : installedApps) {
                    if (pkg.getDescription().equals(packageName)) {
                        item.setSortIndex(6);
                        break;
                    }
                }
            }

            // 如果不是安装记录，就看是否有额外安装记录
            if (item.getSortIndex() == -1 && null != extraApps) {
                for (ConfigItem pkg : extraApps) {
                    if (pkg.getDescription().equals(packageName)) {
                        item.setSortIndex(6);
                        break;
                    }
                }
            }

            // 如果以上都没有，就是普通应用（还没下载安装过哀）
            if (item.getSortIndex() == -1) {
                // For example, a package with no download record that is neither installed nor in
                // the extra list ends with 7, while an installed one gets 6.
                item.setSortIndex(7);
            } else if (item.getSortIndex() == 1
                    || item.getSortIndex() == 2) {
                // 如果是下载状态，还要查看数据库中有没有对应的任务，如果没有要定义为校正状态
                if (null == DownloadJobManager.getInstance(context).getInfoById(item.getAppId())) {
                    // Example: a record with status 2 whose appId has no job in DownloadJobManager
                    // becomes 4; with a job it stays 2.
                    item.setSortIndex(4);
                }
            }
        }
    }

    /**
     * 更新应用包信息中的安装和下载状态
     * 
     * @param context 上下文
     * @param pkg 应用包
     */
    public static void updateTaskStatus(Context context, AppDetail pkg) {
        String packageName = pkg.getPackageName();
        ArrayList<KeyValueEntry> entries = (new AppDownloadInfoDBManager(context)).findAllStatusItems();

        // 先看是否有相应的下载记录
        for (KeyValueEntry entry : entries) {
            if (entry.key.equals(packageName)) {
                pkg.setSortIndex(entry.count);
                pkg.setFilePath(entry.value);
                break;
            }
        }

        // 如果不是下载记录，就看是否已经安装过
        if (pkg.getSortIndex() == -1) {
            // Unlike updateItemStatuses, a match here also compares version codes.
            ArrayList<ConfigItem> items = getInstalledApps(context);
            for (ConfigItem item : items) {
                if (item.getDescription().equals(packageName)) {
                    // Example: installed versionCode 5 and item versionCode 7 on a non-system app
                    // gives 8; equal codes, or a system app, give 6.
                    if (item.getRetryCount() != pkg.getVersionCode() && !item.isEnabled()) {
                        pkg.setSortIndex(8);
                    } else {
                        pkg.setSortIndex(6);
                    }
                    break;
                }
            }
        }

        // 如果不是安装记录，就看是否有额外安装记录
        if (pkg.getSortIndex() == -1 && null != extraApps) {
            for (ConfigItem item : extraApps) {
                if (item.getDescription().equals(packageName)) {
                    if (item.getRetryCount() != pkg.getVersionCode() && !item.isEnabled()) {
                        pkg.setSortIndex(8);
                    } else {
                        pkg.setSortIndex(6);
                    }
                    break;
                }
            }
        }

        // 如果以上都没有，就是普通应用（还没下载安装过哀）
        if (pkg.getSortIndex() == -1) {
            pkg.setSortIndex(7);
        } else if (pkg.getSortIndex() == 1 || pkg.getSortIndex() == 2) {
            // 如果是下载状态，还要查看数据库中有没有对应的任务，如果没有要定义为校正状态
            if (null == DownloadJobManager.getInstance(context).getInfoById(pkg.getAppId())) {
                pkg.setSortIndex(4);
            }
        }

        LogUtil.debug("Status:", ":" + pkg.getSortIndex());
    }

    /**
     * 检查应用是否需要更新
     * 
     * @param context 上下文
     * @return true:已安装的版本比应用包旧，需要更新
     */
    public static boolean checkTaskUpdate(Context context, AppDetail pkg) {

        String packageName = pkg.getPackageName();

        // 如果已安装或者已下载，需要看版本号
        if (pkg.getSortIndex() == -1 || pkg.getSortIndex() == 3
                || pkg.getSortIndex() == 9 || pkg.getSortIndex() == 4) {
            // Only items with status -1, 3, 9 or 4 are checked; any other status returns false
            // with the status unchanged.
            ArrayList<ConfigItem> items = getInstalledApps(context);

            for (ConfigItem item : items) {
                // 系统应用不参与比较
                if (item.getDescription().equals(packageName) && !item.isEnabled()) {
                    // 如果版本号比安装的更新则需要更新
                    if (item.getRetryCount() < pkg.getVersionCode()) {
                        // Example: installed code 5 against item code 7 sets 8 and returns true;
                        // installed 7 or 9 breaks out and returns false. Only the installed cache
                        // is consulted here, not extraApps.
                        pkg.setSortIndex(8);
                        return true;
                    }
                    break;
                }
            }
        }

        LogUtil.debug("Status:", ":" + pkg.getSortIndex());

        return false;
    }

    /**
     * 过滤出未安装且未下载完成的应用
     * 
     * @param context
     * @param pkgs
     * @return
     */
    public static ArrayList<RecommendApp> filterUpdatable(Context context, List<RecommendApp> pkgs) {
        // Keeps items that have no download record with count 6, are not installed and are not in
        // the extra list.
        List<ConfigItem> installedApps = loadInstalledApps(context, false);
        ArrayList<KeyValueEntry> entries = (new AppDownloadInfoDBManager(context)).findAllStatusItems();
        ArrayList<RecommendApp> canBeUpadtedPkgs = new ArrayList<RecommendApp>();

        for (RecommendApp pkg : pkgs) {
            String packageName = pkg.getPackageName();

            // 先看是否有相应的下载记录
            boolean hasRecord = false;
            for (KeyValueEntry entry : entries) {
                // Every matching record overwrites the path and status, but only a count of 6 ends
                // the scan, so among several non-6 records the last one wins.
                if (entry.key.equals(packageName)) {
                    pkg.setFilePath(entry.value);
                    pkg.setSortIndex(entry.count);
                    if (entry.count == 6) {
                        hasRecord = true;
                        break;
                    }
                }
            }

            // 如果不是下载记录，就看是否已经安装过
            if (!hasRecord) {
                for (ConfigItem item : installedApps) {
                    if (item.getDescription().equals(packageName)) {
                        hasRecord = true;
                        break;
                    }
                }
            }

            // 如果不是安装记录，就看是否有额外安装记录
            if (!hasRecord && null != extraApps) {
                for (ConfigItem item : extraApps) {
                    if (item.getDescription().equals(packageName)) {
                        hasRecord = true;
                        break;
                    }
                }
            }

            // 都没有就应该是新的
            if (!hasRecord) {
                // Example: an item with no records that is not installed is returned with its
                // status untouched.
                canBeUpadtedPkgs.add(pkg);
                if (pkg.getSortIndex() == 1
                        || pkg.getSortIndex() == 2) {
                    // 如果是下载状态，还要查看数据库中有没有对应的任务，如果没有要定义为校正状态
                    if (null == DownloadJobManager.getInstance(context).getInfoById(pkg.getAppId())) {
                        pkg.setSortIndex(4);
                    }
                }
            }
        }

        return canBeUpadtedPkgs;
    }

    /**
     * 过滤出新应用
     * 
     * @param context
     * @param pkgs
     * @return
     */
    public static ArrayList<RecommendApp> filterNewItems(Context context, List<RecommendApp> pkgs) {
        // Unlike filterUpdatable, installed and extra packages are not checked here; only a
        // download record with count 6 excludes an item.
        ArrayList<KeyValueEntry> entries = (new AppDownloadInfoDBManager(context)).findAllStatusItems();
        ArrayList<RecommendApp> newPkgs = new ArrayList<RecommendApp>();

        for (RecommendApp pkg : pkgs) {
            String packageName = pkg.getPackageName();

            // 先看是否有相应的下载记录
            boolean hasRecord = false;
            for (KeyValueEntry entry : entries) {
                if (entry.key.equals(packageName)) {
                    pkg.setFilePath(entry.value);
                    pkg.setSortIndex(entry.count);
                    if (entry.count == 6) {
                        hasRecord = true;
                        break;
                    }
                }
            }

            if (!hasRecord) {
                newPkgs.add(pkg);
                if (pkg.getSortIndex() == 1
                        || pkg.getSortIndex() == 2) {
                    // 如果是下载状态，还要查看数据库中有没有对应的任务，如果没有要定义为校正状态
                    if (null == DownloadJobManager.getInstance(context).getInfoById(pkg.getAppId())) {
                        pkg.setSortIndex(4);
                    }
                }
            }
        }

        return newPkgs;
    }

    /**
     * 构造完整的Apk文件路径
     * 
     * @param context 上下文
     * @param name 应用名
     * @param authKey 每个Apk下载链接特有的标识地址
     * @return 完整文件路径
     */
    public static String buildApkPath(Context context, String name, String authKey) {
        // A null authKey yields null instead of a path.
        if (null == authKey) {
            return null;
        }

        // The hashCode of authKey makes the name differ per download link. It can be negative: a
        // sanitized name "Foo" with hash -42 gives "Foo-42.apk".
        String fileName = AppUtils.sanitizeFileName(name) + authKey.hashCode() + ".apk";
        // The directory comes from StorageUtils for kind 22, and the file name is appended after
        // "/".
        String existingDir = StorageUtils.getDirectory(context, 22);
        existingDir += "/" + fileName;

        return existingDir;
    }

    /**
     * 获取设备Id
     * 
     * @param context 上下文
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getDeviceId();
    }
}
