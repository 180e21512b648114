/*
 * Keeps saved account credentials and tokens in the SQLite table account_table_v3, turning each
 * row into an AccountInfo. upgradeTable moves rows from account_table (old versions 15 and 16) or
 * account_table_v2 (17 to 32) into the new table: it reads the old rows, drops the old table,
 * calls createTable, then inserts. queryAll and both upgrade readers walk a row's columns by name
 * and finish the row at a fixed last column. Single-entity save and upsert go through
 * insertAccount and updateAccount. Bulk writes use insertAccounts with prepared ContentValues, and
 * deleteByKey removes one account by uid or all of them.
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

public class AccountDataSource implements DataSource {

	/**
	 * Handle supplied by the caller; no method in this class opens or closes it.
	 */
	private SQLiteDatabase database;
	@Override
	public boolean upsert(Object entity) {
		// The cast is unchecked, so an entity that is not an AccountInfo throws
		// ClassCastException; the result is whatever updateAccount returns.
		return updateAccount((AccountInfo) entity);
	}
	@Override
	public boolean save(Object draft) {
		// Same cast rule as upsert; the result comes from insertAccount.
		return insertAccount((AccountInfo) draft);
	}
	public AccountDataSource(SQLiteDatabase database) {
		this.database=database;
	}
	@Override
	public boolean createTable() {
		boolean isSuccess=true;
		try {
			// IF NOT EXISTS makes repeat calls harmless, which upgradeTable relies on when it
			// calls this after dropping an old table. Every column is TEXT, including the OAuth2
			// expiry and issue time.
			database.execSQL("CREATE TABLE IF NOT EXISTS account_table_v3" + " (" + "uid TEXT" + ", "
					+ "gsid TEXT" + ", " + "username TEXT" + ", " + "userpass TEXT" + ", "
					+ "usernick TEXT" + ", " + "oauth_token TEXT" + ", " + "oauth_token_secret TEXT"
					+ ", " + "oauth2_access_token TEXT" + ", " + "oauth2_expires TEXT" + ", "
					+ "oauth2_issued_at TEXT" + ")");
		} catch (SQLException e) {
			// Failure shows only in the return value; the exception is printed and not rethrown.
			isSuccess=false;
			e.printStackTrace();
		}
		return isSuccess;
	}
	@Override
	public void upgradeTable(int oldVersion, int newVersion) {
		// migrate accounts from the old tables into account_table_v3
		if (oldVersion == 16 || oldVersion == 15) {
			// Versions 15 and 16 stored only five columns, so migrated rows carry no token values
			// and the token columns of account_table_v3 stay NULL.
			List accountList1 = new ArrayList();
			Cursor cursor1 = this.database.query("account_table", null, null, null, null, null, null);
			cursor1.moveToFirst();
			while (!cursor1.isAfterLast()) {
				AccountInfo ai = new AccountInfo();
				// Columns are matched by name in any order, but the row is added and the cursor
				// advanced only when usernick is reached, so usernick must be a column of
				// account_table and any column after it is never read.
				for (int i = 0;; i++) {
					String columnName = cursor1.getColumnName(i);
					if (columnName.equals("uid")) {
						ai.uid = cursor1.getString(i);
					} else if (columnName.equals("gsid")) {
						ai.gsid = cursor1.getString(i);
					} else if (columnName.equals("username")) {
						ai.username = cursor1.getString(i);
					} else if (columnName.equals("userpass")) {
						ai.password = cursor1.getString(i);
					} else if (columnName.equals("usernick")) {
						ai.nick = cursor1.getString(i);
						accountList1.add(ai);
						cursor1.moveToNext();
						break;
					}
				}
			}
			if (cursor1 != null)
				cursor1.close();
			int accountCount1 = accountList1.size();
			ContentValues[] arrayOfValues1 = new ContentValues[accountCount1];
			for (int i = 0; i < accountCount1; i++) {
				ContentValues v5 = new ContentValues();
				// Null fields are stored as empty strings, so migrated rows have no NULL in these
				// five columns.
				v5.put("uid", ((AccountInfo) accountList1.get(i)).uid == null ? ""
						: ((AccountInfo) accountList1.get(i)).uid);
				v5.put("gsid", ((AccountInfo) accountList1.get(i)).gsid == null ? ""
						: ((AccountInfo) accountList1.get(i)).gsid);
				v5.put("username", ((AccountInfo) accountList1.get(i)).username == null ? ""
						: ((AccountInfo) accountList1.get(i)).username);
				v5.put("userpass", ((AccountInfo) accountList1.get(i)).password == null ? ""
						: ((AccountInfo) accountList1.get(i)).password);
				v5.put("usernick", ((AccountInfo) accountList1.get(i)).nick == null ? ""
						: ((AccountInfo) accountList1.get(i)).nick);
				arrayOfValues1[i] = v5;
			}

			// The old table is dropped before anything is written to the new one; until the
			// inserts below, the rows exist only in arrayOfValues1.
			this.database.execSQL("DROP TABLE IF EXISTS account_table");
			createTable();
			ContentValues[] arrayOfContentValues = arrayOfValues1;
			if (arrayOfContentValues != null)
				try {
					this.database.beginTransaction();
					for (ContentValues v : arrayOfContentValues)
						if (this.database.insert("account_table_v3", null, v) == -1L) {
							break;
						}
				} finally {
					this.database.setTransactionSuccessful();
					this.database.endTransaction();
				}
		} else if ((oldVersion > 16) && (oldVersion < 33)) {
			// Versions 17 to 32 also kept the OAuth1 token and secret in account_table_v2; the
			// OAuth2 columns stay NULL after this migration.
			List accountList2 = new ArrayList();
			Cursor cursor2 = this.database.query("account_table_v2", null, null, null, null, null, null);
			cursor2.moveToFirst();
			while (!cursor2.isAfterLast()) {
				AccountInfo ai = new AccountInfo();
				// Same pattern as the first branch, but the row is finished at oauth_token_secret,
				// which must therefore be a column of account_table_v2.
				for (int i = 0;; i++) {
					String columnName = cursor2.getColumnName(i);
					if (columnName.equals("uid")) {
						ai.uid = cursor2.getString(i);
					} else if (columnName.equals("gsid")) {
						ai.gsid = cursor2.getString(i);
					} else if (columnName.equals("username")) {
						ai.username = cursor2.getString(i);
					} else if (columnName.equals("userpass")) {
						ai.password = cursor2.getString(i);
					} else if (columnName.equals("usernick")) {
						ai.nick = cursor2.getString(i);
					} else if (columnName.equals("oauth_token")) {
						ai.setOauthToken(cursor2.getString(i));
					} else if (columnName.equals("oauth_token_secret")) {
						ai.setOauthTokenSecret(cursor2.getString(i));
						accountList2.add(ai);
						cursor2.moveToNext();
						break;
					}
				}
			}
			if (cursor2 != null) {
				cursor2.close();
			}
			int accountCount2 = accountList2.size();
			ContentValues[] arrayOfContentValues2 = new ContentValues[accountCount2];
			for (int i = 0; i < accountCount2; i++) {
				ContentValues v5 = new ContentValues();
				v5.put("uid", ((AccountInfo) accountList2.get(i)).uid == null ? ""
						: ((AccountInfo) accountList2.get(i)).uid);
				v5.put("gsid", ((AccountInfo) accountList2.get(i)).gsid == null ? ""
						: ((AccountInfo) accountList2.get(i)).gsid);
				v5.put("username", ((AccountInfo) accountList2.get(i)).username == null ? ""
						: ((AccountInfo) accountList2.get(i)).username);
				v5.put("userpass", ((AccountInfo) accountList2.get(i)).password == null ? ""
						: ((AccountInfo) accountList2.get(i)).password);
				v5.put("usernick", ((AccountInfo) accountList2.get(i)).nick == null ? ""
						: ((AccountInfo) accountList2.get(i)).nick);
				v5.put("oauth_token", ((AccountInfo) accountList2.get(i)).getOauthToken() == null ? ""
						: ((AccountInfo) accountList2.get(i)).getOauthToken());
				v5.put("oauth_token_secret", ((AccountInfo) accountList2.get(i)).getOauthTokenSecret() == null ? ""
						: ((AccountInfo) accountList2.get(i)).getOauthTokenSecret());
				arrayOfContentValues2[i] = v5;
			}

			// Same order as the first branch: drop the old table, create account_table_v3, then
			// insert in one transaction that is marked successful either way.
			this.database.execSQL("DROP TABLE IF EXISTS account_table_v2");
			createTable();
			ContentValues[] arrayOfContentValues = arrayOfContentValues2;
			if (arrayOfContentValues != null) {
				try {
					this.database.beginTransaction();
					for (ContentValues v : arrayOfContentValues) {
						if (this.database.insert("account_table_v3", null, v) == -1L) {
							break;
						}
					}
				} finally {
					this.database.setTransactionSuccessful();
					this.database.endTransaction();
				}
			}
		} else {
			// Any other old version, for example 14 or 33 and above, only makes sure the v3 table
			// exists; no rows are moved.
			createTable();
		}
	}

	/**
	 * Not supported; always returns false.
	 */
	public boolean insertAccount(AccountInfo account) {
		return false;
	}

	/**
	 * Inserts every row in one transaction. The first failed insert still marks the transaction
	 * successful and returns false, so the rows before it are committed. An empty array commits
	 * nothing and returns true.
	 */
	public boolean insertAccounts(ContentValues[] values) {
		this.database.beginTransaction();
		try {

			for (ContentValues value:values)
				if (this.database.insert("account_table_v3", null, value) == -1L) {
					this.database.setTransactionSuccessful();
					return false;
				}
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
		return true;
	}


	/**
	 * Not supported; always returns false.
	 */
	public boolean updateAccount(AccountInfo account) {
		return false;
	}

	@Override
	public boolean deleteByKey(String key) {
		boolean isSuccess=true;
		database.beginTransaction();
		try {
			// A non-empty key deletes the rows with that uid; if none match, the transaction is
			// left unmarked and the call returns false. A null or empty key deletes every account
			// and returns true.
			if(!TextUtils.isEmpty(key)){
				String whereClause=String.format("%s=?", "uid");
				 if(database.delete("account_table_v3", whereClause, new String[] { key })==0){
					 isSuccess=false;
				 }else{
					 database.setTransactionSuccessful();
				 }
			}else{
				String sql="DELETE FROM account_table_v3";
				database.execSQL(sql);
				database.setTransactionSuccessful();
			}
		} finally{
			database.endTransaction();
		}
		
		
		return isSuccess;
	}
	/**
	 * extras is not read. Every row of account_table_v3 becomes one AccountInfo, and an empty
	 * table gives an empty list.
	 */
	@Override
	public List queryAll(String extras) {
		List<AccountInfo> accountList = new ArrayList<AccountInfo>();
		Cursor cursor = this.database.query("account_table_v3", null, null, null, null, null,
				null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AccountInfo ai = new AccountInfo();
			// The row is added and the cursor advanced only at oauth2_issued_at, the last column
			// createTable defines, so all earlier columns are read first.
			for (int i = 0;; i++) {
				String columnName = cursor.getColumnName(i);
				if (columnName.equals("uid")) {
					ai.uid = cursor.getString(i);
				} else if (columnName.equals("gsid")) {
					ai.gsid = cursor.getString(i);
				} else if (columnName.equals("username")) {
					ai.username = cursor.getString(i);
				} else if (columnName.equals("userpass")) {
					ai.password = cursor.getString(i);
				} else if (columnName.equals("usernick")) {
					ai.nick = cursor.getString(i);
				} else if (columnName.equals("oauth_token")) {
					ai.setOauthToken(cursor.getString(i));
				} else if (columnName.equals("oauth_token_secret")) {
					ai.setOauthTokenSecret(cursor.getString(i));
				} else if (columnName.equals("oauth2_access_token")) {
					ai.setOauth2AccessToken(cursor.getString(i));
				} else if (columnName.equals("oauth2_expires")) {
					ai.setOauth2Expires(cursor.getString(i));
				} else if (columnName.equals("oauth2_issued_at")) {
					ai.setOauth2IssuedAt(cursor.getString(i));
					accountList.add(ai);
					cursor.moveToNext();
					break;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return accountList;
	}
}
