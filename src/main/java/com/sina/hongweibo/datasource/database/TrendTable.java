/*
 * Stores trend channels in a SQLite table where each item of a FeedChannel becomes one row, keyed
 * by the channel key and the item's index in the channel, with the channel-level fields repeated
 * on every row. Writes go through toContentValues, which flattens a channel and stamps each row
 * with the current account's uid from AppState. Reads in queryTrends filter on that same uid, sort
 * by the key column and regroup adjacent rows back into channels with readItem and readGroup. An
 * upgrade drops and recreates the table, so stored trends do not survive it, and createTable has
 * to run before any insert or query.
 */
package com.sina.hongweibo.datasource.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.model.FeedChannel;
import com.sina.hongweibo.model.FeedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TrendTable is the trends list database table.
 */
public class TrendTable implements DataSource {
	/**
	 * Database handle supplied by the constructor; every method runs its SQL on it, and none of
	 * them opens or closes it.
	 */
	private SQLiteDatabase db;

	public TrendTable(SQLiteDatabase database) {
		db = database;
	}

	@Override
	public boolean createTable() {
		boolean success = true;
		try {
			// IF NOT EXISTS makes repeated calls harmless. The composite key (id, positionn_index)
			// makes a second insert of the same channel fail.
			db.execSQL("CREATE TABLE IF NOT EXISTS trend_table ("
					+ "id TEXT, " + "positionn_index INTEGER, "
					+ "url TEXT, " + "image TEXT, " + "title TEXT, "
					+ "desc TEXT, " + "tip TEXT, " + "time_stamp INTEGER, "
					+ "type TEXT, " + "position INTEGER, " + "source TEXT, "
					+ "icon TEXT, " + "uid TEXT, " + "nick TEXT, "
					+ "gender TEXT, " + "portrait TEXT, " + "reason TEXT, "
					+ "owner_uid TEXT, " + "group_id TEXT, "
					+ "trend_title TEXT, " + "type_image TEXT, "
					+ "vip INTEGER, " + "vipsubtype INTEGER, "
					+ "page_id TEXT, " + "is_like INTEGER, "
					+ "attitudes_count INTEGER, "
					+ "PRIMARY KEY (id, positionn_index)" + ")");
		} catch (SQLException e) {
			// Failure is reported through the return value and is not rethrown.
			success = false;
			e.printStackTrace();
		}

		return success;
	}

	public void dropTable() {
		try {
			db.execSQL("DROP TABLE IF EXISTS trend_table");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void upgradeTable(int oldDBVersion, int newDBVersion) {
		// Existing rows are discarded whatever the two version numbers are.
		dropTable();
		createTable();
	}

	public boolean insertTrends(FeedChannel channel) {
		boolean success = true;
		ContentValues[] datas = toContentValues(channel);
		// All rows of a channel share one transaction. If any insert returns -1, for example on a
		// duplicate (id, positionn_index), the transaction is never marked successful, and
		// endTransaction rolls back the rows already inserted. A null channel, a missing config or
		// an empty item list gives an empty array, so nothing is inserted and true is returned.
		db.beginTransaction();
		try {
			for (ContentValues values : datas) {
				if (db.insert("trend_table", null, values) == -1) {
					success = false;
					break;
				}
			}
			if (success) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
		return success;
	}

	public boolean updateTrends(FeedChannel channel) {
		ContentValues[] datas = toContentValues(channel);
		db.beginTransaction();
		try {
			for (ContentValues values : datas) {
				// Each row is matched on the two key columns it also sets. An item index that has
				// no stored row yet updates zero rows and is not inserted, and rows at indexes
				// beyond the new item count stay as they were. The method returns true whatever
				// the updates report.
				String id = values.getAsString("id");
				String positionnIndex = values.getAsString("positionn_index");
				String[] whereArgs = new String[] { id, positionnIndex };
				db.update("trend_table", values,
						"id=? and positionn_index=?", whereArgs);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	@Override
	public boolean deleteByKey(String trendId) {
		boolean ret = true;
		db.beginTransaction();
		try {
			// Removes every item row of the channel with this key. A null trendId becomes the text
			// "null" through String.valueOf. A count of zero leaves the transaction unmarked and
			// returns false.
			int count = db.delete("trend_table", "id=?",
					new String[] { String.valueOf(trendId) });
			if (count == 0) {
				ret = false;
			} else {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}

		return ret;
	}

	@Override
	public List queryAll(String ownerUid) {
		// Rows are filtered by the uid in AppState.currentConfig, which queryTrends adds, and
		// ownerUid is not used.
		return queryTrends(new ContentValues());
	}

	public List queryTrends(ContentValues condition) {
		ArrayList<FeedChannel> returnValue = new ArrayList<FeedChannel>();
		// With no current uid an empty list comes back and the condition is left alone. Otherwise
		// owner_uid is added to the caller's ContentValues, which changes that object.
		if (AppState.currentConfig == null
				|| TextUtils.isEmpty(AppState.currentConfig.uid)) {
			return returnValue;
		}

		condition.put("owner_uid", AppState.currentConfig.uid);

		String selection = buildWhereClause(condition);
		// Ordering by id keeps each channel's rows next to each other, and the grouping loop
		// depends on that. No secondary sort on positionn_index is requested.
		Cursor cursor = db.query("trend_table", null, selection, null, null,
				null, "id", null);
		FeedChannel currChannel = null;
		while (cursor.moveToNext()) {
			FeedItem item = TrendTable.readItem(null, cursor);
			if (item != null) {
				// rows are ordered by id, so a new id starts a new channel
				if (currChannel != null
						&& !currChannel.getKey().equals(item.getCategory())) {
					returnValue.add(currChannel);
					currChannel = null;
				}
				// Channel fields come from the first row of each group, because every row of a
				// channel holds the same copies. For example, rows with ids A, A, B give channel A
				// with two items and channel B with one, and B is added after the loop.
				if (currChannel == null) {
					currChannel = new FeedChannel();
					TrendTable.readGroup(currChannel, cursor);
					currChannel.setItems(new ArrayList<FeedItem>());
				}
				List<FeedItem> itemList = currChannel.getItems();
				itemList.add(item);
			}
		}
		if (currChannel != null) {
			returnValue.add(currChannel);
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}
		return returnValue;
	}

	private ContentValues[] toContentValues(FeedChannel channel) {
		// An empty array makes insertTrends and updateTrends write nothing and still return true.
		ContentValues[] returnValue = null;
		if (channel == null || AppState.currentConfig == null) {
			returnValue = new ContentValues[0];
			return returnValue;
		}

		final int count = channel.getItems().size();
		if (count == 0) {
			returnValue = new ContentValues[0];
			return returnValue;
		}

		String ownerUid = AppState.currentConfig.uid;

		returnValue = new ContentValues[count];

		for (int i = 0; i < count; i++) {
			FeedItem item = channel.getItems().get(i);
			ContentValues values = new ContentValues();
			values.put("id", nullToEmpty(channel.getKey()));
			// The item's position i in the list becomes the second key column, and readItem
			// returns it as the item's rank.
			values.put("positionn_index", Integer.valueOf(i));
			values.put("type", nullToEmpty(channel.getType()));
			values.put("position", channel.getPosition());
			values.put("source", nullToEmpty(item.getSource()));
			values.put("icon", nullToEmpty(item.getIcon()));
			values.put("url", nullToEmpty(item.getUrl()));
			values.put("image", nullToEmpty(item.getImage()));
			values.put("title", nullToEmpty(item.getTitle()));
			values.put("desc", nullToEmpty(item.getDesc()));
			values.put("tip", nullToEmpty(item.getTip()));
			values.put("time_stamp", Long.valueOf(channel.getUpdateTime()));
			values.put("uid", nullToEmpty(item.getUid()));
			values.put("nick", nullToEmpty(item.getNick()));
			values.put("gender", nullToEmpty(item.getGender()));
			values.put("portrait", nullToEmpty(item.getPortrait()));
			values.put("reason", nullToEmpty(item.getReason()));
			// This is the column queryTrends filters on. A null uid is stored as an empty string
			// and so never matches a query, because queryTrends returns early when the uid is
			// empty.
			values.put("owner_uid", nullToEmpty(ownerUid));
			// The channel summary is kept in group_id, and readGroup reads it back into the
			// summary.
			values.put("group_id", nullToEmpty(channel.getSummary()));
			values.put("type_image", nullToEmpty(channel.getTypeImage()));
			values.put("trend_title", nullToEmpty(channel.getTitle()));
			values.put("vip", item.getVip());
			values.put("vipsubtype", item.getVipSubtype());
			values.put("page_id", nullToEmpty(item.getPageId()));
			values.put("is_like", item.getAttitudesStatus());
			values.put("attitudes_count", item.getAttitudesCount());

			returnValue[i] = values;
		}
		return returnValue;
	}

	private String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Joins the entries as key='value' separated by AND. For {owner_uid: 123} the result is
	 * owner_uid='123'. A null condition gives null, meaning no WHERE clause, and an empty one
	 * gives an empty string.
	 */
	private static String buildWhereClause(ContentValues condition) {
		String selection = null;
		if (condition != null) {
			StringBuilder sb = new StringBuilder();
			Set<Map.Entry<String, Object>> set = condition.valueSet();
			for (Map.Entry<String, Object> item : set) {
				if (sb.length() != 0) {
					sb.append(" AND ");
				}
				sb.append(String.format("%s='%s'", item.getKey(), item
						.getValue().toString()));
			}
			selection = sb.toString();
		}
		return selection;
	}

	/**
	 * Fills an item from the cursor's current row. The id column becomes the item's category,
	 * which queryTrends compares with the channel key to spot a new group, and the type column
	 * becomes the note.
	 */
	private static FeedItem readItem(FeedItem item, Cursor cursor) {
		if (item == null) {
			item = new FeedItem();
		}
		item.setDesc(cursor.getString(cursor.getColumnIndexOrThrow("desc")));
		item.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("id")));
		item.setImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
		item.setRank(cursor.getInt(cursor.getColumnIndexOrThrow("positionn_index")));
		item.setTip(cursor.getString(cursor.getColumnIndexOrThrow("tip")));
		item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		item.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
		item.setNote(cursor.getString(cursor.getColumnIndexOrThrow("type")));
		item.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("id")));
		item.setRank(cursor.getInt(cursor.getColumnIndexOrThrow("positionn_index")));
		item.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
		item.setNick(cursor.getString(cursor.getColumnIndexOrThrow("nick")));
		item.setGender(cursor.getString(cursor.getColumnIndexOrThrow("gender")));
		item.setPortrait(cursor.getString(cursor
				.getColumnIndexOrThrow("portrait")));
		item.setReason(cursor.getString(cursor.getColumnIndexOrThrow("reason")));
		item.setSource(cursor.getString(cursor.getColumnIndexOrThrow("source")));
		item.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
		item.setVip(cursor.getInt(cursor.getColumnIndexOrThrow("vip")));
		item.setVipSubtype(cursor.getInt(cursor
				.getColumnIndexOrThrow("vipsubtype")));
		item.setPageId(cursor.getString(cursor.getColumnIndexOrThrow("page_id")));
		item.setAttitudesStatus(cursor.getInt(cursor
				.getColumnIndexOrThrow("is_like")));
		item.setAttitudesCount(cursor.getInt(cursor
				.getColumnIndexOrThrow("attitudes_count")));
		return item;
	}

	/**
	 * Reads the channel-level columns of the current row; queryTrends calls it once for each
	 * group, on the row that starts the group.
	 */
	private static FeedChannel readGroup(FeedChannel channel, Cursor cursor) {
		if (channel == null) {
			channel = new FeedChannel();
		}
		channel.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
		channel.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("position")));
		channel.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("time_stamp")));
		channel.setKey(cursor.getString(cursor.getColumnIndexOrThrow("id")));
		channel.setSummary(cursor.getString(cursor.getColumnIndexOrThrow("group_id")));
		channel.setTypeImage(cursor.getString(cursor
				.getColumnIndexOrThrow("type_image")));
		channel.setTitle(cursor.getString(cursor
				.getColumnIndexOrThrow("trend_title")));
		return channel;
	}

	@Override
	public boolean upsert(Object object) {
		return updateTrends((FeedChannel) object);
	}

	@Override
	public boolean save(Object object) {
		return insertTrends((FeedChannel) object);
	}
}
