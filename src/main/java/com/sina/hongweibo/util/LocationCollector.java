/*
 * Keeps one shared LocationHolder per collector that other code fills through setLocation,
 * onResponse or a LocationQueryTask, and hands out only as copies through getLocation. startScan
 * and stop start and stop a LocationThread and a LocationReportTask under a common lock, and
 * finish either starts a server address lookup or tells the listener right away that locating is
 * done. The class also gathers cell and Wi-Fi towers into JSON arrays for a request body.
 * collectCellTowers stores mcc, mnc and radioType in fields that buildRequest reads later, so it
 * must run before buildRequest for the GSM header to match the towers.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.model.LocationInfo;
import com.sina.hongweibo.model.NotificationItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sudroid.TextUtils;
import sudroid.android.FileUtil;

public class LocationCollector {
    /**
     * 用户所在xy坐标对象
     */
    final LocationHolder location;
    /**
     * The running LocationThread; it is replaced only when it is null or has terminated, and stop
     * clears it.
     */
    LocationThread scanThread;
    /**
     * The running LocationReportTask; it is replaced only when it is null or has finished, and
     * stop or a rejected execute clears it.
     */
    LocationReportTask scanTask;
    /**
     * startScan and stop hold this while they change scanThread, scanTask and state, so the two
     * never interleave.
     */
    final Object lock = new Object();

    Context context;
    StatusListener listener;

    LocationManager locationManager;
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    /**
     * Set from the subscriber id by collectCellTowers and read by buildRequest.
     */
    private int mcc;
    private int mnc;
    /**
     * Set by buildCellTower: 0 after a GSM cell and 1 after any other cell type; buildGsmHeader
     * turns 0 into "gsm" and anything else into "cdma".
     */
    private int radioType;
    
    private String cacheDirPath;   //访问本地缓存文件夹

    
    /**
     * Set once at construction and not changed afterwards.
     */
    boolean mainThread;
    /**
     * Starts as CLOSING. startScan sets it to OPENING, and stop and finish set it back to CLOSING.
     */
    OpenState state;
    public boolean enabled = false;

    /**
     * The null check comes after location and state are set, so a null context still throws
     * IllegalArgumentException. Any of the three system services can be null on a device without
     * it, which is why collectCellTowers and collectWifiTowers test for null.
     */
    private LocationCollector(Context context) {
        state = OpenState.CLOSING;
        this.location = new LocationHolder();
        this.context = context;
        
        if (this.context == null) {
            throw new IllegalArgumentException("context is null");
        }

        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        this.wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        
        // hasCache and deleteCache append the uid and ".dat" to this path on each call.
        cacheDirPath=context.getFilesDir().getAbsolutePath() + "/draft/location/";

        // Looper.myLooper() is null on a thread without a looper, and equals(null) is false, so
        // such a thread counts as not main.
        mainThread = Looper.getMainLooper().equals(Looper.myLooper());
    }

    /**
     * A null listener is replaced with a NoOpListener, so the rest of the class calls listener
     * methods without null checks.
     */
    public LocationCollector(Context context, StatusListener listener) {
        this(context);
        if (listener == null) {
            this.listener = new NoOpListener(this);
        }
        else {
            this.listener = listener;
        }
    }

    /**
     * 5 has both bit 1 and bit 4 set, so this asks for both the report task and the location
     * thread.
     */
    public void requestUpdate() {
        startScan(5);
    }
    
    /**
     * types is a bit mask: bit 1 asks for the report task and bit 4 asks for the location thread,
     * and other bits are ignored. For example, 4 starts only the thread. state still becomes
     * OPENING and onLocationStart still fires when nothing new starts, as with 0 or when both
     * workers are already running.
     */
    public void startScan(int types) {
        // Without a uid nothing starts, not even listener.onLocationStart, and state is left
        // unchanged.
        if(AppState.currentConfig==null || TextUtils.isEmpty(AppState.currentConfig.uid))
            return;
        synchronized (lock) {

            boolean listen = (types & 1) != 0;
            boolean actively = (types & 4) != 0;

            state = OpenState.OPENING;
            listener.onLocationStart();

            // 定位服务
            if (actively && (scanThread == null || scanThread.getState() == Thread.State.TERMINATED)) {
                scanThread = new LocationThread(this);
                scanThread.start();
                scanThread.state = OpenState.OPENING;
            }

            // 上报服务
            if (listen && (scanTask == null || scanTask.getStatus() == AsyncTask.Status.FINISHED)) {
                scanTask = new LocationReportTask(this);
                try {
                    // A rejected execute clears scanTask so that a later call can create a new task.
                    scanTask.execute();
                    scanTask.state = OpenState.OPENING;
                } catch (RejectedExecutionException e) {
                    scanTask = null;
                }
            }
        }
    }

    /**
     * Clears the coordinates and names first, then stops both workers and drops them so the next
     * startScan makes new ones. fromCache is not reset.
     */
    public void stop() {
        synchronized (lock) {
            clearLocation();
            if (scanThread != null) {
                scanThread.stopLocating();
                scanThread = null;
            }

            // 上报服务
            if (scanTask != null) {
                scanTask.stop();
                scanTask = null;
            }

            state = OpenState.CLOSING;
        }
    }

    /**
     * Read without taking lock.
     */
    public OpenState getState() {
        return state;
    }
    
    /**
     * The server query runs only when a report is wanted and the location is valid. In that case
     * LocationQueryTask calls onLocationFinished after it finishes. In both cases state becomes CLOSING at
     * once, even while the query is still running.
     */
    final void finish(boolean report){
    	if(report&&location.isValid())
    	{
    		 queryServer();
    	}
        else
        	listener.onLocationFinished();
        
        state = OpenState.CLOSING;
    }
    
    /**
     * 清除当前位置数据
     */
    final void clearLocation(){
    	// Resets only the coordinates and names; fromCache keeps its value.
    	if (location != null) {
			location.latitude = 0;
			location.longitude = 0;
			location.address = "";
			location.cityName = "";
			location.countryName = "";
			location.poiName = "";
    	}
    }
    
    /** 
     * 获得当前位置
     * @return LocationHolder
     */
    public LocationHolder getLocation() {
    	// Returns a new holder copied field by field, so a caller can change it without touching
    	// the shared one.
    	LocationHolder locationHolder = null;
    	if (location != null) {
    		locationHolder = new LocationHolder();
			locationHolder.latitude = location.latitude;
			locationHolder.longitude = location.longitude;
			locationHolder.address = location.address;
			locationHolder.cityName = location.cityName;
			locationHolder.countryName = location.countryName;
			locationHolder.poiName = location.poiName;
			locationHolder.fromCache = location.fromCache;
    	} else {
    		locationHolder = new LocationHolder();
    	}
        return locationHolder;
    }
    
    /**
     * 通过外部赋值初始化当前位置数据
     * @param locationHolder
     */
    public void setLocation( LocationHolder locationHolder ){
    	// Copies field by field into the existing holder, because location is final and other code
    	// may hold a reference to it.
    	if ( locationHolder == null ) {
    		throw new IllegalArgumentException("holder is null");
    	}
    	this.location.latitude = locationHolder.latitude;
    	this.location.longitude = locationHolder.longitude;
    	this.location.address = locationHolder.address;
    	this.location.cityName = locationHolder.cityName;
    	this.location.countryName = locationHolder.countryName;
    	this.location.poiName = locationHolder.poiName;
    	this.location.fromCache = locationHolder.fromCache;
    }
    
    /**
     * 是否支持定位
     * @param enabled
     */
    public void setEnabled( boolean enabled ){
    	this.enabled = enabled;
    }
    
	
    /**
     * 根据长宽信息查询当前位置名称
     */
    public void queryServer(){
		// The task gets the shared holder itself, not a copy, so it writes the address straight
		// into it. If execute is rejected, the error is only logged and onLocationFinished is not
		// called, because only the task calls it when it finishes. The local scanTask is separate
		// from the field, which keeps its value.
		try {
			LocationQueryTask scanTask = new LocationQueryTask(this);
			scanTask.execute(location);
		} catch (RejectedExecutionException e) {
            AppUtils.logError(e);
		}
    }
    
    /**
     * 检测位置信息的缓存文件是否存在
     * @return boolean
     */
    public boolean hasCache(){
    	// The file path is ".../draft/location/" + uid + ".dat", built on each call from
    	// the current uid. AppState.currentConfig must not be null here.
    	String cacheFilePathUrl=AppState.currentConfig.uid;
    	
    	String cacheFilePath = cacheDirPath + cacheFilePathUrl + ".dat";
        
    	return  FileUtil.doesExisted(cacheFilePath);
    }
	
    /**
     * 定位成功获取有效取值后，处理取值。
     * 
     * @param locationInfo 服务器端定位成功后返回的位置对象
     */
    public void onResponse(NotificationItem locationInfo) {
        // A non-LocationInfo item throws ClassCastException, and a null geo point makes
        // setLocation throw. Both are caught and logged, and the location stays as it was.
        try {
        	setLocation(((LocationInfo) locationInfo).getGeoPoint());
        } catch (Exception e) {
            AppUtils.logError((CharSequence) e.toString());
        }
    }
    
    /**
     * 删除缓存文件
     * @return boolean
     */
    public boolean deleteCache(){
    	// Builds the same path as hasCache from the current uid, so AppState.currentConfig must
    	// not be null.
    	String cacheFilePathUrl=AppState.currentConfig.uid;
    	String cacheFilePath = cacheDirPath + cacheFilePathUrl + ".dat";
        
    	return  FileUtil.deleteDependon(cacheFilePath);
    }
    
    /**
     * Expects {"location":{"latitude":..,"longitude":..}}; for example
     * {"location":{"latitude":39.9,"longitude":116.4}} sets those two values and sets address to
     * "". A null argument returns without change. If longitude is missing, latitude has already
     * been written before the logged JSONException.
     */
    void parseLocation(LocationHolder store, String json) {
        if(json == null || store == null)
            return;

        try {
            JSONObject result = new JSONObject(json);
            JSONObject location = result.getJSONObject("location");
            store.latitude = location.getDouble("latitude");
            store.longitude = location.getDouble("longitude");
            String address = "";
            store.address = address;

        } catch (JSONException e) {
            AppUtils.logError((CharSequence) e.toString());
        }
    }

    /**
     * Builds the location request body in json format.
     */
    JSONObject buildRequest(JSONArray cellTowers, JSONArray wifiTowers, boolean address) {
        // Body by input: both arrays give a GSM header with both arrays; only cells give a GSM
        // header with cell_towers; only Wi-Fi gives a base header with wifi_towers and no
        // radio_type; neither gives null. The address flag only selects the host string.
        try {
            JSONObject body = null;
            if (cellTowers != null) {
                if (wifiTowers != null) {
                    body = buildGsmHeader(mcc, mnc, radioType, address);
                    body.put("cell_towers", cellTowers);
                    body.put("wifi_towers", wifiTowers);
                } else {
                    body = buildGsmHeader(mcc, mnc, radioType, address);
                    body.put("cell_towers", cellTowers);
                }
            } else if (wifiTowers != null) {
                body = buildBaseHeader(address);
                body.put("wifi_towers", wifiTowers);
            }
            
            return body;
        } catch (JSONException e) {
            // rethrow lets the checked JSONException leave unchanged without a throws clause.
            throw rethrow(e);
        }
    }

    /**
     * Returns a new header for the request, initialized with the version, the host 
     * and the radio type. 
     * @return JSONObject of request 
     */
    private JSONObject buildGsmHeader(int mcc, int mnc, int radioType, boolean allData) {
        // Only version, host and radio_type go into the header.
        try {
            JSONObject header = new JSONObject();
            header.put("version", "1.1.0");
            if (allData) {
                header.put("host", "api.weibo.com/2/location/mobile/get_location");
            } else {
                header.put("host", "maps.google.com");
            }

            String radio;
            if (radioType == 0) {
                radio = "gsm";
            } else {
                radio = "cdma";
            }
            header.put("radio_type", radio);

            return header;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * @return JSONObject of request with host and version
     */
    private JSONObject buildBaseHeader(boolean allData) {
        // The same as buildGsmHeader, but without radio_type.
        try {
            JSONObject header = new JSONObject();
            header.put("version", "1.1.0");
            if (allData) {
                header.put("host", "api.weibo.com/2/location/mobile/get_location");
            } else {
                header.put("host", "maps.google.com");
            }

            return header;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * In GSM, get the country code (mcc) and the network code (mnc), the cell id 
     * and the location area code (lac). In CDMA, get the network id (nid), the 
     * system id (sid), the base station id (bid) and mcc. 
     * @return JSONArray of cell towers 
     */
    final JSONArray collectCellTowers() {
        // mcc is the first three characters of the subscriber id and mnc is the next two. For
        // example, "460001234567890" gives mcc 460 and mnc 0 from "00". An id shorter than five
        // characters or with non-digits is caught and gives null. When mnc fails to parse, mcc has
        // already been stored.
        if (telephonyManager != null) {
            String subscriberId = telephonyManager.getSubscriberId();
            if (subscriberId != null) {
                try {
                    mcc = Integer.valueOf(subscriberId.substring(0, 3));
                    mnc = Integer.valueOf(subscriberId.substring(3, 5));
                } catch (Exception e) {
                    return null;
                }
                CellLocation cellInfo = telephonyManager.getCellLocation();
                if (cellInfo != null) {
                    // buildCellTower also sets radioType. A null result from a failed CDMA lookup
                    // makes the whole method return null, even when neighbors exist.
                    JSONObject cellTower = buildCellTower(cellInfo, mcc, mnc);
                    if (cellTower != null) {
                        /*
                         * Returns the surrounding cell towers each as lac, cid.
                         */
                        JSONArray cellTowers = new JSONArray();
                        cellTowers.put(cellTower);

                        List<NeighboringCellInfo> neighbors = telephonyManager.getNeighboringCellInfo();
                        if (neighbors != null) {
                            for (NeighboringCellInfo neighbor : neighbors) {
                                // Neighbors with cell id -1 are skipped. All others are added,
                                // with no upper limit.
                                if (neighbor.getCid() == -1) {
                                    continue;
                                }
                                JSONObject morecellTower = buildNeighborTower(neighbor, mcc, mnc);
                                cellTowers.put(morecellTower);
                            }
                        }
                        return cellTowers;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Gets info on all the access points within range, and our 
     * access point (if any). 
     * 
     * @return A list of access points. The first item in the list 
     * is the connected access point, if we have a connection. 
     */
    final JSONArray collectWifiTowers() {
        // Returns null when there is no Wi-Fi manager or connection info, or the supplicant is
        // UNINITIALIZED; otherwise the array may be empty. The connected access point comes first
        // when its BSSID is known. Scan entries with the same BSSID are then skipped so it is not
        // listed twice. With a null connected BSSID, equals is false for every scan result, so all
        // of them are added.
        if (wifiManager != null) {
            /** Associated with current connection. */
            WifiInfo connectedAccessPoint = wifiManager.getConnectionInfo();
            if (connectedAccessPoint != null && connectedAccessPoint.getSupplicantState() != SupplicantState.UNINITIALIZED) {
                JSONArray wifis = new JSONArray();
                String connectedBssid = connectedAccessPoint.getBSSID();
                if (connectedBssid != null) {
                    wifis.put(buildWifiJson(connectedAccessPoint));
                }

                List<ScanResult> allAccessPoints = wifiManager.getScanResults();
                if (allAccessPoints != null) {
                    for (ScanResult accessPoint : allAccessPoints) {
                        if (!accessPoint.BSSID.equals(connectedBssid)) {
                            wifis.put(buildScanJson(accessPoint));
                        }
                    }
                }

                return wifis;
            }
        }

        return null;
    }

    /**
     * Reaches getITelephony on the TelephonyManager through reflection and calls getCellLocation
     * on the returned object, expecting a Bundle. getDeclaredMethod looks only at methods declared
     * on the exact runtime class. Any failure, checked or not, is rethrown unchanged.
     */
    private static Bundle getCellLocationHidden(TelephonyManager tm) {
        try {
            Method getItfMethod = tm.getClass().getDeclaredMethod("getITelephony");
            getItfMethod.setAccessible(true);
            Object objInterface = getItfMethod.invoke(tm);
            Method mGetCellLocation = objInterface.getClass().getDeclaredMethod("getCellLocation");
            return (Bundle)mGetCellLocation.invoke(objInterface);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
     
    /**
     * Any cell that is not a GsmCellLocation takes the CDMA path. Only that path can return null,
     * when its reflection fails.
     */
    private JSONObject buildCellTower(CellLocation cellInfo, int mcc, int mnc) {
        JSONObject cellJson = null;
        if (cellInfo instanceof GsmCellLocation) {
            radioType = 0;
            GsmCellLocation location = (GsmCellLocation)cellInfo;
            int cellID = location.getCid();
            int lac = location.getLac();

            // Fall back to the hidden cell location when the cell id is 0.
            if (cellID == 0) {
                Bundle bundle = null;
                try {
                    bundle = getCellLocationHidden(telephonyManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bundle != null) {
                    GsmCellLocation gsmCellLocation = new GsmCellLocation(bundle);
                    cellID = gsmCellLocation.getCid();
                    lac = gsmCellLocation.getLac();
                }
            }
            
            cellJson = buildCellJson(cellID, lac, mcc, mnc);
        } else {
            radioType = 1;
            int bid, nid, sid;
            try {
                Class<?> cdmaClass = Class.forName("android.telephony.cdma.CdmaCellLocation");
                Object cdmaCellInfo = cdmaClass.cast(cellInfo);
                Class<? extends Object> cdmaLocationClass = cdmaCellInfo.getClass();
                Method baseStationIdMethod = cdmaLocationClass.getMethod("getBaseStationId", null);
                bid = ((Integer)baseStationIdMethod.invoke(cdmaCellInfo, (Object[])null)).intValue();
                Method networkIdMethod = cdmaLocationClass.getMethod("getNetworkId", null);
                nid = ((Integer)networkIdMethod.invoke(cdmaCellInfo, (Object[])null)).intValue();
                Method systemIdMethod = cdmaLocationClass.getMethod("getSystemId", null);
                sid = ((Integer)systemIdMethod.invoke(cdmaCellInfo, (Object[])null)).intValue();
                
                // Fall back to the hidden cell location when the base station id is 0.
                if (bid == 0) {
                    Bundle bundle;
                    try {
                        bundle = getCellLocationHidden(telephonyManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bundle = null;
                    }
                    if (bundle != null) {
                        Constructor<?> cdmaCellClassConst = cdmaClass.getDeclaredConstructor(Bundle.class);
                        Object cdmaCell = cdmaCellClassConst.newInstance(bundle);

                        bid = ((Integer)baseStationIdMethod.invoke(cdmaCell, (Object[])null)).intValue();
                        nid = ((Integer)networkIdMethod.invoke(cdmaCell, (Object[])null)).intValue();
                        sid = ((Integer)systemIdMethod.invoke(cdmaCell, (Object[])null)).intValue();
                    }
                }
            } catch (Exception e) {
                AppUtils.logError((CharSequence) e.toString());
                return null;
            }
            
            // In CDMA, bid goes into cell_id, nid into location_area_code and sid into
            // mobile_network_code.
            cellJson = buildCellJson(bid, nid, mcc, sid);
        }

        return cellJson;
    }

    /**
     * Builds the json entry of a neighboring cell tower.
     */    
    private JSONObject buildNeighborTower(NeighboringCellInfo neighbor, int mcc, int mnc) {
        int cellID = neighbor.getCid();
        int lac;
        try {
            // getLac is called through reflection; if that fails, lac falls back to 0.
            lac = (Integer)neighbor.getClass().getMethod("getLac", null).invoke(neighbor, (Object[])null);
        } catch (Exception e) {
            AppUtils.logError((CharSequence) e.toString());
            lac = 0;
        }
        
        return buildCellJson(cellID, lac, mcc, mnc);
    }
    
    private JSONObject buildCellJson(int id, int lac, int mcc, int mnc) {
        try {
            JSONObject cellJson = new JSONObject();
            cellJson.put("cell_id", id);
            cellJson.put("location_area_code", lac);
            cellJson.put("mobile_country_code", mcc);
            cellJson.put("mobile_network_code", mnc);
            
            return cellJson;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }
    
    /**
     * Gives null when the BSSID is null; collectWifiTowers calls it only after checking that the
     * BSSID is not null.
     */
    private JSONObject buildWifiJson(WifiInfo wifiInfo) {
        final String macAddress = wifiInfo.getBSSID();
        final String ssid = wifiInfo.getSSID();
        JSONObject wifiJson = null;
        if (macAddress != null) {
            wifiJson = buildAccessPointJson(macAddress, ssid);
        }
        
        return wifiJson;
    }
    
    private JSONObject buildScanJson(ScanResult scanResult) {
        JSONObject wifiJson = buildAccessPointJson(scanResult.BSSID, scanResult.SSID);

        return wifiJson;
    }
    
    /**
     * JSONObject.put with a null value stores no mapping, so a null ssid leaves the "ssid" key
     * out.
     */
    private JSONObject buildAccessPointJson(String macAddress, String ssid) {
        try {
            JSONObject jsonAccessPoint = new JSONObject();
            jsonAccessPoint.put("mac_address", macAddress);
            jsonAccessPoint.put("ssid", ssid);
            
            return jsonAccessPoint;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows the given throwable unchanged, even if it is a checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never throws ClassCastException. The
        // RuntimeException return type lets callers write "throw rethrow(e)" to satisfy the
        // compiler, though the method never returns normally.
        throw (T) thrown;
    }

}
