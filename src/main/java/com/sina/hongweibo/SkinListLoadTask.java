/*
 * Loads the skin list for a SkinListActivity on a worker thread and publishes it on the UI thread.
 * onPreExecute swaps the content view for the loading view, and loadItems fetches and prepares the
 * items. onItemsLoaded then either stores the list and refreshes the adapter or shows an empty or
 * error message, and finally restores the views. The activity's loadEnabled flag is false while a
 * load is running and true again once the results are handled.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.ItemListResult;
import com.sina.hongweibo.model.ShareInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import java.util.List;

class SkinListLoadTask extends AsyncTask {
    private String cacheKey;
    private String errorMessage;
    private Throwable exception;
    private boolean hasMore;
    final SkinListActivity activity;
    private Boolean refresh;

    SkinListLoadTask(SkinListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        this.activity.views.loadingView.setVisibility(View.VISIBLE);
        this.activity.views.contentView.setVisibility(View.GONE);
        super.onPreExecute();
    }

    /**
     * Keeps both a localized message and the exception itself, so the result step can offer the
     * exception to the activity before falling back to showing the message.
     */
    private void handleError(Exception e) {
        this.errorMessage = AppUtils.toLocalMessage(this.activity, AppUtils.toMessage(e));
        this.exception = e;
        AppUtils.logError(e);
    }

    /**
     * The first argument must be the Boolean refresh flag; if it is missing, the call throws. On
     * any of the three caught exceptions the items stay null and the error fields are set.
     */
    protected List loadItems(Boolean... refreshFlags) {
        this.errorMessage = null;
        this.activity.loadEnabled = false;
        // The default skin entry is built once and then reused across loads, with an empty id and
        // package name and kind 2.
        if (this.activity.defaultSkin == null) {
            this.activity.defaultSkin = new ShareInfo();
            this.activity.defaultSkin.id = "";
            this.activity.defaultSkin.packageName = "";
            this.activity.defaultSkin.name = this.activity.getString(R.string.skin_name_default);
            this.activity.defaultSkin.kind = 2;
        }
        this.refresh = refreshFlags[0];
        List items = null;
        try {
            ItemListResult result = BusinessFacade.getInstance(this.activity).getUser(this.activity, AppState.currentConfig, this.refresh.booleanValue());
            // Ordering, installed marks, the hasMore flag and the cache key all come from the same
            // result before the display list is generated and cached.
            this.activity.reorderSkins(result.items);
            this.activity.markInstalledSkins(result.items);
            this.hasMore = result.inited;
            this.cacheKey = result.text;
            items = this.activity.generateSkins(result);
            AppUtils.cacheItems(this.activity.getApplicationContext(), items);
        } catch (NetworkException2 e) {
            handleError(e);
        } catch (ServerException e2) {
            handleError(e2);
        } catch (NetworkException e3) {
            handleError(e3);
        }
        return items;
    }

    protected void onItemsLoaded(List<ShareInfo> result) {
        this.activity.cancelLoading();
        // Null and empty results share one path. With no error recorded, an empty-list toast is
        // shown; otherwise handleServerError gets the first try, and the error text is toasted
        // only if it returns false. A non-empty result replaces skinList only when its cache key
        // equals the one AppUtils currently reports, so a stale result leaves the shown list
        // unchanged.
        if (result == null || result.size() == 0) {
            if (this.errorMessage == null) {
                ToastHelper.showToast(this.activity, R.string.skin_load_empty, Toast.LENGTH_SHORT);
            } else {
                boolean hasReported = this.exception != null ? this.activity.handleServerError(this.exception, this.activity.getApplication()) : false;
                if (!hasReported) {
                    ToastHelper.showText(this.activity, this.errorMessage, Toast.LENGTH_SHORT);
                }
            }
        } else if (this.cacheKey.equals(AppUtils.getCacheKey(this.activity.getApplicationContext()))) {
            this.activity.skinList = result;
            this.activity.skinAdapter.notifyDataSetChanged();
        }
        this.activity.loadEnabled = true;
        // The default skin is applied only after an explicit refresh that returned items and whose
        // hasMore flag is false.
        if (this.refresh.booleanValue() && result != null && result.size() != 0 && !this.hasMore) {
            this.activity.applyDefaultSkin(false);
        }
        this.activity.views.loadingView.setVisibility(View.GONE);
        this.activity.views.contentView.setVisibility(View.VISIBLE);
        this.activity.views.actionButton.setEnabled(true);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf into Boolean[] throws ArrayStoreException if any argument is not a
        // Boolean.
        return loadItems(java.util.Arrays.copyOf(params, params.length, Boolean[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        onItemsLoaded((List) result);
    }
}
