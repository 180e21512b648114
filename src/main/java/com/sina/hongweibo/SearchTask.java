/*
 * Runs a search for SearchResultActivity on a background thread and picks the request by
 * currentTab: tab 0 fetches a card list, tab 1 a page of posts, tab 2 a page of users. Tabs 1 and
 * 2 store the total match count in cursor, which the scroll listener compares with the loaded
 * size. Items and any caught error go to handleResults after the progress UI closes. idle,
 * replaceIndex and replaceResults are reset both on finish and on cancel.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.CardList;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.List;

class SearchTask extends AsyncTask<String, Integer, List> {
	
	/**
	 * Set when a network or server call fails, and passed to handleResults along with the items.
	 */
	Throwable error;
	
	final SearchResultActivity activity;
	
	SearchTask(SearchResultActivity activity) {
		this.activity=activity;
	}
	
	@Override
	protected List doInBackground(String... params) {
		return fetchResults(params);
	}
	@Override
	protected void onPostExecute(List result) {
		onSearchResults(result);
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		onProgressValues(values);
	}
	/**
	 * Expects the page number as a decimal string, then the keywords; a non-numeric page throws
	 * NumberFormatException before any fetch.
	 */
	protected List fetchResults(String... params) {
		List items = null;
		int currentPage = Integer.parseInt(params[0]);
		String keywords = params[1];
		int count = Constants.listPageSize;
		try {
			// The saved history entry comes from the activity's keyword field, not from the
			// keywords argument.
			activity.saveKeyword(activity.keyword.trim());
			switch (activity.currentTab) {
			case 0: {
				// Tab 0 ignores page and count and leaves cursor unchanged.
				CardList result = NetEngineFactory.getInstance(
						activity.getApplication()).fetchCardList(AppConfig.currentConfig,
						keywords, "", "",
						"", "",
						"", activity.errorInfo);
				if(result!=null){
					items = result.getCards();
				}
				break;
			}
			case 1: {
				Timeline result = NetEngineFactory
						.getInstance(activity.getApplication())
						.fetchTimeline6(keywords, "search",
								MainTabActivity.screenDpi, currentPage, count);
				if (result != null) {
					// A null result sets cursor to 0, which stops further page loads.
					activity.cursor = result.count;
					items = result.mblogs;
				} else {
					activity.cursor = 0;
				}
				break;
			}
			case 2: {
				XmlInfoList2 result = NetEngineFactory.getInstance(
						activity.getApplication()).searchUsers(
						AppConfig.currentConfig, keywords, currentPage, count);
				if (result != null) {
					activity.cursor = result.count;
					items = result.infos;
				} else {
					activity.cursor = 0;
				}
				break;
			}
			}
		} catch (NetworkException e) {
			// A caught failure leaves items null and records the exception; any other exception
			// type is not caught here.
			error = e;
		} catch (NetworkException2 e) {
			error = e;
		} catch (ServerException e) {
			error = e;
		}
		return items;
	}
	@Override
	protected void onCancelled() {
		SearchResultActivity.replaceResults = false;
		activity.idle = true;
		activity.replaceIndex = -1;
		activity.setProgressBarIndeterminateVisibility(false);
		// On cancel the list is hidden if the current tab has no rows; otherwise it is refreshed
		// and made focusable.
		if (activity.resultLists[activity.currentTab] == null
				|| activity.resultLists[activity.currentTab].size() == 0) {
			activity.resultListView.setVisibility(View.INVISIBLE);
		} else {
			activity.resultAdapter.notifyDataSetChanged();
			activity.resultListView.setVisibility(View.VISIBLE);
			activity.resultListView.setFocusable(true);
			activity.resultListView.setFocusableInTouchMode(true);
		}
		activity.showEmptyFooter(0);
	}
	protected void onProgressValues(Integer... values) {
	}
	protected void onSearchResults(List result) {
		// Only tab 0 clears errorInfo and dismisses the error view.
		if (activity.currentTab == 0) {
			activity.errorInfo = null;
			if (activity.errorView != null) {
				activity.errorView.dismiss();
			}
		}
		// 关闭进度指示
		activity.setProgressBarIndeterminateVisibility(false);
		activity.showEmptyFooter(0);
		activity.handleResults(result, error);
		activity.replaceIndex = -1;
		activity.idle = true;
		SearchResultActivity.replaceResults = false;
		// cancel is called with no null check, so pendingRequest must already exist from
		// onPreExecute of this or an earlier task.
		activity.pendingRequest.cancel();
	}

	@Override
	protected void onPreExecute() {
		activity.idle = false;
		activity.setProgressBarIndeterminateVisibility(true);
		// The blocking progress dialog appears only for a first load or a replacing search;
		// appending a page relies on the loading footer instead.
		if (activity.resultLists[activity.currentTab] == null
				|| activity.resultLists[activity.currentTab].size() == 0
				|| SearchResultActivity.replaceResults) {
			// The dialog is created once and then reused by later tasks.
			if (activity.pendingRequest == null) {
				activity.pendingRequest = AppUtils.createProgress(
						R.string.searching, activity);
			}
			activity.pendingRequest.show();
		}
	}
}
