/*
 * Loads the lower list of SearchResultActivity on a background thread in one of two modes. Mode 1
 * loads search history and reuses the in-memory list when it is non-empty. Mode 2 builds
 * suggestions for a query, either from a per-query cache in extraParams or, on a miss, from a
 * network fetch combined with the history. onPreExecute puts the adapter the mode needs on the
 * list view. showItems stores the result into historyList or suggestList, and for suggestions it
 * runs SuggestionFilter on the current keyword.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.StringListResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

class LoadItemsTask extends AsyncTask<Object, Void, List> {
	final SearchResultActivity activity;
	/**
	 * 1 selects history and 2 selects suggestions; any other value loads nothing and returns null.
	 */
	private int mode;
	
	@Override
	protected List doInBackground(Object[]params) {
		return loadItems(params);
	}

	
	@Override
	protected void onPostExecute(List result) {
		showItems(result);
	}

	public LoadItemsTask(SearchResultActivity activity,int mode){
		this.activity=activity;
		this.mode=mode;
	}
	protected List loadItems(Object[]params) {
		List result=null;
		if(mode==1){
			if(activity.historyList!=null&&activity.historyList.size()!=0){
				result=activity.historyList;
				return result;
			}else{
				
				result=activity.loadHistory();
			}
			
		}else if(mode==2){
			// Mode 2 expects the query as the first execute argument; a null or non-String leaves
			// the result null.
			if (params[0] != null && params[0] instanceof String) {
				String query = (String) params[0];
				if (activity.extraParams != null
						&& activity.extraParams.containsKey(query)) {
					result = (List) activity.extraParams.get(query); // 获取缓存数据
				} else {
					// 在缓存中找不到相关数据, 尝试访问网络获取
					result = new ArrayList();
					try {
						StringListResult match = NetEngineFactory
								.getInstance().fetchStringListResult(
										AppConfig.currentConfig, query, "");

						if (activity.historyList != null
								&& activity.historyList.size() != 0) {
							// History entries go first, so they come before fetched matches. Only
							// the fetched items are cached under the query, so a later cache hit
							// returns them without the history.
							result.addAll(activity.historyList);
						}
						if (match != null && match.getItems() != null) {
							List list = match.getItems();
							activity.extraParams.put(query, list);
							result.addAll(list);
						}
					} catch (NetworkException2 e) {
						// Network and server errors are only logged; since the fetch throws before
						// anything is added, an empty list is returned.
						AppUtils.logException(e);
					} catch (ServerException e) {
						AppUtils.logException(e);
					} catch (NetworkException e) {
						AppUtils.logException(e);
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected void showItems(List result) {
		super.onPostExecute(result);
		
		switch(mode){
		case 1:{
			// The loaded list becomes historyList, which HistoryAdapter reads for its rows.
			activity.historyList=result;
			if (!(activity.historyListView.getAdapter() instanceof HistoryAdapter)) {
				activity.historyListView.setAdapter(activity.historyAdapter);
			}
			((BaseAdapter) activity.historyListView.getAdapter())
					.notifyDataSetChanged();
			break;
		}
		case 2:{
			activity.suggestList = result;
			// Filtering runs asynchronously on the new suggestList using the activity's current
			// keyword rather than this task's query, and SuggestionFilter publishes the matches.
			SuggestionFilter filter=(SuggestionFilter)activity.suggestAdapter.getFilter();
			filter.filter(activity.keyword);
			break;
		}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The adapter is swapped, cleared and refreshed only when the list view holds a different
		// adapter, so a list already in the right mode keeps its rows until the result arrives.
		switch(mode){
		case 1:{
			// 历史列表
			if (!(activity.historyListView.getAdapter() instanceof HistoryAdapter)) {
				if (activity.historyAdapter != null) {
					activity.historyAdapter.clearHistory();
				}
				activity.historyListView
						.setAdapter(activity.historyAdapter);
				((BaseAdapter) activity.historyListView.getAdapter())
						.notifyDataSetChanged();
			}
			break;
		}
		case 2:{
			if (!(activity.historyListView.getAdapter() instanceof SuggestionAdapter)) {
				if (activity.suggestAdapter != null) {
					// 清除搜索提示
					activity.suggestAdapter.clearSuggestions();
				}
				activity.historyListView
						.setAdapter(activity.suggestAdapter);
				((BaseAdapter) activity.historyListView.getAdapter())
						.notifyDataSetChanged();
			}
		}
		}
	}
}
