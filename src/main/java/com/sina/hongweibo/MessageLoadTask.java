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
	private int pageIndex;
	private int subTab;
	private boolean isLoadMore;
	
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchPage((Integer[])params);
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
		group.loading[tabIndex] = false;
		if ((group.lists[tabIndex] == null || group.lists[tabIndex].size() == 0) && !group.hidePlaceholder) {
			group.showLoadingView();
		}
		group.refreshTabHeader();
		
		group.updateLoadingState(tabIndex, false);
		
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Object data) {
		if (data != null)
        {            
		    switch (tabIndex)
		    {
		    case 0:
		        if (group.homeState.isTimelineMode())
		        {
		            if (subTab == group.currentTabIndex())
		            {
		                Timeline timeline = (Timeline) data;
		                if (group.lists[tabIndex] == null)
		                {
		                    group.lists[tabIndex] = timeline.mblogs;
		                }
		                else if (timeline.mblogs == null || timeline.mblogs.size() == 0)
		                {
		                    if (group.pageNos[tabIndex] == 1)
		                    {
		                        group.lists[tabIndex] = timeline.mblogs;
		                    }
		                    if (group.pageNos[tabIndex] > 1)
		                    {
		                    	group.pageNos[tabIndex]--;
		                        group.hasMore[tabIndex] = false;
		                    }
		                }
		                else
		                {
		                    if (group.refreshing)
		                    {
		                        group.lists[tabIndex] = new ArrayList<>(timeline.mblogs.size());
		                    }
		                    group.hasMore[tabIndex] = true;
		                    
		                    ListMerger.mergeLists(group.lists[tabIndex], timeline.mblogs, group.refreshing);
		                }
		            }		            
		            if (group.homeState.getNewStatusCount() > 0 && !isLoadMore)
		            {
		            	group.homeState.setNewStatusCount(0);
		            	group.counters.badge.setmNewMessageCount(group.homeState.getNewCommentCount());
		                scheduleNextRefresh();
		            }
		            break;
		        }
		        // Outside timeline mode the home tab shows a comment list
		    case 1:
		        CommentList commentList = (CommentList) data;
		        if (subTab == group.currentTabIndex())
		        {
		            if (group.lists[tabIndex] == null)
		            {
		                group.lists[tabIndex] = commentList.items;
		            }
		            else if (commentList.items == null || commentList.items.size() == 0)
		            {
		                if (group.pageNos[tabIndex] == 1)
		                {
		                    group.lists[tabIndex] = commentList.items;
		                    showLoadError();
		                }
		                if (group.pageNos[tabIndex] > 1)
		                {
		                	group.pageNos[tabIndex]--;
		                	group.hasMore[tabIndex] = false;
		                }
		            }
		            else
		            {
		                group.hasMore[tabIndex] = true;
		                if (group.refreshing)
		                {
		                    group.lists[tabIndex] = new ArrayList<>(commentList.items.size());
		                }
		                ListMerger.mergeLists(group.lists[tabIndex], commentList.items, group.refreshing);
		            }
		        }		        
		        
		        if (!isLoadMore)
		        {
		        	if (tabIndex == 0
		                    && group.homeState.getNewCommentCount() > 0)
		                {
		                    group.homeState.setNewCommentCount(0);
		                    group.counters.badge.setmNewMessageCount(group.homeState.getNewStatusCount());
		                    scheduleNextRefresh();
		                }
		                else if (tabIndex == 1
		                    && group.counters.messageCount.getCount() > 0 && group.messageState.getTagType() == 1)
		                {
		                    group.messageState.setUnreadCount(0);
		                    scheduleNextRefresh();
		                }
		        }
		        break;
		    case 2:
		        MessageList2 pagedList = (MessageList2) data;
		        if (group.lists[tabIndex] == null)
		        {
		            group.lists[tabIndex] = pagedList.items;
		        }
		        else if (pagedList.items == null || pagedList.items.size() == 0)
		        {
		            if (group.pageNos[tabIndex] == 1)
		            {
		                group.lists[tabIndex] = pagedList.items;
		            }
		            if (group.pageNos[tabIndex] > 1)
		            {	
		            	group.pageNos[tabIndex]--;
		                group.hasMore[tabIndex] = false;
		            }
		        }
		        else
		        {
		            group.hasMore[tabIndex] = true;
		            if (group.refreshing)
		            {
		                group.lists[tabIndex] = new ArrayList<>(pagedList.items.size());
		            }
		            ListMerger.mergeLists(group.lists[tabIndex], pagedList.items, group.refreshing);
		            Collections.sort(group.lists[tabIndex], new MessageTimeComparator(this));
		        }
		        
		        if (group.counters.commentCount.getCount() > 0 && !isLoadMore)
		        {
		            scheduleNextRefresh();
		        }
		        break;
		    case 3:
		        NotificationList notifList = (NotificationList) data;
		        if (notifList != null)
		        {                            
		            if (group.lists[3] == null)
		            {
		                group.lists[3] = notifList.notifications;
		            }
		            else if (notifList.notifications == null || notifList.notifications.size() == 0)
		            {
		                if (group.pageNos[tabIndex] == 1)
		                {
		                    group.lists[tabIndex] = group.lists[3] = notifList.notifications;
		                    showLoadError();
		                }
		                if (group.pageNos[tabIndex] > 1)
		                {
		                	group.pageNos[tabIndex]--;
		                    group.hasMore[tabIndex] = false;
		                }
		            }
		            else
		            {
		                group.hasMore[tabIndex] = true;
		                if (group.refreshing)
		                {
		                    group.lists[tabIndex] = new ArrayList<>(notifList.notifications.size());
		                }
		                ListMerger.mergeLists(group.lists[tabIndex], notifList.notifications, group.refreshing);
		            }
		            
		            if (group.counters.notificationCount.getCount() > 0 && !isLoadMore)
		            {
		                scheduleNextRefresh();
		            }
		        }
		        break;
		    }
        }
		else
		{
			if (AppConfig.currentConfig != null)
			{
				if (this.pageIndex > 1)
		        {   
					this.pageIndex--;
					group.hasMore[tabIndex] = true;
		        }
		        else
		        {
		        	group.hasMore[tabIndex] = true;
		        }
			}
		}
		group.loading[tabIndex] = true;
		group.adapters[tabIndex].notifyDataSetChanged();
		
        group.refreshTab(tabIndex);
        
        group.updateLoadingState(tabIndex, true);
        
        if ((tabIndex == 0 
            || tabIndex == 1) && group.listViews[tabIndex].getVisibility() != View.VISIBLE)
        {
        	group.listViews[tabIndex].setVisibility(View.VISIBLE);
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
            if (group.scrollPositions[tabIndex] == 0 && needTip)
            {
            	group.listViews[tabIndex].setSelection(1);
            }
        }
        super.onPostExecute(data);
	}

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
        group.loading[tabIndex] = true;
        group.tabIndicators[tabIndex].refresh(group.tabKeys[group.currentTab]);
        group.cancelLoading();
        group.updateLoadingState(tabIndex, true);
        super.onCancelled();
    }

    protected Object fetchPage(Integer... params)
    {
        Object data = null;
        
        if (params == null || params.length != 1)
        {
            return null;
        }
        
        try
        {
            if (AppConfig.currentConfig == null
                || TextUtils.isEmpty(AppConfig.currentConfig.gsid))
            {
                return null;
            }
            
            this.pageIndex = params[0];
            
            switch (tabIndex)
            {
            case 0:
                switch (group.homeState.getTimelineType())
                {
                case 0:
                case 1:
                case 4:
                {
                    int since_id = group.homeState.getSinceId();
                    data = BusinessFacade.getInstance(group.getApplication()).getHomeTimeline(AppConfig.currentConfig, AppConfig.currentConfig.gsid, MainTabActivity.screenDpi, pageIndex, 20, since_id, isLoadMore);
                }
                break;
                case 2:
                case 3:
                {
                    int max_id = group.homeState.getMaxId();
                    data = BusinessFacade.getInstance(group.getApplication()).getStatusList(AppConfig.currentConfig, AppConfig.currentConfig.gsid, pageIndex, 20, max_id, isLoadMore);
                }
                break;
                default:
                    assert false;
                }
                break;
            case 1:
                int tagType = group.messageState.getTagType();
                int tagSat = group.messageState.getTagSubType();
                data = BusinessFacade.getInstance(group.getApplication()).getTagsByType(AppConfig.currentConfig, tagType, pageIndex, 20, tagSat, isLoadMore);
                break;
            case 2:
                data = BusinessFacade.getInstance(group.getApplication()).getReplyList(AppConfig.currentConfig, AppConfig.currentConfig.gsid, pageIndex, 20, isLoadMore);
                break;
            case 3:
                data = BusinessFacade.getInstance(group.getApplication()).getGroups(AppConfig.currentConfig, AppConfig.currentConfig.gsid, pageIndex, 20, isLoadMore);
                break;
            }
        }
        catch (NetworkException e)
        {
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
