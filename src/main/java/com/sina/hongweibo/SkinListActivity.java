/*
 * Lists downloadable skins, gives each an integer state and turns a tap on an item into cancelling
 * a download, applying the skin, starting a download or installing a downloaded APK. generateSkins
 * sets the states in place from the installed packages, the .apk and .temp files under
 * /sina/weibo/download/ on external storage, the pendingDownloads map and the bound download
 * service; onPageLoaded then dispatches on those states. Skins of kind 1 need a UserInfo in
 * pendingRequest whose permission is neither 0 nor 2; without one, the action is parked in
 * pendingAction, pendingSkin and pendingFileName and an InstalledScanTask is started. onCreate
 * starts and binds the DownloadManager service and registers the download receiver, and onDestroy
 * releases both.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sina.hongweibo.business.DownloadManager;
import com.sina.hongweibo.business.RemoteDownload;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.ItemListResult;
import com.sina.hongweibo.model.ShareInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetworkType;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.ApkInstallHelper;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.WeiboNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * 皮肤列表界面。
 *
 */

public class SkinListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ShakeCallback {
    /**
     * Which action is parked while a kind-1 skin waits for pendingRequest: none, download, apply,
     * or install from a file.
     */
    private static final int PENDING_NONE = -1;
    private static final int PENDING_DOWNLOAD = 0;
    private static final int PENDING_SETTHEME = 1;
    private static final int PENDING_INSTALL = 2;

    private static final int DIALOG_UPDATE_APK = 0;
    /**
     * Static, so it is shared by every instance in the process; once it is true, the network
     * dialog in onPageLoaded is skipped and a tap goes straight to the download.
     */
    private static boolean dialogShown = false;

    List skinList;
    SkinListViews views;
    BaseAdapter skinAdapter;
    ListView skinListView;
    private SkinListLoadTask loadTask;
    private InstalledScanTask scanTask;
    /**
     * The item marked in use (3); applySkin puts it back to 2 when another skin takes over, and
     * applyDefaultSkin checks whether it is defaultSkin.
     */
    private ShareInfo currentSkin;
    public ShareInfo defaultSkin;
    private String pendingPackage;
    private DelayedToast loadingDialog;
    RemoteDownload remoteSkinService;
    /**
     * When false, loadSkinList starts no task but still shows the loading dialog.
     */
    boolean loadEnabled = true;
    Dialog progressDialog = null;
    /**
     * Maps a package name to an Integer progress; generateSkins reads it to mark uninstalled skins
     * as downloading (6).
     */
    Map pendingDownloads = new HashMap(3);
    private ServiceConnection downloadConnection = new SkinServiceConnection(this);
    private BroadcastReceiver downloadReceiver = new DownloadStateReceiver(this);
    /**
     * While null, kind-1 downloads, applies and installs are parked instead of run.
     */
    UserInfo pendingRequest = null;
    /**
     * Decides whether parking an action also starts a new InstalledScanTask.
     */
    boolean scanEnabled = true;
    ShareInfo pendingSkin = null;
    String pendingFileName = null;
    int pendingAction = PENDING_NONE;

    @Override
    protected void onResume() {
        // 强制完全刷新界面
        ItemListResult result = new ItemListResult();
        // The current list is run back through generateSkins so states are recomputed on the same
        // ShareInfo objects; the returned list is discarded and only the in-place changes matter.
        // A null or empty skinList changes nothing. skinAdapter is created in onCreate, which has
        // run by this point.
        result.items = skinList;
        generateSkins(result);
        skinAdapter.notifyDataSetChanged();

        super.onResume();
    }

    @Override
    protected void onAction(int position) {
        // 0 reloads the list as a non-first load and 1 closes the screen; other positions are
        // ignored.
        switch (position) {
        case 0:
            loadSkinList(false);
            break;
        case 1:
            finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration and binding from onCreate; the service was also started there,
        // and unbinding does not stop it.
        unregisterReceiver(downloadReceiver);
        unbindService(downloadConnection);

        // cancel(false) asks each task to stop without interrupting a thread that is already
        // running.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        if (scanTask != null) {
            scanTask.cancel(false);
        }

        // Both the loading dialog and any confirmation dialog are closed so neither outlives the
        // window.
        hideProgress();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    private void loadSkinList(boolean firstLoad) {
        // loadTask is assigned before execute, so onDestroy can cancel it; a refused task is only
        // logged. The loading dialog is shown either way, even when loading is disabled.
        if (loadEnabled) {
            try {
                loadTask = new SkinListLoadTask(this);
                loadTask.execute(firstLoad);
            } catch (RejectedExecutionException e) {
                AppUtils.logException(e);
            }
        }

        showProgress();
    }

    final void cancelLoading() {
        hideProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(R.layout.skin_list_view);
        skinListView = (ListView) findViewById(R.id.WeiboListView);
        setButtons(1, getString(R.string.back), getString(R.string.skin), getString(R.string.refresh), false);

        views = new SkinListViews(findViewById(R.id.loading), skinListView, baseLayout.rightButton);
        skinListView.setClickable(true);
        skinAdapter = new SkinListAdapter(this);
        skinListView.setAdapter(skinAdapter);
        skinListView.setOnItemClickListener(this);
        // A scan runs alongside the first load; a parked action replaces this field with a new
        // scan, and onDestroy cancels only the latest one.
        scanTask = new InstalledScanTask(this);
        AppUtils.executeTask(scanTask);

        loadSkinList(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sina.hongweibo.download.fail");
        filter.addAction("com.sina.hongweibo.download.success");
        filter.addAction("com.sina.hongweibo.download.update");
        filter.addAction("com.sina.hongweibo.download.start");
        filter.addAction("com.sina.hongweibo.download.cancel");
        // Five download actions feed downloadReceiver until onDestroy unregisters it.
        registerReceiver(downloadReceiver, filter);

        // 启动并绑定下载服务
        Intent intent = new Intent();
        intent.setClass(this, DownloadManager.class);
        // The service is started before it is bound, so it is not tied only to this binding.
        startService(intent);
        bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);

        // On the first run the skin-changed broadcast goes out once, after the first run is marked
        // done.
        if (AppUtils.isFirstRun(this)) {
            AppUtils.markFirstRunDone(getApplicationContext());
            Intent skinIntent = new Intent();
            skinIntent.setAction(Constants.actionSkinChanged);
            sendBroadcast(skinIntent);
        }
    }

    /*
     * 创建皮肤包名称
     */
    public static String buildApkFileName(ShareInfo item) {
        // Must match the names in the download directory for the binarySearch lookups: package a.b
        // with version 2 gives a.b_2.apk, and a partial download is looked up as a.b_2.apk.temp.
        return item.packageName + "_" + item.version + ".apk";
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Builds a new list of defaultSkin followed by every item of result, and as a side effect
     * rewrites each item's state (and sometimes progress), currentSkin and defaultSkin.state. A
     * null or empty input returns the shared immutable EMPTY_LIST and changes no state.
     */
    @SuppressWarnings("unchecked")
    List generateSkins(ItemListResult result) {
        List list = null;
        if (result == null || result.items == null || result.items.size() == 0) {
            list = Collections.EMPTY_LIST;
        } else {
            list = new ArrayList();

            File baseDir = null;
            String[] files = null;
            // Without mounted external storage, files stays null; every binarySearch below is
            // guarded by sdCardExist.
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (sdCardExist) {
                baseDir = new File(Environment.getExternalStorageDirectory(), "/sina/weibo/download/");
                if (!baseDir.exists()) {
                    baseDir.mkdir();
                }
                files = baseDir.list();
                // binarySearch needs a sorted array; a directory that cannot be listed is treated
                // as empty.
                if (files != null) {
                    Arrays.sort(files);
                } else {
                    files = new String[0];
                }
            }

            ShareInfo item = null;
            boolean isCurrentAdded = false;
            // 先标识已安装与未安装
            int size = result.items.size();
            String apkFileName = null;
            PackageManager pm = getPackageManager();
            list.add(defaultSkin);
            for (int i = 0; i < size; i++) {
                item = (ShareInfo) result.items.get(i);
                // Every item starts at 0 (not downloaded), and later checks may overwrite it.
                item.state = 0;
                // 对当前正在使用的皮肤进行标注
                String currentName = ThemeManager.getInstance(this.getApplicationContext()).getThemeName();
                // The theme name is read again on each pass and compared with the package name.
                if (currentName.equals(item.packageName)) {
                    isCurrentAdded = true;
                    boolean outdated = false;
                    PackageInfo pi = null;
                    try {
                        pi = pm.getPackageInfo(item.packageName, PackageManager.GET_GIDS);
                    } catch (PackageManager.NameNotFoundException e) {
                        AppUtils.logException(e);
                    }

                    // A missing package leaves pi null and outdated false, so the current skin is
                    // still marked in use (3) below.
                    if (pi != null) {
                        item.state = 2;
                        String pkgVersion = pi.versionName;
                        // Outdated only when the installed versionName is non-empty and differs:
                        // installed 1.0 against listed 1.1 gives 4, and a file a.b_1.1.apk on the
                        // card for package a.b then turns it into 1.
                        if (!TextUtils.isEmpty(pkgVersion) && !pkgVersion.equals(item.version)) {
                            outdated = true;
                        }
                    }
                    if (outdated) {
                        // 使用中的皮肤为老版本，则改为需要更新状态
                        item.state = 4;
                        currentSkin = item;
                        if (sdCardExist) {
                            // SD卡中已有该版本的安装包，改为可安装状态
                            apkFileName = buildApkFileName(item);
                            if (Arrays.binarySearch(files, apkFileName) >= 0) {
                                item.state = 1;
                            }
                        }
                    } else {
                        // 正在使用的皮肤
                        item.state = 3;
                        currentSkin = item;
                    }
                } else {
                    try {
                        PackageInfo info = pm.getPackageInfo(item.packageName, PackageManager.GET_GIDS);
                        if (info != null) {
                            // 已安装的皮肤
                            item.state = 2;
                            if (!TextUtils.isEmpty(info.versionName) && !info.versionName.equals(item.version)) {
                                // 已安装的皮肤，但是版本不一样，则改为需要更新状态
                                item.state = 4;

                                // SD卡中已有该版本的安装包，改为可安装状态
                                if (sdCardExist) {
                                    apkFileName = buildApkFileName(item);
                                    if (Arrays.binarySearch(files, apkFileName) >= 0) {
                                        item.state = 1;
                                    }
                                }
                            } else {
                                // 版本一致的情况下，再看是否是正在使用的皮肤
                                boolean isUsing = ThemeManager.getInstance(this.getApplicationContext()).getThemeName().equals(item.packageName);
                                if (isUsing) {
                                    item.state = 3;
                                    currentSkin = item;
                                    isCurrentAdded = true;
                                }
                            }
                            // Installed packages stop here, so the file, pendingDownloads and
                            // service checks below apply only to skins that are not installed.
                            continue;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // 未安装
                    }

                    // The checks run in order and later ones win: an .apk gives 1, an .apk.temp
                    // gives 5 even if the .apk also exists, a pendingDownloads entry gives 6 with
                    // its stored progress, and a positive result from the service also gives 6.
                    if (sdCardExist) {
                        apkFileName = buildApkFileName(item);
                        if (Arrays.binarySearch(files, apkFileName) >= 0) {
                            item.state = 1;
                        }
                        // 可能是下载未完成
                        if (Arrays.binarySearch(files, apkFileName + ".temp") >= 0) {
                            item.state = 5;
                        }
                    }

                    if (pendingDownloads.containsKey(item.packageName)) {
                        item.state = 6;
                        Object object = pendingDownloads.get(item.packageName);
                        item.progress = (Integer) object;
                    }

                    if (remoteSkinService != null && item != null) {
                        int progress = -1;
                        try {
                            // The int returned by the service is used as progress; 0, or the -1
                            // kept when the call throws, leaves the state unchanged.
                            progress = remoteSkinService.download(item.packageName);
                        } catch (RemoteException e) {
                            AppUtils.logException(e);
                        }
                        if (remoteSkinService != null && progress > 0) {
                            item.state = 6;
                            item.progress = progress;
                        }
                    }
                }
            }

            // Items keep the order they have in result; sorting is left to reorderSkins.
            list.addAll(result.items);

            // 没有正在使用的皮肤时，默认皮肤标为使用中
            if ("".equals(ThemeManager.getInstance(this).getThemeName()) || !isCurrentAdded) {
                defaultSkin.state = 3;
                currentSkin = defaultSkin;
            } else {
                defaultSkin.state = 2;
            }
        }
        return list;
    }

    /**
     * 显示加载动画
     */
    protected void showProgress() {
        // Created once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createLoadingDialog(R.string.loading, this);
        }
        loadingDialog.show();
    }

    protected void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onLoadStart() {
    }

    /**
     * Returns the first item with an equal package name, or null when skinList is null or holds no
     * match; packageName must not be null.
     */
    ShareInfo findSkinByPackage(String packageName) {
        ShareInfo matched = null;
        if (skinList != null) {
            Iterator iterator = skinList.iterator();
            while (iterator.hasNext()) {
                ShareInfo item = (ShareInfo) iterator.next();
                if (packageName.equals(item.packageName)) {
                    matched = item;
                    break;
                }
            }
        }
        return matched;
    }

    private void refreshInstalledState(ShareInfo skin) {
        // The night-dream skin, matched by its display name, is never rechecked.
        if (!skin.name.equals(getString(R.string.skin_night_dream))) {
            PackageInfo info = null;
            PackageManager pm = getPackageManager();
            try {
                info = pm.getPackageInfo(skin.packageName, PackageManager.GET_GIDS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only an installed (2) skin whose package can no longer be found drops to 1; other
            // states stay as they are.
            if (info == null) {
                // 可能被用户卸载了
                if (skin.state == 2) {
                    skin.state = 1;
                }
            }
        }
    }

    @Override
    public void onPageLoaded(int requestId, String packageName) {
        ShareInfo skin = findSkinByPackage(packageName);
        if (skin != null) {
            // Only state 2 is rechecked. If the package is gone it drops to 1, and the install
            // branch below handles it. The built-in look has no package to recheck.
            if (skin.state == 2 && skin != defaultSkin && !skin.name.equals(getString(R.string.skin_night_dream))) {
                // 对于已安装的皮肤，再次检查用户是否卸载（用户卸载后需要重新下载安装）
                refreshInstalledState(skin);
            }

            // State 3 (in use) has no case, so a tap on the skin in use does nothing.
            switch (skin.state) {
            case 6:
                // 下载中，取消下载
                Intent intent = new Intent();
                // The stop request carries the package, file name, uri and name, but not the size.
                intent.setClass(SkinListActivity.this, DownloadManager.class);
                intent.setAction("com.sina.hongweibo.download.stop");
                intent.putExtra("key_download_pkg", skin.packageName);
                intent.putExtra("key_download_file_name", skin.fileName);
                intent.putExtra("key_download_uri", skin.uri);
                intent.putExtra("key_download_name", skin.name);
                startService(intent);
                break;
            case 2:
                // 已安装，应用皮肤
                applySkin(skin);
                break;
            // With no network at all, only a toast is shown. Otherwise, if isNetworkAvailable
            // fails and the dialog has not been shown yet, the dialog replaces the download and
            // the break leaves the switch; once dialogShown is true, the same case falls through
            // to startSkinDownload.
            case 0:
            case 4:
            case 5:
            case 7:
                // 开始下载
                if (NetworkUtils.getNetworkType(getApplicationContext()) == NetworkType.NOTHING) {
                    ToastHelper.showToast(SkinListActivity.this, R.string.no_network, Toast.LENGTH_SHORT);
                } else {
                    if (!NetworkUtils.isNetworkAvailable(SkinListActivity.this) && !dialogShown) {
                        if (!dialogShown) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(R.string.delete_skin_msg).setIcon(R.drawable.feed_list_dialog_ico).setCancelable(true)
                                    .setPositiveButton(R.string.delete_btn, new SkinDeleteListener(this, skin))
                                    .setNegativeButton(R.string.cancel, new SkinCancelDialogListener(this));
                            builder.show();
                            dialogShown = true;// 防止多次弹出
                        }
                        break;
                    }
                    startSkinDownload(skin);
                }
                break;
            case 1:
                // 安装包已下载，进行安装
                File file = Environment.getExternalStorageDirectory();
                // The path is rebuilt from the current external storage directory plus
                // skin.fileName; a missing file resets the item to 0, so the next tap starts a
                // download.
                StringBuilder builder = new StringBuilder(file.getPath());
                builder.append("/sina/weibo/download/");
                file = new File(builder.toString(), skin.fileName);
                if (!file.exists()) {
                    skin.state = 0;
                    skinAdapter.notifyDataSetChanged();
                    ToastHelper.showToast(this.getApplicationContext(), R.string.need_download_skin, Toast.LENGTH_SHORT);
                    break;
                }
                handleSkinFile(file.getAbsolutePath(), skin);
                break;
            }
        }
    }

    private void startSkinDownload(ShareInfo skin) {
        // Kind 1 goes through the permission check in startDownloadService when pendingRequest is
        // set; without it the download is parked and a scan starts if scanEnabled.
        if (skin.kind == 1) {
            if (pendingRequest != null) {
               startDownloadService(pendingRequest, skin);
            } else {
                pendingAction = PENDING_DOWNLOAD;
                pendingSkin = skin;

                if (scanEnabled) {
                    scanTask = new InstalledScanTask(this);
                    AppUtils.executeTask(scanTask);
                }
            }
        } else {
            pendingAction = PENDING_NONE;
            // 开始下载
            Intent intent = new Intent();
            // Same extras as startDownloadService, without the permission check.
            intent.setClass(SkinListActivity.this, DownloadManager.class);
            intent.setAction("com.sina.hongweibo.download.start");
            intent.putExtra("key_download_pkg", skin.packageName);
            intent.putExtra("key_download_file_name", skin.fileName);
            intent.putExtra("key_download_uri", skin.uri);
            intent.putExtra("key_download_name", skin.name);
            intent.putExtra("key_download_size", skin.size);
            startService(intent);
        }
    }

    @Override
    protected void onStop() {
        // The loading dialog is hidden whenever the screen stops, not only when it is destroyed.
        hideProgress();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // pendingPackage was set when installApkFile returned true. Since the result code is not
        // used, a listed version 1.1 with 1.1 installed applies the skin, while 1.0 installed or a
        // null version leaves everything as it was.
        case 10:
            ShareInfo skin = findSkinByPackage(pendingPackage);
            if (skin != null) {
                // 无法判断是取消还是确定，只能按照版本号判断结果
                String version = ThemeManager.getPackageVersion(pendingPackage, this);
                if (version != null && version.equals(skin.version)) {
                    applySkin(skin);
                }
            }
            break;
        }
    }

    // 对皮肤进行排序
    void reorderSkins(List skins) {
        // Sorts in place; null or empty lists are left alone.
        if (skins == null || skins.size() == 0) {
        } else {
            Collections.sort(skins, new SkinComparator(this));
        }
    }

    // 标注夜间模式皮肤
    @SuppressWarnings("unchecked")
    void markInstalledSkins(List skins) {
        // Every other item is set back to 0, so after each call the flag is 1 for exactly that
        // package.
        if (skins == null || skins.size() == 0) {
        } else {
            int size = skins.size();
            ShareInfo item = null;
            for (int i = 0; i < size; i++) {
                item = (ShareInfo) skins.get(i);
                if ("com.sina.weibo.nightdream".equals(item.packageName)) {
                    item.nightDreamFlag = 1;
                } else {
                    item.nightDreamFlag = 0;
                }
            }
        }
    }

    void startDownloadService(UserInfo user, ShareInfo skin) {
        if (user != null) {
            // A null user does nothing; permission 0 or 2 opens navigator item 13 instead of
            // downloading.
            if (user.permission != 0 && user.permission != 2) {
                // 开始下载
                Intent intent = new Intent();
                intent.setClass(this, DownloadManager.class);
                intent.setAction("com.sina.hongweibo.download.start");
                intent.putExtra("key_download_pkg", skin.packageName);
                intent.putExtra("key_download_file_name", skin.fileName);
                intent.putExtra("key_download_uri", skin.uri);
                intent.putExtra("key_download_name", skin.name);
                intent.putExtra("key_download_size", skin.size);
                startService(intent);
            } else {
                WeiboNavigator.openSelectedItem(this, 13);
            }
        }
    }

    /** Back to the built-in look when the skin in use is not in the list any more. */
    final void applyDefaultSkin(boolean showToast) {
        // Acts only while currentSkin is defaultSkin, which generateSkins sets when no listed
        // package matched the theme, and a theme name is still stored; the theme is then applied
        // with an empty package name.
        if (currentSkin == defaultSkin && !TextUtils.isEmpty(ThemeManager.getInstance(this).getThemeName())) {
            ThemeManager.applyTheme("", defaultSkin.name, getApplicationContext());
            if (showToast) {
                ToastHelper.showToast(getApplicationContext(), R.string.skin_toast_toinstall, Toast.LENGTH_SHORT);
            }
        }
    }

    final void markCurrentSkin() {
        if (skinList != null) {
            // Only the first matching item is set to 3; other items, including the previous
            // currentSkin, keep their states. The adapter is refreshed even when nothing matched.
            for (int i = 0; i < skinList.size(); i++) {
                ShareInfo skin = (ShareInfo) skinList.get(i);
                // 对当前正在使用的皮肤进行标注
                String currentName = ThemeManager.getInstance(this.getApplicationContext()).getThemeName();
                if (currentName.equals(skin.packageName)) {
                    skin.state = 3;
                    currentSkin = skin;
                    break;
                }
            }
            skinAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_UPDATE_APK:
            // Only DIALOG_UPDATE_APK is known here; any other id gives null.
            return ApkInstallHelper.createUpdateDialog(this);
        }
        return null;
    }

    void applySkin(ShareInfo skin) {
        if (skin != null) {
            // Kind 1 needs pendingRequest, otherwise the apply is parked as PENDING_SETTHEME. For
            // other kinds the states change only when installOrDownload returns true: the new skin
            // becomes 3 and the previous current skin 2.
            if (skin.kind == 1) {
                if (pendingRequest != null) {
                    applySkinWithDialog(pendingRequest, skin);
                } else {
                    pendingAction = PENDING_SETTHEME;
                    pendingSkin = skin;

                    if (scanEnabled) {
                        scanTask = new InstalledScanTask(this);
                        AppUtils.executeTask(scanTask);
                    }
                }
            } else {
                pendingAction = PENDING_NONE;
                if (ApkInstallHelper.installOrDownload(skin.packageName, skin.name, this, 0)) {
                    skin.state = 3;
                    if (currentSkin != null) {
                        currentSkin.state = 2;
                    }
                    currentSkin = skin;
                    skinAdapter.notifyDataSetChanged();
                    ToastHelper.showToast(this.getApplicationContext(), R.string.skin_toast_toinstall, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /*
     * 安装或执行安装包
     */
    void applySkinWithDialog(UserInfo user, ShareInfo skin) {
        if (user != null) {
            // Same state change as applySkin, plus a confirmation dialog the first time a package
            // is applied, as recorded in the skin_change_send preferences; the dialog is kept in
            // progressDialog so onDestroy dismisses it.
            if (user.permission != 0 && user.permission != 2) {
                String packageName = skin.packageName;
                String itemName = skin.name;
                String itemVersion = skin.version;
                if (ApkInstallHelper.installOrDownload(packageName, itemName, this, 0)) {
                    skin.state = 3;
                    if (currentSkin != null) {
                        currentSkin.state = 2;
                    }
                    currentSkin = skin;
                    skinAdapter.notifyDataSetChanged();
                    ToastHelper.showToast(this.getApplicationContext(), R.string.skin_toast_toinstall, Toast.LENGTH_SHORT);
                    // 尚未记录过该皮肤的更换时弹出确认框
                    if (!hasSkinChangeFlag(packageName)) {
                        progressDialog = createConfirmDialog(packageName, itemVersion);
                        progressDialog.show();
                    }
                }
            } else {
                WeiboNavigator.openSelectedItem(this, 13);
            }
        }
    }

    final void handleSkinFile(String filepath, UserInfo user, ShareInfo skin) {
        // An empty path or a null user does nothing; after installApkFile returns true,
        // pendingPackage lets onActivityResult check the installed version.
        if (!TextUtils.isEmpty(filepath) && user != null) {
            if (user.permission != 0 && user.permission != 2) {
                if (ApkInstallHelper.installApkFile(filepath, this, 0)) {
                    pendingPackage = skin.packageName;
                }
            } else {
                WeiboNavigator.openSelectedItem(this, 13);
            }
        }
    }

    private void handleSkinFile(String filepath, ShareInfo skin) {
        // Kind 1 without pendingRequest is parked as PENDING_INSTALL together with the file path.
        if (skin.kind == 1) {
            if (pendingRequest != null) {
                handleSkinFile(filepath, pendingRequest, skin);
            } else {
                pendingAction = PENDING_INSTALL;
                pendingSkin = skin;
                pendingFileName = filepath;

                if (scanEnabled) {
                    scanTask = new InstalledScanTask(this);
                    AppUtils.executeTask(scanTask);
                }
            }
        } else {
            pendingAction = PENDING_NONE;
            if (ApkInstallHelper.installApkFile(filepath, this, 0)) {
                pendingPackage = skin.packageName;
            }
        }
    }

    /**
    *
    * 保存该皮肤的更换标志
    *
    */
    void saveSkinChangeFlag(String packageName) {
       // Stores one boolean per package name in the skin_change_send file; hasSkinChangeFlag reads
       // the same key, so once it is saved the confirmation dialog is skipped for that package.
       SharedPreferences.Editor editor = getSharedPreferences("skin_change_send", 0).edit();
       editor.putBoolean(packageName, true);
       editor.commit();
    }

    /**
    *
    * 检查该皮肤是否已有更换标志
    *
    */
    private boolean hasSkinChangeFlag(String packageName){
       return getSharedPreferences("skin_change_send", 0).getBoolean(packageName, false);
    }

    public Dialog createConfirmDialog(String packageName, String itemVersion) {
        String title =  getString(R.string.skin_change_title);
        String content = getString(R.string.skin_change_content);

        // OK, the cancel button and backing out each get their own listener carrying the package
        // name; only the OK listener also gets the version.
        AlertDialog dialog = new AlertDialog.Builder(this)
                                    .setTitle(title)
                                    .setMessage(content)
                                    .setPositiveButton(R.string.ok, new SkinDownloadListener(this, packageName, itemVersion))
                                    .setNegativeButton(R.string.cancel, new SkinUninstallListener(this, packageName))
                                    .create();
            dialog.setOnCancelListener(new SkinCancelListener(this, packageName));
        return dialog;
    }

    final void runSkinTask(String pkgName, String pkgVersion) {
        // The package name and the version go to SkinTaskRunner as its two arguments, in that
        // order.
        SkinTaskRunner task = new SkinTaskRunner(this);
        String[] args = {pkgName, pkgVersion};
        AppUtils.executeTask(task, args);
    }
}
