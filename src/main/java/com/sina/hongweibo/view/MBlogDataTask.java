/*
 * Fetches page card data for a key in the background and shows it on the row if the row still
 * points to that page. loadData asks the net engine for the card. A non-null card is put into
 * LocationCache and the cache is saved. showData runs on the UI thread and calls showCard only
 * when the row's status page id equals the key.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.PageInfo2;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.LocationCache;

class MBlogDataTask extends BackgroundTask<String, Void, PageInfo2> {

    final MBlogListItemView view;

    private String key = null;

    MBlogDataTask(MBlogListItemView view) {
        this.view = view;
    }

    @Override
    protected PageInfo2 doInBackground(String[] strings) {
        return loadData(strings);
    }

    @Override
    protected void onPostExecute(PageInfo2 pageInfo2) {
        showData(pageInfo2);
    }

    protected PageInfo2 loadData(String... args) {
        // Kept in a field so showData can compare it with the row's page id after loading.
        key = args[0];
        PageInfo2 card = null;
        try {
            card = NetEngineFactory.getInstance(view.getContext()).getPageInfo(AppConfig.currentConfig, key);
        } catch (NetworkException2 e) {
            // A network or server error is only logged; card stays null, so nothing is cached or
            // shown.
            AppUtils.logException(e);
        } catch (ServerException e) {
            AppUtils.logException(e);
        } catch (NetworkException e) {
            AppUtils.logException(e);
        }
        if (card != null) {
            // Stores the card in memory first, then writes the whole cache out for the current
            // config.
            LocationCache.getInstance().put(key, card);
            LocationCache.getInstance().saveCache(view.getContext(), AppConfig.currentConfig);
        }
        return card;
    }

    protected void showData(PageInfo2 card) {
        if (card != null) {
            PageInfo2 location = view.status.pageInfo;
            if (location != null) {
                String cardId = location.getPageId();
                // Rows are reused, so a card for an older key is dropped instead of shown.
                if (cardId != null && cardId.equals(key)) {
                    view.showCard(card);
                }
            }
        }
    }


}
