/*
 * Caches AppDetail records in the T_AppDetail table through the shared AppMarketDbHelper
 * singleton. Each public method locks on that helper, opens the database, and closes it in
 * finally, so calls that lock on the same helper run one at a time. saveAppDetail replaces the row
 * for an appid and bounds the table size. getAppDetail rebuilds one record through readAppDetail.
 * updateLikes patches two columns in place.
 */
package com.sina.hongweibo.appmarket.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.hongweibo.appmarket.storage.database.AppMarketDbHelper;
import com.sina.hongweibo.appmarket.util.LogUtil;

public class AppDetailDao {
	/**
	 * The helper is the shared singleton, and it is also the lock every method here synchronizes
	 * on.
	 */
	private AppMarketDbHelper dbHelper;

	public AppDetailDao(Context context) {
		dbHelper = AppMarketDbHelper.getInstance(context);
	}

	/**
	 * Sets islike and likes on each row whose appid matches. If no row matches, nothing changes.
	 * Failures are logged, not thrown.
	 */
	public void updateLikes(int appId, int isLike, int likes) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db != null) {
				try {
					ContentValues cv = new ContentValues();
					cv.put("islike", isLike);
					cv.put("likes", likes);
					db.update("T_AppDetail", cv, "appid" + "=" + appId, null);

				} catch (Exception e) {
					LogUtil.warnNoMessage(e);
				} finally {
					if (db != null) {
						// The database is closed after every call, so the next call reopens it
						// through the helper.
						db.close();
					}
				}
			}
		}
	}

	/**
	 * A null appDetail does nothing. Counting, deleting and inserting all run in one transaction,
	 * so a failure leaves the table as it was.
	 */
	public void saveAppDetail(AppDetail appDetail) {
		synchronized (dbHelper) {
			if (appDetail != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (db != null) {
					Cursor cursor = null;
					try {
						int count = 0;
						db.beginTransaction();
						// Counts every row in the table, not only rows for this appid.
						cursor = db.query("T_AppDetail", new String[] { "COUNT(*)" }, null,
								null, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								count = cursor.getInt(0);
							}
						}
						// 记录过多时同时删除最早的一条
						if (count > 150) {
							// Example: with 151 rows, this statement deletes the single row
							// returned by the subquery plus any row for this appid. That leaves
							// 150 rows, or 149 if the appid was also stored, and the insert then
							// adds one back.
							StringBuilder sb = new StringBuilder();
							sb.append("delete from ").append("T_AppDetail");
							sb.append(" where ").append("_id");
							sb.append(" in ( select ").append("_id");
							sb.append(" from ").append("T_AppDetail");
							sb.append(" limit 0,1 ) or ");
							sb.append("appid").append("=")
									.append(String.valueOf(appDetail.getAppId()));
							db.execSQL(sb.toString());
						} else {
							// Removing any existing row for this appid stops the insert below from
							// leaving two rows for one app.
							db.delete("T_AppDetail", "appid"
									+ "=?", new String[] { String.valueOf(appDetail.getAppId()) });
						}
						// Each key here must match a name read in readAppDetail. sortIndex and the
						// screenshots list are not written, so they are not kept across a save and
						// a load.
						ContentValues cv = new ContentValues();
						cv.put("appid", appDetail.getAppId());
						cv.put("name", appDetail.getName());
						cv.put("iconUrl", appDetail.getIconUrl());
						cv.put("description", appDetail.getDescription());
						cv.put("size", appDetail.getSize());
						cv.put("downloadUrl", appDetail.getDownloadUrl());
						cv.put("marketName", appDetail.getMarketName());
						cv.put("packageName", appDetail.getPackageName());
						cv.put("filePath", appDetail.getFilePath());
						cv.put("likes", appDetail.getLikes());
						cv.put("rating", appDetail.getRating());
						cv.put("versionCode", appDetail.getVersionCode());
						cv.put("versionName", appDetail.getVersionName());
						cv.put("screenshotsUrl", appDetail.getScreenshotsUrl());
						cv.put("screenshotsUrl_s",
								appDetail.getScreenshotsUrlS());
						cv.put("language", appDetail.getLanguage());
						cv.put("downloadTimes", appDetail.getDownloadTimes());
						cv.put("developer", appDetail.getDeveloper());
						cv.put("updateInfo", appDetail.getUpdateInfo());
						cv.put("updateTime", appDetail.getUpdateTime());
						cv.put("minVersion", appDetail.getMinVersion());
						cv.put("islike", appDetail.getIsLike());
						cv.put("categoryId", appDetail.getCategoryId());
						cv.put("categoryName", appDetail.getCategoryName());
						cv.put("secondCatId", appDetail.getSecondCatId());
						cv.put("secondCatName", appDetail.getSecondCatName());
						cv.put("is_auto_weibo", appDetail.getIsAutoWeibo());
						db.insert("T_AppDetail", null, cv);
						// Marked successful only after the insert. An exception skips this line,
						// and endTransaction in finally then rolls back the delete as well.
						db.setTransactionSuccessful();
					} catch (Exception e) {
						LogUtil.warnNoMessage(e);
					} finally {
						if (cursor != null) {
							cursor.close();
						}
						// The transaction is ended before the database is closed.
						if (db.inTransaction()) {
							db.endTransaction();
						}
						if (db != null) {
							db.close();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when the database cannot be opened or no row has this appid. If several rows
	 * match, only the first is read.
	 */
	public AppDetail getAppDetail(int appId) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db == null) {
				return null;
			}

			AppDetail appDetail = null;
			Cursor cursor = db.query("T_AppDetail", null,
					"appid" + "=?", new String[] { String.valueOf(appId) },
					null, null, null);
			try {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						appDetail = readAppDetail(cursor);
					}
				}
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
			return appDetail;
		}
	}

	/**
	 * The cursor must already sit on a row. Columns are found by name, so their order in the table
	 * does not matter. sortIndex is not read, so it keeps AppItem's default of -1.
	 */
	private AppDetail readAppDetail(Cursor cursor) {
		AppDetail appDetail = new AppDetail();
		appDetail.setAppId(cursor.getInt(cursor.getColumnIndex("appid")));
		appDetail.setName(cursor.getString(cursor.getColumnIndex("name")));
		appDetail.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
		appDetail.setDescription(cursor.getString(cursor
				.getColumnIndex("description")));
		appDetail.setSize(cursor.getLong(cursor.getColumnIndex("size")));
		appDetail.setDownloadUrl(cursor.getString(cursor
				.getColumnIndex("downloadUrl")));
		appDetail.setMarketName(cursor.getString(cursor.getColumnIndex("marketName")));
		appDetail.setPackageName(cursor.getString(cursor
				.getColumnIndex("packageName")));
		appDetail.setFilePath(cursor.getString(cursor
				.getColumnIndex("filePath")));
		appDetail.setLikes(cursor.getInt(cursor.getColumnIndex("likes")));
		appDetail.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
		appDetail.setVersionCode(cursor.getInt(cursor
				.getColumnIndex("versionCode")));
		appDetail.setVersionName(cursor.getString(cursor
				.getColumnIndex("versionName")));
		appDetail.setScreenshotsUrl(cursor.getString(cursor
				.getColumnIndex("screenshotsUrl")));
		appDetail.setScreenshotsUrlS(cursor.getString(cursor
				.getColumnIndex("screenshotsUrl_s")));
		appDetail.setLanguage(cursor.getString(cursor.getColumnIndex("language")));
		appDetail.setDownloadTimes(cursor.getInt(cursor
				.getColumnIndex("downloadTimes")));
		appDetail.setDeveloper(cursor.getString(cursor.getColumnIndex("developer")));
		appDetail.setUpdateInfo(cursor.getString(cursor
				.getColumnIndex("updateInfo")));
		appDetail.setUpdateTime(cursor.getString(cursor
				.getColumnIndex("updateTime")));
		appDetail.setMinVersion(cursor.getString(cursor
				.getColumnIndex("minVersion")));
		appDetail.setIsLike(cursor.getInt(cursor.getColumnIndex("islike")));
		appDetail.setCategoryId(cursor.getInt(cursor
				.getColumnIndex("categoryId")));
		appDetail.setCategoryName(cursor.getString(cursor
				.getColumnIndex("categoryName")));
		appDetail.setSecondCatId(cursor.getInt(cursor
				.getColumnIndex("secondCatId")));
		appDetail.setSecondCatName(cursor.getString(cursor
				.getColumnIndex("secondCatName")));
		appDetail.setIsAutoWeibo(cursor.getInt(cursor
				.getColumnIndex("is_auto_weibo")));
		return appDetail;
	}
}
