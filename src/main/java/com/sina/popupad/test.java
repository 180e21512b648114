/*
 * Demo activity for the popup library. It turns on debug logging and sets every timing interval to
 * 10 seconds. It then configures GlobleAttr through its Builder with drawable resources, tags and
 * cache directories, and creates a PopupAD kept in a static field. Finally it registers its own
 * class for popups and runs a pause and resume. The PopupAD is destroyed in onDestroy.
 */
package com.sina.popupad;

import android.app.Activity;
import android.os.Bundle;

import com.sina.hongweibo.R;
import com.sina.popupad.service.TQTLog;

public class test extends Activity
{
	public static PopupAD  pad;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			TQTLog.gDebug2Log=true;
			// 10*1000 ms means the popup gap, the foreground re-check and the ad-list refresh each
			// repeat every 10 seconds.
			GlobleAttr.NEXT_POPUP_TIME = 10*1000;
			GlobleAttr.CHECK_IF_INFG_LOOP_TIME = 10*1000;
			GlobleAttr.GET_ADLIST_LOOP_TIME = 10*1000;
			GlobleAttr.DONOT_CHECK_LASTOPENWINTIME=true;
			GlobleAttr.Builder b = new GlobleAttr.Builder();
			b.setDInfo("");
			b.setDlgBg(R.drawable.background);
			b.setDlgNegBtnPressed(R.drawable.button_d_press);
			b.setDlgNegBtnNormal(R.drawable.button_d);
			b.setDlgPosBtnNormal(R.drawable.button_g);
			b.setDlgPosBtnPressed(R.drawable.button_g_press);
			b.setFrom("fromtest");
			b.setFSBg(R.drawable.shadow);
			b.setFSCloseBtnNormal(R.drawable.x);
			b.setFSCloseBtnPressed(R.drawable.x_press);
			b.setFSGoBtnNormal(R.drawable.big_button);
			b.setFSGoBtnPressed(R.drawable.big_button_press);
			b.setPosId("pos4ffa8f347d165");  
			b.setUA("");
			b.setWM("wmtest");
			b.setCacheDir("weibo/adcache", this);
			b.setSDApkDir("weibo/ad");
			GlobleAttr.DONOT_CHECK_LASTOPENWINTIME=false;
			b.build();
			
			pad = new PopupAD(this);
			
			// Registering this class name lets PopupLooper's top-activity check pass while this
			// activity is in front.
			pad.registerPopupActivity(test.class.getName());
			pad.pause();
			pad.resume();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		pad.destroy();
		
	}

}
