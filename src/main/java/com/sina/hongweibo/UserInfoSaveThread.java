/*
 * Saves one card list through the owner's dataManager under its user's id while holding the list's
 * lock, so code synchronized on the same list waits.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.CardList;

class UserInfoSaveThread extends Thread
{

    UserInfoSaveThread(UserInfoActivity userinfoactivity, CardList cardlist)
    {
        super();
        owner = userinfoactivity;
        card = cardlist;
    }

    public void run()
    {
        synchronized(card)
        {
            owner.dataManager.saveTag(owner.getApplicationContext(), AppState.currentConfig, card.getUserInfo().getUserId(), card);
        }
    }

    final CardList card;
    final UserInfoActivity owner;
}
