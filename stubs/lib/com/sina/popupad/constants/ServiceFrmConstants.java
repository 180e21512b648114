// Stand-in for the pop-up ad framework's names used in its message log.
package com.sina.popupad.constants;

public final class ServiceFrmConstants {
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_FAILED = 1;

	private ServiceFrmConstants() {
	}

	/** Events 0 to 2 are the download, the list update and the loop tick that the modules use. */
	public static String getEventIdStr(int eventId) {
		switch (eventId) {
		case 0:
			return "DOWNLOAD(0)";
		case 1:
			return "UPDATE_LIST(1)";
		case 2:
			return "LOOP(2)";
		default:
			return String.valueOf(eventId);
		}
	}

	public static String getDataKeyStr(String key) {
		return key;
	}

	public static String getResponseCodeStr(int code) {
		switch (code) {
		case RESPONSE_OK:
			return "OK(0)";
		case RESPONSE_FAILED:
			return "FAILED(1)";
		default:
			return String.valueOf(code);
		}
	}
}
