/*
 * Stores one push record in the t_push_info table of the shared app market database and reads it
 * back into a DownloadTask. savePushInfo deletes every row and inserts the new one inside a single
 * transaction, and loadPushInfo reads only the first row the query returns. Both methods lock on
 * the singleton helper, so within this process a save and a load never interleave.
 */
package com.sina.hongweibo.appmarket.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.hongweibo.appmarket.storage.database.AppMarketDbHelper;
import com.sina.hongweibo.appmarket.util.LogUtil;

/**
 * 本地推送消息数据库管理.
 */
public class PushInfoStore {

    /**
     * Comes from AppMarketDbHelper.getInstance and also serves as the lock object, so every
     * PushInfoStore instance shares one lock.
     */
    private AppMarketDbHelper dbHelper;

    public PushInfoStore(Context context) {
        dbHelper = AppMarketDbHelper.getInstance(context);
    }

    public void savePushInfo(DownloadTask pushInfo) {
        synchronized (dbHelper) {
            if (pushInfo == null)
                return;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                // The delete runs first so the table ends up holding just the row inserted below.
                // If the insert throws, the transaction is never marked successful and the delete
                // is rolled back too.
                db.delete(AppMarketDbHelper.PUSH_INFO_TABLE, null, null);
                ContentValues cv = new ContentValues();
                // Each DownloadTask getter goes to the column named here, and loadPushInfo reads
                // the same columns back into the matching setters, so the two mappings must be
                // changed together.
                cv.put("app_id", pushInfo.getVersionCode());
                cv.put("icon", pushInfo.getFilePath());
                cv.put("sub_title", pushInfo.getFileMd5());
                cv.put("title", pushInfo.getSavePath());
                cv.put("type_str", pushInfo.getName());
                cv.put("type", pushInfo.getId());
                cv.put("push", pushInfo.getProgress());
                db.insert(AppMarketDbHelper.PUSH_INFO_TABLE, null, cv);
                db.setTransactionSuccessful();
                LogUtil.debug("PushInfoDBManager", "insert a new pushInfo");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
        }
    }

    public DownloadTask loadPushInfo() {
        DownloadTask info = null;
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query(AppMarketDbHelper.PUSH_INFO_TABLE, null,
                        null, null, null, null, null);
                // An empty table leaves info null, and the caller also gets null if the query
                // throws.
                if (cursor != null && cursor.moveToFirst()) {
                    info = new DownloadTask();
                    info.setVersionCode(cursor.getInt(cursor.getColumnIndex("app_id")));
                    info.setId(cursor.getInt(cursor.getColumnIndex("type")));
                    info.setFilePath(cursor.getString(cursor.getColumnIndex("icon")));
                    info.setSavePath(cursor.getString(cursor.getColumnIndex("title")));
                    info.setFileMd5(cursor.getString(cursor.getColumnIndex("sub_title")));
                    info.setName(cursor.getString(cursor.getColumnIndex("type_str")));
                    info.setProgress(cursor.getInt(cursor.getColumnIndex("push")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
            }
        }
        return info;
    }
}
