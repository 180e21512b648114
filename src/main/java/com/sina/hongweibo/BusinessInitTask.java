/*
 * Runs a SocialReporter report for the application on a background thread. Network and server
 * exceptions are only printed, and the task always returns null.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.business.SocialReporter;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;

class BusinessInitTask extends AsyncTask<Void, Void, Void> {
  final WeiboApplication application;

  BusinessInitTask(WeiboApplication app) {
    application = app;
  }

  protected Void initBusiness(Void[] TAGVOID) {
    try {
      // A new reporter is created for each run, and nothing from it is kept.
      new SocialReporter().report(application);
    } catch (NetworkException e) {
      e.printStackTrace();
    } catch (NetworkException2 e) {
      e.printStackTrace();
    } catch (ServerException e) {
      e.printStackTrace();
    }

    return null;
  }

  protected Void doInBackground(Void[] arg0) {
    return initBusiness(arg0);
  }
}
