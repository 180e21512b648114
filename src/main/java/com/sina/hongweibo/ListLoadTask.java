/*
 * Loads one page of list data in the background for a ListBaseActivity and applies it to the
 * activity's list view. The caller passes the page number as a string and an optional keyword.
 * fetchPage hands these, with the configured page size, to the activity's fetchData, records the
 * total count and returns the payload. onPostExecute then routes a List to showList and a
 * BlacklistPage to applyPageResult. Every finish or cancel clears the activity's loading and
 * isPaging flags and hides the loading view.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.model.BlacklistPage;
import com.sina.hongweibo.model.UserProfileResult;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListLoadTask extends AsyncTask
{
  final ListBaseActivity activity;
  /**
   * Passed as the keyword to showList and applyPageResult.
   */
  String query;
  
  protected ListLoadTask(ListBaseActivity paramListBaseActivity)
  {
    this.activity = paramListBaseActivity;
  }
  
  protected Object fetchPage(String... paramVarArgs)
  {
    Object localObject = null;
    // Element 0 must be a decimal page number, or parseInt throws NumberFormatException. For the
    // arguments ("3", "abc") this asks fetchData for page 3 with keyword abc and
    // Constants.listPageSize rows.
    int i = Integer.parseInt(paramVarArgs[0]);
    String str = paramVarArgs.length > 1 ? paramVarArgs[1] : null;
    int j = Constants.listPageSize;
    Object[] arrayOfObject = this.activity.fetchData(i, j, str);
    if (arrayOfObject != null)
    {
      // fetchData returns {totalCount, payload}. A null array leaves totalCount unchanged and
      // makes the task result null.
      this.activity.totalCount = arrayOfObject == null ? this.activity.totalCount : ((Integer)arrayOfObject[0]).intValue();
      if (arrayOfObject != null)
        localObject = arrayOfObject[1];
    }
    return localObject;
  }
  
  protected void applyPageResult(BlacklistPage paramBlacklistPage, String paramString)
  {
    if ((paramBlacklistPage.items != null) && (paramBlacklistPage.items.size() != 0))
    {
      // A non-empty page means more rows may follow.
      this.activity.hasMore = true;
      // a refresh replaces the old list
      if (this.activity.isPaging)
      {
        this.activity.listView.setVisibility(View.INVISIBLE);
        this.activity.items = null;
        this.activity.adapter.notifyDataSetChanged();
      }
    }
    // An empty page stops further paging, but the empty list is still bound below.
    if ((paramBlacklistPage != null) && (paramBlacklistPage.items != null) && (paramBlacklistPage.items.size() == 0))
      this.activity.hasMore = false;
    if ((paramBlacklistPage != null) && (paramBlacklistPage.items != null))
      this.activity.bindItems(paramBlacklistPage.items, paramString);
    else
      this.activity.bindItems(new ArrayList(Arrays.asList(new UserProfileResult[0])), paramString);
    if ((this.activity.items != null) && (this.activity.items.size() != 0))
    {
      this.activity.adapter.notifyDataSetChanged();
      this.activity.listView.setVisibility(View.VISIBLE);
      this.activity.listView.setFocusable(true);
      // expectedItemCount is set to 1 only when a paging load produced rows.
      if ((this.activity.isPaging) && (this.activity.items != null) && (this.activity.items.size() != 0))
        this.activity.expectedItemCount = 1;
      this.activity.listView.setFocusableInTouchMode(true);
    }
    else
    {
      this.activity.adapter.notifyDataSetChanged();
      this.activity.listView.setVisibility(View.INVISIBLE);
      // The no-data toast is skipped when there is no current account config.
      if ((paramBlacklistPage != null) && (AppState.currentConfig != null))
        ToastHelper.showToast(this.activity.getApplicationContext(), R.string.main_no_data, Toast.LENGTH_SHORT);
    }
  }

  protected Object doInBackground(Object... paramVarArgs)
  {
    // Arrays.copyOf with String[].class turns the Object varargs into a String array; a non-String
    // argument throws ArrayStoreException.
    return fetchPage(java.util.Arrays.copyOf(paramVarArgs, paramVarArgs.length, String[].class));
  }
  
  protected void onCancelled()
  {
    // A cancelled load shows the list only if it already holds rows; otherwise the list is hidden.
    if ((this.activity.items == null) || (this.activity.items.size() == 0))
      this.activity.listView.setVisibility(View.INVISIBLE);
    if ((this.activity.items != null) && (this.activity.items.size() != 0))
    {
      this.activity.adapter.notifyDataSetChanged();
      this.activity.listView.setVisibility(View.VISIBLE);
      this.activity.listView.setFocusable(true);
      this.activity.listView.setFocusableInTouchMode(true);
    }
    if (this.activity.isPaging)
      this.activity.hideLoading(1);
    else
      this.activity.hideLoading(0);
    this.activity.loading = false;
    this.activity.isPaging = false;
  }
  
  protected void onPostExecute(Object paramObject)
  {
    this.activity.loading = false;
    // Compared by identity with Boolean.FALSE. This value only hides the loading view and ends
    // paging, without touching hasMore or the list.
    if (paramObject == Boolean.FALSE)
    {
      if (this.activity.isPaging)
        this.activity.hideLoading(1);
      else
        this.activity.hideLoading(0);
      this.activity.isPaging = false;
    }
    else
    {
      if (paramObject == null)
      {
        // an empty page steps the page index back
        if (this.activity.pageNumber > 1)
        {
          this.activity.pageNumber--;
          this.activity.hasMore = false;
        }
        else
        {
          this.activity.hasMore = true;
          ToastHelper.showToast(this.activity.getApplicationContext(), R.string.main_no_data, Toast.LENGTH_SHORT);
        }
      }
      // Any other non-null result type is ignored, apart from hiding the loading view.
      if ((paramObject instanceof List))
        this.activity.showList((List)paramObject, this.query);
      else if ((paramObject instanceof BlacklistPage))
        applyPageResult((BlacklistPage)paramObject, this.query);
      if (this.activity.isPaging)
        this.activity.hideLoading(1);
      else
        this.activity.hideLoading(0);
      this.activity.isPaging = false;
    }
  }
  
  protected void onPreExecute()
  {
    // Set here and cleared again on finish or cancel. While it is set, the scroll listener
    // starts no new task.
    this.activity.loading = true;
    // A loading view is requested only while the list is empty; when rows are already shown, none
    // is requested here.
    if ((this.activity.items == null) || (this.activity.items.size() == 0))
      this.activity.showLoading(1);
  }
  
  protected void onProgressUpdate(Object[] paramArrayOfObject)
  {
    // Forwards progress to reportProgress, which does nothing.
    reportProgress((Integer[])paramArrayOfObject);
  }
  
  protected void reportProgress(Integer... paramArrayOfInteger)
  {
  }
}
