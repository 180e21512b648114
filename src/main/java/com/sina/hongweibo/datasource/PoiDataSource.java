/*
 * Queries points of interest near a latitude and longitude with a query string, count and start
 * offset, and stamps a non-null result with the coordinates it was asked for.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.XmlInfoList;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public class PoiDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    ContactsSession session = NetEngineFactory.getInstance((Context)params.get("poi_context"));
    // poi_lat and poi_lon must hold Doubles and poi_num and poi_start Integers, as each is unboxed
    // directly.
    double poiLat = ((Double)params.get("poi_lat")).doubleValue();
    double poiLong = ((Double)params.get("poi_lon")).doubleValue();
    Context context = (Context)params.get("poi_context");
    AccountInfo user = (AccountInfo)params.get("poi_user");
    String poiQuery = (String)params.get("poi_query");
    int poiCount = ((Integer)params.get("poi_num")).intValue();
    int iStart = ((Integer)params.get("poi_start")).intValue();
    XmlInfoList poiList = session.fetchXmlInfoList(context, user, poiLat, poiLong, poiQuery, poiCount, iStart);
    // A null engine result is returned as is, without the coordinates.
    if (poiList != null)
    {
      poiList.latitude = poiLat;
      poiList.longitude = poiLong;
      // read from the server, not back from the cache file
      poiList.loaded = true;
    }
    return poiList;
  }
}
