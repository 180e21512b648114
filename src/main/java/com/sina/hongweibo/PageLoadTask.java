/*
 * Loads PageActivity's page in the background while a loading message shows. Unless saveOnStop is
 * already set, it keeps only the visible cards, marks them non-async, passes the page to
 * startPageThread and flags a pending refresh. The activity is refreshed in every case.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.CardList;
import com.sina.hongweibo.util.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

class PageLoadTask extends BackgroundTask<Void, Void, CardList> {

    final PageActivity activity;

    PageLoadTask(PageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected CardList doInBackground(Void... args) {
        return loadPage(args);
    }

    @Override
    protected void onPostExecute(CardList result) {
        onPageLoaded(result);
    }

    protected CardList loadPage(Void... args) {
        return activity.loadPageData();
    };

    @Override
    protected void onPreExecute() {
        activity.showLoading(R.string.progress_message_loading_group_data);
    }

    protected void onPageLoaded(CardList page) {
        // A null page skips the filtering but still refreshes the activity.
        if (!activity.saveOnStop && page != null) {
            List cards = new ArrayList();
            for (final Card card : (List<Card>) page.getCards()) {
                if (card.isVisible()) {
                    card.setAsync(false);
                    cards.add(card);
                }
            }
            page.setCards(cards);
            activity.startPageThread(page);
            activity.pendingRefresh = true;
        }

        activity.refresh();
    }
}
