package com.sina.hongweibo.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sina.hongweibo.core.ThemeManager;

/**
 * The current skin's drawables and colours, as ThemeManager resolves them.
 */
public class ThemeHelper {
	private static ThemeHelper instance;
	private final Context context;

	private ThemeHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ThemeHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeHelper(context);
		}
		return instance;
	}

	public Drawable getDrawable(int id) {
		return ThemeManager.getInstance(context).getDrawable(id);
	}

	public int getColor(int id) {
		return ThemeManager.getInstance(context).getColor(id);
	}
}
