/*
 * Keeps the most recent recommendation list in the T_AppRecommend table. replaceRecommends clears
 * the table and writes every item in one transaction. getRecommends reads all rows back into a
 * PagedResult. Both methods lock on the shared AppMarketDbHelper and close the database when done.
 * The list-level total and filter count are copied onto every row and recovered from the rows when
 * the list is read back.
 */
package com.sina.hongweibo.appmarket.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.hongweibo.appmarket.storage.database.AppMarketDbHelper;
import com.sina.hongweibo.appmarket.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘帖表数据访问对象.
 * 
 * 提供读取和保存淘帖列表的方法.
 * 
 */
public class RecommendDao {
	/**
	 * The shared helper singleton, also used as the lock for both public methods.
	 */
	private AppMarketDbHelper dbHelper;

	public RecommendDao(Context context) {
		dbHelper = AppMarketDbHelper.getInstance(context);
	}

	/**
	 * 插入最新的淘帖数据.
	 * 
	 * @param appList
	 *            最新的淘帖分页数据.
	 */
	public void replaceRecommends(PagedResult appList) {
		synchronized (dbHelper) {
			// A null list, null items or a total of 0 leaves the stored recommendations
			// untouched.
			if (appList == null || appList.getItems() == null || appList.getPageIndex() == 0) {
				return;
			}

			List list = appList.getItems();
			// PagedResult's pageIndex slot carries the total and totalPages carries the filter
			// count, and getRecommends maps them back the same way.
			int total = appList.getPageIndex();
			int filterCount = appList.getTotalPages();

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db != null) {
				try {
					db.beginTransaction();
					// The old rows are deleted inside the transaction, so if a later insert fails
					// they are restored by the rollback.
					db.delete("T_AppRecommend", null, null);
					// One ContentValues is reused for every item. Every key is put again on each
					// pass, so no value from an earlier item carries over.
					ContentValues cv = new ContentValues();
					RecommendApp app;
					for (Object aList : list) {
						// An item that is not a RecommendApp throws here. The exception is caught,
						// the transaction is never marked successful, and the earlier rows are
						// kept.
						app = (RecommendApp) aList;
						cv.put("appid", app.getAppId());
						cv.put("packageName", app.getPackageName());
						cv.put("iconUrl", app.getIconUrl());
						cv.put("name", app.getName());
						cv.put("downloadUrl", app.getDownloadUrl());
						cv.put("marketName", app.getMarketName());
						cv.put("size", app.getSize());
						cv.put("islike", app.getIsLike());
						cv.put("likes", app.getLikes());
						cv.put("rating", app.getRating());
						cv.put("weibo_icon", app.getWeiboIcon());
						cv.put("weibo_name", app.getWeiboName());
						cv.put("weibo_info", app.getWeiboInfo());
						cv.put("adimg", app.getAdImage());
						cv.put("advID", app.getAdvId());
						cv.put("versionCode", app.getVersionCode());
						cv.put("versionName", app.getVersionName());
						// Every row carries the list's total in "total" and the count of apps the
						// parser filtered out in "filter_count".
						cv.put("total", total);
						cv.put("filter_count", filterCount);
						db.insert("T_AppRecommend", null, cv);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					LogUtil.warnNoMessage(e);
				} finally {
					if (db != null) {
						// The transaction is ended before the close, whether it succeeded or not.
						if (db.inTransaction()) {
							db.endTransaction();
						}
						db.close();
					}
				}
			}
		}
	}

	/**
	 * 读取所有的淘帖数据
	 * 
	 * @return 所有淘帖数据
	 */
	public PagedResult getRecommends() {
		// Returns null only when the database cannot be opened. An empty table gives a PagedResult
		// with an empty list and both counters at 0.
		int pageIndex = 0;
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db == null) {
				return null;
			}
			// No ORDER BY is given, so items come back in whatever order SQLite returns the rows.
			Cursor cursor = db.query("T_AppRecommend", null, null, null, null, null, null);
			PagedResult appList = new PagedResult();
			List list = new ArrayList();
			int totalPages = 0;
			try {
				while (cursor.moveToNext()) {
					list.add(readRecommend(cursor));
					// "total" and "filter_count" become pageIndex and totalPages, taken from the
					// last row read.
					pageIndex = cursor.getInt(cursor.getColumnIndex("total"));
					totalPages = cursor.getInt(cursor.getColumnIndex("filter_count"));
				}
				appList.setItems(list);
				appList.setPageIndex(pageIndex);
				appList.setTotalPages(totalPages);
			} catch (Exception e) {
				LogUtil.warnNoMessage(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}

			return appList;
		}
	}

	/**
	 * The iconUrl column passes through the overridden setIconUrl into iconUrl2. The total and
	 * filter_count columns are not read here; the caller reads them.
	 */
	private RecommendApp readRecommend(Cursor cursor) {
		RecommendApp app = new RecommendApp();
		app.setAppId(cursor.getInt(cursor.getColumnIndex("appid")));
		app.setPackageName(cursor.getString(cursor
				.getColumnIndex("packageName")));
		app.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
		app.setName(cursor.getString(cursor.getColumnIndex("name")));
		app.setDownloadUrl(cursor.getString(cursor
				.getColumnIndex("downloadUrl")));
		app.setMarketName(cursor.getString(cursor.getColumnIndex("marketName")));
		app.setSize(cursor.getInt(cursor.getColumnIndex("size")));
		app.setIsLike(cursor.getInt(cursor.getColumnIndex("islike")));
		app.setLikes(cursor.getInt(cursor.getColumnIndex("likes")));
		app.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
		app.setWeiboIcon(cursor.getString(cursor.getColumnIndex("weibo_icon")));
		app.setWeiboName(cursor.getString(cursor.getColumnIndex("weibo_name")));
		app.setWeiboInfo(cursor.getString(cursor.getColumnIndex("weibo_info")));
		app.setAdImage(cursor.getString(cursor.getColumnIndex("adimg")));
		app.setAdvId(cursor.getString(cursor.getColumnIndex("advID")));
		app.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));
		app.setVersionName(cursor.getString(cursor
				.getColumnIndex("versionName")));

		return app;
	}
}
