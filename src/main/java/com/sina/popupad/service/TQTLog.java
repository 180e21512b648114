/*
 * Static logging helpers that format text and send it all through addLog. addLog writes to logcat
 * when gDebug2Log is set. When gDebug2File is set and a file suffix is given, it also appends a
 * timestamped entry to a per-day file in the storage log directory. The request and response
 * loggers print every bundle key, decoding the two HTTP byte-array keys as UTF-8 and breaking "><"
 * onto new lines. setContext keeps only a weak reference to the application context.
 */
package com.sina.popupad.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.constants.ServiceFrmConstants;
import com.sina.popupad.utility.StringUtility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * <strong>主要处理 DEBUG，RELEASE 的TQTLog 输出,利用 gDebug2Log gDebug2File 参数来控制</strong>
 * <ul>
 * <li>RELEASE : gDebug2Log=false,gDebug2File=false
 * <li>INTERNEL RELEASE : gDebug2Log=true,gDebug2File=true
 * <li>DEBUG : gDebug2Log=true,gDebug2File=false
 * </ul>
 * 
 * 默认是Ｒｅｌｅａｓｅ
 * */
public class TQTLog
{
	/**
	 * With both flags false, addLog outputs nothing. Only addTick's direct Log.d and the
	 * printStackTrace calls in the exception helpers still print.
	 */
	public static boolean gDebug2Log = false;
	public static boolean gDebug2File = false;

	private TQTLog()
	{
	};

	private static WeakReference<Context> gWrContext = null;

	public final static synchronized void addLocalBroadcast(Intent intent)
	{
		addLog("local_bc", "lbc", intent.getAction() + "\n" + intent.getExtras() + "\n");
	}

	/**
	 * Static and synchronized, so it locks on the class like the other synchronized helpers here,
	 * and file appends do not interleave.
	 */
	private final static synchronized void addLog(String tag, String fileSurfix, String msglog)
	{

		if (gDebug2Log)
		{
			Log.d(tag, String.valueOf(msglog));
		}
		if (gDebug2File)
		{
			if (fileSurfix != null)
			{
				BufferedWriter bw = null;
				try
				{
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(AndroidSysAdapter.getEnv().systemCurrentMillis());

					File logDir = AndroidSysAdapter.getDataStorage().getLogDir();
					// Slashes in the date string become underscores so it can form a file name.
					// For example, suffix "msg" yields the date, then "_msg_log.txt".
					String filename = StringUtility.getStrYMD(cal).replace('/', '_') +"_" +fileSurfix+ "_log.txt";		
					File logfile = AndroidSysAdapter.getDataStorage().newFile(logDir,filename);

					// If the path is missing or is not a regular file, for example a directory
					// with that name, it is deleted and recreated as an empty file.
					if(!AndroidSysAdapter.getDataStorage().exists(logfile) || !AndroidSysAdapter.getDataStorage().isFile(logfile))
					{
						AndroidSysAdapter.getDataStorage().deleteDirectory(logfile);
						AndroidSysAdapter.getDataStorage().createNewFile(logfile);
					}

					bw = AndroidSysAdapter.getDataStorage().getBWFromFile(logfile, true);

					bw.append(StringUtility.getStrYMD(cal) + "-" + StringUtility.getStrHM24(cal));
					bw.append("\r\n");
					bw.append(msglog);
					// The writer is closed here and again in finally. Closing an already closed
					// BufferedWriter has no effect.
					bw.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (bw != null)
					{
						try
						{
							bw.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 所有try catch 里捕获到的应当打出来的异常需要调用的打印
	 * 
	 * @param e
	 *            异常对象
	 * */
	public static void addNormalException(Exception e)
	{
		if (gDebug2Log)
		{
			e.printStackTrace();
		}
		// getMessage() may be null. Logcat then shows "null" via String.valueOf, and Writer.append
		// writes the text "null".
		addLog("tqt_e", "exception", e.getMessage());
	}
	
	public static void setContext(Context context)
	{
		if (context == null)
		{
			gWrContext = null;
		}
		else
		{			
			// Holds the application context rather than the caller's context, and only weakly.
			Context tmp = context.getApplicationContext();//防止内存泄露
			gWrContext = new WeakReference<Context>(tmp);
		}
		
	}
	
	/**
	 * 底层模块异常
	 * */
	public synchronized static void addModuleException(Exception e,int type, int eventid,Bundle bundleforRequest,Bundle bundleforResponse)
	{
		e.printStackTrace();
		StringBuilder sb = new StringBuilder();
		sb.append(e.getMessage()+"\n");
		sb.append("type=" + type +" eventid="+eventid+"\n");
		if(bundleforRequest != null)
			sb.append(bundleforRequest.toString()+"\n");
		if(bundleforResponse != null)
			sb.append(bundleforResponse.toString()+"\n");
		
		addLog("tqt_e", "mexception", sb.toString());
		if(gWrContext != null)
			gWrContext.get();
	}

	/**
	 * 发送一个模块请求的时候
	 * */
	public synchronized static void addRequestMsgLog(int reqThreadNum,int pervNum,int eventId, Bundle bundle,
			String fromModuleName, String toModuleName)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("====request======================\n");
		// A pervNum of -1 means there was no previous request, so only the current number is
		// printed.
		if(pervNum!=-1)
		{
			sb.append( "previousReqnum = " +pervNum +" reqnum = " + reqThreadNum);
		}
		else
		{
			sb.append( "reqnum = " + reqThreadNum);
		}
			
		sb.append("  eventId = "+ServiceFrmConstants.getEventIdStr(eventId)+"\n");
		
		sb.append("send ");
		if (fromModuleName != null)
		{
			sb.append("from " + fromModuleName + " ");
		}
		sb.append("to " + toModuleName + "\n");
		// The bundle must be non-null, because keySet() is called on it without a check.
		for (String datakey : bundle.keySet())
		{
			sb.append("    " + ServiceFrmConstants.getDataKeyStr(datakey) + "=");
			if (datakey.equals("http_bytes_data") || datakey.equals("http_post_data"))
			{
				byte alldata[] = (byte[]) bundle.getByteArray(datakey );
				String alldata_string = null;
				try
				{
					alldata_string = new String(alldata,
							"utf8");
					// Puts each XML tag on its own line, so "<a><b>" becomes "<a>" and "<b>" on
					// separate lines.
					alldata_string=alldata_string.replace("><", ">\n<");
					sb.append("\n");
					sb.append(alldata_string);	
				}
				catch (UnsupportedEncodingException e1)
				{					
					e1.printStackTrace();
				}
			}
			else
			{
				sb.append(bundle.get(datakey));				
			}
			sb.append("\n");
		}
		sb.append("   \n");
		
		addLog("tqt_msg", "msg",sb.toString());
	}
	
	/**
	 * 模块请求处理完毕发送一个response的时候
	 * */
	public synchronized static void addReponseMsgLog(int reqThreadNum,int eventId, Bundle requeastArgs,
			Bundle responseData, int responseCode, String fromModuleName, String toModuleName)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("====response======================\n");
		sb.append("reqnum = " + reqThreadNum);
		sb.append(" response code = " + ServiceFrmConstants.getResponseCodeStr(responseCode));	
		sb.append("  eventId = "+ServiceFrmConstants.getEventIdStr(eventId)+"\n");
		
		sb.append("send back from " + fromModuleName);
		// The sender's name is always printed, while the receiver's is optional.
		if(toModuleName != null)
		{
			sb.append( " to " + toModuleName);
		}
		sb.append("\n");
		sb.append("request args\n");

		// Both requeastArgs and responseData must be non-null, because their key sets are read
		// without checks.
		for (String datakey : requeastArgs.keySet())
		{
			String data_string = null;
			sb.append("    " + ServiceFrmConstants.getDataKeyStr(datakey) + "=");
			if (datakey.equals("http_bytes_data") || datakey.equals("http_post_data"))
			{
				byte httpPostData[] = (byte[]) requeastArgs.getByteArray(datakey);
				try
				{
					data_string = new String(httpPostData,
							"utf8");

				}
				catch (UnsupportedEncodingException e1)
				{
					
					e1.printStackTrace();
				}

				if (data_string != null)
				{
					data_string=data_string.replace("><", ">\n<");
					sb.append("\n");
					sb.append(data_string);
				}
			}
			else
			{
				sb.append(requeastArgs.get(datakey));
			}
			sb.append("\n");
		}
		sb.append("response data\n");
		for (String datakey : responseData.keySet())
		{
			String data_string = null;
			sb.append("    " + ServiceFrmConstants.getDataKeyStr(datakey) + "=");
			if (datakey.equals("http_bytes_data") || datakey.equals("http_post_data"))
			{
				byte httpPostData[] = (byte[]) responseData.getByteArray(datakey);
				try
				{
					data_string = new String(httpPostData,
							"utf8");

				}
				catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
				}

				if (data_string != null)
				{
					
					data_string=data_string.replace("><", ">\n<");
					sb.append("\n");
					sb.append(data_string);
				}
			}
			else
			{
				sb.append(responseData.get(datakey));
			}
			sb.append("\n");
		}
		sb.append("   \n");
		addLog("tqt_msg", "msg",sb.toString());
	}
	
	public static void addAlarmLog(String msglog)
	{
		addLog("tqt_alarm", "alarm",msglog);
	}

	public static void addNormalLog(String msglog)
	{
		addLog("tqt","normal", msglog);
	}

	public static void addTTSLog(String msglog)
	{
		addLog("tqt_tts", "tts",msglog);
	}

	/**
	 * Always goes to logcat. Passing a null suffix means it is never written to a file, and with
	 * gDebug2Log on it appears in logcat twice.
	 */
	public static void addTick(String msglog)
	{
		Log.d("tqt_tick", msglog);
		addLog("tqt_tick", null,msglog);
	}
}
