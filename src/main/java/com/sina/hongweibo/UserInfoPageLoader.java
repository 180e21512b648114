/*
 * PagedListPresenter for UserInfoActivity that fetches the user's card list over the network and
 * reconciles it with cards loaded earlier. loadInBackground builds the request from the owner's
 * fields and keeps the whole CardList in relations. onDataLoaded merges earlier cards into that
 * list and publishes it to the owner and to items. onDataLoaded reads relations, which only
 * loadInBackground sets.
 */
package com.sina.hongweibo;

import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.CardList;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.PagedListPresenter;
import com.sina.hongweibo.view.PullDownView;

import java.util.Iterator;
import java.util.List;

class UserInfoPageLoader extends PagedListPresenter
{

    UserInfoPageLoader(UserInfoActivity userinfoactivity, BaseActivity baseactivity, List list, PullDownView pulldownview, ListView listview, 
            BaseAdapter baseadapter)
    {
        super(baseactivity, list, pulldownview, listview, baseadapter);
        owner = userinfoactivity;
    }

    @Override
    protected String getCacheKey()
    {
        return PageActivity.class.getName();
    }

    @Override
    public Object loadInBackground(int i)
    {
        // Fetches only when pendingUser is set and a uid or nick is known; otherwise the result is
        // null. A null uid or nick becomes an empty string, and the verify type is sent as decimal
        // text only for VIP users.
        if(owner.pendingUser != null && (!TextUtils.isEmpty(owner.uid) || !TextUtils.isEmpty(owner.nick)))
        {
            String s;
            if(owner.uid == null)
                s = "";
            else
                s = owner.uid;
            String s1;
            if(owner.nick == null)
                s1 = "";
            else
                s1 = owner.nick;
            String s2;
            if(owner.isVip)
                s2 = (new StringBuilder()).append("").append(owner.verifyType).toString();
            else
                s2 = "";
            relations = NetEngineFactory.getInstance().fetchCardList(owner.pendingUser, "", s, s1, s2, owner.extParam, owner.sourceType, owner.pendingNotice);
            return relations.getCards();
        } else
        {
            return null;
        }
    }

    @Override
    protected void showLoadState(int i)
    {
        super.showLoadState(i);
        if(!isLoadFailed() && owner.noticeDialog != null)
        {
            owner.noticeDialog.dismiss();
            owner.pendingNotice = null;
        }
        // State 1 hides the loading dialog and shows the cover when the result has a page id;
        // pull-down is re-enabled in every state.
        if(i == 1)
        {
            owner.hideLoadingDialog();
            if(owner.userInfoResult != null && !TextUtils.isEmpty(owner.userInfoResult.getPageId()))
            {
                owner.showCover = true;
                owner.applyLoadedUserInfo(owner.userInfoResult);
            }
        }
        owner.pullDownView.setEnable(true);
    }

    @Override
    protected void onDataLoaded(List list)
    {
        // Each earlier card that equals a hidden card in the new list takes that card's place and
        // keeps the new copy's async setting. For example, if the new list holds A visible and B
        // hidden and the old list holds both, only B is swapped.
        if(owner.userInfoResult != null)
        {
            List list1 = owner.userInfoResult.getCards();
            List list2 = relations.getCards();
            Iterator iterator = list1.iterator();
            // reuse the already loaded cards for those not yet shown
            while(iterator.hasNext()) 
            {
                Card card = (Card)iterator.next();
                if(list2.contains(card))
                {
                    int i = list2.indexOf(card);
                    if(i != -1)
                    {
                        Card card1 = (Card)list2.get(i);
                        if(!card1.isVisible())
                        {
                            card.setAsync(card1.isAsync());
                            list2.set(i, card);
                        }
                    }
                }
            }
        }
        owner.userInfoResult = relations;
        items = relations.getCards();
    }

    final UserInfoActivity owner;
    private CardList relations;
}
