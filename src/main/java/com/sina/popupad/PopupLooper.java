/*
 * Decides whether to launch PopupActivity with an ad, either when request 2 runs on this module's
 * looper or when checkAndPopup() is called directly. The checks run in a fixed order: no popup
 * already showing, not paused, the top task's activity is registered, an ad list exists, showable
 * ads exist, enough time has passed since the last launch, the screen is unlocked and the app's
 * own process is foreground. On the request path, every refusal sends response 0 with a "reason"
 * and posts request 2 again, so the check keeps repeating. State kept across calls is
 * previousUpdate, mPause, the registered class names and the static PopupActivity.gPopupAd.
 */
package com.sina.popupad;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.service.frm.TQTModule;

import java.util.HashSet;
import java.util.List;

class PopupLooper extends TQTModule
{
	
	/**
	 * Handed to PopupActivity through the static gPopupAd field when a popup is launched.
	 */
	private PopupAD mPopupAd;
	
	public PopupLooper(Looper looper, Context context, ModulesManager modules,PopupAD pad)
	{
		super(looper,context,modules);
		mPopupAd = pad;
		// Starts empty, so the registration check refuses every popup until class names are added
		// to it.
		mRegisteredActivitySet = new HashSet<String>();
	}
	
	@Override
	public void onHandleResponse(int reqNum, int responseType, Bundle responseBundle, Bundle extra) throws Exception
	{
		
	}

	@Override
	protected void onExecuteRequest(int reqNum, Bundle bundle) throws Exception
	{
		// Only request 2 does any work, and it is also the number every rescheduling call posts,
		// which is what keeps the loop alive.
		switch (reqNum)
		{
		case 2:
			checkAndPopup(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 用来检查用户当前所在前台的activity与期望抬起广告的activity是否相同
	 * */
	HashSet<String> mRegisteredActivitySet;
	
	/**
	 * Time of the last launch. Starting at 0 lets the first timing check pass.
	 */
	private long previousUpdate = 0;
	boolean mPause = false;
	/**
	 * With asyn true (the request path), each refusal sends a reason and reschedules request 2.
	 * With asyn false, the method only returns the boolean.
	 */
	private boolean checkAndPopup(boolean asyn)
	{
		// A non-null static means a popup is already showing, because it is set just before a
		// launch. The request path retries after CHECK_IF_INFG_LOOP_TIME.
		if(PopupActivity.gPopupAd != null)
		{
			if(asyn)
			{
				Bundle bundle = new Bundle();
				bundle.putString("reason", "can't popup - already popup");
				sendResponseInOn(0, bundle);
				((ModulesManager)getModules()).getPopupLooper().executeRequestDelayed(2,  null,null,   GlobleAttr.CHECK_IF_INFG_LOOP_TIME);
			}
			return false;
		}
		
		if(mPause == true)
		{
			if(asyn)
			{
				Bundle bundle = new Bundle();
				bundle.putString("reason", "can't popup - paused");
				sendResponseInOn(0, bundle);
				((ModulesManager)getModules()).getPopupLooper().executeRequestDelayed(2,  null,null,   GlobleAttr.CHECK_IF_INFG_LOOP_TIME);
			}
			return false;
		}
		
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the top task. An empty list counts as an
		// unregistered top activity.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1); 
		ActivityManager.RunningTaskInfo task = list.isEmpty() ? null : list.get(0); 
		String topRunningClassName = task == null ? null : task.topActivity.getClassName();
		// A null class name, from an empty task list, is not found unless null was added to the
		// set.
		if(mRegisteredActivitySet.contains(topRunningClassName) == false)
		{
			if(asyn)
			{
				Bundle bundle = new Bundle();
				bundle.putString("reason", "can't popup - not be registered");
				sendResponseInOn(0, bundle);
				
				((ModulesManager)getModules()).getPopupLooper().executeRequestDelayed(2,  null,null,   GlobleAttr.CHECK_IF_INFG_LOOP_TIME);
			}
			return false;
		}
		
		AdListDataManager dm = ((ModulesManager)getModules()).getAdListDataManager();
		AdList adlist = dm .get();
		if(adlist == null)
		{
			if(asyn)
			{
				Bundle bundle = new Bundle();
				bundle.putString("reason", "can't popup - don't have adlist yet");
				sendResponseInOn(0, bundle);
				
				((ModulesManager)getModules()).getPopupLooper().executeRequestDelayed(2,  null,null,   GlobleAttr.CHECK_IF_INFG_LOOP_TIME);
			}
			return false;
		}
		Ad[] ads = adlist.getShowableAds();
		// With no showable ad, the retry waits the longer NEXT_POPUP_TIME rather than
		// CHECK_IF_INFG_LOOP_TIME.
		if(ads.length <= 0)
		{
			if(asyn)
			{
				Bundle bundle = new Bundle();
				bundle.putString("reason", "can't popup - don't have showable ad");
				sendResponseInOn(0, bundle);
				
				((ModulesManager)getModules()).getPopupLooper().executeRequestDelayed(2,  null,null,   GlobleAttr.NEXT_POPUP_TIME);
			}
			return false;
		}
		
		{
			long curtime = AndroidSysAdapter.getEnv().systemCurrentMillis();
			// With NEXT_POPUP_TIME at 10000, more than 9500 ms must have passed since the last
			// launch. The 500 ms slack lets the request posted NEXT_POPUP_TIME after a launch
			// pass, even if it runs slightly early.
			if(curtime - previousUpdate <= GlobleAttr.NEXT_POPUP_TIME - 500)
			{
				if(asyn)
				{
					Bundle bundle = new Bundle();
					bundle.putString("reason", "can't popup");
					sendResponseInOn(0, bundle);
					((ModulesManager)getModules()).getPopupLooper().executeRequestDelayed(2,  null,null,  GlobleAttr.NEXT_POPUP_TIME);
				}
				return false;
			}
		}
		
		{
			boolean inforeground = false;

			KeyguardManager keyguardManager = (KeyguardManager)getContext().getSystemService("keyguard");
			Boolean mIsScreenLock=keyguardManager.inKeyguardRestrictedInputMode();//锁屏的时候
			// While the keyguard is up, inforeground stays false and the popup is refused as
			// background.
			if( !mIsScreenLock)
			{
				List<ActivityManager.RunningAppProcessInfo> appprocesslist = am.getRunningAppProcesses();
				for(ActivityManager.RunningAppProcessInfo info : appprocesslist)
				{
					if(info.processName.equals(getContext().getPackageName()))
					{
						// A matching process that is not IMPORTANCE_FOREGROUND hits continue and
						// the scan goes on. A foreground match breaks out of the switch, and then
						// the break below ends the loop.
						switch (info.importance)
						{
						case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
							inforeground = true;
							break;
						default:
							continue;
						}
						break;
					}
				}
			}
			
			if( ! inforeground )
			{
				if(asyn)
				{
					Bundle bundle = new Bundle();
					bundle.putString("reason", "can't popup - bg");
					sendResponseInOn(0, bundle);
					
					((ModulesManager)getModules()).getPopupLooper().executeRequestDelayed(2,  null,null,  GlobleAttr.CHECK_IF_INFG_LOOP_TIME);
				}
				return false;
			}
		}

		/**
		 * 剩余时间时间最短的广告
		 * */
		long remainTime = Long.MAX_VALUE;
		Ad adPopup = null;
		// Picks the ad with the earliest end time, and on a tie keeps the first one. An ad whose
		// end time is Long.MAX_VALUE is never picked, so adPopup can stay null even when ads
		// exist.
		for(Ad ad : ads)
		{
			long end = ad.getEndTime();
			if(end < remainTime)
			{
				remainTime = end;
				adPopup = ad;
			}
		}
		if(adPopup == null)
		{
			if(asyn)
			{
				Bundle bundle = new Bundle();
				bundle.putString("reason", "can't popup - ");
				sendResponseInOn(0, bundle);
				
				((ModulesManager)getModules()).getPopupLooper().executeRequestDelayed(2,  null,null,  GlobleAttr.CHECK_IF_INFG_LOOP_TIME);
			
			}
			return false;
		}
		
		Log.d("tqt_msg","----------> POP UP!");
		
		// Set before startActivity so that the next check sees a popup as already showing.
		PopupActivity.gPopupAd= mPopupAd;
		Intent intent = new Intent(getContext(),PopupActivity.class);
		intent.putExtra("ad", adPopup.getAdid());
		// NEW_TASK is needed because the activity is started from a Context rather than from an
		// Activity.
		intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
		if(android.os.Build.VERSION.SDK_INT >= 7) 
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
		getContext() .startActivity(intent);
		
		long curtime = AndroidSysAdapter.getEnv().systemCurrentMillis();
		// Stamping the launch time starts the NEXT_POPUP_TIME gap that the timing check enforces.
		previousUpdate = curtime;		
		if(asyn)
		{
			((ModulesManager)getModules()).getPopupLooper().executeRequestDelayed(2,  null,null,  GlobleAttr.NEXT_POPUP_TIME);
			// A successful launch replies with a null bundle, while refusals carry a "reason"
			// string.
			sendResponseInOn(0, null);
		}
		
		return true;
	}
	
	/**
	 * Synchronous entry used by other modules; it neither sends responses nor reschedules the
	 * loop.
	 */
	public synchronized void checkAndPopup()
	{
		checkAndPopup(false);
	}
	
	@Override
	public String toString()
	{
		return "PopupLooper";
	}
}
