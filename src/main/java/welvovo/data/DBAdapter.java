/*
 * Wraps one SQLite table of video records in the file ugc.db behind a small open, query and update
 * API. The constructor only builds the private SQLiteOpenHelper subclass. open() must run before
 * any insert, query, update or delete, because they all go through the db field it fills, and
 * close() releases the helper again. Rows are written either from a DBInfo, mapped column by
 * column in getContentValues, or from caller-built ContentValues. Row-targeted updates, deletes
 * and getData build their WHERE clause as _id=rowId, and query methods hand back cursors already
 * moved to the first row.
 */
package welvovo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {

	// 表列名
	public static final String _id = "_id";
	public static final String _fileName = "_fileName";
	public static final String _filePath = "_filePath";
	public static final String _fileSize = "_fileSize";
	public static final String _duration = "_duration";
	public static final String _imageThumbnailsPath = "_imageThumbnailsPath";
	public static final String _videoSort = "_videoSort";
	public static final String _videoName = "_videoName";
	public static final String _videoJs = "_videoJs";
	public static final String _mode = "_mode";
	public static final String _progress = "_progress";
	public static final String _videoUrl = "_videoUrl";
	public static final String _imgFileName = "_imgFileName";
	public static final String _bool = "_bool";
	public static final String _userId = "_userId";
	public static final String _status = "_status";

	public static final String DATABASE_TABLE = "video";// 表名

	/**
	 * Projection used by the column-returning queries. Its order differs from the column order in
	 * DATABASE_CREATE, so read result columns by name, not by position.
	 */
	public static final String[] key_all = new String[] { _id, _fileName,
			_filePath, _fileSize, _duration, _imageThumbnailsPath, _videoSort,
			_videoName, _videoJs, _mode, _progress, _videoUrl, _imgFileName,
			_bool, _userId, _status };

	/**
	 * Raising this number makes onUpgrade drop and recreate the table, which erases every stored
	 * row.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "ugc.db";// 数据库名称
	/**
	 * The text columns are declared not null, so SQLite rejects an insert that carries a null
	 * string in any of them, and db.insert then returns -1.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE + " (" + _id
			+ " integer primary key autoincrement, " + _userId + " INTEGER,"
			+ _fileName + " text not null," + _filePath + " text not null,"
			+ _fileSize + " BIGINT," + _duration + " INTEGER,"
			+ _imageThumbnailsPath + " text not null," + _videoSort
			+ " INTEGER," + _videoName + " text not null," + _videoJs
			+ " text not null," + _mode + " INTEGER," + _status + " INTEGER,"
			+ _progress + " INTEGER," + _videoUrl + " text not null,"
			+ _imgFileName + " text not null," + _bool + " INTEGER)";// 创建表的sql

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	/**
	 * Starts true, so close() before open() does nothing.
	 */
	private boolean close = true;

	public DBAdapter(Context ctx) {
		DBHelper = new DatabaseHelper(ctx);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No migration: all existing rows are lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	// 打开数据库
	public DBAdapter open() throws SQLException {
		// Opening may create or upgrade the file on first use. Returning this allows new
		// DBAdapter(ctx).open() in one expression.
		db = DBHelper.getWritableDatabase();
		close = false;
		return this;
	}

	// 关闭数据库
	public void close() {
		// The guard stops a double close. After closing, db still refers to the closed database,
		// and calls on it throw until open() runs again.
		if (!close) {
			DBHelper.close();
			close = true;
		}
	}

	public boolean isClose() {
		return close;
	}

	/**
	 * Returns the new row id, or -1 on failure. dbInfo.id is ignored because getContentValues
	 * never puts _id, so SQLite assigns the key.
	 */
	public long inserData(DBInfo dbInfo) {
		return db.insert(DATABASE_TABLE, null, getContentValues(dbInfo));
	}

	/**
	 * Copies every column except _id, so neither insert nor updateData can set or change a row's
	 * key.
	 */
	private ContentValues getContentValues(DBInfo dbInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(_fileName, dbInfo.getFileName());
		initialValues.put(_filePath, dbInfo.getFilePath());
		initialValues.put(_fileSize, dbInfo.getFileSize());
		initialValues.put(_duration, dbInfo.getDuration());
		initialValues.put(_imageThumbnailsPath, dbInfo
				.getImageThumbnailsPath());
		initialValues.put(_videoSort, dbInfo.getVideoSort());
		initialValues.put(_videoName, dbInfo.getVideoName());
		initialValues.put(_videoJs, dbInfo.getVideoJs());
		initialValues.put(_mode, dbInfo.getMode());
		initialValues.put(_progress, dbInfo.getProgress());
		initialValues.put(_videoUrl, dbInfo.getVideoUrl());
		initialValues.put(_imgFileName, dbInfo.getImgFileName());
		initialValues.put(_bool, dbInfo.getBool());
		initialValues.put(_userId, dbInfo.getUserId());
		initialValues.put(_status, dbInfo.getStatus());
		return initialValues;
	}

	public long insertData(ContentValues data) {
		return db.insert(DATABASE_TABLE, null, data);
	}

	/**
	 * True only when at least one row was removed; an unknown rowId gives false.
	 */
	public boolean deleteTitle(long rowId) {
		// where id=rowId
		return db.delete(DATABASE_TABLE, _id + "=" + rowId, null) > 0;
	}

	public Cursor getAllData() {
		Cursor mCursor = db.query(DATABASE_TABLE, key_all, null, null, null,
				null, null);
		if (mCursor != null) {
			// On an empty result moveToFirst returns false and the cursor stays before the first
			// row, so callers should check getCount before reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor sendQuery(String sql) {
		// Runs the caller's SQL text as given, with no bound arguments.
		Cursor mCursor = db.rawQuery(sql, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getContactsBy(String key, String name) {
		// key is pasted in as a column name while name is bound as an argument;
		// getContactsBy(_userId, "5") runs _userId=? with "5".
		Cursor mCursor = db.query(DATABASE_TABLE, key_all, key + "=?",
				new String[] { name }, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getData(long rowId) throws SQLException {
		// Uses the distinct form of query; since _id is the primary key, the cursor holds at most
		// one row.
		Cursor mCursor = db.query(true, DATABASE_TABLE, key_all,
				_id + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateData(long rowId, DBInfo dbInfo) {
		// Overwrites every non-key column with the DBInfo's current values, including defaults it
		// never set.
		return db.update(DATABASE_TABLE, getContentValues(dbInfo), _id + "="
				+ rowId, null) > 0;
	}

	public boolean updateKey(long rowId, String key, String value) {
		ContentValues args = new ContentValues();
		// Always stores a string; in INTEGER columns SQLite's type affinity turns numeric text
		// such as "40" into a number.
		args.put(key, value);
		return db.update(DATABASE_TABLE, args, _id + "=" + rowId, null) > 0;

	}

	public boolean updateKey(long rowId, ContentValues args) {
		return db.update(DATABASE_TABLE, args, _id + "=" + rowId, null) > 0;

	}

	/**
	 * Dispatches on the runtime type because the ContentValues.put overload is fixed at compile
	 * time. updateKey(5, _progress, 40) autoboxes 40 to Integer and takes the Integer branch. A
	 * String argument picks the String overload instead. A null or unsupported type returns false
	 * without touching the database.
	 */
	public boolean updateKey(long rowId, String key, Object value) {
		ContentValues args = new ContentValues();
		if (value == null) {
			return false;
		} else if (value instanceof String) {
			args.put(key, (String) value);
		} else if (value instanceof Boolean) {
			args.put(key, (Boolean) value);
		} else if (value instanceof Byte) {
			args.put(key, (Byte) value);
		} else if (value instanceof Short) {
			args.put(key, (Short) value);
		} else if (value instanceof Integer) {
			args.put(key, (Integer) value);
		} else if (value instanceof Long) {
			args.put(key, (Long) value);
		} else if (value instanceof Float) {
			args.put(key, (Float) value);
		} else if (value instanceof Double) {
			args.put(key, (Double) value);
		} else if (value instanceof byte[]) {
			args.put(key, (byte[]) value);
		} else {
			return false;
		}
		return db.update(DATABASE_TABLE, args, _id + "=" + rowId, null) > 0;
	}
}
