/*
 * Stores and reads app download records in the t_app_download table through one AppMarketDbHelper.
 * Each data method locks on that helper, opens a database, runs one query or write, and closes the
 * database in a finally block. Most methods catch failures and return a default value instead:
 * null, -1, false or an empty list. save compares the version codes of the stored record and the
 * new one. It then either updates the row in place, or deletes the old row and inserts a new one.
 * cursorToInfo maps a full row back to a DownloadInfo.
 */
package com.sina.hongweibo.appmarket.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.hongweibo.appmarket.storage.database.AppMarketDbHelper;
import com.sina.hongweibo.appmarket.util.AppUtils;
import com.sina.hongweibo.appmarket.util.LogUtil;

import java.util.ArrayList;

public class AppDownloadInfoDBManager {

    /**
     * Helper from AppMarketDbHelper.getInstance. It is also the lock object for every data method,
     * so calls that share this helper run one at a time.
     */
    private AppMarketDbHelper dbHelper;

    /**
     * <p>构造函数</p>
     * 
     * @param context 上下文环境
     */
    public AppDownloadInfoDBManager(Context context) {
        dbHelper = AppMarketDbHelper.getInstance(context);
    }

    /**
     * <p>删除数据库中的数据</p>
     * 
     * @param appId 应用的标识
     */
    public void deleteByAppId(int appId) {
        // Deletes every row whose app_id matches, not just the first one. An id with no rows
        // deletes nothing and raises no error.
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String where = "app_id=?";
            String[] whereArgs = {String.valueOf(appId)};
            try {
                db.delete("t_app_download", where, whereArgs);
            } catch (Exception e) {
                // fillInStackTrace prints nothing, so a failed delete returns without any report.
                e.fillInStackTrace();
            } finally {
                // Closes the database even when the delete throws, so each call opens a fresh
                // connection.
                if (db != null) db.close();
            }
        }
    }

    /**
     * <p>根据应用的包名获取数据库中的absId</p>
     * 
     * @param packageName 应用的包名
     * @return absId 应用的appId
     */
    public int findAppIdByPackageName(String packageName) {
        synchronized (dbHelper) {
            // -1 is returned when the database cannot be opened, no row has this package name, or
            // the query throws.
            int absId = -1;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db == null) return absId;
            String where = "package_name=?";
            String[] whereArgs = {packageName};
            Cursor c = null;
            try {
                c = db.query("t_app_download",
                             new String[] {"app_id"}, where, whereArgs, null, null, null);
                if (c != null) {
                    // If several rows share the package name, the first row the cursor returns is
                    // used.
                    if (c.moveToFirst()) {
                        absId = c.getInt(c.getColumnIndex("app_id"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed before its database, and both closes run even when the
                // query throws.
                if (c != null) c.close();
                if (db != null) db.close();
            }
            return absId;
        }
    }

    /**
     * <p>获取下载的URL地址</p>
     * 
     * @param appId 应用的标识
     * @return downloadUrl 应用的下载地址
     */
    public String findDownloadUrl(int appId) {
        synchronized (dbHelper) {
            String downloadUrl = null;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db == null) return downloadUrl;
            String where = "app_id=?";
            String[] whereArgs = {String.valueOf(appId)};
            Cursor c = null;
            try {
                // The null projection selects all columns, and downloadUrl is then found by name.
                // The result is null when no row matches, the stored URL is null, or the query
                // fails.
                c = db.query("t_app_download", null, where, whereArgs, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        downloadUrl = c.getString(c.getColumnIndex("downloadUrl"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) c.close();
                if (db != null) db.close();
            }
            return downloadUrl;
        }
    }

    /**
     * <p>判断数据库中是否含有下载信息</p>
     * 
     * @param appId 应用的标识
     * @return true 包含下载信息; false 不包含下载信息
     */
    public boolean hasAppDownload(int appId) {
        synchronized (dbHelper) {
            boolean exist = false;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db == null) return exist;
            String where = "app_id=?";
            String[] whereArgs = {String.valueOf(appId)};
            Cursor c = null;
            try {
                // COUNT(*) always returns exactly one row, even when nothing matches.
                c = db.query("t_app_download",
                             new String[] {"COUNT(*)"},
                             where,
                             whereArgs,
                             null,
                             null,
                             null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        // True once at least one row has this app_id. For example, two rows with
                        // app_id 7 give a count of 2, so the result is true.
                        exist = c.getInt(0) >= 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) c.close();
                if (db != null) db.close();
            }
            return exist;
        }
    }

    /**
     * <p>根据应用标识获取相应的下载信息</p>
     * 
     * @param appId 应用标识
     * @return DownloadInfo 下载信息的实体类
     */
    public DownloadInfo findByAppId(int appId) {
        synchronized (dbHelper) {
            DownloadInfo info = null;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db == null) return info;
            String where = "app_id=?";
            String[] whereArgs = {String.valueOf(appId)};
            Cursor c = null;
            try {
                // All columns are selected because cursorToInfo reads every field by name.
                c = db.query("t_app_download", null, where, whereArgs, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        // Only the first matching row is converted. null means no record or a
                        // failure, and save relies on that to tell new apps from stored ones.
                        info = cursorToInfo(c);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) c.close();
                if (db != null) db.close();
            }
            return info;
        }
    }

    /**
     * <p>返回数据库中存在的所有数据</p>
     * 
     * @return ArrayList<DownloadInfo> 返回所有的下载信息
     */
    public ArrayList<DownloadInfo> findAll() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
            Cursor c = null;
            try {
                // Sorts newest first by the time column. save sets time only on insert and update
                // never changes it, so an updated record keeps its place.
                c = db.query("t_app_download", null, null, null, null, null, "time DESC");
                if (c != null) {
                    // An empty table gives an empty list, not null. A failure partway through
                    // returns the rows read so far.
                    if (c.moveToFirst()) {
                        do {
                            list.add(cursorToInfo(c));
                        } while (c.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            } finally {
                if (c != null) c.close();
                if (db != null) db.close();
            }
            return list;
        }
    }

    /**
     * <p>获取表t_app_download的行数</p>
     * 
     * @return 表的行数
     */
    public int count() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = null;
            try {
                // COUNT(*) over the whole table, with no filter.
                c = db.query("t_app_download", new String[] {"COUNT(*)"}, null, null, null, null,
                             null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        // Returning here still runs the finally block, so the cursor and database
                        // are closed.
                        return c.getInt(0);
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            } finally {
                if (c != null) c.close();
                if (db != null) db.close();
            }
            // -1 marks a failure, while an empty table returns 0.
            return -1;
        }
    }

    /**
     * <p>根据应用的标识获取库中的文件路径</p>
     * 
     * @param appId 应用的标识
     * @return 返回应用的文件路径
     */
    public String findFilePath(int appId) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String where = "app_id=?";
            String[] whereArgs = {String.valueOf(appId)};
            String selection = "file_path";
            String[] selectionArgs = new String[] {selection};
            Cursor c = null;
            try {
                // The projection holds only file_path, so column 0 of the cursor is the path.
                c = db.query("t_app_download", selectionArgs, where, whereArgs, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        // Uses the first matching row. The method returns null when no row matches
                        // or the query fails.
                        return c.getString(0);
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            } finally {
                if (c != null) c.close();
                if (db != null) db.close();
            }
            return null;
        }
    }

    /**
     * <p>获取所有数据项的状态</p>
     * 
     * @return 全部数据的状态值
     */
    public ArrayList<KeyValueEntry> findAllStatusItems() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ArrayList<KeyValueEntry> values =
                    new ArrayList<KeyValueEntry>();
            Cursor c = null;
            try {
                String[] selectionArgs = new String[] {"package_name", "status", "file_path"};
                // The order of this projection fixes the indexes read below: 0 is the package
                // name, 1 the status, 2 the file path.
                c = db.query("t_app_download", selectionArgs, null, null, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            // Each row becomes one entry, including rows with null fields. An
                            // empty table yields an empty list.
                            KeyValueEntry v =
                                    new KeyValueEntry(c.getString(0),
                                                      c.getInt(1),
                                                      c.getString(2));
                            values.add(v);
                        } while (c.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            } finally {
                if (c != null) c.close();
                if (db != null) db.close();
            }
            return values;
        }
    }

    /**
     * <p>保存下载信息</p>
     * 
     * @param info 下载信息的实体类
     */
    public void save(DownloadInfo info) {
        // Declared outside the lock so finally can close the connection this method opens itself.
        // findByAppId and deleteByAppId open and close their own connections.
        SQLiteDatabase db = null;
        synchronized (dbHelper) {
            try {
                // findByAppId also locks dbHelper. Java monitors are reentrant, so this nested
                // lock by the same thread does not block.
                DownloadInfo oldInfo = findByAppId(info.getAppId());
                // Same app and same versionCode means the row is updated in place. For example,
                // stored 12 and incoming 12 leads to an update. Incoming 13 deletes the row for 12
                // and inserts a new one.
                if ((oldInfo != null) && (oldInfo.getVersionCode() == info.getVersionCode())) {
                    //overwrite
                    LogUtil.debug("AppDownloadInfoDBManager", "have the same versionCode "
                            + "change the status" + info.getSortIndex());
                    // 保证downloadurl不会被覆盖
                    if (AppUtils.isBlank(info.getDownloadUrl())) {
                        info.setDownloadUrl(oldInfo.getDownloadUrl());
                    }
                    // Returning here skips the insert. update leaves the time column alone, so the
                    // record keeps its place in findAll.
                    update(info);
                    return;
                } else {
                    // Reached when there is no stored row or the version differs; only a differing
                    // version needs the delete.
                    if (oldInfo != null) {
                        deleteByAppId(info.getAppId());
                        LogUtil.debug("AppDownloadInfoDBManager", "have the different versionCode "
                                + "delete the appDownInfo");
                    }
                }
                // Opened here because the earlier lookup and delete closed their own handles.
                db = dbHelper.getWritableDatabase();
                if (db != null) {
                    ContentValues values = new ContentValues();
                    values.put("app_id", info.getAppId());
                    values.put("downloadUrl", info.getDownloadUrl());
                    values.put("file_path", info.getFilePath());
                    values.put("iconUrl", info.getIconUrl());
                    values.put("market_name", info.getMarketName());
                    values.put("name", info.getName());
                    values.put("package_name", info.getPackageName());
                    values.put("size", info.getSize());
                    // The status column is filled from getSortIndex. cursorToInfo reads it back
                    // through setSortIndex, so the pair stays consistent.
                    values.put("status", info.getSortIndex());
                    values.put("tempsize", info.getTempSize());
                    // This insert time drives the newest-first order of findAll.
                    values.put("time", System.currentTimeMillis());
                    values.put("version_code", info.getVersionCode());
                    db.insert("t_app_download", null, values);
                    LogUtil.debug("AppDownloadInfoDBManager", "insert a new downloadInfo");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) db.close();
            }
        }
    }

    /**
     * <p>游标与数据的转换关系</p>
     * 
     * @param c 游标
     * @return DownloadInfo 应用下载信息实体类
     */
    private DownloadInfo cursorToInfo(Cursor c) {
        // The cursor must sit on a row that contains every named column, so callers query with a
        // null projection.
        DownloadInfo info = new DownloadInfo();
        info.setAppId(c.getInt(c.getColumnIndex("app_id")));
        info.setMarketName(c.getString(c.getColumnIndex("market_name")));
        info.setDownloadUrl(c.getString(c.getColumnIndex("downloadUrl")));
        info.setFilePath(c.getString(c.getColumnIndex("file_path")));
        info.setIconUrl(c.getString(c.getColumnIndex("iconUrl")));
        info.setName(c.getString(c.getColumnIndex("name")));
        info.setPackageName(c.getString(c.getColumnIndex("package_name")));
        info.setSize(c.getInt(c.getColumnIndex("size")));
        // The same tempsize column fills both tempSize and downloadedSize, so the two values start
        // equal after a load.
        info.setTempSize(c.getLong(c.getColumnIndex("tempsize")));
        info.setSortIndex(c.getInt(c.getColumnIndex("status")));
        info.setDownloadedSize(c.getLong(c.getColumnIndex("tempsize")));
        info.setVersionCode(c.getInt(c.getColumnIndex("version_code")));
        return info;
    }

    /**
     * <p>更新下载信息</p>
     * 
     * @param info 下载信息
     */
    public void update(DownloadInfo info) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                try {
                    ContentValues values = new ContentValues();
                    // A null or empty downloadUrl or filePath is left out of the values, so a
                    // blank incoming value never erases the stored one. tempsize, size and status
                    // are always written.
                    if (info.getDownloadUrl() != null && !info.getDownloadUrl().equals("")) {
                        LogUtil.debug("AppDownloadInfoDBManager",
                                      "update url to" + info.getDownloadUrl());
                        values.put("downloadUrl", info.getDownloadUrl());
                    }
                    if (info.getFilePath() != null && !info.getFilePath().equals("")) {
                        values.put("file_path", info.getFilePath());
                    }
                    values.put("tempsize", info.getTempSize());
                    values.put("size", info.getSize());
                    values.put("status", info.getSortIndex());
                    // Matches rows by app_id only. If no row has this id, nothing changes and no
                    // row is created.
                    db.update("t_app_download", values, "app_id=" + info.getAppId(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) db.close();
                }
            }
        }
    }
}
