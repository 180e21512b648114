package welvovo.land;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Reads values out of parsed JSON: missing or unreadable values give the default.
 */
public class Json {

	public static String doString(Object obj, String dValue) {
		return obj == null ? dValue : obj.toString();
	}

	public static String doString(Object obj) {
		return doString(obj, "");
	}

	public static int doInt(Object obj, int dValue) {
		if (obj instanceof Number)
			return ((Number) obj).intValue();
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (Exception e) {
			return dValue;
		}
	}

	public static int doInt(Object obj) {
		return doInt(obj, 0);
	}

	public static long doLong(Object obj) {
		if (obj instanceof Number)
			return ((Number) obj).longValue();
		try {
			return Long.parseLong(obj.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean doBoolean(Object obj) {
		if (obj instanceof Boolean)
			return (Boolean) obj;
		return obj != null && (obj.toString().trim().equalsIgnoreCase("true") || obj.toString().trim().equals("1"));
	}

	public static JSONObject doJSONObject(String json) {
		Object obj = parse(json);
		return obj instanceof JSONObject ? (JSONObject) obj : null;
	}

	public static JSONArray doJSONArray(String json) {
		Object obj = parse(json);
		return obj instanceof JSONArray ? (JSONArray) obj : null;
	}

	private static Object parse(String json) {
		try {
			return json == null ? null : JSONValue.parse(json);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
