/*
 * Loads one page of nearby POIs, or of POIs matching a keyword, off the main thread and merges the
 * result into POIListActivity's adapter and selection state. onPreExecute clears canLoad.
 * searchInBackground picks the query from the activity's searchKeyword and records the page
 * offset. showResult runs on the main thread, re-enables loading, stops the loading indicators and
 * then takes a failure or a success branch. Exceptions from the fetch are kept in error rather
 * than thrown, and are reported from showResult.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.sina.hongweibo.business.PoiLoader;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.LocationItem;
import com.sina.hongweibo.model.XmlInfoList;

import java.util.Date;

class POISearchTask extends AsyncTask<Object, Void, XmlInfoList> {

    private String keyword;

    private String searchAddress;

    private boolean loadMore;

    private Throwable error;

    final POIListActivity activity;

    POISearchTask(POIListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected XmlInfoList doInBackground(Object... params) {
        return searchInBackground(params);
    }

    @Override
    protected void onPostExecute(XmlInfoList result) {
        showResult(result);
    }

    protected XmlInfoList searchInBackground(Object... params) {
        // params must hold an Integer page offset and then a Boolean load-more flag; other types
        // throw ClassCastException.
        final int index = (Integer) params[0];
        loadMore = (Boolean) params[1];

        activity.pageIndex = index;
        keyword = activity.searchKeyword;
        // An empty keyword becomes null, which selects the query by coordinates instead of the
        // keyword query.
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }

        XmlInfoList infoList = null;
        try {
            infoList = (keyword == null) ? BusinessFacade.getInstance(activity)
                    .getPoi(activity, AppState.currentConfig,
                            activity.latitude, activity.longitude, index,
                            loadMore) : BusinessFacade.getInstance(activity)
                    .getPoiByKeyword(activity, AppState.currentConfig,
                            activity.latitude, activity.longitude, index,
                            keyword, false);
        } catch (Exception ex) {
            error = ex;
        }

        return infoList;
    }

    protected void showResult(XmlInfoList result) {
        // These steps run on both branches: loading is allowed again and the refresh indicator is
        // stamped with the current time.
        activity.firstLoadFinished = true;
        activity.updateFooter(false);
        activity.showEmptyMessage(result, searchAddress);
        activity.canLoad = true;
        if (activity.loadingView != null) {
            activity.loadingView.dismiss();
        }
        if (activity.pullDownView != null) {
            activity.pullDownView.finishRefresh(new Date());
        }

        // A null or empty result on the first page clears the list unless a POI is preselected.
        // Without a preselected POI the confirm action is disabled. hasPoiFooter is cleared, so
        // the scroll listener requests no further pages.
        if (result == null || result.infoList.size() == 0) {
            // load poi data failed
            if (activity.pageIndex == 0
                    && TextUtils.isEmpty(activity.selectedPoiId)) {
                activity.getAdapter().items.clear();
                activity.getAdapter().refresh();
            }

            if (loadMore) {
                activity.initLocation(false);
            }

            if (activity.pullDownView.getVisibility() != View.VISIBLE) {
                activity.pullDownView.setVisibility(View.VISIBLE);
            }

            // An error is reported when the result is null or an exception was caught. An empty
            // but non-null result with no exception is not reported.
            if (result == null || error != null) {
                activity.handleError(error,
                        activity.getApplicationContext());
            }

            if (TextUtils.isEmpty(activity.selectedPoiId)) {
                activity.setConfirmEnabled(false);
            }
            activity.hasPoiFooter = false;
        } else {
            // load poi data successfully
            if (result.getDefaultInfo() != null && TextUtils.isEmpty(activity.selectedPoiId)) {
                for (int i = 0; i < result.infoList.size(); i++) {
                    if (((LocationItem) result.infoList.get(i)).type == 1) {
                        activity.selectedIndex = i;
                        break;
                    }
                }
            }

            // A coordinate query that returned an address builds a synthetic current-location row
            // with poiId "default"; the adapter shows it ahead of the items.
            if (TextUtils.isEmpty(keyword)
                    && !TextUtils.isEmpty(result.location)) {
                activity.myLocation = new LocationItem();
                activity.myLocation.latitude = String
                        .valueOf(result.latitude);
                activity.myLocation.longitude = String
                        .valueOf(result.longitude);
                activity.myLocation.fromCache = activity.inChina;
                activity.myLocation.title = activity.getString(R.string.poi_current_location);
                activity.myLocation.cityName = "";
                activity.myLocation.address = result.location;
                activity.myLocation.poiId = "default";
            }

            // If nothing is selected yet, the current-location row (-1) is chosen when it exists,
            // and the first item otherwise.
            if (activity.selectedIndex < 0) {
                activity.selectedIndex = activity.myLocation == null ? 0 : -1;
            }

            activity.hasPoiFooter = result.haveNextPage;
            // Page zero replaces the list and later pages append to it. pageIndex then advances by
            // PoiLoader.pageSize, so the next load starts after this page; with a page size of 20,
            // offsets go 0, 20, 40.
            if (activity.pageIndex == 0) {
                activity.getAdapter().items.clear();
            }
            activity.getAdapter().items.addAll(result.infoList);
            activity.pageIndex += PoiLoader.pageSize;
            activity.getAdapter().refresh();

            // set Selection and start refresh
            if (!result.loaded) {
                activity.listView.setSelection(0);
                activity.pullDownView.startRefresh();
                activity.initLocation(false);
                activity.hasPoiFooter = false;
            }

            if (activity.pullDownView.getVisibility() != View.VISIBLE) {
                activity.pullDownView.setVisibility(View.VISIBLE);
            }

            final String address = activity.getIntent()
                    .getStringExtra("String address");
            // Confirm is enabled unless one of two cases holds. The first is a current location
            // with neither a poiId nor an address. The second is an intent with no "String
            // address" extra on a load-more request.
            if ((activity.myLocation == null || !TextUtils
                    .isEmpty(activity.myLocation.poiId) || !TextUtils
                    .isEmpty(activity.myLocation.address))
                    && !(TextUtils.isEmpty(address) && loadMore)) {
                activity.setConfirmEnabled(true);
            } else {
                activity.setConfirmEnabled(false);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // canLoad stays false while the search runs; showResult sets it back to true.
        activity.canLoad = false;
    }

}
