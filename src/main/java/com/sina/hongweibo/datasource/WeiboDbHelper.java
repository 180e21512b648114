/*
 * Stores and reads a social app's locally cached data in one SQLite database named "sina_weibo" at
 * schema version 37, through a single shared helper instance. Callers pick a table with an integer
 * type code. 0 is home_table, 3 comment_message_table, 6 group_table, 9 userlist_table, 10
 * im_message_table, 11 follow_table and 12 recent_table. 7 and 8 go to the sources from
 * getImMessageTable and getRecentTable, and clearTable alone also accepts 15. insertRows,
 * queryRows, deleteRecord, updateRow and clearTable switch on that code to build rows or run SQL.
 * onCreate and onUpgrade build the schema and also call into four lazily created DataSource
 * wrappers, which stay cached in fields for the life of the instance.
 */
package com.sina.hongweibo.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.sina.hongweibo.datasource.database.AccountDataSource;
import com.sina.hongweibo.datasource.database.DataSource;
import com.sina.hongweibo.datasource.database.DraftDataSource;
import com.sina.hongweibo.datasource.database.TrendTable;
import com.sina.hongweibo.datasource.database.UserInfoTable;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CommentItem2;
import com.sina.hongweibo.model.Group;
import com.sina.hongweibo.model.ListTypeInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.PageInfo2;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 所有跟页面无关的数据操作抽象在这里
 */
public class WeiboDbHelper extends SQLiteOpenHelper {

    /**
     * The single shared helper; getInstance creates it on first call and returns it ever after.
     */
    private static WeiboDbHelper instance = null;

    /**
     * DraftDataSource returned by getFollowTable; created on first request and bound to the
     * database handle passed at that moment.
     */
    private DataSource followTable;

    /**
     * TrendTable returned by getHomeTable; created lazily and cached, so later calls reuse the
     * first database handle it was given.
     */
    private DataSource homeTable;

    /**
     * UserInfoTable returned by getImMessageTable; insertRows code 7 casts it back to
     * UserInfoTable to call insertUsers.
     */
    private DataSource imMessageTable;

    /**
     * AccountDataSource returned by getRecentTable; insertRows code 8 casts it back to
     * AccountDataSource to call insertAccounts.
     */
    private DataSource recentTable;

	/**
	 * 返回WeiboDbHelper的对象
	 */
	public synchronized static WeiboDbHelper getInstance(Context context) {
        // Only the first call's Context is used to open the helper. Later calls return the same
        // instance whatever context they pass. The method is synchronized on the class, so two
        // threads racing here still create one instance.
        if (instance == null) {
        	instance = new WeiboDbHelper(context);
        }
        return instance;
	}


	/**
	 * 返回WeiboDbHelper的对象
	 * @param token 未使用
	 */
	public synchronized static WeiboDbHelper getInstance(
		Context context, String token) {
        // Same lazy singleton as the one-argument overload; both share the same instance field.
        if (instance == null) {
        	instance = new WeiboDbHelper(context);
        }
        return instance;
	}

	private void releaseDatabase(SQLiteDatabase db) {
    }

    /**
     * 批量插入数据
     * @param gid 插入微博时的gid，插入分组、关注和最近联系人时的user_id
     * @param gsid 插入微博需要
     */
    public synchronized boolean insertRows(ContentValues[] values, int type, String gid, String gsid) {
    	// Inserts a batch into the table chosen by type, returning false as soon as an insert
    	// reports -1. SQLiteDatabase.insert returns -1 on errors such as a primary-key conflict.
    	// The method is synchronized on the helper, so it never interleaves with the other
    	// synchronized data methods.
    	SQLiteDatabase db = getWritableDatabase();
    	
    	try {
			// Codes 6, 0, 11 and 12 add key columns to each row before inserting. Codes 3, 9 and
			// 10 insert the rows as given, and 7 and 8 hand the whole array to a DataSource.
			switch (type) {
			case 6:
				// group_table has primary key (user_id, gid). For example, two rows with the same
				// gid for one user make the second insert return -1. Then endTransaction runs
				// without setTransactionSuccessful, which rolls back every row of this batch.
				db.beginTransaction();
				for (int i = 0; i < values.length; i++) {
					ContentValues cv = values[i];
					
					// Writes into the caller's ContentValues object, so after the call each
					// element carries the user_id column too.
					cv.put("user_id", gid);
				
					if (db.insert("group_table", null, cv) == -1) {
						db.endTransaction();

						return false;
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			// Inserts comment rows unchanged; stops at the first row whose insert returns -1 and
			// reports false.
			case 3:
				db.beginTransaction();
				for (int i = 0; i < values.length; i++) {
					if (db.insert("comment_message_table", null, values[i]) == -1) {
						db.setTransactionSuccessful();
						db.endTransaction();

						return false;
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 0:
				db.beginTransaction();
				for (int i = 0; i < values.length; i++) {
					ContentValues cv = values[i];
					
					// Each post row is tagged with the gid and gsid pair that queryRows code 0 and
					// clearTable code 0 later filter on.
					cv.put("gid", gid);
					cv.put("gsid", gsid);
					
					if (db.insert("home_table", null, cv) == -1) {
						db.setTransactionSuccessful();
						db.endTransaction();

						return false;
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				break;

			case 7:
				((UserInfoTable) getImMessageTable(db)).insertUsers(values);
				break;
				
			case 10:
				db.beginTransaction();
				for (int i = 0; i < values.length; i++) {
					
					if (db.insert("im_message_table", null, values[i]) == -1) {
						db.setTransactionSuccessful();
						db.endTransaction();

						return false;
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				break;
				
			case 8:
				((AccountDataSource) getRecentTable(db)).insertAccounts(values);
				break;
				
			case 9:
				db.beginTransaction();
				for (int i = 0; i < values.length; i++) {
					// Inserts plain username rows; this table is read back by queryRows code 9 and
					// emptied by clearTable code 9.
					if (db.insert("userlist_table", null, values[i]) == -1) {
						db.setTransactionSuccessful();
						db.endTransaction();

						return false;
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				break;
			
			case 11:
				db.beginTransaction();
				for (int i = 0; i < values.length; i++) {
					ContentValues cv = values[i];
					
					// follow_table is keyed on (user_id, uid). A second row for the same followed
					// uid under this gid fails the insert, and ending without success rolls the
					// whole batch back.
					cv.put("user_id", gid);
					
					if (db.insert("follow_table", null, cv) == -1) {
						db.endTransaction();

						return false;
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				break;
			
			case 12:
				db.beginTransaction();
				for (int i = 0; i < values.length; i++) {
					ContentValues cv = values[i];
					
					cv.put("user_id", gid);
					
					// recent_table shares the (user_id, uid) key, so a duplicate contact in the
					// batch rolls back the batch the same way as follow_table.
					if (db.insert("recent_table", null, cv) == -1) {
						db.endTransaction();

						return false;
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				break;
			
			// Unknown codes insert nothing but still reach the final return true.
			default:
				break;
			}
		} finally {
			// Covers an exception thrown mid-loop. The transaction is still open then, and ending
			// it without setTransactionSuccessful discards the partial batch. After an early
			// return the transaction was already ended, so inTransaction is false and it is not
			// ended twice.
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			
			releaseDatabase(db);
		}
		
    	return true;
    }

	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		// The time column is TEXT but holds milliseconds as a decimal string; queryRows parses it
		// with Long.parseLong. IF NOT EXISTS on every table lets onUpgrade call this method again
		// while some tables still exist.
		db.execSQL("CREATE TABLE IF NOT EXISTS home_table (" +
				"mblogid TEXT, " +
				"feedid TEXT, " +
				"mblogidnum TEXT," +
				"gid TEXT, " +
				"gsid TEXT, " +
				"uid TEXT, " +
				"favid TEXT, " +
				"nick TEXT, " +
				"remark TEXT, " +
				"portrait TEXT, " +
				"vip INTEGER, " +
				"content TEXT, " +
				"rtrootuid TEXT, " +
				"rtrootnick TEXT, " +
				"rtrootvip TEXT, " +
				"rtreason TEXT, " +
				"rtnum INTEGER, " + 
				"commentnum INTEGER, " +
				"time TEXT, " +
				"pic TEXT, " +
				"src TEXT," +
				"rtrootid TEXT," +
				"rtrootidnum TEXT," +
				"longitude TEXT," +
				"latitude TEXT," +
				"distance TEXT, " +
				"type TEXT, " +
				"member_type TEXT, " +
				"url TEXT, " +
				"icon TEXT, " + 
				"attitudeid INTEGER, " + 
				"attitudenum INTEGER,"+
				"mlevel INTEGER,"+ 
				"complaint TEXT,"+ 
				"complainturl TEXT,"+ 
				"rootmlevel INTEGER,"+
				"rootcomplaint TEXT,"+ 
				"rootcomplainturl TEXT,"+ 
				"mblogtype INTEGER,"+
				"pageid TEXT, " +
				"pagetitle TEXT, " +
				"shorurl TEXT, " +
				"oriurl TEXT, " +
				"pagetype TEXT, " +
				"pagettypepic TEXT, " +
				"pageinfo TEXT, " + 
				"mblogtypename TEXT, " +
				"visbtype INTEGER, " +
				"visblistid INTEGER, " +
				"mark TEXT)"
				);

		//系统消息用户列表数据库
		db.execSQL("CREATE TABLE IF NOT EXISTS userlist_table (" +
				"username TEXT)");
		
		// Each message row is located by localMsgID (deleteRecord, updateRow) or by the gsid and
		// uid pair (queryRows code 10, deleteImMessages).
		db.execSQL("CREATE TABLE IF NOT EXISTS im_message_table (" +
				"localMsgID TEXT, " +
				"num INTEGER, " +
				"time LONG, " +
				"type INTEGER, " +
				"uid TEXT, " +
				"gsid TEXT, " +
				"nick TEXT, " +
				"remark TEXT, " +
				"portrait TEXT, " +
				"vip INTEGER, " +
				"vipsubtype INTEGER, " +
				"level INTEGER, " +
				"content TEXT, " +
				"msgid TEXT, " +
				"attachment_fid TEXT, " +
				"attachment_sha1 TEXT, " +
				"attachment_name TEXT, " +
				"attachment_ctime LONG, " +
				"attachment_ltime LONG, " +
				"attachment_dir_id TEXT, " +
				"attachment_size INTEGER, " +
				"attachment_type TEXT, " +
				"attachment_w INTEGER, " +
				"attachment_h INTEGER, " +
				"attachment_url TEXT, " +
				"attachment_thumbnail TEXT, " +
				"attachment_virus_scan TEXT, " +
				"attachment_is_safe TEXT, " +
				"attachment_s3_url TEXT, " +
				"attachment_localFilePath TEXT, " +
				"id TEXT, " +
				"lat TEXT, " +
				"lon TEXT, " +
				"offset TEXT, " +
				"localTime LONG, " +
				"state TEXT, " +
				"serverConfirmed INTEGER, " +
				"mssageType INTEGER, " +
				"oauth2_access_token TEXT, " +
				"tmp_fid TEXT" +
				")");
		
		// The composite key makes a group id unique per owning user, which is what makes the
		// insertRows code 6 batch fail and roll back on duplicates.
		db.execSQL("CREATE TABLE IF NOT EXISTS group_table (" +
				"user_id TEXT, " +
				"gid TEXT, " +
				"title TEXT, " + 
				"count INTEGER, " + 
				"disp INTEGER, " + 
				"ingroup INTEGER, " +
				"PRIMARY KEY (user_id, gid)" +
				")");

		
			// Composite key (user_id, uid): one row per followed user per account; updateRow code
			// 11 updates by exactly these two columns.
			db.execSQL("CREATE TABLE IF NOT EXISTS follow_table (" +
				"user_id TEXT, " +
				"uid TEXT, " +
				"gid TEXT, " + 
				"nick TEXT, " +
				"attdate TEXT, " +
				"portrait TEXT, " +
				"extdesc TEXT, " +
				"relation INTEGER, " +
				"vip INTEGER, " +
				"vipsubtype INTEGER, " +
				"level INTEGER, " +
				"privacy_message INTEGER, " + 
				"pinyin TEXT, " +
				"phone TEXT, " +
				"member_type INTEGER, " + 
				"PRIMARY KEY (user_id, uid)" +
				")");
		
			// Same (user_id, uid) key as follow_table, plus a time column that queryRows code 12
			// sorts on, newest first.
			db.execSQL("CREATE TABLE IF NOT EXISTS recent_table (" +
				"user_id TEXT, " +
				"uid TEXT, " +
				"nick TEXT, " +
				"portrait TEXT, " +
				"extdesc TEXT, " +
				"relation INTEGER, " +
				"vip INTEGER, " +
				"vipsubtype INTEGER, " +
				"level INTEGER, " +
				"privacy_message INTEGER, " +
				"time TEXT, " +
				"phone TEXT, " +
				"member_type INTEGER, " + 
				"PRIMARY KEY (user_id, uid)" +
				")");
			// Creating the wrappers here with the open-time db caches them in the fields, so later
			// getter calls reuse this same handle.
			getFollowTable(db).createTable();
			getHomeTable(db).createTable();
			getImMessageTable(db).createTable();
			getRecentTable(db).createTable();
	}

	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade starting exactly at version 25 adds these three columns with ALTER
		// TABLE.
		if (oldVersion == 25) {
			db.execSQL("ALTER TABLE follow_table ADD member_type INTEGER");
			db.execSQL("ALTER TABLE recent_table ADD phone TEXT");
			db.execSQL("ALTER TABLE recent_table ADD member_type INTEGER");
		}
		// First pass creates any table that is missing, so the two DROP statements below and the
		// upgradeTable calls operate on a complete schema.
		this.onCreate(db);
		// Dropping home_table and im_message_table discards their cached rows; the second onCreate
		// call then rebuilds both with the current column list.
		db.execSQL("DROP TABLE IF EXISTS home_table");
		db.execSQL("DROP TABLE IF EXISTS im_message_table");
		this.onCreate(db);
			// Each DataSource then applies its own migration for the same version range, after the
			// tables above are in their final shape.
			getFollowTable(db).upgradeTable(oldVersion, newVersion);
			getHomeTable(db).upgradeTable(oldVersion, newVersion);
			getImMessageTable(db).upgradeTable(oldVersion, newVersion);
			getRecentTable(db).upgradeTable(oldVersion, newVersion);
	}

	/**
	 * 查询数据
	 * @param gid 微博的gid、自己的uid或私信的gsid
	 * @param gsid 微博的gsid、对方的uid或私信的uid
	 */
	public synchronized Object queryRows(int type, String gid, String gsid) {
		
		// Returns a list whose element type depends on type, or null. Codes 0, 6, 11 and 12 return
		// null for the whole query when any row has an empty key column, rather than a partial
		// list. Unknown codes also return null.
		SQLiteDatabase db = getWritableDatabase();
		Object obj;

		// For code 10, gid is matched against gsid and gsid against uid. For 11 and 12, gid is the
		// owning user_id and a non-null gsid narrows to one uid.
		switch (type) {
		case 6:

			ArrayList<Group> groupList = new ArrayList<Group>();

			// All groups stored for the user gid; String.valueOf turns a null gid into the text
			// "null" rather than a null argument.
			Cursor groupCursor = db.query("group_table", null, "user_id=?", new String[]{String.valueOf(gid)}, null, null, null);
			for (groupCursor.moveToFirst(); !groupCursor.isAfterLast(); groupCursor.moveToNext()) {
				Group group = new Group();

				//取gid
				for (int i = 0; i < groupCursor.getColumnCount(); i++) {
					if (groupCursor.getColumnName(i).equals("gid")) {
						group.groupId = groupCursor.getString(i);

						// A row with a null or empty gid abandons the whole result. The cursor is
						// closed first, because the method returns before the close below.
						if (group.groupId == null || group.groupId.equals("")) {
							groupCursor.close();

							releaseDatabase(db);

							return null;
						}

						break;
					}
				}

				//剩余数据

				for (int i = 0; i < groupCursor.getColumnCount(); i++) {
					// Second pass over the columns maps the remaining ones by name; gid was
					// already read by the first pass.
					if (groupCursor.getColumnName(i).equals("gid")) {
						continue;
					} else if (groupCursor.getColumnName(i).equals("title")) {
						group.title = groupCursor.getString(i);;
					} else if (groupCursor.getColumnName(i).equals("count")) {
						group.count = groupCursor.getInt(i);
					} else if (groupCursor.getColumnName(i).equals("disp")) {
						// Only a stored 1 counts as true; 0, null (read as 0) or any other number
						// gives false.
						group.visible = groupCursor.getInt(i) == 1 ? true : false;
					} else if (groupCursor.getColumnName(i).equals("ingroup")) {
						group.inGroup = groupCursor.getInt(i) == 1 ? true : false;
					}

                }

				groupList.add(group);
			}

			groupCursor.close();

			obj = groupList;

			break;

			
		case 7:
			
			// Delegates to the source from getImMessageTable, passing null to queryAll.
			obj = getImMessageTable(db).queryAll(null);
			
			break;
			
		case 8:
			
			// Delegates to the recent-contacts source with a null argument to queryAll.
			obj = getRecentTable(db).queryAll(null);
			
			break;
			
		case 10:
			ArrayList<MessageItem> itemList = new ArrayList<MessageItem>();

			// Only rows still awaiting server confirmation (serverConfirmed = 0) for this gsid and
			// uid pair are returned.
			Cursor cursor = db.query("im_message_table", null, "gsid=? and uid=? and serverConfirmed=0",
					new String[]{String.valueOf(gid), String.valueOf(gsid)}, null, null, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				MessageItem item = new MessageItem();

				for (int i = 0; i < cursor.getColumnCount(); i++) {
					if (cursor.getColumnName(i).equals("localMsgID")) {
						item.localMsgId = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("num")) {
						item.num = (cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("time")) {
						// The stored long is treated as epoch milliseconds, so 0 becomes the epoch
						// instant.
						item.time = (new Date(cursor.getLong(i)));
					} else if (cursor.getColumnName(i).equals("type")) {
						item.type = (cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("uid")) {
						item.uid = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("gsid")) {
						item.gsid = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("nick")) {
						item.nick = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("remark")) {
						item.remark = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("portrait")) {
						item.portrait = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("vip")) {
						item.vip = (cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("vipsubtype")) {
						item.vipSubtype = (cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("level")) {
						item.level = (cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("content")) {
						item.content = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("msgid")) {
						item.msgId = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_fid")) {
						item.attachmentFid = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_sha1")) {
						item.attachmentSha1 = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_name")) {
						item.attachmentName = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_ctime")) {
						item.attachmentCtime = (cursor.getLong(i));
					} else if (cursor.getColumnName(i).equals("attachment_ltime")) {
						item.attachmentLtime = (cursor.getLong(i));
					} else if (cursor.getColumnName(i).equals("attachment_dir_id")) {
						item.attachmentDirId = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_size")) {
						item.attachmentSize = (cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("attachment_type")) {
						item.attachmentType = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_w")) {
						item.attachmentWidth = (cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("attachment_h")) {
						item.attachmentHeight = (cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("attachment_url")) {
						item.attachmentUrl = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_thumbnail")) {
						item.attachmentThumbnail = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_virus_scan")) {
						item.attachmentVirusScan = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_is_safe")) {
						item.attachmentIsSafe = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_s3_url")) {
						item.attachmentS3Url = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("attachment_localFilePath")) {
						item.attachmentLocalFilePath = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("id")) {						
						item.id = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("lat")) {
						item.lat = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("lon")) {
						item.lon = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("offset")) {
						item.offset = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("localTime")) {
						item.localTime = (cursor.getLong(i));
					} else if (cursor.getColumnName(i).equals("state")) {
						item.state = (cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("serverConfirmed")) {
						item.serverConfirmed = (cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("mssageType")) {
						// Column name spelled mssageType, matching the CREATE TABLE statement;
						// both must change together.
						item.setMessageType(cursor.getInt(i));
					} else if (cursor.getColumnName(i).equals("oauth2_access_token")) {
						item.oauth2AccessToken = (cursor.getString(i));
					} else if (cursor.getColumnName(i).equals("tmp_fid")) {
						item.tmpFid = (cursor.getString(i));
					}

                }

				itemList.add(item);
			}

			cursor.close();

			obj = itemList;
		
			break;
			
		case 0:
			
			ArrayList<Mblog> mblogList = new ArrayList<Mblog>();
			
			// Rows are filtered on GID and GSID, the two values insertRows code 0 stamps on each
			// post; SQLite column names are case-insensitive, so this matches gid and gsid.
			Cursor homeEntryCursor = db.query("home_table", null, "GID=? and GSID=?",
					new String[]{String.valueOf(gid), String.valueOf(gsid)}, null, null, null);

			homeEntryCursor.moveToFirst();
			
			// Page and visibility fields are collected into locals during the column scan and
			// applied only when the mark column is reached.
			String pageid = null;
			String pagetitle = null;
			String shorturl = null;
			String oriurl = null;
			String pagetype = null;
			String pagetypepic = null;
			String pageinfo = null;
			int visbtype = -1;
			int visblistid = -1;
			
			while (!homeEntryCursor.isAfterLast()) {
				Mblog mblog = new Mblog();

				for (int i = 0; i < homeEntryCursor.getColumnCount(); i++) {
					if (homeEntryCursor.getColumnName(i).equals("uid")) {
						mblog.uid = (homeEntryCursor.getString(i));
						
						// An empty uid aborts the whole query with null. A null uid would instead
						// throw on equals, since getString returns null for SQL NULL.
						if (mblog.uid.equals("")) {
							if (homeEntryCursor != null) {
								homeEntryCursor.close();
							}
							
							releaseDatabase(db);
							
							return null;
						}
					} else if (homeEntryCursor.getColumnName(i).equals("favid")) {
						mblog.favoriteId = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("mblogid")) {
						mblog.mblogId = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("feedid")) {
						mblog.feedId = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("nick")) {
						mblog.nick = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("remark")) {
						mblog.remark = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("portrait")) {
						mblog.portraitUrl = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("vip")) {
						if ((homeEntryCursor.getString(i)).equals("1")) { //普通vip
							mblog.vip = true;
							mblog.vipStar = false;
							mblog.vipBlue = false;
							mblog.vipOther = false;
						} else if ((homeEntryCursor.getString(i)).equals("2")) { //星级vip
							mblog.vip = true;
							mblog.vipStar = true;
							mblog.vipBlue = false;
							mblog.vipOther = false;
						} else if ((homeEntryCursor.getString(i)).equals("3")) { //蓝V
							mblog.vip = false;
							mblog.vipStar = false;
							mblog.vipBlue = true;
							mblog.vipOther = false;
						} else if ((homeEntryCursor.getString(i)).equals("4")) { //other!
							mblog.vip = false;
							mblog.vipStar = false;
							mblog.vipBlue = false;
							mblog.vipOther = true;
						} else { //非认证用户
							mblog.vip = false;
							mblog.vipStar = false;
							mblog.vipBlue = false;
							mblog.vipOther = false;
						}
					} else if (homeEntryCursor.getColumnName(i).equals("content")) {
						mblog.content = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("rtrootuid")) {
						mblog.rtRootUid = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("rtrootnick")) {
						mblog.rtRootNick = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("rtrootvip")) {
						// Only the text "1" marks the reposted root author as verified; any other
						// text gives false.
						mblog.rtRootVip = (homeEntryCursor.getString(i).equals("1") ? true : false);
					} else if (homeEntryCursor.getColumnName(i).equals("rtreason")) {
						mblog.rtReason = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("rtnum")) {
						mblog.repostCount = (homeEntryCursor.getInt(i));
					} else if (homeEntryCursor.getColumnName(i).equals("commentnum")) {
						mblog.commentCount = (homeEntryCursor.getInt(i));
					} else if (homeEntryCursor.getColumnName(i).equals("time")) {
						// For example, a stored "1000" becomes a Date one second after the epoch.
						mblog.time = (new Date(Long.parseLong(homeEntryCursor.getString(i))));
					} else if (homeEntryCursor.getColumnName(i).equals("pic")) {
						mblog.pic = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("src")) {
						mblog.source = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("rtrootid")) {
						mblog.rtRootId = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("longitude")) {
						mblog.longitude = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("latitude")) {
						mblog.latitude = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("distance")) {
						mblog.distance = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("type")) {
						mblog.typeInfo.type = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("url")) {
						mblog.typeInfo.url = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("icon")) {
						mblog.typeInfo.icon = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("mlevel")) {
						mblog.mLevel = (homeEntryCursor.getInt(i));
					} else if (homeEntryCursor.getColumnName(i).equals("complaint")) {
						mblog.complaint = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("complainturl")) {
						mblog.complaintUrl = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("rootmlevel")) {
						mblog.rootMLevel = (homeEntryCursor.getInt(i));
					} else if (homeEntryCursor.getColumnName(i).equals("rootcomplaint")) {
						mblog.rootComplaint = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("rootcomplainturl")) {
						mblog.rootComplaintUrl = (homeEntryCursor.getString(i));
					} else if (homeEntryCursor.getColumnName(i).equals("mblogtype")) {
						mblog.mblogType = (homeEntryCursor.getInt(i));
					}else if (homeEntryCursor.getColumnName(i).equals("pageid")) {
						// Held in a local rather than set on mblog, because AppUtils.buildPageMeta
						// needs all six page values together.
						pageid = homeEntryCursor.getString(i);
					}else if (homeEntryCursor.getColumnName(i).equals("pagetitle")) {
						pagetitle = homeEntryCursor.getString(i);
					}else if (homeEntryCursor.getColumnName(i).equals("shorurl")) {
						shorturl = homeEntryCursor.getString(i);
					}else if (homeEntryCursor.getColumnName(i).equals("oriurl")) {
						oriurl = homeEntryCursor.getString(i);
					}else if (homeEntryCursor.getColumnName(i).equals("pagetype")) {
						pagetype = homeEntryCursor.getString(i);
					}else if (homeEntryCursor.getColumnName(i).equals("pagettypepic")) {
						pagetypepic = homeEntryCursor.getString(i);
					}else if (homeEntryCursor.getColumnName(i).equals("pageinfo")) {
						pageinfo = homeEntryCursor.getString(i);
					}else if (homeEntryCursor.getColumnName(i).equals("mblogtypename")) {
						mblog.mblogTypeName = (homeEntryCursor.getString(i));
					}else if (homeEntryCursor.getColumnName(i).equals("visbtype")) {
						visbtype = (homeEntryCursor.getInt(i));
					}else if (homeEntryCursor.getColumnName(i).equals("visblistid")) {
						visblistid = (homeEntryCursor.getInt(i));
					}else if (homeEntryCursor.getColumnName(i).equals("mark")) {
						// mark is the last column in home_table's definition, and a query with
						// null columns returns them in definition order. So every page and
						// visibility column has already been read when this branch runs.
						mblog.mark = (homeEntryCursor.getString(i));
						
						// A non-empty pageinfo becomes a visible PageInfo2 whose page id is the
						// stored pageinfo text.
						if (!TextUtils.isEmpty(pageinfo)) {
							PageInfo2 info = new PageInfo2();
							info.setPageId(pageinfo);
							info.setVisible(true);
							mblog.pageInfo = info;
						}
						
						mblog.pageMeta = AppUtils.buildPageMeta(pageid, pagetitle, shorturl, oriurl, pagetype, pagetypepic);
						
						// Both values start at -1, so a ListTypeInfo is attached only when at
						// least one visibility column held a value other than -1.
						if (visbtype != -1 || visblistid != -1) {
							ListTypeInfo vi = new ListTypeInfo();
							vi.setType(visbtype);
							vi.setListId(visblistid);
							mblog.visibleInfo = vi;
						}
					}
                }

				mblogList.add(mblog);
				homeEntryCursor.moveToNext();
			}

			if (homeEntryCursor != null) {
				homeEntryCursor.close();
			}

			obj = mblogList;
		
			break;
			
		case 11:
			
			ArrayList<UserEntry> userList = new ArrayList<UserEntry>();
			
			// With a null gsid all followed users of gid are returned; otherwise the condition
			// grows to user_id=? AND uid=? and returns at most one row, given the primary key.
			String condition = "user_id=?";
			String[] conditionArgs = {String.valueOf(gid)};
			
			if (gsid != null) {
				condition += (" AND uid=?");
				conditionArgs = new String[]{String.valueOf(gid), gsid};
			}
			
			Cursor userCursor = db.query("follow_table", null, condition, conditionArgs, null, null, null);

			for (userCursor.moveToFirst(); !userCursor.isAfterLast(); userCursor.moveToNext()) {
				UserEntry user = new UserEntry();

				//取uid
				for (int i = 0; i < userCursor.getColumnCount(); i++) {
					if (userCursor.getColumnName(i).equals("uid")) {
						user.uid = userCursor.getString(i);
						
						// TextUtils.isEmpty treats null and empty alike, so either one aborts the
						// query with null.
						if (TextUtils.isEmpty(user.uid)) {
	                   	 	if (userCursor != null) {
	                   	 		userCursor.close();
	                   	 	}

	                   	 	releaseDatabase(db);

	                   	 	return null;
						}

						break;
					}
				}

				//剩余数据

				for (int i = 0; i < userCursor.getColumnCount(); i++) {
					// Skips uid, already filled by the first pass, then maps the other columns by
					// name onto UserEntry.
					if (userCursor.getColumnName(i).equals("uid")) {//跳过uid
						continue;
					} else if (userCursor.getColumnName(i).equals("gid")) {
						user.gid = userCursor.getString(i);
					} else if (userCursor.getColumnName(i).equals("nick")) {
						user.nick = userCursor.getString(i);
					} else if (userCursor.getColumnName(i).equals("attdate")) {
						user.attDate = userCursor.getString(i);
					} else if (userCursor.getColumnName(i).equals("portrait")) {
						user.portrait = userCursor.getString(i);
					} else if (userCursor.getColumnName(i).equals("extdesc")) {
						user.extDesc = userCursor.getString(i);
					} else if (userCursor.getColumnName(i).equals("relation")) {
						user.relation = userCursor.getInt(i);
					} else if (userCursor.getColumnName(i).equals("vip")) {
						user.vip = userCursor.getInt(i);
					} else if (userCursor.getColumnName(i).equals("vipsubtype")) {
						user.vipSubtype = userCursor.getInt(i);
					} else if (userCursor.getColumnName(i).equals("level")) {
						user.level = userCursor.getInt(i);
					} else if (userCursor.getColumnName(i).equals("privacy_message")) {
						user.privacyMessage = userCursor.getInt(i);
					} else if (userCursor.getColumnName(i).equals("pinyin")) {
						user.pinyin = userCursor.getString(i);
					} else if (userCursor.getColumnName(i).equals("phone")) {
						// The phone column is copied into nick2.
						user.nick2 = userCursor.getString(i);
					} else if (userCursor.getColumnName(i).equals("member_type")) {
						user.memberType = userCursor.getInt(i);
					}
                }

				userList.add(user);
			}

			userCursor.close();

			obj = userList;
			
			break;
			
		case 12:
			
			ArrayList<UserEntry> userList2 = new ArrayList<UserEntry>();
			
			String condition2 = "user_id=?";
			String[] conditionArgs2 = {String.valueOf(gid)};
			
			if (gsid != null) {
				condition2 += (" AND uid=?");
				conditionArgs2 = new String[]{String.valueOf(gid), gsid};
			}
			
			// Sorted by time DESC, so the most recent contact comes first.
			Cursor userCursor2 = db.query("recent_table", null, condition2, conditionArgs2, null, null, "time DESC");

			for (userCursor2.moveToFirst(); !userCursor2.isAfterLast(); userCursor2.moveToNext()) {
				UserEntry user = new UserEntry();

				//取uid
				for (int i = 0; i < userCursor2.getColumnCount(); i++) {
					if (userCursor2.getColumnName(i).equals("uid")) {
						user.uid = userCursor2.getString(i);
						
						if (TextUtils.isEmpty(user.uid)) {
	                   	 	if (userCursor2 != null) {
	                   	 		userCursor2.close();
	                   	 	}

	                   	 	releaseDatabase(db);

	                   	 	return null;
						}

						break;
					}
				}

				//剩余数据

				for (int i = 0; i < userCursor2.getColumnCount(); i++) {
					if (userCursor2.getColumnName(i).equals("uid")) {//跳过uid
						continue;
					} else if (userCursor2.getColumnName(i).equals("nick")) {
						user.nick = userCursor2.getString(i);
					} else if (userCursor2.getColumnName(i).equals("portrait")) {
						user.portrait = userCursor2.getString(i);
					} else if (userCursor2.getColumnName(i).equals("extdesc")) {
						user.extDesc = userCursor2.getString(i);
					} else if (userCursor2.getColumnName(i).equals("relation")) {
						user.relation = userCursor2.getInt(i);
					} else if (userCursor2.getColumnName(i).equals("vip")) {
						user.vip = userCursor2.getInt(i);
					} else if (userCursor2.getColumnName(i).equals("vipsubtype")) {
						user.vipSubtype = userCursor2.getInt(i);
					} else if (userCursor2.getColumnName(i).equals("level")) {
						user.level = userCursor2.getInt(i);
					} else if (userCursor2.getColumnName(i).equals("privacy_message")) {
						user.privacyMessage = userCursor2.getInt(i);
					} else if (userCursor2.getColumnName(i).equals("time")) {
						user.time = userCursor2.getLong(i);
					} else if (userCursor2.getColumnName(i).equals("phone")) {
						user.nick2 = userCursor2.getString(i);
					} else if (userCursor2.getColumnName(i).equals("member_type")) {
						user.memberType = userCursor2.getInt(i);
					}
                }

				userList2.add(user);
			}

			userCursor2.close();

			obj = userList2;
			
			break;
			
		case 3:
			ArrayList<CommentItem2> commentList = new ArrayList<CommentItem2>();

			// Reads every comment row with no filter.
			Cursor commentCursor = db.query("comment_message_table", null, null, null, null, null, null);
			for (commentCursor.moveToFirst(); !commentCursor.isAfterLast(); commentCursor.moveToNext()) {
				CommentItem2 item2 = new CommentItem2();
				
				// commenttime holds seconds and is multiplied by 1000L as a long. An int product
				// would overflow for any value above 2147483 seconds, since 2147484 × 1000 exceeds
				// Integer.MAX_VALUE.
				for (int i = 0; i < commentCursor.getColumnCount(); i++) {
					if (commentCursor.getColumnName(i).equals("commentid")) {
						item2.commentId = commentCursor.getString(i);
					} else if (commentCursor.getColumnName(i).equals("commentuid")) {
						item2.commentUid = commentCursor.getString(i);
					} else if (commentCursor.getColumnName(i).equals("commentnick")) {
						item2.commentNick = commentCursor.getString(i);
					} else if (commentCursor.getColumnName(i).equals("commentportrait")) {
						item2.commentPortrait = commentCursor.getString(i);
					} else if (commentCursor.getColumnName(i).equals("commentcontent")) {
						item2.commentContent = commentCursor.getString(i);
					} else if (commentCursor.getColumnName(i).equals("commenttime")) {
						// 秒转换为毫秒
						item2.commentTime = (new Date(commentCursor.getInt(i) * 1000L));
					} else if (commentCursor.getColumnName(i).equals("mblogid")) {
						item2.mblogId = commentCursor.getString(i);
					} else if (commentCursor.getColumnName(i).equals("mbloguid")) {
						item2.mblogUid = commentCursor.getString(i);
					} else if (commentCursor.getColumnName(i).equals("mblognick")) {
						item2.mblogNick = commentCursor.getString(i);
					} else if (commentCursor.getColumnName(i).equals("srcid")) {
						item2.srcId = commentCursor.getString(i);
					} else if (commentCursor.getColumnName(i).equals("srcuid")) {
						item2.srcUid = commentCursor.getString(i);
					} else if (commentCursor.getColumnName(i).equals("srccontent")) {
						item2.srcContent = commentCursor.getString(i);
					}
                }

				commentList.add(item2);
			}

			commentCursor.close();

			obj = commentList;
			
			break;

		case 9:

			ArrayList<AccountInfo> accountList = new ArrayList<AccountInfo>();

			// userlist_table has the single column username, so the column scan below finds it at
			// index 0.
			Cursor accountCursor = db.query("userlist_table", null, null, null, null, null, null);
			for (accountCursor.moveToFirst(); !accountCursor.isAfterLast(); accountCursor.moveToNext()) {
				AccountInfo account = new AccountInfo();

				int i = 0;
				// Scans column names until username is found.
				while (true) {
					if (accountCursor.getColumnName(i).equals("username")) {
						account.username = accountCursor.getString(i);
						break;
					}
					i++;
				}

				accountList.add(account);
			}

			accountCursor.close();

			obj = accountList;
			
			break;

		// An unsupported code returns null without touching the database.
		default:
			obj = null;
			break;
		}

		// Each case closes its cursor before breaking out, so only the database release remains
		// here.
		releaseDatabase(db);

		return obj;
	}

	/**
	 * 删除单条数据
	 * @param gid 删除群组、关注和最近联系人时需要
	 */
	public synchronized boolean deleteRecord(String id, int type, String gid) {
		// Deletes by the key that fits type and returns true for every handled code, even when no
		// row matched; unknown codes return false.
		SQLiteDatabase db = getWritableDatabase();

		switch (type) {
		case 0:
			// Removes one cached post by mblogid, across every gid and gsid pair.
			db.execSQL("DELETE FROM home_table WHERE mblogid = ?", new Object[]{id});

			releaseDatabase(db);
			
			return true;

		case 6:
			// Here id is the owning user_id. A null gid deletes all of that user's groups; a
			// non-null gid deletes one group.
			String sql3 = "DELETE FROM group_table WHERE user_id = ?";
			Object[] args3 = {id};

			if (gid != null) {
				sql3 += (" AND gid = ?");
				args3 = new Object[]{id, gid};
			}

			db.execSQL(sql3, args3);

			releaseDatabase(db);
			
			return true;

		case 10:
			// Removes one message by its local id.
			db.execSQL("DELETE FROM im_message_table WHERE localMsgID = ?", new Object[]{id});

			releaseDatabase(db);
			
			return true;

		case 11:
			// id is the user_id and gid carries the followed uid. With gid null, every followed
			// user of id is deleted.
			String sql5 = "DELETE FROM follow_table WHERE user_id = ?";
			Object[] args5 = {id};
			
			if (gid != null) {
				sql5 += (" AND uid = ?");
				args5 = new Object[]{id, gid};
			}

			db.execSQL(sql5, args5);
 
			releaseDatabase(db);
			
			return true;
			
		case 12:
			// Same pattern as follow_table: id is user_id and gid, when present, is the contact
			// uid.
			String sql6 = "DELETE FROM recent_table WHERE user_id = ?";
			Object[] args6 = {id};
			
			if (gid != null) {
				sql6 += (" AND uid = ?");
				args6 = new Object[]{id, gid};
			}

			db.execSQL(sql6, args6);
 
			releaseDatabase(db);
			
			return true;

		// Falls through to the shared release and returns false.
		default:
			break;
		}

		releaseDatabase(db);
		
		return false;
	}

	/**
	 * 按条件更新
	 */
	synchronized boolean updateRow(ContentValues values, int rtnum, int commentnum, int type) {
		// Updates rows keyed by columns taken from values itself. rtnum and commentnum are used
		// only for code 0. The result is true for every handled code, even when changedRows is 0.
		int changedRows = 0;
		
		SQLiteDatabase db = getWritableDatabase();
		
		switch (type) {
		case 0:
			// The key is read from the same ContentValues that supplies the new column values.
			String mblogid = values.getAsString("mblogid");
			
			String[] mblogidArray = {mblogid};
			// Writes the counts into the caller's ContentValues before the update, so the caller
			// sees them added afterwards.
			values.put("rtnum", rtnum);
			values.put("commentnum", commentnum);
			changedRows = db.update("home_table", values, "mblogid =? ", mblogidArray);
			
			break;
			
		case 3:
			// Comment rows are matched on commentid taken from values.
			String mblogid2 = values.getAsString("commentid");
			
			String[] mblogidArray2 = {mblogid2};
			changedRows = db.update("comment_message_table", values, "commentid =? ", mblogidArray2);
			
			break;
			
		case 10:
			String localMsgid = values.getAsString("localMsgID");
			
			String[] localmsgidArray = {localMsgid};
			changedRows = db.update("im_message_table", values, "localMsgID =? ", localmsgidArray);
			
			// Logs the matched local id and the number of rows changed.
			Log.d("DB", "localMsgid = " + localMsgid + "   rowid = " + changedRows);
			break;
			
		case 11:
			// Both key parts come from values. If either is missing, getAsString yields null and
			// the update is given a null argument.
			changedRows = db.update("follow_table", values, "user_id = ? AND uid = ?", new String[]{values.getAsString("user_id"), values.getAsString("uid")});
			
			break;
			
		case 12:
			changedRows = db.update("recent_table", values, "user_id = ? AND uid = ?", new String[]{values.getAsString("user_id"), values.getAsString("uid")});
			
			break;

		// An unknown code returns false before any update.
		default:
			releaseDatabase(db);
			return false;
		}

		releaseDatabase(db);
		
		return true;
	}

	/**
	 * 清空某张表
	 */
	public synchronized boolean clearTable(int type, String flag) {
		// Empties one table or part of one. For code 0 flag is the gid; for code 10 it is the uid.
		// Returns false for unknown codes or when any exception is caught.
		SQLiteDatabase db = getWritableDatabase();

		try {
			switch (type) {
			case 0:
				// Removes only the posts cached under this gid, leaving other gid sets intact.
				db.execSQL("DELETE FROM home_table WHERE GID = ?", new Object[]{flag});
				
				break;

			case 9:
				// Unfiltered delete of every stored username.
				db.execSQL("DELETE FROM userlist_table");				
				
				break;

			case 6:
				db.execSQL("DELETE FROM group_table");				
				
				break;


			case 11:
				db.execSQL("DELETE FROM follow_table");				
				
				break;

			case 12:
				db.execSQL("DELETE FROM recent_table");				
				
				break;

			case 8:
				// Clears the recent-contacts source through deleteByKey with a null key.
				getRecentTable(db).deleteByKey(null);
				
				break;
				
			case 10:
				// The transaction is ended in the finally block, which runs after the break, so
				// the delete commits there.
				db.beginTransaction();
				db.execSQL("DELETE FROM im_message_table WHERE uid = ? and state = 0",
						new Object[]{flag});
				db.setTransactionSuccessful();
				// No endTransaction here; the finally block's inTransaction check ends it after
				// setTransactionSuccessful.
				break;
				
			case 7:
				getImMessageTable(db).deleteByKey(null);
				break;
				
			case 15:
				// Code 15 clears both DataSource-backed stores in one call.
				getImMessageTable(db).deleteByKey(null);
				getRecentTable(db).deleteByKey(null);
				
				break;

			case 3:
				// Accepted and reported as success without deleting anything.
				break;

			default:
				// Returning from inside try still runs the finally block.
				return false;
			}
		} catch (SQLException e) {
			AppUtils.logError(e);
			return false;
		} catch (Exception e) {
			AppUtils.logError(e);
			return false;
		} finally {
			// Ends a transaction opened by code 10; any failure before setTransactionSuccessful
			// means the delete is rolled back.
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}

			releaseDatabase(db);
		}

		return true;
	}

	/**
	 * 删除imgsid用户所有imgsid用户发的消息
	 * @param delSentSMS 为true时只删除state为0的消息
	 */
	public synchronized boolean deleteImMessages(String imgsid, String groupid, boolean delSentSMS) {
		// Deletes all messages matching gsid = imgsid and uid = groupid inside one transaction.
		// Returns true only if the statement ran and the transaction was marked successful.
		boolean deleteOk = false;
		SQLiteDatabase db = getWritableDatabase();

		try {
			db.beginTransaction();
			// The trailing space lets the optional state clause be appended without merging
			// tokens.
			String sql = "DELETE FROM im_message_table WHERE gsid = ? and uid = ? ";

			// With delSentSMS true only rows whose state is 0 are removed; otherwise every message
			// of the pair goes.
			if (delSentSMS) {
				sql += " and state = 0";
			}

			db.execSQL(sql, new Object[]{imgsid, groupid});
			db.setTransactionSuccessful();
			// Set only after setTransactionSuccessful, so an exception in execSQL leaves the
			// result false.
			deleteOk = true;
		} catch (SQLException e) {
			AppUtils.logError(e);
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			// Commits when marked successful and rolls back otherwise.
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}

			releaseDatabase(db);
		}

		return deleteOk;
	}
	
	/**
	 * Lazily opens a writable database for the first TrendTable; later calls, including the db
	 * overload, return this same object.
	 */
	public DataSource getHomeTable() {
		if (homeTable == null) {
			homeTable = new TrendTable(getWritableDatabase());
		}
		return homeTable;
	}
	
	/**
	 * Uses db only if no TrendTable exists yet; an existing one keeps its original handle.
	 */
	public DataSource getHomeTable(SQLiteDatabase db) {
		if (homeTable == null) {
			homeTable = new TrendTable(db);
		}
		return homeTable;
	}
	
	/**
	 * First call binds the DraftDataSource to a freshly fetched writable database; after that the
	 * cached instance is returned.
	 */
	public DataSource getFollowTable() {
		if (followTable == null) {
			followTable = new DraftDataSource(getWritableDatabase());
		}
		return followTable;
	}
	
	/**
	 * The db argument is ignored once followTable has been created.
	 */
	public DataSource getFollowTable(SQLiteDatabase db) {
		if (followTable == null) {
			followTable = new DraftDataSource(db);
		}
		return followTable;
	}
	
	/**
	 * Cached UserInfoTable; db is used only on first creation.
	 */
	public DataSource getImMessageTable(SQLiteDatabase db) {
		if (imMessageTable == null) {
			imMessageTable = new UserInfoTable(db);
		}
		return imMessageTable;
	}
	
	/**
	 * Cached AccountDataSource; db is used only on first creation.
	 */
	public DataSource getRecentTable(SQLiteDatabase db) {
		if (recentTable == null) {
			recentTable = new AccountDataSource(db);
		}
		return recentTable;
	}
	
    /**
     * Private so that instances come only from getInstance.
     */
    private WeiboDbHelper(Context context) {
		// Version 37 is what SQLiteOpenHelper compares against the stored version. A lower stored
		// version triggers onUpgrade with oldVersion set to that stored number; a fresh install
		// runs onCreate.
		super(context, "sina_weibo", null, 37);
    }
}
