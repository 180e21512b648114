/*
 * Exposes the app's local SQLite cache as a ContentProvider, covering home timeline, comments, IM
 * messages, follows, groups, recent contacts and drafts. Each operation is chosen by a URI path
 * such as insert/…, delete/…, query/… or update/… under one authority. The constructor maps every
 * path to a code. bulkInsert, delete and update turn that code into a table number and hand the
 * work to the WeiboDbHelper obtained in onCreate, while query reads the named tables directly.
 */
package com.sina.hongweibo.datasource;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SinaWeiboDBProvider extends ContentProvider {

	/**
	 * The field is static but rebuilt by every constructor call, so all instances share the
	 * matcher from the latest construction. URIs that are not registered match NO_MATCH (-1) and
	 * land in each switch's default branch.
	 */
	private static UriMatcher uriMatcher;

	private WeiboDbHelper dbHelper;

	/**
	 * Each path code must match the case labels in bulkInsert, delete, query and update; if only
	 * one side is changed, the URI silently falls to the default branch.
	 */
	public SinaWeiboDBProvider() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "insert/home", 1);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "insert/comment", 2);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "delete/home", 3);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "delete/allhome", 4);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "delete/allcomment", 5);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "update/comment", 7);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "update/home", 6);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "query/home", 8);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "query/comment", 9);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "query/im", 10);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "insert/im", 11);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "update/im", 13);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "delete/im", 12);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "delete/allim", 14);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "query/follow", 15);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "query/group", 16);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "query/recent", 17);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "insert/follow", 18);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "insert/group", 19);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "insert/recent", 20);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "delete/recent", 24);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "delete/follow", 25);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "delete/group", 26);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "update/follow", 27);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "update/recent", 28);

		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "insert/draft", 29);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "update/draft", 30);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "query/draft", 31);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "delete/draft", 32);
		uriMatcher.addURI("com.sina.hongweibo.blogProvider", "delete/alldraft", 33);
	}

	@Override
	public boolean onCreate() {
		this.dbHelper = WeiboDbHelper.getInstance(this.getContext(), "");
		return true;
	}

	/**
	 * Every row in the batch goes to the table for the matched path, but the extra key arguments
	 * are read from the first row only, so all rows are assumed to share them. An empty array
	 * throws ArrayIndexOutOfBoundsException at contentValues[0]. The return value is always the
	 * array length, even for unmatched URIs where nothing is written.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] contentValues) {
		int match = uriMatcher.match(uri);
		String gid = contentValues[0].getAsString("gid");
		String gsid = contentValues[0].getAsString("gsid");
		switch (match) {
		case 1:
			dbHelper.insertRows(contentValues, 0, gid, gsid);
			break;
		case 2:
			dbHelper.insertRows(contentValues, 3, gid, gsid);
			break;
		// IM rows pass gsid then uid, a different order from the home and comment cases, which
		// pass gid then gsid.
		case 11:
			gsid = contentValues[0].getAsString("gsid");
			String uid = contentValues[0].getAsString("uid");
			dbHelper.insertRows(contentValues, 10, gsid, uid);
			break;
		case 18:
			String user_id = contentValues[0].getAsString("user_id");
			dbHelper.insertRows(contentValues, 11, user_id, null);
			break;
		case 19:
			user_id = contentValues[0].getAsString("user_id");
			dbHelper.insertRows(contentValues, 6, user_id, null);
			break;
		case 20:
			user_id = contentValues[0].getAsString("user_id");
			dbHelper.insertRows(contentValues, 12, user_id, null);
			break;
		case 29:
			dbHelper.insertRows(contentValues, 13, null, null);
			break;
		default:
			break;
		}

		return contentValues.length;
	}

	/**
	 * Single-row insert does nothing and returns null; writes have to go through bulkInsert.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {

		return null;
	}

	/**
	 * Arguments arrive by position in selectionArgs, and selection is ignored. A case whose
	 * argument-count check fails does nothing. The method returns 0 in every case, so callers
	 * cannot tell how many rows were removed.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		String gid = "0";

		switch (match) {
		// Expects exactly [gid, id]; for example {"2", "3501"} deletes record 3501 under gid 2
		// from the home table.
		case 3:
			if (selectionArgs != null && selectionArgs.length == 2) {
				gid = selectionArgs[0];
				String id = selectionArgs[1];
				dbHelper.deleteRecord(gid, 0, id);
			}
			break;
		case 4:
			if (selectionArgs != null && selectionArgs.length == 1) {
				gid = selectionArgs[0];
				dbHelper.clearTable(0, gid);
			}
			break;
		case 5:
			if (selectionArgs != null && selectionArgs.length == 1) {
				gid = selectionArgs[0];
				dbHelper.clearTable(3, gid);
			}
			break;
		case 12:
			if (selectionArgs != null && selectionArgs.length == 1) {
				String gsid = selectionArgs[0];
				dbHelper.deleteRecord(gsid, 10, null);
			}
			break;
		case 14:
			// Expects [oid, gsid, flag]. Boolean.parseBoolean yields true only for "true" in any
			// letter case, so "1" or "yes" become false.
			if (selectionArgs != null && selectionArgs.length == 3) {
				String oid = selectionArgs[0];
				String gsid = selectionArgs[1];
				boolean isFrom = Boolean.parseBoolean(selectionArgs[2]);

				dbHelper.deleteImMessages(oid, gsid, isFrom);
			}
			break;
		case 24:
			if (null != selectionArgs && 0 < selectionArgs.length) {
				gid = selectionArgs[0];
				String uid = selectionArgs[1];
				dbHelper.deleteRecord(gid, 12, uid);
			}
			break;
		case 25:
			if (null != selectionArgs && 0 < selectionArgs.length) {
				gid = selectionArgs[0];
				String uid = selectionArgs[1];
				dbHelper.deleteRecord(gid, 11, uid);
			}
			break;
		case 26:
			if (null != selectionArgs && 0 < selectionArgs.length) {
				gid = selectionArgs[0];
				String gname = selectionArgs[1];
				dbHelper.deleteRecord(gid, 6, gname);
			}
			break;
		case 32:
			if (selectionArgs != null && selectionArgs.length > 0) {
				String uid = selectionArgs[0];
				String time = selectionArgs[1];
				dbHelper.deleteRecord(uid, 13, time);
			}
			break;
		default:
			break;
		}

		return 0;
	}

	/**
	 * Maps each query path to its table and passes projection, selection and selectionArgs
	 * straight through, leaving grouping, having and ordering null. An unmatched URI returns a
	 * null cursor instead of throwing. The caller owns the returned cursor and must close it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;

		int match = uriMatcher.match(uri);
		// Queries from different threads run one at a time here; only the query call is locked,
		// not the later reads from the cursor.
		synchronized (this.dbHelper) {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			switch (match) {
			case 8:
				cursor = database.query("home_table", projection,
						selection, selectionArgs, null, null, null);
				break;
			case 9:
				cursor = database.query("comment_message_table",
						projection, selection, selectionArgs, null, null, null);
				break;
			case 10:
				cursor = database.query("im_message_table",
						projection, selection, selectionArgs, null, null, null);
				break;
			case 15:
				cursor = database.query("follow_table",
						projection, selection, selectionArgs, null, null, null);
				break;
			case 16:
				cursor = database.query("group_table",
						projection, selection, selectionArgs, null, null, null);
				break;
			case 17:
				cursor = database.query("recent_table",
						projection, selection, selectionArgs, null, null, null);
				break;
			case 31:
				cursor = database.query("draft_table",
						projection, selection, selectionArgs, null, null, null);
			default:
				break;
			}

		}

		return cursor;
	}

	/**
	 * Writes contentvalues through updateRow for the matched table, ignoring s and as. Home and
	 * comment updates also read rt_num and comment_num as ints; the other tables pass 0 for both.
	 * Any handled path reports 1 no matter how many rows changed, and unknown paths report 0.
	 * Every exception or error is swallowed and yields 0.
	 */
	@Override
	public int update(Uri uri, ContentValues contentvalues, String s,
			String[] as) {
		int updatedRows = 0;
		int match = uriMatcher.match(uri);

		int rtNum = 0;
		int commentNum = 0;
		try {
			// Each case updates only its own table.
			switch (match) {
			case 6:
				// getAsInteger returns null for a missing or non-numeric key; unboxing that null
				// throws, and the catch turns it into a return of 0.
				rtNum = contentvalues.getAsInteger("rt_num");
				commentNum = contentvalues.getAsInteger("comment_num");
				dbHelper.updateRow(contentvalues, rtNum, commentNum, 0);
				updatedRows = 1;
				break;
			case 7:
				rtNum = contentvalues.getAsInteger("rt_num");
				commentNum = contentvalues.getAsInteger("comment_num");
				dbHelper.updateRow(contentvalues, rtNum, commentNum, 3);
				updatedRows = 1;
				break;
			case 13:
				dbHelper.updateRow(contentvalues, rtNum, commentNum, 10);
				updatedRows = 1;
				break;
			case 27:
				dbHelper.updateRow(contentvalues, rtNum, commentNum, 11);
				updatedRows = 1;
				break;
			case 28:
				dbHelper.updateRow(contentvalues, rtNum, commentNum, 12);
				updatedRows = 1;
				break;
			case 30:
				dbHelper.updateRow(contentvalues, rtNum, commentNum, 13);
				return 1;
			default:
				return 0;
			}
			return updatedRows;
		} catch (Exception e) {
			return updatedRows;
		} catch (Throwable t) {
			return updatedRows;
		}
	}

	/**
	 * Returns null for every URI, so no MIME type is advertised.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}
}
