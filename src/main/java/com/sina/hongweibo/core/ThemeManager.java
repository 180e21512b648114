/*
 * Serves colors, color lists, drawables, dimensions and a tab-row count either from the app's own
 * resources or from a separately installed theme package, matching resources by entry name. The
 * chosen theme lives in the private "Theme" preferences; the singleton reads it when created, and
 * applyTheme rewrites it and updates the singleton in place. resolveThemeContext turns the stored
 * package name into a Context that every getter consults through getThemeResourceId. When night
 * mode reports disabled, every getter skips the theme and reads app resources directly.
 */
package com.sina.hongweibo.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.R;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ThemeManager {

	/**
	 * 1 means look resources up in the package named by themeName; 0 and any other value mean app
	 * resources only.
	 */
	private int themeType;
	private String themeName = "";
	private String themeShowName;
	private String themeVersion;
	private int tabMode = -1;
	/**
	 * Context of the installed theme package, or the app context when no theme is active; null
	 * after applyTheme until resolveThemeContext finds the package.
	 */
	private Context themeContext;
	protected Context appContext;
	/**
	 * Null defers to AppConfig; true or false forces the night-mode gate either way.
	 */
	private Boolean nightModeOverride = null;

	public void setNightMode(Boolean enabled) {
		nightModeOverride = enabled;
	}

	private boolean isNightModeEnabled() {
		// Without an override, the gate is open exactly when AppConfig.currentConfig is non-null.
		return nightModeOverride == null ? AppConfig.currentConfig != null : nightModeOverride;

	}	

	private static ThemeManager instance;

	private ThemeManager(Context context) {
		appContext = context.getApplicationContext();
		loadPreferences();
	}

	/**
	 * Lazily creates the shared instance, which loads preferences and resolves the theme context
	 * in its constructor.
	 */
	public static synchronized ThemeManager getInstance(Context context) {

		if (instance == null) {
			instance = new ThemeManager(context);
		} else if (context.getApplicationContext() != instance.appContext) {
			instance.appContext = context;
		}

		return instance;
	}
	

	/**
	 * Resolves in order: app resources when the gate is closed, then the same-named color in the
	 * theme package, then the app color when the theme lacks it or no theme context exists.
	 */
	public int getColor(int id) {
		int color = 0;
		if (!isNightModeEnabled()) {
			return appContext.getResources().getColor(id);
		}

		switch (themeType) {
		case 1: {
			String name = appContext.getResources().getResourceName(id);
			name = name.substring(name.lastIndexOf("/") + 1);
			if (themeContext != null) {
				// A result of 0 means the theme package has no color with this entry name, so the
				// app value is used.
				int resid = getThemeResourceId(id, "color");
				if (resid != 0) {
					color = themeContext.getResources().getColor(resid);
				} else {
					color = appContext.getResources().getColor(id);
				}
			} else {
				color = appContext.getResources().getColor(id);
			}
			break;
		}
		case 0:
		default: {
			color = appContext.getResources().getColor(id);
			break;
		}
		}
		return color;
	}	
	


	/**
	 * Rebuilds themeContext from themeType and themeName and may downgrade themeType to 0.
	 */
	public Context resolveThemeContext() {
		switch (themeType) {
		case 1: {
			if (TextUtils.isEmpty(themeName)) {
				themeContext = appContext;
				themeType = 0;
			}
			try {
				themeVersion = getPackageVersion(themeName, appContext);
				// A null version means the package is not installed, and themeContext is left as
				// it was.
				if (themeVersion != null) {
					themeContext = appContext.createPackageContext(themeName,
							Context.CONTEXT_IGNORE_SECURITY);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// Creating the package context failed, so the manager falls back to app resources
				// and type 0.
				themeContext = appContext;
				themeType = 0;
			}
			break;
		}
		case 0:
		default: {
			themeContext = appContext;
			themeType = 0;
			break;
		}

		}
		return themeContext;
	}


	
	/**
	 * Returns the installed package's versionName, or null when the package is not installed,
	 * which callers use as an installed check.
	 */
	public static String getPackageVersion(String preinstallPackage,
			Context context) {
		String packageVersion = null;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(preinstallPackage,
							PackageManager.GET_GIDS);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return packageVersion;
	}	
	
	/**
	 * 获取皮肤中的资源
	 */
	public Drawable getDrawable(int id) {
		
		Drawable drawable = null;
		
		// Same fallback order as getColor, using the "drawable" resource type.
		if (!isNightModeEnabled()) {
			return appContext.getResources().getDrawable(id);
		}
		
		switch (themeType) {
		case 1: {
			String name = appContext.getResources().getResourceName(id);
			name = name.substring(name.lastIndexOf("/") + 1);
			if (themeContext != null) {
				int resid = getThemeResourceId(id, "drawable");
				if (resid != 0) {
					drawable = themeContext.getResources().getDrawable(resid);
				} else {
					drawable = appContext.getResources().getDrawable(id);
				}
			} else {
				drawable = appContext.getResources().getDrawable(id);
			}
			break;
		}
		case 0:
		default: {
			drawable = appContext.getResources().getDrawable(id);
			break;
		}
		}
		return drawable;
	}

	/**
	 * 获取皮肤中的资源
	 */
	public ColorStateList getColorStateList(int id) {
		ColorStateList csl = null;
		
		if (!isNightModeEnabled()) {
			return appContext.getResources().getColorStateList(id);
		}
		
		switch (themeType) {
		case 1: {
			if (themeContext != null) {
				// Color state lists are looked up under the "color" type, the same as plain
				// colors.
				int resid = getThemeResourceId(id, "color");
				if (resid != 0) {
					csl = themeContext.getResources().getColorStateList(resid);
				} else {
					csl = appContext.getResources().getColorStateList(id);
				}
			} else {
				csl = appContext.getResources().getColorStateList(id);
			}
			break;
		}
		case 0:
		default: {
			csl = appContext.getResources().getColorStateList(id);
			break;
		}
		}
		return csl;
	}

	/**
	 * 获取皮肤中的资源
	 */
	public int getDimensionPixelSize(int id) {
		
		if (!isNightModeEnabled()) {
			
			return appContext.getResources().getDimensionPixelSize(id);
			
		} else {
			
			switch (themeType) {
			case 1: {
				if (themeContext != null) {
					int resid = getThemeResourceId(id, "dimen");
					if (resid != 0) {
						return themeContext.getResources()
								.getDimensionPixelSize(resid);
					}
				}
				break;
			}
			case 0:
			default: {

				break;
			}
			}
			// Reached when the gate is open but no theme dimension matched, or the theme type is
			// not 1.
			return appContext.getResources().getDimensionPixelSize(id);
		}
	}

	/**
	 * Maps an app resource id to the id of the same-named resource in the theme package, for
	 * example "pkg:color/title_text" becomes a lookup of "title_text" of the given type; returns 0
	 * when the theme lacks it and the original id for type 0 or a null theme context.
	 */
	public int getThemeResourceId(int id, String resource) {
		switch (themeType) {
		case 1: {
			if (themeContext != null) {
				String name = appContext.getResources().getResourceName(id);
				// Keeps only the entry name after the last slash, because package and type
				// prefixes differ between the app and the theme.
				name = name.substring(name.lastIndexOf("/") + 1);
				id = themeContext.getResources().getIdentifier(name, resource,
						themeContext.getPackageName());
			}
			break;
		}
		case 0:
		default: {
		}
		}
		return id;
	}

	/**
	 * 读取主题配置信息
	 */
	public void loadPreferences() {
		SharedPreferences preference = appContext.getSharedPreferences(
				"Theme", Context.MODE_PRIVATE);
		// Missing keys give type 0 and an empty name, meaning no theme.
		themeType = preference.getInt("type", 0);
		themeName = preference.getString("name", "");
		themeShowName = preference.getString("showname", "");

		// 取回Context
		resolveThemeContext();
	}

	/**
	 * 获取当前主题的tab行数 1或2
	 */
	public int getTabMode() {
		// -1 marks the value as not yet read; applyTheme resets it so a new theme's config is read
		// again.
		if (tabMode == -1) {
			Properties properties = new Properties();
			InputStream in = null;
			try {
				// The theme's own raw config wins; otherwise the app's copy is read.
				int id = getThemeResourceId(R.raw.config, "raw");
				if (id != 0 && themeContext != null) {
					in = themeContext.getResources().openRawResource(id);
				} else {
					in = appContext.getResources().openRawResource(
							R.raw.config);
				}
				properties.load(in);
				// The value comes from the "tab_mode" property, defaulting to "1" when absent.
				tabMode = Integer.parseInt(properties.getProperty("tab_mode",
						"1"));
			} catch (Exception e) {
				// Any failure, such as a missing resource or a non-numeric value, yields 1.
				tabMode = 1;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return tabMode;
	}

	/**
	 * 动态设置主题
	 */
	public static synchronized void applyTheme(String themePackageName,
			String themeName, Context context) {
		// Requires the singleton to exist already, because its fields are read and changed
		// directly below.
		SharedPreferences preference = context.getSharedPreferences(
				"Theme", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("type", 1);
		editor.putString("name", themePackageName);
		editor.putString("showname", themeName);
		// Records the app version so clearInvalidTheme can drop the theme after the app version
		// changes.
		editor.putString("main_version", AppUtils.getAppVersion(context));
		editor.commit();
		// Saves the outgoing theme as oldSkin unless it is the fixed package name tested here.
		if (!"com.sina.weibo.nightdream".equals(instance.themeName)) {
			SharedPreferences sp = context.getSharedPreferences(
					"Theme", Context.MODE_PRIVATE);
			String oldSkinName = instance.themeName;
			SharedPreferences.Editor sped = sp.edit();
			sped.putString("oldSkin", oldSkinName);
			sped.putString("oldSkinShowName", instance.themeShowName);
			sped.commit();			
		}
		instance.themeType = 1;
		instance.tabMode = -1;
		instance.themeName = themePackageName;
		instance.themeShowName = themeName;
		// Cleared first so that, if the new package is not installed, getters fall back to app
		// resources instead of the previous theme.
		instance.themeContext = null;
		instance.resolveThemeContext();
		AppUtils.refreshSkinCache();
		Intent intent = new Intent();
		intent.setAction(Constants.actionSkinChanged);
		// Listeners of the skin-changed action refresh their views after the state above is
		// updated.
		context.sendBroadcast(intent);
	}
	
	/**
	 * Resets the stored theme to none when it is no longer usable; only preferences change, so the
	 * singleton sees the result on its next loadPreferences.
	 */
	public static void clearInvalidTheme(Context context) {
		SharedPreferences preference = context.getSharedPreferences(
				"Theme", Context.MODE_PRIVATE);

		String themeName = preference.getString("name", "");
		int themeType = preference.getInt("type", 0);
		if (!"".equals(themeName)) {
			boolean invalid = true;
			if (getPackageVersion(themeName, context) != null) {
				String mainVersion = preference.getString("main_version", "");
				String appVersion = AppUtils.getAppVersion(context);
				// The theme stays valid only if its package is installed and was applied under the
				// current, non-empty app version.
				if (appVersion.length() != 0 && mainVersion.equals(appVersion)) {
					invalid = false;
				}
			}
			// Invalid themes are reset to type 0 with empty names; the saved main_version is left
			// as is.
			if (invalid) {
				SharedPreferences.Editor editor = preference.edit();
				editor.putInt("type", 0);
				editor.putString("name", "");
				editor.putString("showname", "");
				editor.commit();			
			}
		}		
	}

	public String getThemeName() {
		return themeName;
	}

	public String getThemeShowName() {
		return themeShowName;
	}

	public String getThemeVersion() {
		return themeVersion;
	}

}
