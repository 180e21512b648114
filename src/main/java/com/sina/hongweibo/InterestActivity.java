/*
 * Lists interest items in a ListView filled by InterestListAdapter and loaded by an
 * InterestLoadTask started in onCreate, while a LocationCollector fetches the device location. A
 * tap routes the item's link. Http and https links open a location page with the current location,
 * extra query parameters and feature flags; rtsp links play as a stream. Other links go to the
 * internal-link handler or to a chain of link handlers. Title-bar action 0 finishes after sending
 * result 0, and action 1 just finishes.
 */
package com.sina.hongweibo;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PlatformInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.LocationCollector;
import com.sina.hongweibo.util.LocationHolder;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.concurrent.RejectedExecutionException;

public class InterestActivity  extends BaseActivity implements AdapterView.OnItemClickListener{
    ListView listView;
    boolean autoLoad = true;
    DelayedToast progressDialog;
    private InterestListAdapter listAdapter;
    private LocationCollector statusManager;
    private InterestLoadTask listLoadTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location updates are requested first, so statusManager exists before any item tap reads
        // its location.
        initStatusManager();
        initLayout(R.layout.page_interest_list);
        setButtons(1, getString(R.string.visit_activity_name), getString(R.string.refreshing_activitylist_tip), null);
        listView = (ListView) findViewById(R.id.visit_list_lv);
        listView.setAdapter(this.getListAdapter());
        listView.setOnItemClickListener(this);
        // autoLoad is still true here, so the load task runs with true as its only argument; a
        // rejected execution is only logged.
        if (autoLoad) {
            try {
                listLoadTask = new InterestLoadTask(this);
                listLoadTask.execute(new Boolean[] { true });
            } catch (RejectedExecutionException e) {
                AppUtils.logException(e);
            }
        }
        // Night mode is forced on before applyTheme reads theme drawables.
        ThemeManager.getInstance(this).setNightMode(true);
        applyTheme();
    }

    /**
     * Created lazily so onCreate and onItemClick share one adapter instance.
     */
    final InterestListAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new InterestListAdapter(this);
        }
        return listAdapter;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemeManager manager = ThemeManager.getInstance(this);
        findViewById(R.id.visit_activity_container).setBackgroundDrawable(getPatternBackground(manager));
    }

    /**
     * progressResId is not used. The toast always shows the loading_data text and is created once,
     * then reused.
     */
    protected void showProgress(int progressResId) {
        if (progressDialog == null) {
            progressDialog = AppUtils.createDelayedToast(R.string.loading_data, this);
        }
        progressDialog.show();
    }

    @Override
    protected void onAction(int resId) {
        // Other ids do nothing.
        switch (resId) {
            case 0:
                this.finishWithResult();
                break;
            case 1:
                this.finish();
                break;
        }
    }

    private void finishWithResult() {
        AppUtils.sendResult(this, 0);
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        InterestListAdapter adapter = this.getListAdapter();
        // Items are read from the adapter's list by position; null items and items without a link
        // are ignored.
        PlatformInfo item = (PlatformInfo) adapter.items.get(position);
        if (item != null && item.link != null) {
            String link = item.link;
            // openItemLink handles http, https and rtsp. Only when it returns false are the other
            // handlers tried in order, stopping at the first that accepts the link.
            if (!openItemLink(item)) {
                boolean bShared = false;
                if (AppUtils.isInternalLink(link)) {
                    AppUtils.openInternalLink(this, link, null, false, null);
                } else if (AppUtils.tryHandleLink(this, link)) {
                    bShared = true;
                } else if (AppUtils.tryHandleAppLink(this, link)) {
                    bShared = true;
                } else if (AppUtils.tryHandleSystemLink(this, link)) {
                    bShared = true;
                }
                if (bShared) {
                }
            }
        }
    }

    private boolean openItemLink(PlatformInfo item) {
        boolean opened = false;
        String link = item.link;
        if (item != null && link != null) {
            String rawLink = link.toUpperCase();
            if (rawLink.startsWith("HTTP://") || rawLink.startsWith("HTTPS://")) {
                String url = appendRequestParams(item.link, item);
                LocationHolder locationHolder = this.statusManager.getLocation();
                int flags = this.getItemFlags(item);
                WeiboNavigator.openLocationPage(this, item.title, url, locationHolder, flags);
                opened = true;
            } else if (rawLink.startsWith("RTSP://")) {
                AppUtils.playStream(this, link);
                opened = true;
            }
        }
        return opened;
    }

    private String appendRequestParams(String url, PlatformInfo item) {
       if(!TextUtils.isEmpty(url)) {
           String urlPrefix = url.toUpperCase();
           // gsid and ua are appended only for items that support those keys; an empty url, or one
           // without an http or https scheme, comes back unchanged.
           if(urlPrefix.startsWith("HTTP://")||urlPrefix.startsWith("HTTPS://") ) {
               Bundle params = new Bundle();
               if (item.supportsPlatform("gsid")) {
                   params.putString("gsid", AppState.currentConfig.gsid);
               }
               if (item.supportsPlatform("ua")) {
                   params.putString("ua", NetEngineFactory.getInstance().getUserAgent(this.getApplication()));
               }
               url = NetworkUtils.appendQueryParams(url, params);
           }
       }
        return url;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The delayed toast exists only after showProgress has run, hence the null check.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    private int getItemFlags(PlatformInfo item) {
        int flags = 0;
        if (item.supportsPlatform("coordinate")) {
            // Flags are bits: coordinate sets 3 (bits 0 and 1) and offset sets 4, so an item
            // supporting both yields 7.
            flags |= 3;
        }
        if (item.supportsPlatform("offset")) {
            flags |= 4;
        }
        return flags;
    }

    private Drawable getPatternBackground(ThemeManager manager) {
        Drawable drawable = manager.getDrawable(R.drawable.app_page_background);
        // Only bitmap drawables are set to repeat; other drawable types are returned as they are.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return drawable;
    }

    private void initStatusManager() {
        // The callback object receives location results, and requestUpdate starts collection right
        // away.
        this.statusManager = new LocationCollector(this.getApplication(), new InterestActivityCallback(this));
        this.statusManager.requestUpdate();
    }
}
