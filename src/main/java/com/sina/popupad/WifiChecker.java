/*
 * Downloads missing ad files one at a time, and only when SD storage is available and the device
 * is on Wi-Fi. Request 2 scans the ad list and hands the first item whose main file is missing to
 * the download network module. When that download answers as event 0, this module forwards a
 * response, reissues request 2 if responseType is 0, and triggers a synchronous popup check. If
 * the preconditions fail, there is no list or nothing is missing, it answers at once with response
 * 0.
 */
package com.sina.popupad;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.service.basicmodule.TQTNetwork;
import com.sina.popupad.service.datamanager.frm.TQTListDataListItem;
import com.sina.popupad.service.frm.TQTModule;

class WifiChecker extends TQTModule
{
	public WifiChecker(Looper looper, Context context, ModulesManager modules)
	{
		super(looper, context, modules);
	}

	@Override
	protected void onExecuteRequest(int event, final Bundle reqArgs)throws Exception
	{
		switch (event)
		{
		case 2:
		{
			if (AndroidSysAdapter.getEnv().sdAvailible()&&AndroidSysAdapter.getEnv().isWifi(getContext()))
			{
				AdListDataManager dm = ((ModulesManager) getModules()).getAdListDataManager();
				AdList adlist = dm.get();
				if(adlist == null)
				{
					sendResponseInOn(0, null);
					return ;
				}
				
				boolean needDownload = false;
				TQTListDataListItem[] allItems = adlist.getAll();
				// The break after the first missing file keeps a single download in flight. The
				// next file is picked up when onHandleResponse reissues request 2.
				for(TQTListDataListItem i : allItems)
				{
					boolean exist = AndroidSysAdapter.getDataStorage().exists(i.getMainFile());
					if(exist)
					{
						continue;
					}
					else
					{
						Bundle reqArgs2 = TQTNetwork.makeHttpArgs(i.getMainUrl(), false, i.getMainFile());
						reqArgs2.putBoolean("2sd", true);
						reqArgs2.putBoolean("jd_in_wifi", true);
						callNextExecuteRequestInOn(0,reqArgs2, this.getModules().getTQTDownloadNetwork());
						needDownload = true;
						break;
					}
				}
				if(needDownload == false)
				{
					sendResponseInOn(0, null);
				}
				
			}
			else
			{
				sendResponseInOn(0, null);
				return ;
			}
		}
		// Case 2 falls through to this default, which only breaks.
		default:
			break;
		}
	}

	@Override
	public void onHandleResponse(int event, int responseType,
			Bundle responseBundle, Bundle extraData) throws Exception
	{
		switch (event)
		{
			case 0:
			{
				// Each finished download is reported upward first. Only responseType 0 continues
				// the chain with another scan, while the popup check runs either way.
				this.sendResponseInOn(0, null);
				
				if (responseType == 0)
				{
					((ModulesManager)getModules()).getWifiChecker().executeRequest(2, null, null);
				}

				((ModulesManager)getModules()).getPopupLooper().checkAndPopup();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public String toString()
	{
		return "WifiChecker";
	}
}
