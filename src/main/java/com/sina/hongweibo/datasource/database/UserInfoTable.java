/*
 * Keeps account records in user_info_table_v3, one row per account, with the credentials and OAuth
 * tokens stored as text. upgradeTable chooses one of two older table layouts from the old database
 * version, reads its rows into AccountInfo objects, carries the first of them into a ContentValues
 * row, drops the old table and recreates the current one. queryAll reads every row back into
 * AccountInfo objects, and deleteByKey removes one account by uid, or all of them when the key is
 * empty. insertUsers writes rows that the caller has already prepared.
 */
package com.sina.hongweibo.datasource.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sina.hongweibo.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * UserInfoTable is the user list database table.
 */
public class UserInfoTable implements DataSource {
	/**
	 * Database handle supplied by the constructor; none of the methods closes it.
	 */
	private SQLiteDatabase db;

	public UserInfoTable(SQLiteDatabase database) {
		db = database;
	}

	@Override
	public boolean upsert(Object object) {
		return updateUser((AccountInfo) object);
	}

	@Override
	public boolean save(Object object) {
		return insertUser((AccountInfo) object);
	}

	@Override
	public boolean createTable() {
		boolean success = true;
		try {
			// No primary key is declared, so two rows can hold the same uid.
			db.execSQL("CREATE TABLE IF NOT EXISTS user_info_table_v3 ("
					+ "uid TEXT, " + "gsid TEXT, " + "username TEXT, "
					+ "userpass TEXT, " + "usernick TEXT, "
					+ "userstatus INTEGER, " + "userurl TEXT, "
					+ "usermsgurl TEXT, " + "oauth_token TEXT, "
					+ "oauth_token_secret TEXT, " + "oauth2_access_token TEXT, "
					+ "oauth2_expires TEXT, " + "oauth2_issued_at TEXT" + ")");
		} catch (SQLException e) {
			success = false;
			e.printStackTrace();
		}

		return success;
	}

	@Override
	public void upgradeTable(int oldDBVersion, int newDBVersion) {
		// Stays null when the old version matches neither branch or the old table has no rows, and
		// then only createTable runs.
		ContentValues value[] = null;
		// For old versions 15 and 16 the rows come from user_info_table, and each record ends at
		// the usermsgurl column.
		if ((oldDBVersion == 16) || (oldDBVersion == 15)) {
			List<AccountInfo> u = new ArrayList<AccountInfo>();

			Cursor c = db.query("user_info_table", null, null, null, null,
					null, null);

			// On an empty table isAfterLast is true straight away, so the list stays empty.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				AccountInfo User = new AccountInfo();
				// the last column of the old table ends the row
				for (int i = 0;; i++) {
					String name = c.getColumnName(i);
					if (name.equals("uid")) {
						User.uid = c.getString(i);
					} else if (name.equals("gsid")) {
						User.gsid = c.getString(i);
					} else if (name.equals("username")) {
						User.username = c.getString(i);
					} else if (name.equals("userpass")) {
						User.password = c.getString(i);
					} else if (name.equals("usernick")) {
						User.nick = c.getString(i);
					} else if (name.equals("userstatus")) {
						User.userStatus = c.getInt(i);
					} else if (name.equals("userurl")) {
						User.userUrl = c.getString(i);
					} else if (name.equals("usermsgurl")) {
						User.userMsgUrl = c.getString(i);
						// Reaching usermsgurl completes the record: it is stored, the cursor moves
						// on, and the column scan restarts for the next row. Columns placed after
						// usermsgurl in the old table are never read.
						u.add(User);
						c.moveToNext();
						break;
					}
				}
			}

			if (c != null) {
				c.close();
			}

			if ((u == null) || (u.size() == 0)) {
			} else {
				// Only the first account read is carried over, and the password read from userpass
				// is not put into the new row.
				value = new ContentValues[1];

				ContentValues values = new ContentValues();
				values.put("uid",
						u.get(0).uid == null ? "" : u.get(0).uid);
				values.put("gsid", u.get(0).gsid == null ? ""
						: u.get(0).gsid);
				values.put("username",
						u.get(0).username == null ? "" : u.get(0).username);
				values.put("usernick",
						u.get(0).nick == null ? "" : u.get(0).nick);
				values.put("userstatus", Integer.valueOf(u.get(0).userStatus));
				values.put("userurl", u.get(0).userUrl == null ? ""
						: u.get(0).userUrl);
				values.put("usermsgurl", u.get(0).userMsgUrl == null ? ""
						: u.get(0).userMsgUrl);

				value[0] = values;
			}
			// The old table is dropped only after its rows are held in memory, and before the new
			// table is created.
			db.execSQL("DROP TABLE IF EXISTS user_info_table");
		} else if ((oldDBVersion > 16) && (oldDBVersion < 33)) {
			List<AccountInfo> u = new ArrayList<AccountInfo>();

			Cursor c = db.query("user_info_table_v2", null, null, null, null,
					null, null);

			c.moveToFirst();
			while (!c.isAfterLast()) {
				AccountInfo User = new AccountInfo();
				// the last column of the old table ends the row
				for (int i = 0;; i++) {
					String name = c.getColumnName(i);
					if (name.equals("uid")) {
						User.uid = c.getString(i);
					} else if (name.equals("gsid")) {
						User.gsid = c.getString(i);
					} else if (name.equals("username")) {
						User.username = c.getString(i);
					} else if (name.equals("userpass")) {
						User.password = c.getString(i);
					} else if (name.equals("usernick")) {
						User.nick = c.getString(i);
					} else if (name.equals("userstatus")) {
						User.userStatus = c.getInt(i);
					} else if (name.equals("userurl")) {
						User.userUrl = c.getString(i);
					} else if (name.equals("usermsgurl")) {
						User.userMsgUrl = c.getString(i);
					} else if (name.equals("oauth_token")) {
						User.setOauthToken(c.getString(i));
					} else if (name.equals("oauth_token_secret")) {
						User.setOauthTokenSecret(c.getString(i));
						u.add(User);
						c.moveToNext();
						break;
					}
				}
			}

			if (c != null) {
				c.close();
			}

			if ((u == null) || (u.size() == 0)) {
			} else {
				value = new ContentValues[1];

				ContentValues values = new ContentValues();
				values.put("uid",
						u.get(0).uid == null ? "" : u.get(0).uid);
				values.put("gsid", u.get(0).gsid == null ? ""
						: u.get(0).gsid);
				values.put("username",
						u.get(0).username == null ? "" : u.get(0).username);
				values.put("usernick",
						u.get(0).nick == null ? "" : u.get(0).nick);
				values.put("userstatus", Integer.valueOf(u.get(0).userStatus));
				values.put("userurl", u.get(0).userUrl == null ? ""
						: u.get(0).userUrl);
				values.put("usermsgurl", u.get(0).userMsgUrl == null ? ""
						: u.get(0).userMsgUrl);

				// 添加oauth认证相关数据
				values.put("oauth_token",
						u.get(0).getOauthToken() == null ? "" : u
								.get(0).getOauthToken());
				values.put("oauth_token_secret",
						u.get(0).getOauthTokenSecret() == null ? "" : u
								.get(0).getOauthTokenSecret());

				value[0] = values;
			}
			db.execSQL("DROP TABLE IF EXISTS user_info_table_v2");
		}

		// Runs for every version pair, so an upgrade from any other version only makes sure the
		// current table exists.
		createTable();

		if (value != null) {
			try {
				db.beginTransaction();
				for (ContentValues v : value) {
					if (db.insert("user_info_table_v3", null, v) == -1) {
						break;
					}
				}
			} finally {
				// Because this call sits in finally, whatever was inserted is committed, even
				// after an insert returns -1.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

	}

	public boolean insertUser(AccountInfo user) {
		return false;
	}

	public boolean insertUsers(ContentValues[] values) {
		// All rows go in one transaction, and the first -1 result stops the loop, rolls everything
		// back and returns false. An empty array commits nothing and returns true.
		boolean ret = true;
		db.beginTransaction();
		try {
			for (ContentValues v : values) {
				if (db.insert("user_info_table_v3", null, v) == -1) {
					ret = false;
					break;
				}
			}
			if (ret) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	public boolean updateUser(AccountInfo user) {
		return false;
	}

	@Override
	public boolean deleteByKey(String key) {
		boolean success = true;
		db.beginTransaction();
		try {
			// A null or empty key clears the whole table and returns true. A uid that matches no
			// row rolls back and returns false.
			if (!TextUtils.isEmpty(key)) {
				if (db.delete("user_info_table_v3", "uid=?",
						new String[] { key }) == 0) {
					success = false;
				} else {
					db.setTransactionSuccessful();
				}
			} else {
				db.execSQL("DELETE FROM user_info_table_v3");
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
		return success;
	}

	@Override
	public List queryAll(String ownerUid) {
		List<AccountInfo> u = new ArrayList<AccountInfo>();

		Cursor c = db.query("user_info_table_v3", null, null, null, null, null,
				null);

		// An empty table gives an empty list. For each row the columns are read by name until
		// oauth2_issued_at, which completes and stores the account and moves the cursor on.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			AccountInfo User = new AccountInfo();
			// the last column of the table ends the row
			for (int i = 0;; i++) {
				String name = c.getColumnName(i);
				if (name.equals("uid")) {
					User.uid = c.getString(i);
				} else if (name.equals("gsid")) {
					User.gsid = c.getString(i);
				} else if (name.equals("username")) {
					User.username = c.getString(i);
				} else if (name.equals("userpass")) {
					User.password = c.getString(i);
				} else if (name.equals("usernick")) {
					User.nick = c.getString(i);
				} else if (name.equals("userstatus")) {
					User.userStatus = c.getInt(i);
				} else if (name.equals("userurl")) {
					User.userUrl = c.getString(i);
				} else if (name.equals("usermsgurl")) {
					User.userMsgUrl = c.getString(i);
				} else if (name.equals("oauth_token")) {
					User.setOauthToken(c.getString(i));
				} else if (name.equals("oauth_token_secret")) {
					User.setOauthTokenSecret(c.getString(i));
				} else if (name.equals("oauth2_access_token")) {
					User.setOauth2AccessToken(c.getString(i));
				} else if (name.equals("oauth2_expires")) {
					User.setOauth2Expires(c.getString(i));
				} else if (name.equals("oauth2_issued_at")) {
					User.setOauth2IssuedAt(c.getString(i));
					u.add(User);
					c.moveToNext();
					break;
				}
			}
		}

		if (c != null) {
			c.close();
		}

		return u;
	}
}
