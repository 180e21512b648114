/*
 * Lazily creates and caches the one ContactsSession for the process, using double-checked locking
 * on a volatile field. The engine comes either from a static getNetInstance method found by
 * reflection or from the application object given the package's version code, with AppUtils
 * choosing which at creation time.
 */
package com.sina.hongweibo.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.util.AppUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetEngineFactory {
	private static volatile ContactsSession instance = null;
	
	public static ContactsSession getInstance() {
		return getInstance(WeiboApplication.instance);
	}
	
	/**
	 * Only the first context that reaches creation matters; later callers get the cached engine
	 * whatever context they pass. If creation yields null the field stays null and the next call
	 * tries again.
	 */
	public static ContactsSession getInstance(Context context) {
		if (instance == null) {
			synchronized (NetEngineFactory.class) {
				if (instance == null) {
					// Only modes 0 and 1 are produced, the two cases createEngine handles.
					int mode = (AppUtils.useDirectNetInstance(context))? 1 : 0;
					instance = createEngine(context.getApplicationContext(), mode);
				}
			}
		}
		return instance;
	}

	private static ContactsSession createEngine(Context context, int mode) {
		ContactsSession contactsSession = null;
		switch (mode) {
		case 0:
			contactsSession = createEngineReflectively(context);
			break;
		case 1:
			contactsSession = createEngineDirectly(context);
			break;
		}
		return contactsSession;
	}
	
	private static ContactsSession createEngineReflectively(Context context) {
		try {
			Class<?> forName = context.getClassLoader().loadClass("com.sina.hongweibo.net.NetEngine");
			Method m = forName.getDeclaredMethod("getNetInstance", Context.class);
			// Made accessible so the lookup also works when the method isn't public.
			m.setAccessible(true);
			// A null receiver suits the static method; every listed reflection failure is printed
			// and null returned.
			return (ContactsSession) m.invoke(null, context);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static ContactsSession createEngineDirectly(Context context) {
		return WeiboApplication.instance.getNetInstance(context, getAppVersionCode(context));
	}
	
	private static String getAppVersionCode(Context context) {
		String version = "";

		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			// Reads versionCode of the package with this fixed name, not of the context's own
			// package; if that package isn't found the returned version stays empty.
			pi = pm.getPackageInfo("com.sina.hongweibo", PackageManager.GET_CONFIGURATIONS);
			version = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}	
	
}
