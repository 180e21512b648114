/*
 * LocationCollector.queryServer runs this task with the collector's own holder. The task asks
 * BusinessFacade.getPoi for place data at the held latitude and longitude, and it writes the
 * results back into that holder and then through owner.setLocation.
 */
package com.sina.hongweibo.util;

import android.os.AsyncTask;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.LocationItem;
import com.sina.hongweibo.model.XmlInfoList;

/**
 * Looks up the address for the held coordinates in the background. onPostExecute then calls
 * listener.onLocationFinished on the main thread, whether or not the lookup succeeded.
 */
class LocationQueryTask extends AsyncTask<LocationHolder, Void, Void> {

    /**
     * The collector whose holder is updated and whose listener is called at the end.
     */
    final LocationCollector owner;
    
    LocationQueryTask(LocationCollector owner){
    	super();
    	this.owner = owner;
    }
    
    @Override
    protected Void doInBackground(LocationHolder... params) {
        return queryLocation(params);
    }
    
	@Override
	protected void onPostExecute(Void v) {
		onQueryDone(v);
	}
  
    /**
     * First stores the list's location text as the address in the passed holder. If there is a
     * default item, a new holder built from it then replaces every field through
     * owner.setLocation, overwriting that address. countryName takes the item's address. Each of
     * the three caught network or server exceptions resets the address to "" and keeps the
     * coordinates.
     */
    protected Void queryLocation(LocationHolder... params) {
    	 LocationHolder location = params[0];
         BusinessFacade facade = BusinessFacade.getInstance(owner.context);
         try {
        	 XmlInfoList xmlInfoList = facade.getPoi(owner.context, AppState.currentConfig, location.latitude, location.longitude, 0, false);
             location.address = xmlInfoList.location;
             LocationItem locationItem = xmlInfoList.getDefaultInfo();
             if(locationItem != null)
             {
            	 LocationHolder locationHolder = new LocationHolder();
            	 locationHolder.address = locationItem.address;
            	 locationHolder.latitude = Double.parseDouble(locationItem.latitude);
            	 locationHolder.longitude = Double.parseDouble(locationItem.longitude);
            	 locationHolder.cityName = locationItem.cityName;
            	 locationHolder.countryName = locationItem.address;
            	 locationHolder.poiName = locationItem.poiName;
            	 locationHolder.fromCache = locationItem.fromCache;
             
            	 owner.setLocation(locationHolder);
             }
         } catch (NetworkException2 e) {
             AppUtils.logError(e);
             location.address = "";
         } catch (ServerException e) {
             AppUtils.logError(e);
             location.address = "";
         } catch (NetworkException e) {
             AppUtils.logError(e);
             location.address = "";
         }

         return null;
     }

     /**
      * AsyncTask runs this on the main thread after doInBackground returns.
      */
     protected void onQueryDone(Void result) {
         owner.listener.onLocationFinished();
     }
     
}
