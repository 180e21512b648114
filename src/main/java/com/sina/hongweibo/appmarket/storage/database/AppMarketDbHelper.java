/*
 * Defines and opens the app market SQLite database through Android's SQLiteOpenHelper, shared as
 * one lazily built instance. onCreate builds six tables (recommendations, app details, downloads,
 * updates, search history and push info) plus two indexes on the download table, each from SQL
 * text assembled in one reused StringBuilder. onUpgrade drops all six tables and calls onCreate,
 * so a schema change is applied by raising VERSION, and doing so deletes every stored row.
 */
package com.sina.hongweibo.appmarket.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AppMarketDbHelper extends SQLiteOpenHelper {

    /**
     * Built on the first getInstance call. Later calls return it and ignore their Context, so the
     * database stays bound to the first caller's context.
     */
    private static AppMarketDbHelper instance = null;

    /**
     * Synchronized on the class so that two threads calling at the same moment cannot each build a
     * helper.
     */
    public static synchronized AppMarketDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppMarketDbHelper(context);
        }
        return instance;
    }

    private static final String DATABASE_NAME = "sinaAppMarket.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file and calls
     * onUpgrade when the stored one is lower. For example, a file at version 6 opened with version
     * 7 is wiped and rebuilt.
     */
    private static final int VERSION = 7;

    private static final String RECOMMEND_TABLE = "T_AppRecommend";
    private static final String APP_DETAIL_TABLE = "T_AppDetail";
    private static final String DOWNLOAD_TABLE = "t_app_download";
    private static final String UPDATE_TABLE = "t_app_update";
    private static final String HISTORY_TABLE = "t_app_search_history";
    /**
     * Public because PushInfoStore refers to it directly. Its column names in onCreate must stay
     * in step with the keys used there.
     */
    public static final String PUSH_INFO_TABLE = "t_push_info";

    private AppMarketDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * SQLiteOpenHelper calls this when the database file does not exist yet, and onUpgrade calls
     * it again after every table has been dropped.
     */
    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Every column definition ends with a separator except the last, which closes the list. A
        // column appended after filter_count needs a comma added before it, or execSQL throws on
        // the malformed statement.
        sb.append("create table ").append(RECOMMEND_TABLE).append(" (");
        sb.append("_id").append(" integer primary key autoincrement, ");
        sb.append("appid").append(" INTEGER, ");
        sb.append("packageName").append(" varchar(100), ");
        sb.append("iconUrl").append(" varchar(200), ");
        sb.append("name").append(" varchar(50), ");
        sb.append("downloadUrl").append(" varchar(200), ");
        sb.append("marketName").append(" varchar(60), ");
        sb.append("size").append(" INTEGER, ");
        sb.append("islike").append(" INTEGER, ");
        sb.append("likes").append(" INTEGER, ");
        sb.append("rating").append(" REAL, ");
        sb.append("weibo_icon").append(" varchar(200), ");
        sb.append("weibo_name").append(" varchar(100), ");
        sb.append("weibo_info").append(" varchar(300), ");
        sb.append("adimg").append(" varchar(50), ");
        sb.append("advID").append(" varchar(50), ");
        sb.append("versionCode").append(" INTEGER, ");
        sb.append("versionName").append(" varchar(50), ");
        sb.append("total").append(" INTEGER, ");
        sb.append("filter_count").append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
        // The builder must be cleared before each new statement. Without this, the next CREATE
        // would be appended to the previous one and execSQL would reject the combined text.
        sb.setLength(0);
        sb.append("create table ").append(APP_DETAIL_TABLE).append(" (");
        sb.append("_id").append(" integer primary key autoincrement, ");
        sb.append("appid").append(" INTEGER, ");
        sb.append("name").append(" varchar(50), ");
        sb.append("iconUrl").append(" varchar(200), ");
        sb.append("description").append(" TEXT, ");
        sb.append("size").append(" INTEGER, ");
        sb.append("downloadUrl").append(" varchar(200), ");
        sb.append("marketName").append(" varchar(60), ");
        sb.append("packageName").append(" varchar(100), ");
        sb.append("filePath").append(" varchar(200), ");
        sb.append("likes").append(" INTEGER, ");
        sb.append("rating").append(" REAL, ");
        sb.append("versionCode").append(" INTEGER, ");
        sb.append("versionName").append(" varchar(50), ");
        sb.append("screenshotsUrl").append(" TEXT, ");
        sb.append("screenshotsUrl_s").append(" TEXT, ");
        sb.append("language").append(" varchar(20), ");
        sb.append("downloadTimes").append(" INTEGER, ");
        sb.append("developer").append(" varchar(60), ");
        // Some definitions end in a comma with no space after it, and SQLite accepts this the same
        // way as the spaced form.
        sb.append("updateInfo").append(" TEXT,");
        sb.append("updateTime").append(" varchar(50),");
        sb.append("minVersion").append(" varchar(50),");
        sb.append("islike").append(" INTEGER,");
        sb.append("categoryId").append(" INTEGER, ");
        sb.append("categoryName").append(" varchar(100), ");
        sb.append("secondCatId").append(" INTEGER, ");
        sb.append("secondCatName").append(" varchar(100),");
        sb.append("is_auto_weibo").append(" INTEGER"); 
        sb.append(")");
        db.execSQL(sb.toString());
        sb.setLength(0);
        sb.append("create table ").append(DOWNLOAD_TABLE).append(" (");
        sb.append("_id").append(" integer primary key autoincrement, ");
        sb.append("app_id").append(" INTEGER, ");
        sb.append("iconUrl").append(" varchar(200), ");
        sb.append("name").append(" varchar(50), ");
        sb.append("downloadUrl").append(" varchar(200), ");
        sb.append("market_name").append(" varchar(50), ");
        sb.append("size").append(" INTEGER, ");
        sb.append("tempsize").append(" INTEGER, ");
        sb.append("package_name").append(" varchar(200), ");
        sb.append("file_path").append(" varchar(200), ");
        sb.append("time").append(" INTEGER, ");
        sb.append("status").append(" INTEGER,");
        sb.append("version_code").append(" INTEGER");
        sb.append(")");
        db.execSQL(sb.toString());
        sb.setLength(0);
        // Indexes on app_id and package_name speed up lookups of download rows by either key. The
        // names down_idx and down_idx2 must be unique within the database.
        sb.append("create index down_idx on ").append(DOWNLOAD_TABLE).append("(").append("app_id").append(")");
        db.execSQL(sb.toString());
        sb.setLength(0);
        sb.append("create index down_idx2 on ").append(DOWNLOAD_TABLE).append("(").append("package_name").append(")");
        db.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("create table ").append(UPDATE_TABLE).append(" (");
        sb.append("_id").append(" integer primary key autoincrement, ");
        sb.append("app_id").append(" INTEGER, ");
        sb.append("name").append(" varchar(50),");
        sb.append("iconUrl").append(" varchar(200),");
        sb.append("size").append(" INTEGER, ");
        sb.append("downloadUrl").append(" varchar(200), ");
        sb.append("market_name").append(" varchar(200),");
        sb.append("package_name").append(" varchar(200),");
        sb.append("version_name").append(" varchar(50),");
        sb.append("version_code").append(" INTEGER,");
        sb.append("update_info").append(" TEXT,");
        sb.append("update_time").append(" varchar(50),");
        sb.append("min_version").append(" varchar(50),");
        sb.append("signature").append(" varchar(200)");       
        sb.append(")");
        db.execSQL(sb.toString());
        sb.setLength(0);

        // For example, this builds: create table t_app_search_history (_id integer primary key
        // autoincrement, history_name varchar(50) NOT NULL,serial_time DATETIME). history_name is
        // the only NOT NULL column in the schema.
        sb.append("create table ").append(HISTORY_TABLE).append(" (");
        sb.append("_id").append(" integer primary key autoincrement, ");
        sb.append("history_name").append(" varchar(50) NOT NULL,");
        sb.append("serial_time").append(" DATETIME");
        sb.append(")");
        db.execSQL(sb.toString());
        
        // 通知表
        sb.setLength(0);
        // These column names are the keys PushInfoStore writes and reads. SQLite fills _id itself,
        // so the insert there never sets it.
        sb.append("create table ").append(PUSH_INFO_TABLE).append(" (");
        sb.append("_id").append(" integer primary key autoincrement, ");
        sb.append("push").append(" INTEGER, ");
        sb.append("type").append(" INTEGER, ");
        sb.append("app_id").append(" INTEGER, ");
        sb.append("icon").append(" varchar(200),");
        sb.append("type_str").append(" varchar(50),");
        sb.append("title").append(" varchar(255),");
        sb.append("sub_title").append(" varchar(255)");
        sb.append(")");
        db.execSQL(sb.toString());

        Log.i("AMDBOpenHelper", "Database created");
    }

    /**
     * Ignores oldVersion and newVersion: every upgrade drops all six tables, including the
     * download and push tables, and rebuilds them empty through onCreate.
     */
    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when a table is missing from the older file.
        db.execSQL("DROP TABLE IF EXISTS " + RECOMMEND_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + APP_DETAIL_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + UPDATE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PUSH_INFO_TABLE);
        onCreate(db);
        Log.i("AMDBOpenHelper", "Database updated");
    }

}
