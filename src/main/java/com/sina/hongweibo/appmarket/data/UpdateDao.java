/*
 * Stores the list of pending app updates in the t_app_update table and reads it back as
 * AppUpdateInfo objects. All public methods lock on the shared AppMarketDbHelper instance, open a
 * database from it and close that database before returning. On failure the exception is printed
 * and the method falls back to its default result. replaceUpdates is the writer: it compares the
 * incoming list with the stored rows, then rewrites the table through insertUpdate. getAllUpdates
 * reads rows through readUpdate and joins each one with its t_app_download status.
 */
package com.sina.hongweibo.appmarket.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.hongweibo.appmarket.storage.database.AppMarketDbHelper;

import java.util.ArrayList;
import java.util.List;

public class UpdateDao {
	private AppMarketDbHelper dbHelper;

	public UpdateDao(Context context) {
		this.dbHelper = AppMarketDbHelper.getInstance(context);
	}

	/**
	 * Deletes every update row for appId; a missing row is not an error.
	 */
	public void deleteUpdate(int appId) {
		synchronized (this.dbHelper) {
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			String[] args = { String.valueOf(appId) };

			try {
				database.delete("t_app_update", "app_id=?",
						args);
			} catch (Exception e) {
				e.fillInStackTrace();
			} finally {
				if (database != null) {
					database.close();
				}
			}
		}
	}

	/**
	 * Returns the app_id of the first row whose package_name matches, or -1 when there is no
	 * database, no match or an exception.
	 */
	public int getAppIdByPackage(String packageName) {
		synchronized (this.dbHelper) {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			if (database == null) {
				return -1;
			}

			String[] args = { packageName };
			Cursor cursor = null;
			try {
				cursor = database.query("t_app_update",
						null, "package_name=?", args, null, null, null);
				if ((cursor != null) && (cursor.moveToFirst())) {
					int i = cursor.getInt(cursor
							.getColumnIndex("app_id"));
					return i;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null) {
					database.close();
				}
			}
			return -1;
		}
	}

	/**
	 * Returns one AppUpdateInfo per t_app_update row in query order. For each row, a second query
	 * on t_app_download by app_id copies the first status found into the sort index; without a
	 * download row the sort index keeps its default. If an exception stops the reading, the rows
	 * collected so far are still returned.
	 */
	public ArrayList getAllUpdates() {
		synchronized (this.dbHelper) {
			Cursor cursor = null;
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			ArrayList updateList = new ArrayList();
			try {
				cursor = database.query("t_app_update",
						null, null, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							AppUpdateInfo updateInfo = readUpdate(cursor);
							String[] args = new String[1];
							args[0] = String.valueOf(updateInfo
									.getAppId());
							// download status of the same app
							Cursor cursor2 = database.query(
									"t_app_download",
									new String[] { "status" },
									"app_id=?", args, null, null,
									null);
							if (cursor2 != null) {
								if (cursor2.moveToFirst()
										&& (cursor2.getCount() > 0))
									updateInfo.setSortIndex(cursor2
											.getInt(0));
								// Closed for each row, before the next row's query opens another
								// cursor.
								cursor2.close();
							}
							updateList.add(updateInfo);
						} while (cursor.moveToNext());

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				if (database != null)
					database.close();
			}
			return updateList;
		}
	}

	/**
	 * Counts rows with a COUNT(*) query and returns -1 when the query fails or yields no row, so
	 * callers can tell a failure from an empty table.
	 */
	public int getUpdateCount() {
		synchronized (this.dbHelper) {
			Cursor cursor = null;
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			try {
				cursor = database.query("t_app_update",
						new String[] { "COUNT(*)" }, null, null, null, null,
						null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int i = cursor.getInt(0);
						return i;
					}
				}
			} catch (Exception e) {
				e.fillInStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				if (database != null)
					database.close();
			}
			return -1;
		}
	}

	/**
	 * Replaces all stored updates with the given list; returns whether the
	 * stored updates differ from the given ones.
	 */
	public boolean replaceUpdates(List updates) {
		synchronized (this.dbHelper) {
			// The result comes only from the comparison below; it does not report whether the
			// delete and inserts succeeded.
			boolean flag = false;
			SQLiteDatabase database = this.dbHelper.getWritableDatabase();
			if (database == null) {
				return false;
			}

			try {
				Cursor cursor = null;
				int i = updates.size();
				// All queries, the delete and the inserts run in one transaction.
				// setTransactionSuccessful is reached only if nothing threw, so an exception makes
				// endTransaction roll back and the old rows remain.
				database.beginTransaction();
				for (int j = 0; j < i; j++) {

					AppUpdateInfo updateInfo = (AppUpdateInfo) updates
							.get(j);
					String[] args = new String[1];
					args[0] = String.valueOf(updateInfo
							.getAppId());
					cursor = database.query(
							"t_app_update",
							new String[] { "version_code" }, "app_id=?",
							args, null, null, null);
					if (cursor == null)
						continue;

					// An app not yet stored, or stored with another version code, sets the flag.
					if ((!cursor.moveToFirst())
							|| (cursor.getInt(0) != updateInfo
									.getVersionCode()))
						flag = true;
					cursor.close();
				}
				// The row count catches removed apps: with stored ids {1,2,3} and incoming {1,2}
				// at equal version codes, the loop sets nothing, but 3 != 2 sets the flag. An
				// empty incoming list never sets the flag here, yet the table is still cleared.
				cursor = database.query("t_app_update",
						new String[] { "COUNT(*)" }, null, null, null, null,
						null);
				int k = -1;
				if (cursor != null) {
					if (cursor.moveToFirst())
						k = cursor.getInt(0);
					cursor.close();
				}
				if ((k != i) && (i != 0))
					flag = true;
				// Clears the table and inserts the incoming list in order, so the table is rebuilt
				// from the given updates alone.
				database.delete("t_app_update", null, null);
				for (int m = 0; m < i; m++) {
					AppUpdateInfo updateInfo = (AppUpdateInfo) updates
							.get(m);
					insertUpdate(database, updateInfo);
				}
				database.setTransactionSuccessful();

			} catch (Exception e)
			{
				e.printStackTrace();

			} finally
			{
				if (database.inTransaction()) {
					database.endTransaction();
				}
				if (database != null) {
					database.close();
				}

			}
			return flag;
		}
	}

	/**
	 * Writes one row from updateInfo using the same column names that readUpdate reads, with size
	 * stored as a Long. It runs on the caller's open database, inside the transaction of
	 * replaceUpdates.
	 */
	private void insertUpdate(SQLiteDatabase database,
			AppUpdateInfo updateInfo) {
		ContentValues values = new ContentValues();
		values.put("downloadUrl",
				updateInfo.getDownloadUrl());
		values.put("iconUrl", updateInfo.getIconUrl());
		values.put("app_id",
				Integer.valueOf(updateInfo.getAppId()));
		values.put("market_name",
				updateInfo.getMarketName());
		values
				.put("min_version", updateInfo.getMinVersion());
		values.put("name", updateInfo.getName());
		values.put("package_name",
				updateInfo.getPackageName());

		values.put("signature", updateInfo.getSignature());
		values.put("size", Long.valueOf(updateInfo.getSize()));
		values
				.put("update_info", updateInfo.getUpdateInfo());
		values
				.put("update_time", updateInfo.getUpdateTime());
		values.put("version_code",
				Integer.valueOf(updateInfo.getVersionCode()));
		values
				.put("version_name", updateInfo.getVersionName());

		database
				.insert("t_app_update", null, values);
	}

	/**
	 * Builds an AppUpdateInfo from the cursor's current row, looking up each column by name. Every
	 * column must be present in the query, which getAllUpdates ensures by selecting all columns.
	 */
	private AppUpdateInfo readUpdate(Cursor cursor) {
		AppUpdateInfo updateInfo = new AppUpdateInfo();
		int i = cursor.getColumnIndex("app_id");
		updateInfo.setAppId(cursor.getInt(i));

		String column = "downloadUrl";
		i = cursor.getColumnIndex(column);
		updateInfo.setDownloadUrl(cursor.getString(i));

		column = "iconUrl";
		i = cursor.getColumnIndex(column);
		updateInfo.setIconUrl(cursor.getString(i));

		column = "name";
		i = cursor.getColumnIndex(column);
		updateInfo.setName(cursor.getString(i));

		column = "package_name";
		i = cursor.getColumnIndex(column);
		updateInfo.setPackageName(cursor.getString(i));

		column = "size";
		i = cursor.getColumnIndex(column);
		updateInfo.setSize((long) cursor.getInt(i));

		column = "market_name";
		i = cursor.getColumnIndex(column);
		updateInfo.setMarketName(cursor.getString(i));

		String nextColumn = "min_version";
		i = cursor.getColumnIndex(nextColumn);
		updateInfo.setMinVersion(cursor.getString(i));

		nextColumn = "signature";
		i = cursor.getColumnIndex(nextColumn);
		updateInfo.setSignature(cursor.getString(i));

		nextColumn = "update_info";
		i = cursor.getColumnIndex(nextColumn);
		updateInfo.setUpdateInfo(cursor.getString(i));

		nextColumn = "update_time";
		i = cursor.getColumnIndex(nextColumn);
		updateInfo.setUpdateTime(cursor.getString(i));

		nextColumn = "version_code";
		i = cursor.getColumnIndex(nextColumn);
		updateInfo.setVersionCode(cursor.getInt(i));

		nextColumn = "version_name";
		i = cursor.getColumnIndex(nextColumn);
		updateInfo.setVersionName(cursor.getString(i));
		return updateInfo;
	}

}
