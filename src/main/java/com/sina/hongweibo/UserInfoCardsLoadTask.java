/*
 * Loads the owning UserInfoActivity's cached card list in doInBackground, showing the owner's
 * loading dialog first. When the owner shows no cover and a list came back, the list is filtered
 * and applied to the owner. Views are refreshed in every case.
 */
package com.sina.hongweibo;

import java.util.ArrayList;
import java.util.List;

import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.CardList;
import com.sina.hongweibo.util.BackgroundTask;

class UserInfoCardsLoadTask extends BackgroundTask
{

    UserInfoCardsLoadTask(UserInfoActivity userinfoactivity)
    {
        super();
        owner = userinfoactivity;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadUserInBackground((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onUserLoaded((CardList)obj);
    }

    protected CardList loadUserInBackground(Void avoid[])
    {
        return owner.loadCachedUserInfo();
    }

    @Override
    protected void onPreExecute()
    {
        owner.showLoadingDialog();
    }

    /**
     * A null list, or showCover already being true, skips applying the cache, so a cover set after
     * the network load is not overwritten.
     */
    protected void onUserLoaded(CardList cardlist)
    {
        if(!owner.showCover && cardlist != null)
        {
            ArrayList arraylist = new ArrayList();
            // keep only the visible cards, loaded synchronously
            for(Card card : (List<Card>) cardlist.getCards())
            {
                if(card.isVisible())
                {
                    card.setAsync(false);
                    arraylist.add(card);
                }
            }

            cardlist.setCards(arraylist);
            owner.applyLoadedUserInfo(cardlist);
        }
        owner.refreshViews();
    }

    final UserInfoActivity owner;
}
