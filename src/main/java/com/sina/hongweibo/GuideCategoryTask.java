/*
 * Loads the category item list from the network and turns it into the single grid page shown by
 * the category activity's pager. onPreExecute shows a progress dialog, creating it once and
 * reusing it afterwards. The fetch runs in the background and records any network or server
 * failure in error. onPostExecute dismisses the dialog and, for a non-null list, rebuilds the
 * activity's pages and notifies the pager adapter. The activity's inflater and pagerAdapter must
 * exist before results arrive.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.GridView;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.ItemList;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

class GuideCategoryTask
  extends AsyncTask<Boolean, Void, ItemList>
{
  final UserGuideCategoryActivity activity;
  /**
   * Set by the background fetch when it fails; once set, the fetch reports it and yields null.
   */
  Throwable error = null;
  
  GuideCategoryTask(UserGuideCategoryActivity paramUserGuideCategoryActivity)
  {
    activity = paramUserGuideCategoryActivity;
  }
  
  protected ItemList doInBackground(Boolean... paramVarArgs)
  {
    return loadCategories(paramVarArgs);
  }
  
  protected void onCancelled()
  {
    // Dismisses the dialog shown in onPreExecute when the task is cancelled.
    activity.pageLoader.cancel();
    super.onCancelled();
  }
  
  protected void onPostExecute(ItemList paramItemList)
  {
    showCategories(paramItemList);
  }
  
  protected void onPreExecute()
  {
    if (activity.pageLoader == null) {
      activity.pageLoader = AppUtils.createProgressDialog(R.string.loadinfo, activity);
    }
    activity.pageLoader.show();
    super.onPreExecute();
  }
  
  protected ItemList loadCategories(Boolean... paramVarArgs)
  {
    ItemList localItemList = null;
    try
    {
      localItemList = NetEngineFactory.getInstance(activity).fetchItemList(AppState.currentConfig, 9);
    }
    catch (NetworkException localNetworkException)
    {
      error = localNetworkException;
    }
    catch (NetworkException2 localNetworkException2)
    {
      error = localNetworkException2;
    }
    catch (ServerException localServerException)
    {
      error = localServerException;
    }
    finally
    {
      // any recorded error is reported and yields no result
      if (error != null)
      {
        // This call runs on the background thread, since loadCategories is invoked from
        // doInBackground.
        activity.handleError(error, activity);
        return null;
      }
    }
    return localItemList;
  }
  
  protected void showCategories(ItemList paramItemList)
  {
    // The dialog is dismissed first, so it goes away even when a failure left the list null.
    activity.pageLoader.cancel();
    if (paramItemList != null) {
      try
      {
        activity.dataSource = paramItemList;
        int j = activity.dataSource.items.size();
        // A fresh pages list replaces the old one, and all items go into one GridView, so the
        // pager ends up with exactly one page.
        activity.pages = new ArrayList();
        GridView localGridView = (GridView)activity.inflater.inflate(R.layout.visitor_gridview, null);
        // Items are copied one by one into a new list, so the grid adapter does not share the data
        // source's list. For example, 12 items give 12 cells on the single page.
        List localArrayList = new ArrayList();
        int i = 0;
        while (i < j)
        {
          localArrayList.add(activity.dataSource.items.get(i));
          i += 1;
        }
        localGridView.setAdapter(new GuideCategoryGridAdapter(activity, localArrayList));
        activity.pages.add(localGridView);
        // Without this notify the pager keeps using the old page count.
        activity.pagerAdapter.notifyDataSetChanged();
        return;
      }
      catch (RejectedExecutionException localRejectedExecutionException)
      {
        // A RejectedExecutionException raised while building the page is only logged.
        AppUtils.logError(localRejectedExecutionException);
      }
    }
  }
}
