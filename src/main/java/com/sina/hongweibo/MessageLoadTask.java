/*
 * Loads one page of a MessageGroup tab in the background and merges it into the group's per-tab
 * arrays. onPreExecute blocks refresh for the tab and may show the loading view. fetchPage picks a
 * BusinessFacade call by tab index, and for tab 0 by header mode, and returns null on any failure.
 * onPostExecute either merges the result into tabData or, on null, steps the page counter back. It
 * then re-enables refresh and updates the adapter and the list view. tabCanRefresh, tabData,
 * tabPages and tabHasMore live in the group and are read and written by both callbacks.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.CommentList;
import com.sina.hongweibo.model.MessageList2;
import com.sina.hongweibo.model.NotificationList;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ListMerger;
import com.sina.hongweibo.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;

class MessageLoadTask extends AsyncTask {
	final MessageGroup group;
	private int tabIndex;
	/**
	 * Page requested in fetchPage; onPostExecute reads it on its failure path.
	 */
	private int pageIndex;
	private int subTab;
	/**
	 * True for a load-more request. It is passed to the facade and stops the unread-count resets
	 * and follow-up messages in onPostExecute.
	 */
	private boolean isLoadMore;
	
	@Override
	protected Object doInBackground(Object[] params) {
		// execute hands over a raw Object array. Copying it into Integer[] lets fetchPage take it
		// as Integer varargs, and the copy throws ArrayStoreException if any element is not an
		// Integer.
		return fetchPage(java.util.Arrays.copyOf(params, params.length, Integer[].class));
	}
	
	MessageLoadTask(MessageGroup group, int tabIndex, int subTab) {
		this.isLoadMore = false;
		this.group = group;
		this.tabIndex = tabIndex;
		this.subTab = subTab;
	}
	
	MessageLoadTask(MessageGroup group, int tabIndex, int subTab, boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
		this.group = group;
		this.tabIndex = tabIndex;
		this.subTab = subTab;
	}
	
	@Override
	protected void onPreExecute() {
		// Refresh stays blocked until onPostExecute or onCancelled sets this back to true.
		group.tabCanRefresh[tabIndex] = false;
		// The full loading view appears only when the tab has nothing to show and the group is not
		// paused.
		if ((group.tabData[tabIndex] == null || group.tabData[tabIndex].size() == 0) && !group.paused) {
			group.showLoading();
		}
		group.resetHeaders();
		
		group.setHeaderFlag(tabIndex, false);
		
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Object data) {
		if (data != null)
        {            
		    switch (tabIndex)
		    {
		    case 0:
		        if (group.headerPanel.hasValidMode())
		        {
		            // Results for a sub-tab other than the current one are not merged, but the
		            // unread-count handling below still runs.
		            if (subTab == group.getTabKey())
		            {
		                Timeline timeline = (Timeline) data;
		                // Merge rule repeated for each tab. With no list yet, the result becomes
		                // the list. An empty result on page 1 replaces the list, while on a later
		                // page it moves tabPages back one and clears tabHasMore. Otherwise
		                // tabHasMore is set and the items are merged, into a fresh list when the
		                // group is refreshing. Example: a load-more on page 3 that returns nothing
		                // sets tabPages to 2 and offers no further pages.
		                if (group.tabData[tabIndex] == null)
		                {
		                    group.tabData[tabIndex] = timeline.mblogs;
		                }
		                else if (timeline.mblogs == null || timeline.mblogs.size() == 0)
		                {
		                    if (group.tabPages[tabIndex] == 1)
		                    {
		                        group.tabData[tabIndex] = timeline.mblogs;
		                    }
		                    if (group.tabPages[tabIndex] > 1)
		                    {
		                    	group.tabPages[tabIndex]--;
		                        group.tabHasMore[tabIndex] = false;
		                    }
		                }
		                else
		                {
		                    if (group.refreshing)
		                    {
		                        group.tabData[tabIndex] = new ArrayList<>(timeline.mblogs.size());
		                    }
		                    group.tabHasMore[tabIndex] = true;
		                    
		                    ListMerger.mergeLists(group.tabData[tabIndex], timeline.mblogs, group.refreshing);
		                }
		            }		            
		            // Only a result that is not a load-more clears the blog unread count, sets
		            // tabOne's new-message count from getCommentMode() and posts the follow-up
		            // message.
		            if (group.headerPanel.getAtMode() > 0 && !isLoadMore)
		            {
		            	group.headerPanel.setBlogUnreadCount(0);
		            	group.baseLayout.tabOne.setmNewMessageCount(group.headerPanel.getCommentMode());
		                scheduleNextRefresh();
		            }
		            break;
		        }
		        // Outside timeline mode the home tab shows a comment list
		    case 1:
		        // In both the tab 1 case and the fall-through from tab 0, data is cast to
		        // CommentList.
		        CommentList commentList = (CommentList) data;
		        if (subTab == group.getTabKey())
		        {
		            if (group.tabData[tabIndex] == null)
		            {
		                group.tabData[tabIndex] = commentList.items;
		            }
		            else if (commentList.items == null || commentList.items.size() == 0)
		            {
		                if (group.tabPages[tabIndex] == 1)
		                {
		                    group.tabData[tabIndex] = commentList.items;
		                    // Unlike tabs 0 and 2, an empty first page here also shows the
		                    // load-error toast.
		                    showLoadError();
		                }
		                if (group.tabPages[tabIndex] > 1)
		                {
		                	group.tabPages[tabIndex]--;
		                	group.tabHasMore[tabIndex] = false;
		                }
		            }
		            else
		            {
		                group.tabHasMore[tabIndex] = true;
		                if (group.refreshing)
		                {
		                    group.tabData[tabIndex] = new ArrayList<>(commentList.items.size());
		                }
		                ListMerger.mergeLists(group.tabData[tabIndex], commentList.items, group.refreshing);
		            }
		        }		        
		        
		        if (!isLoadMore)
		        {
		        	// On tab 0, a non-zero comment mode clears the comment unread count and sets
		        	// tabOne's count from getAtMode(). On tab 1, the reset requires tabTwo to have
		        	// new messages and the second header to be at index 1.
		        	if (tabIndex == 0
		                    && group.headerPanel.getCommentMode() > 0)
		                {
		                    group.headerPanel.setCommentUnreadCount(0);
		                    group.baseLayout.tabOne.setmNewMessageCount(group.headerPanel.getAtMode());
		                    scheduleNextRefresh();
		                }
		                else if (tabIndex == 1
		                    && group.baseLayout.tabTwo.getNewMessageCount() > 0 && group.secondHeader.getIndexForStyleTwo() == 1)
		                {
		                    group.secondHeader.setUnreadCount(0);
		                    scheduleNextRefresh();
		                }
		        }
		        break;
		    case 2:
		        MessageList2 pagedList = (MessageList2) data;
		        // Tab 2 merges without checking the sub-tab.
		        if (group.tabData[tabIndex] == null)
		        {
		            group.tabData[tabIndex] = pagedList.items;
		        }
		        else if (pagedList.items == null || pagedList.items.size() == 0)
		        {
		            if (group.tabPages[tabIndex] == 1)
		            {
		                group.tabData[tabIndex] = pagedList.items;
		            }
		            if (group.tabPages[tabIndex] > 1)
		            {	
		            	group.tabPages[tabIndex]--;
		                group.tabHasMore[tabIndex] = false;
		            }
		        }
		        else
		        {
		            group.tabHasMore[tabIndex] = true;
		            if (group.refreshing)
		            {
		                group.tabData[tabIndex] = new ArrayList<>(pagedList.items.size());
		            }
		            ListMerger.mergeLists(group.tabData[tabIndex], pagedList.items, group.refreshing);
		            // Sorted again after every merge, so the list stays newest first by createdAt.
		            Collections.sort(group.tabData[tabIndex], new MessageTimeComparator(this));
		        }
		        
		        if (group.baseLayout.tabThree.getNewMessageCount() > 0 && !isLoadMore)
		        {
		            scheduleNextRefresh();
		        }
		        break;
		    case 3:
		        NotificationList notifList = (NotificationList) data;
		        if (notifList != null)
		        {                            
		            if (group.tabData[3] == null)
		            {
		                group.tabData[3] = notifList.notifications;
		            }
		            else if (notifList.notifications == null || notifList.notifications.size() == 0)
		            {
		                if (group.tabPages[tabIndex] == 1)
		                {
		                    // tabIndex is 3 here, so both assignments target the same slot.
		                    group.tabData[tabIndex] = group.tabData[3] = notifList.notifications;
		                    showLoadError();
		                }
		                if (group.tabPages[tabIndex] > 1)
		                {
		                	group.tabPages[tabIndex]--;
		                    group.tabHasMore[tabIndex] = false;
		                }
		            }
		            else
		            {
		                group.tabHasMore[tabIndex] = true;
		                if (group.refreshing)
		                {
		                    group.tabData[tabIndex] = new ArrayList<>(notifList.notifications.size());
		                }
		                ListMerger.mergeLists(group.tabData[tabIndex], notifList.notifications, group.refreshing);
		            }
		            
		            if (group.baseLayout.tabFour.getNewMessageCount() > 0 && !isLoadMore)
		            {
		                scheduleNextRefresh();
		            }
		        }
		        break;
		    }
        }
		else
		{
			// Null data means fetchPage failed or found no config or gsid. With a config, a failed
			// page after the first moves tabPages back so the next load-more asks for the same
			// page again, and tabHasMore stays true so loading can be retried.
			if (AppConfig.currentConfig != null)
			{
				if (this.pageIndex > 1)
		        {   
					group.tabPages[tabIndex]--;
					group.tabHasMore[tabIndex] = true;
		        }
		        else
		        {
		        	group.tabHasMore[tabIndex] = true;
		        }
			}
		}
		// Runs on success and failure alike, so the tab can be refreshed again and the adapter
		// shows whatever tabData now holds.
		group.tabCanRefresh[tabIndex] = true;
		group.tabAdapters[tabIndex].notifyDataSetChanged();
		
        group.onTabLoaded(tabIndex);
        
        group.setHeaderFlag(tabIndex, true);
        
        // A hidden list for tab 0 or 1 is made visible. The first time for each tab only the
        // tip-shown flag is recorded; on later loads, if the saved scroll position is 0, the list
        // moves to position 1.
        if ((tabIndex == 0 
            || tabIndex == 1) && group.tabLists[tabIndex].getVisibility() != View.VISIBLE)
        {
        	group.tabLists[tabIndex].setVisibility(View.VISIBLE);
            boolean needTip = true;
            if (tabIndex == 0 && !AppUtils.hasShownHomeTip(group.getApplication()))
            {
                AppUtils.markHomeTipShown(group.getApplication());
                needTip = false;
            }
            if (tabIndex == 1 && !AppUtils.hasShownMessageTip(group.getApplication()))
            {
                AppUtils.markMessageTipShown(group.getApplication());
                needTip = false;
            }
            if (group.tabScrollPos[tabIndex] == 0 && needTip)
            {
            	group.tabLists[tabIndex].setSelection(1);
            }
        }
        super.onPostExecute(data);
	}

	/**
	 * Posts message 3, carrying the sub-tab under "sub_tab", to the group's handler with a 500 ms
	 * delay.
	 */
	private void scheduleNextRefresh()
    {
        Message msg = new Message();
        msg.what = 3;
        Bundle bundle = new Bundle();
        bundle.putInt("sub_tab", subTab);
        msg.setData(bundle);
        group.handler.sendMessageDelayed(msg, 500);
    }

    private void showLoadError()
    {
        ToastHelper.showToast(group,
            R.string.weibo_loads_error, Toast.LENGTH_SHORT);
    }
    
    @Override
    protected void onCancelled()
    {
        // Undoes onPreExecute's state by enabling refresh, hiding loading and restoring the header
        // flag. finishRefresh gets the update time of group.currentTab, not of tabIndex.
        group.tabCanRefresh[tabIndex] = true;
        group.tabRefreshViews[tabIndex].finishRefresh(group.tabUpdateTimes[group.currentTab]);
        group.hideLoading();
        group.setHeaderFlag(tabIndex, true);
        super.onCancelled();
    }

    /**
     * Expects exactly one Integer, the page index; any other count returns null at once.
     */
    protected Object fetchPage(Integer... params)
    {
        Object data = null;
        
        if (params == null || params.length != 1)
        {
            return null;
        }
        
        try
        {
            // Without a config or gsid no request is made, and the null result sends onPostExecute
            // down its failure path.
            if (AppConfig.currentConfig == null
                || TextUtils.isEmpty(AppConfig.currentConfig.gsid))
            {
                return null;
            }
            
            this.pageIndex = params[0];
            
            switch (tabIndex)
            {
            case 0:
                // Modes 0, 1 and 4 load blogs with toBlogType() as since_id; modes 2 and 3 call
                // loadAtMeList with toCommentType() as max_id. Every request in this method asks
                // for 20 items.
                switch (group.headerPanel.getCurrentMode())
                {
                case 0:
                case 1:
                case 4:
                {
                    int since_id = group.headerPanel.toBlogType();
                    data = BusinessFacade.getInstance(group.getApplication()).getAtMeBlogs(AppConfig.currentConfig, AppConfig.currentConfig.gsid, MainTabActivity.screenDpi, pageIndex, 20, since_id, isLoadMore);
                }
                break;
                case 2:
                case 3:
                {
                    int max_id = group.headerPanel.toCommentType();
                    data = BusinessFacade.getInstance(group.getApplication()).loadAtMeList(AppConfig.currentConfig, AppConfig.currentConfig.gsid, pageIndex, 20, max_id, isLoadMore);
                }
                break;
                default:
                    // When assertions are not enabled, an unknown mode leaves data null.
                    assert false;
                }
                break;
            case 1:
                int tagType = group.secondHeader.getIndexForStyleTwo();
                int tagSat = group.secondHeader.getIndexForStyleOne();
                data = BusinessFacade.getInstance(group.getApplication()).loadCommentMessages(AppConfig.currentConfig, tagType, pageIndex, 20, tagSat, isLoadMore);
                break;
            case 2:
                data = BusinessFacade.getInstance(group.getApplication()).loadMessages(AppConfig.currentConfig, AppConfig.currentConfig.gsid, pageIndex, 20, isLoadMore);
                break;
            case 3:
                data = BusinessFacade.getInstance(group.getApplication()).getNotices(AppConfig.currentConfig, AppConfig.currentConfig.gsid, pageIndex, 20, isLoadMore);
                break;
            }
        }
        catch (NetworkException e)
        {
            // Each failure is reported through the group and logged. data stays null, so
            // onPostExecute takes its failure path.
            group.handleError(e, group);
            AppUtils.logError(e);
        }
        catch (NetworkException2 e)
        {
            group.handleError(e, group);
            AppUtils.logError(e);
        }
        catch (ServerException e)
        {
        	group.handleError(e, group);
        	AppUtils.logError(e);
        }
        
        return data;
    }

}
