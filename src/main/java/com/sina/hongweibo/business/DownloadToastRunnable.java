/*
 * Shows the download result toast on manager.handler: the success template with appName, or on
 * failure errorMessage, falling back to the failure template when errorMessage is empty.
 */
package com.sina.hongweibo.business;

import android.text.TextUtils;
import android.widget.Toast;

import com.sina.hongweibo.R;
import com.sina.hongweibo.util.ToastHelper;

/*package*/ class DownloadToastRunnable implements Runnable
{
	final DownloadTask task;
	final boolean success;
	
	DownloadToastRunnable(DownloadTask task, boolean success)
	{
		this.task = task;
		this.success = success;
	}

	@Override
	public void run() 
	{
		if( this.success )
		{
			String message = String.format(task.manager.getString(R.string.download_success_template), task.appName);
			ToastHelper.showText(task.manager.getApplicationContext(), 
					message, Toast.LENGTH_SHORT);
		}
		else
		{
			
			String message = TextUtils.isEmpty(task.errorMessage) ? String.format(task.manager.getString(R.string.download_failed_template), task.appName) : task.errorMessage;
					
			
			ToastHelper.showText(task.manager.getApplicationContext(), message, 
					Toast.LENGTH_SHORT);
		}
	}
}
