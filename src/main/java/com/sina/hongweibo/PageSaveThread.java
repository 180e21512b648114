/*
 * Saves a card list under its page id through the activity's page loader, on a separate thread.
 * Holding the page's lock keeps other code that synchronizes on the same page out while it is
 * saved.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.CardList;

class PageSaveThread extends Thread {

    final PageActivity activity;

    final CardList page;

    PageSaveThread(PageActivity activity, CardList page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        synchronized (page) {
            activity.pageLoader.saveTag(activity.getApplicationContext(), AppState.currentConfig, page.getPageId(),
                    page);
        }
    }
}
