/*
 * Base for paged list loading: refresh reloads page 1 and replaces the items, while loadMore
 * advances the page counter and appends. Each request runs as a PagedLoadTask, which calls the
 * subclass's loadInBackground off the UI thread and then calls onDataLoaded or onLoadError,
 * followed by showLoadState. The idle flag, which the task sets, drops new requests while one
 * runs; replaceMode tells the task which end of the list to update.
 */
package com.sina.hongweibo.util;

import android.widget.Toast;

import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.AppState;
import com.sina.hongweibo.R;
import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public abstract class PagedDataLoader {
    protected List items = new ArrayList();
    protected boolean loadFailed;
    /**
     * loadType = 0 上拉加载
     * loadType = 1 下拉刷新
     */
    protected int     loadType;
    /**
     * Page last requested, starting at 1; loadMore increments it before loading, so the first
     * loadMore fetches page 2.
     */
    protected int     page = 1;
    
    protected BaseActivity activity;
    
    public boolean hasMore = false;
    
    private int pageSize = 0;
     
    private PagedLoadTask loadTask;
    
    /**
     * True during a refresh; the task resets it to false once it finishes or is cancelled.
     */
    boolean replaceMode = false;
    
    protected boolean idle = true;
    
    public PagedDataLoader(BaseActivity activity) {
    	this.activity = activity;
    }
    
    public abstract Object loadInBackground(int page)
            throws NetworkException2, NetworkException, ServerException, DataException;
    
    /**
     * 顶部数据刷新
     */
    public void refresh(){ startLoad(1);}
    
    /**
     * 底部数据追加
     */
    public void loadMore(){startLoad(0); }
    
    protected void onLoadError(Throwable error) 
    {
    	// Undoes the increment made by a failed loadMore so the same page is asked for again; e.g.
    	// page 3 failing drops back to 2, and the next loadMore requests 3.
    	if (loadType == 0 && page > 1) {
    		--page;
    	}
    	activity.handleError(error, activity);
    }
   
    /**
     * 分页加载成功后
     * @param aItems
     */
    protected void onDataLoaded(List aItems){
    	// Any non-empty page sets hasMore, so the end of the data is detected only when a page
    	// comes back empty.
    	if(!aItems.isEmpty()){
    		hasMore = true;
    		
    		if (replaceMode) {
                replaceItems(aItems);
            }
            else {
                appendItems(aItems);
            }
    		
    	}else{
    		hasMore = false;
            // An empty refresh clears the list, resets the page and shows a no-data toast, the
            // toast only when a user config is present.
            if (replaceMode) {
                items.clear();
                page = 1;
                if (AppState.currentConfig != null) {
                    ToastHelper.showToast(activity,
                    		R.string.main_no_data, Toast.LENGTH_SHORT);
                }
            }
    	}
    }
    
    private void startLoad(int type)
    {
    	// Calls made while a task is running are dropped without notice.
    	if (idle) {
            if (type == 0) {
                loadType = 0;
                showLoadingState(loadType);
                replaceMode = false;
                ++page;
                loadTask = new PagedLoadTask(this,page);
            }else{
                loadType = 1;
                showLoadingState(loadType);

                replaceMode = true;
                hasMore = false;
                page = 1;
                loadTask = new PagedLoadTask(this,page);
            }
            
            try
            {
            	loadTask.execute(new Void[0]);
            }
            catch (RejectedExecutionException executionException)
            {
            	CommonUtils.logException(executionException);
            }
        }
    }
    
    /**
     * Returns false when nothing is running or the task is already cancelled; otherwise it
     * interrupts the task and marks the loader idle at once.
     */
    public boolean cancelLoad()
    {
    	if (idle || loadTask == null || loadTask.isCancelled())
    		return false;
    	this.loadTask.cancel(true);
    	this.idle = true;
    	return true;
    }
    
    public int getPage()
    {
    	return this.page;
    }
    
    public boolean isLoadFailed()
    {
    	return this.loadFailed;
    }

	protected abstract void appendItems(List aItems);

    protected void replaceItems(List aItems) {
        this.items.clear();
        this.items.addAll(aItems);
    }

    public List getItems() {
        return items;
    }

    protected abstract void showLoadState(int i);
    protected abstract void showLoadingState(int i);
}
