package com.sina.popupad;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.service.datamanager.frm.TQTListDataBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ads of the ad server's list, {"ads": [ {...}, ... ]}.
 */
public class AdList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final TQTListDataBuilder<AdList> BUILDER = new TQTListDataBuilder<AdList>() {
		public AdList build(String text) throws Exception {
			JSONArray ads = new JSONObject(text).getJSONArray("ads");
			AdList list = new AdList();
			for (int i = 0; i < ads.length(); i++) {
				list.mAds.add(new Ad(ads.getJSONObject(i)));
			}
			return list;
		}
	};

	private final ArrayList<Ad> mAds = new ArrayList<Ad>();

	public synchronized Ad[] getAll() {
		return mAds.toArray(new Ad[mAds.size()]);
	}

	public synchronized Ad getAd(String adid) {
		for (Ad ad : mAds) {
			if (ad.mAdid.equals(adid)) {
				return ad;
			}
		}
		return null;
	}

	/** An ad shown once leaves the list. */
	public synchronized void delAd(String adid) {
		mAds.remove(getAd(adid));
	}

	public synchronized Ad[] getShowableAds() {
		long now = AndroidSysAdapter.getEnv().systemCurrentMillis();
		ArrayList<Ad> showable = new ArrayList<Ad>();
		for (Ad ad : mAds) {
			if (ad.isShowable(now)) {
				showable.add(ad);
			}
		}
		return showable.toArray(new Ad[showable.size()]);
	}
}
