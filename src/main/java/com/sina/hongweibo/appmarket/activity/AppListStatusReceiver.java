/*
 * Keeps the items shown by ApplicationsListActivity in step with package and download events
 * delivered through the AppListReceiver callbacks. Each callback scans the adapter's items, writes
 * the reported state or type into the first matching item's sort index, and calls
 * notifyDataSetChanged. A null item list or no match changes nothing.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Context;

import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.notification.AppListReceiver;

import java.util.List;

class AppListStatusReceiver extends AppListReceiver{

    final ApplicationsListActivity activity;
   /**
    * activity.titleBar is read here and handed to the superclass, so it must already be set when
    * this receiver is built.
    */
   public AppListStatusReceiver(ApplicationsListActivity activity, Context context){
       super(context, activity.titleBar);
       this.activity = activity;
   }

   /**
    * Matches by package name ignoring case, so "Com.A" and "com.a" reach the same item; the return
    * stops after the first match.
    */
   @Override
   public void onPackageStateChanged(String packageName, int state){
       List<AppItem> items = activity.adapter.getItems();
       if(items != null){
           int count = items.size();
           for(int i=0; i<count; i++){
               AppItem appInfo = items.get(i);
               if(appInfo.getPackageName().equalsIgnoreCase(packageName)){
                   appInfo.setSortIndex(state);
                   activity.adapter.notifyDataSetChanged();
                   return;
               }
           }
       }
   }
   /**
    * Matches by app id, and also stores the file path and package name, which
    * onPackageStateChanged later matches against.
    */
   @Override
   public void onDownloadFinished(int appId, int type, String filePath, String packageName){
       List<AppItem> items = activity.adapter.getItems();
       if(items != null){
           int count = items.size();
           for(int i=0; i<count; i++){
               AppItem appInfo = items.get(i);
               if(appInfo.getAppId() == appId){
                   appInfo.setSortIndex(type);
                   appInfo.setFilePath(filePath);
                   appInfo.setPackageName(packageName);
                   activity.adapter.notifyDataSetChanged();
                   return;
               }
           }
       }
   }
      @Override
    public void onDownloadStateChanged(int appId, int type){
        List<AppItem> items = activity.adapter.getItems();
        if(items != null){
            int count = items.size();
            for(int i=0; i<count; i++){
                AppItem appInfo = items.get(i);
                if(appInfo.getAppId() == appId){
                    appInfo.setSortIndex(type);
                   activity.adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
