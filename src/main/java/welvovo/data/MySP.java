package welvovo.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * One SharedPreferences store by name; without a name, the settings screen's default store.
 */
public class MySP {
	private SharedPreferences sp;

	public MySP(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public MySP(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Stores v under its own type; other objects are stored as their text. */
	public boolean put(String key, Object v) {
		if (v instanceof Boolean)
			return putBoolean(key, (Boolean) v);
		if (v instanceof Integer)
			return putInt(key, (Integer) v);
		if (v instanceof Long)
			return putLong(key, (Long) v);
		if (v instanceof Float)
			return putFloat(key, (Float) v);
		return putString(key, v == null ? null : v.toString());
	}

	public boolean putBoolean(String key, boolean v) {
		return sp.edit().putBoolean(key, v).commit();
	}

	public boolean putInt(String key, int v) {
		return sp.edit().putInt(key, v).commit();
	}

	public boolean putLong(String key, long v) {
		return sp.edit().putLong(key, v).commit();
	}

	public boolean putFloat(String key, float v) {
		return sp.edit().putFloat(key, v).commit();
	}

	public boolean putString(String key, String v) {
		return sp.edit().putString(key, v).commit();
	}

	public Object get(String key, Object dValue) {
		Object v = sp.getAll().get(key);
		return v == null ? dValue : v;
	}

	public boolean get(String key, boolean dValue) {
		return getBoolean(key, dValue);
	}

	public String get(String key, String dValue) {
		return getString(key, dValue);
	}

	public boolean getBoolean(String key, boolean dValue) {
		return sp.getBoolean(key, dValue);
	}

	public int getInt(String key, int dValue) {
		return sp.getInt(key, dValue);
	}

	public long getLong(String key, long dValue) {
		return sp.getLong(key, dValue);
	}

	public float getFloat(String key, float dValue) {
		return sp.getFloat(key, dValue);
	}

	public String getString(String key, String dValue) {
		return sp.getString(key, dValue);
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}

	public Map<String, ?> getAll() {
		return sp.getAll();
	}

	public boolean remove(String key) {
		return sp.edit().remove(key).commit();
	}
}
