package com.sina.hongweibo.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Builds comma-separated strings of masked cell tower, Wi-Fi, subscriber and device values. Every
 * number goes through maskInt or maskLong. -1000 marks an unknown value, and both masks leave it
 * unchanged so it stays recognisable.
 */
public class CellWifiInfoCollector {
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    private Context context;

    
    /**
     * A null context leaves both managers null. Every getter then returns its failure value
     * instead of throwing.
     */
    public CellWifiInfoCollector(Context context) {
        this.context = context;
        if (this.context != null) {
            telephonyManager = (TelephonyManager) this.context.getSystemService( Context.TELEPHONY_SERVICE );
            wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * Returns the masked number of collected cell towers, followed by the masked 
     * values of the serving cell tower and of up to 2 neighboring towers, all 
     * comma-separated (,). 
     * 
     * In case of failure, return the masked value of 0. 
     * 
     * @return string representation of surround cell towers. 
     */
    public String getCellTowers() {
        int numberOfCellTowers = 0;
        String cellTowersString = "";
        
        // Get the country code (mcc) and the operator code (mnc).
        if (telephonyManager != null) {
            String networkOpCodes = telephonyManager.getNetworkOperator();
            // The first three characters are the mcc and the rest the mnc: "46001" gives mcc 460
            // and mnc 1. A string of exactly three characters leaves nothing for the mnc, so
            // parseInt fails and the masked 0 is returned.
            if (networkOpCodes != null && networkOpCodes.length() >= 3) {
                int mcc;
                int mnc;
                try {
                    mcc = Integer.parseInt(networkOpCodes.substring(0, 3));
                    mnc = Integer.parseInt(networkOpCodes.substring(3));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Android returned a string that is not a number.
                    return String.valueOf(maskInt(0));
                }
                
                // Get information about the main cell tower.
                CellLocation cellInfo = telephonyManager.getCellLocation();
                if (cellInfo == null) {
                    // No base station information available.
                    return String.valueOf(maskInt(0));
                }
                
                // Different low level details depending on the phone type.
                if (cellInfo instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellInfo = (GsmCellLocation)cellInfo;
                    // No signal strength is read for the serving tower, so -1000 fills the
                    // strength field and stays unmasked.
                    cellTowersString = formatCellTower(gsmCellInfo.getCid(), gsmCellInfo.getLac(), 
                            mcc, mnc, -1000);
                }
                else {
                    // We're not a GSM cell location, so we need to use reflection to get to
                    // the bid, sid, nid values we need.
                    try {
                        Class<?> cdmaClass = Class.forName("android.telephony.cdma.CdmaCellLocation");
                        Object cdmaCellInfo = cdmaClass.cast(cellInfo);
                        Class<? extends Object> cdmaLocationClass = cdmaCellInfo.getClass();
                        // Any reflection failure in this block drops the whole result and returns
                        // the masked 0.
                        Method baseStationIdMethod = cdmaLocationClass.getMethod("getBaseStationId", null);
                        int bid = ((Integer)baseStationIdMethod.invoke(cdmaCellInfo, (Object[])null)).intValue();
                        Method networkIdMethod = cdmaLocationClass.getMethod("getNetworkId", null);
                        int nid = ((Integer)networkIdMethod.invoke(cdmaCellInfo, (Object[])null)).intValue();
                        Method systemIdMethod = cdmaLocationClass.getMethod("getSystemId", null);
                        int sid = ((Integer)systemIdMethod.invoke(cdmaCellInfo, (Object[])null)).intValue();
                        
                        // CDMA uses the same five-field layout, with bid in the id slot, nid in
                        // the lac slot and sid in the mnc slot.
                        cellTowersString = formatCellTower(bid, nid, mcc, sid, -1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // We failed, therefore give up.
                        return String.valueOf(maskInt(0));
                    }
                }

                // The main cell tower is always counted.
                numberOfCellTowers = 1;

                /*
                 * Returns the surrounding cell towers each as lac, cid.
                 */
                List<NeighboringCellInfo> neighbors = telephonyManager.getNeighboringCellInfo();
                if (neighbors != null && neighbors.size() > 0) {
                    Iterator<NeighboringCellInfo> iter = neighbors.iterator();
                    NeighboringCellInfo item;
                    // Add up to 2 neighboring towers to our information.
                    while (iter.hasNext()) {
                        item = iter.next();
                        // A cid of -1 marks an unknown neighbor. It is skipped and does not count
                        // toward the limit of two.
                        if (item.getCid() == -1) {
                            continue;
                        }
                        int lac;
                        try {
                            // When getLac cannot be reached, the lac field becomes -1000 rather
                            // than dropping the neighbor.
                            lac = (Integer)item.getClass().getMethod("getLac", null).invoke(item, 
                                    (Object[])null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            lac = -1000;
                        }
                        // Convert the received signal strength to dBm.
                        int rssi = -113 + 2 * item.getRssi();
                        // For example, an ASU reading of 10 gives -113 + 20 = -93 dBm.
                        cellTowersString += "," + formatCellTower(item.getCid(), lac, mcc, mnc, rssi);
                        numberOfCellTowers++;
                        // The count already includes the serving tower, so stopping at 3 allows at
                        // most two neighbors.
                        if (numberOfCellTowers == 3)
                            // We only want the current tower and 2 neighbors.
                            break;
                    }
                }   
            } else {
                // Unknown network operator
                return String.valueOf(maskInt(0));   
            }
        }

        // With no telephony manager the count stays 0 and the string empty, so the result is the
        // masked 0 followed by a trailing comma.
        return maskInt(numberOfCellTowers) + "," + cellTowersString;
    }
    
    /**
     * Returns the masked value of 1 followed by the masked BSSID of the connected 
     * access point or, failing that, of the strongest scanned access point. In case 
     * of failure, return the masked value of 0. 
     * 
     * @return string representation of associated Wi-Fi metadata. 
     */
    public String getWifiTowers() {
        if (wifiManager != null) {
            /** Associated with current connection. */
            WifiInfo connectedAccessPoint = wifiManager.getConnectionInfo();
            if (connectedAccessPoint != null) {
                String bssid = connectedAccessPoint.getBSSID();
                // The connected access point's BSSID takes precedence over scan results.
                if (bssid != null) {
                    // The BSSID of the current access point.
                    String hashId = hashBssid(bssid);
                    return maskInt(1) + "," + hashId;
                } else if (connectedAccessPoint.getSupplicantState() != SupplicantState.UNINITIALIZED) {
                    // Fall back to the strongest access point in the scan results.
                    List<ScanResult> allAccessPoints = wifiManager.getScanResults();
                    // This is only reached when there is no BSSID and the supplicant state is not
                    // UNINITIALIZED. Starting at MIN_VALUE means any non-empty list yields a pick.
                    // On equal levels the first entry wins.
                    ScanResult wifiWithMaxSignal = null;
                    if (allAccessPoints != null && allAccessPoints.size() > 0) {
                        int maxSignalLevel = Integer.MIN_VALUE;
                        for (ScanResult accessPoint : allAccessPoints) {
                            if (accessPoint.level > maxSignalLevel) {
                                wifiWithMaxSignal = accessPoint;
                                maxSignalLevel = accessPoint.level;
                            }
                        }
                        if (wifiWithMaxSignal != null) {
                            String hashId = hashBssid(wifiWithMaxSignal.BSSID);
                            return maskInt(1) + "," + hashId;
                        }
                    }
                }
            }
        }

        // Every failure path ends here with the masked 0 alone, with no comma.
        return String.valueOf(maskInt(0));
    }
    
    /**
     * Return an easy to parse string format for towers. 
     * 
     * @return string representation of a single cell tower. 
     */
    private static String formatCellTower(int id, int lac, int mcc, int mnc, int strength) {
        // The field order is fixed: id, lac, mcc, mnc, strength. A -1000 field passes through
        // unmasked.
        return maskInt(id) + "," + maskInt(lac) + "," + maskInt(mcc) + "," + maskInt(mnc) + "," + maskInt(strength);
    }
    
    /**
     * Return a masked value for a given bssid.
     * 
     * @param bssid to be obfuscated. 
     * @return a string that represents the masked bssid, or "-1000" if it is malformed. 
     */
    private static String hashBssid(String bssid) {
        String hashString = "";
        // Colons are stripped and the rest is read as hex: "00:1a:2b:3c:4d:5e" becomes
        // 0x001a2b3c4d5e, which fits in 48 bits. Text that does not parse yields the unmasked
        // string "-1000".
        final String[] mac = bssid.split(":");
        for (int i = 0; i < mac.length; i++)
            hashString += mac[i];
        
        long hashValue;
        try {
            hashValue = Long.decode("0x" + hashString);
        } catch (NumberFormatException e) {
            return "-1000";
        }
        return maskLong(hashValue) + "";
    }
    
    /**
     * Applies, if possible, a mask on the input number. 
     * 
     * @param input to be obfuscated. 
     * @return the result of applying the mask to the input number. 
     */
    private static int maskInt(int input) {
        // XOR with the same constant is its own inverse, so applying the mask twice restores the
        // input.
        return (input == -1000) ? input : (input ^ 0xabcdef0);
    }
    
    /**
     * Applies, if possible, a mask on the input number. 
     * 
     * @param input to be obfuscated. 
     * @return the result of applying the mask to the input number. 
     */
    private static long maskLong(long input) {
        // -1000 is passed through unchanged. Each 32-bit half is XORed with the same constant, and
        // the constant fits in 28 bits, so only the low 28 bits of each half change. For example,
        // an input of 0 yields 0xabcdef0 in both halves.
        long output = -1000;
        if (input != output) {
            // Mask the high and the low 32 bits separately.
            int highOrderBits = (int)((input >> 32) ^ 0xabcdef0L);
            int lowOrderBits = (int)(input ^ 0xabcdef0L);
            // The 0xffffffffL mask stops a negative low half from sign-extending into the high 32
            // bits before the high half is ORed in.
            output = lowOrderBits & 0xffffffffL;
            output |= ((long)highOrderBits) << 32;
        }

        return output;
    }
    
    /**
     * Returns the string representation of the masked subscriber id associated 
     * with the default device. In case of failure, return the string "-1000".
     * 
     * @return string representation of the masked subscriber id associated 
     * with the default device. 
     */
    public String getSubscriberHash() {
        if (telephonyManager != null) {
            String subscriberId = telephonyManager.getSubscriberId();
            // The id must be all decimal digits and fit in a long. Otherwise "-1000" is returned
            // unmasked.
            if (subscriberId != null && subscriberId.length() > 0) {
                long subscriberIdAsLong;
                try {
                    subscriberIdAsLong = Long.parseLong(subscriberId);
                } catch (NumberFormatException e) {
                    return "-1000";
                }

                return maskLong(subscriberIdAsLong) + "";
            }
        }
        
        return "-1000";
    }
    
    /**
     * Returns the string representation of the masked device identifier. In 
     * case of failure, return the string "-1000". 
     * 
     * @return string representation of the masked device identifier. 
     */
    public String getDeviceHash() {
        String deviceId;
        if (telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
            if (deviceId != null) {
                // Use it if it's valid.
                try {
                    if (deviceId.length() > 0) {
                        long hash = -1000;
                        // Ids of 15 or 17 characters are read as decimal and ids of 14 as hex. Any
                        // other length stays at -1000 and falls through to the failure string.
                        if (deviceId.length() == 15 || deviceId.length() == 17) {
                            hash = Long.parseLong(deviceId);
                        }
                        else if (deviceId.length() == 14) {
                            // A 14-character id is parsed as hexadecimal.
                            hash = Long.decode("0x" + deviceId);
                        }
                        if (hash != -1000) {
                            return maskLong(hash) + "";
                        }
                    }
                } catch (NumberFormatException e) {
                    //Malformed device ids, ignore them.
                }
            }
        }
        
        return "-1000";
    }
}
