package com.sina.hongweibo.datasource;

import android.os.AsyncTask;

import com.sina.hongweibo.model.AccountInfo;

import java.util.Observable;
import java.util.Observer;

public class AsyncUrlDataSource extends Observable
  implements DataSource
{
  private AsyncTask task = new UrlLoadTask(this);
  private Observer observer;

  @Override
  public Object load(DataParams params)
  {
    return fetchUrl(params);
  }

  // Runs the request in the background; the result reaches the observer, the return value is always false.
  public Boolean fetchUrl(DataParams params)
  {
    this.observer = ((Observer)params.get("observer"));
    if (this.observer != null)
      addObserver(this.observer);
    AccountInfo user = (AccountInfo)params.get("user");
    String url = (String)params.get("url");
    Object[] args = new Object[2];
    args[0] = user;
    args[1] = url;
    this.task = new UrlLoadTask(this);
    this.task.execute(args);
    return Boolean.valueOf(false);
  }

  // Lets UrlLoadTask in this package mark the observable as changed.
  @Override
  protected synchronized void setChanged()
  {
    super.setChanged();
  }
}
