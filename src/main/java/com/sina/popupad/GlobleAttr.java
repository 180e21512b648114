/*
 * Holds the process-wide configuration that is filled once through Builder and then read through
 * getInstance. It covers five request strings, ten drawable resource ids, the app cache
 * subdirectory and an SD-card APK subdirectory. Builder fills a private instance, and build()
 * publishes it only when every string is non-null, every id is non-zero and both directories are
 * set. Otherwise build() throws IllegalStateException. After a successful build, later build calls
 * do nothing. The public static timing fields are mutable values read by the loop modules.
 */
package com.sina.popupad;

import android.content.Context;

import com.sina.popupad.androidsys.AndroidSysAdapter;
import com.sina.popupad.utility.StringUtility;

import java.io.File;
import java.util.Arrays;

public final class GlobleAttr {	
	private static final int IDX_UA = 0;
	private static final int IDX_WM = 1;
	private static final int IDX_DINFO = 2;
	private static final int IDX_POSID = 3;
	private static final int IDX_FROM = 4;
	/**
	 * The MAX constants name the last index, so the arrays are sized MAX + 1: five strings and ten
	 * ids.
	 */
	private static final int MAX_ATTRS_IDX = 4;

	private static final int IDX_DLGBG_RESID = 0; 
	private static final int IDX_DLG_POS_BTN_PRESSED_RESID = 1;
	private static final int IDX_DLG_POS_BTN_NORMAL_RESID = 2;
	private static final int IDX_FS_CLOSE_BTN_PRESSED_RESID = 3;
	private static final int IDX_FS_CLOSE_BTN_NORMAL_RESID = 4;
	private static final int IDX_FS_GO_BTN_PRESSED_RESID = 5;
	private static final int IDX_FS_GO_BTN_NORMAL_RESID = 6;
	private static final int IDX_DLG_NEG_BTN_PRESSED_RESID = 7;
	private static final int IDX_DLG_NEG_BTN_NORMAL_RESID = 8;
	private static final int IDX_FSBG_RESID = 9;
	private static final int MAX_RESID_IDX = 9;

	/**
	 * 5 * 60 * 1000 = 300000 ms. These fields are not final, so they can be changed at runtime.
	 */
	public static long GET_ADLIST_LOOP_TIME = 5 * 60 * 1000;
	public static long CHECK_IF_INFG_LOOP_TIME = 5 * 60 * 1000;
	public static long NEXT_POPUP_TIME = 5 * 60 * 1000;

	public static boolean DONOT_CHECK_LASTOPENWINTIME = false;

	private String[] mAttrs = new String[MAX_ATTRS_IDX + 1]; 
	private int[] mResIds = new int[MAX_RESID_IDX + 1]; 

	public String getUA() {
		return mAttrs[IDX_UA];
	}
	public String getWM() {
		return mAttrs[IDX_WM];
	}
	public String getDInfo() {
		return mAttrs[IDX_DINFO];
	}
	public String getPosId() {
		return mAttrs[IDX_POSID];
	}
	public String getFrom() {
		return mAttrs[IDX_FROM];
	}
	
	public int getDlgBg() {
		return mResIds[IDX_DLGBG_RESID];
	}
	public int getDlgPosBtnPressed() {
		return mResIds[IDX_DLG_POS_BTN_PRESSED_RESID];
	}
	public int getDlgPosBtnNormal() {
		return mResIds[IDX_DLG_POS_BTN_NORMAL_RESID];
	}
	public int getFSBg() {
		return mResIds[IDX_FSBG_RESID];
	}
	public int getFSCloseBtnPressed() {
		return mResIds[IDX_FS_CLOSE_BTN_PRESSED_RESID];
	}
	public int getFSCloseBtnNormal() {
		return mResIds[IDX_FS_CLOSE_BTN_NORMAL_RESID];
	}
	public int getFSGoBtnPressed() {
		return mResIds[IDX_FS_GO_BTN_PRESSED_RESID];
	}
	public int getFSGoBtnNormal() {
		return mResIds[IDX_FS_GO_BTN_NORMAL_RESID];
	}
	public int getDlgNegBtnPressed() {
		return mResIds[IDX_DLG_NEG_BTN_PRESSED_RESID];
	}
	public int getDlgNegBtnNormal() {
		return mResIds[IDX_DLG_NEG_BTN_NORMAL_RESID];
	}

	private GlobleAttr() { 
		// Null and 0 act as "unset" markers that build() checks for, so a real resource id of 0
		// cannot be stored.
		Arrays.fill(mAttrs, null);
		Arrays.fill(mResIds, 0);
	}

	public static class Builder {
		public Builder() {
			mAttr = new GlobleAttr();
		}

		public void build() {
			// Only the first successful build publishes; a later builder's values are ignored
			// without any error.
			if(gInstance == null) {
				for(String attr : mAttr.mAttrs) {
					if(attr == null) {  
						throw new IllegalStateException("GlobleAttr参数不齐，不能build。");
					}
				}

				for(int resid : mAttr.mResIds) {
					if(resid == 0) { 
						throw new IllegalStateException("GlobleAttr参数不齐，不能build。");
					}
				}

				// The SD path is kept as a string and turned into a File only when getSDApkDir is
				// called.
				if(mAttr.mCacheDir == null || mAttr.mSDApkDir == null) {
					throw new IllegalStateException("GlobleAttr参数不齐，不能build。");
				}
				gInstance = mAttr;
			}
		}

		public void setUA(String ua) {
			mAttr.mAttrs[IDX_UA] = ua;
		}
		public void setWM(String wm) {
			mAttr.mAttrs[IDX_WM] = wm;
		}
		public void setDInfo(String dinfo) {
			mAttr.mAttrs[IDX_DINFO] = dinfo;
		}
		public void setPosId(String posid) {
			mAttr.mAttrs[IDX_POSID] = posid;
		}
		public void setFrom(String from) {
			mAttr.mAttrs[IDX_FROM] = from;
		}

		public void setDlgBg(int resid) {
			mAttr.mResIds[IDX_DLGBG_RESID] = resid;
		}
		public void setDlgPosBtnPressed(int resid) {
			mAttr.mResIds[IDX_DLG_POS_BTN_PRESSED_RESID] = resid;
		}
		public void setDlgPosBtnNormal(int resid) {
			mAttr.mResIds[IDX_DLG_POS_BTN_NORMAL_RESID] = resid;
		}
		public void setDlgNegBtnPressed(int resid) {
			mAttr.mResIds[IDX_DLG_NEG_BTN_PRESSED_RESID] = resid;
		}
		public void setDlgNegBtnNormal(int resid) {
			mAttr.mResIds[IDX_DLG_NEG_BTN_NORMAL_RESID] = resid;
		}
		public void setFSBg(int resid) {
			mAttr.mResIds[IDX_FSBG_RESID] = resid;
		}
		public void setFSCloseBtnPressed(int resid) {
			mAttr.mResIds[IDX_FS_CLOSE_BTN_PRESSED_RESID] = resid;
		}
		public void setFSCloseBtnNormal(int resid) {
			mAttr.mResIds[IDX_FS_CLOSE_BTN_NORMAL_RESID] = resid;
		}
		public void setFSGoBtnPressed(int resid) {
			mAttr.mResIds[IDX_FS_GO_BTN_PRESSED_RESID] = resid;
		}
		public void setFSGoBtnNormal(int resid) {
			mAttr.mResIds[IDX_FS_GO_BTN_NORMAL_RESID] = resid;
		}

		/**
		 * Each '/'-separated segment is appended under the app cache directory and the result is
		 * created. For example, "ad/img" gives <cache>/ad/img.
		 */
		public void setCacheDir(String dir, Context c) {
			String[] dirs = StringUtility.split(dir, '/');
			File f = AndroidSysAdapter.getEnv().getCacheDir(c);
			for(String d : dirs) {
				f = AndroidSysAdapter.getDataStorage().newFile(f, d);
			}
			f.mkdirs();
			mAttr.mCacheDir = f;
		}
		public void setSDApkDir(String dir) {
			mAttr.mSDApkDir = dir;
		}

		/**
		 * After build succeeds, this field and gInstance are the same object, so later setter
		 * calls on this builder change the live configuration.
		 */
		private GlobleAttr mAttr;
	}

	/**
	 * Every accessor path throws until a Builder has built successfully.
	 */
	public static final GlobleAttr getInstance() {
		if(gInstance == null) throw new IllegalStateException("You have to 'build' GlobleAttr first. ");
		return gInstance;
	}
	public static final GlobleAttr getGlobelAttr() {
		return getInstance();
	}

	private File mCacheDir;
		public File getCacheDir() {
			return mCacheDir;
		}
	private String mSDApkDir;
		/**
		 * Rebuilds and creates the directory on each call, and returns null when no SD card is
		 * available, so callers must check for null.
		 */
		public File getSDApkDir() {
			if(AndroidSysAdapter.getEnv().sdAvailible()) {
				String[] dirs = StringUtility.split(mSDApkDir, '/');
				File sdDir = AndroidSysAdapter.getEnv().getSDDir();
				for(String dir : dirs) {
					sdDir = AndroidSysAdapter.getDataStorage().newFile(sdDir, dir);
				}
				sdDir.mkdirs();
				return sdDir;
			} else {
				return null;
			}
		}
	private static GlobleAttr gInstance = null;
}
