// Stand-in for the ad SDK's log switch (the ad service is not rebuilt).
package cn.dx.mobileads.util;

public final class LogUtils {
	static boolean debug;

	private LogUtils() {
	}

	public static void setDebug(boolean on) {
		debug = on;
	}
}
