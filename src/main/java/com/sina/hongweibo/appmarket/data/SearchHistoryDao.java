/*
 * Keeps the app-market search history in the t_app_search_history table, one row per search text
 * together with its serial_time. Every method locks on the shared AppMarketDbHelper instance,
 * opens a database from it, and closes the cursor and database in finally. Exceptions are logged
 * and swallowed. saveSearch inserts a row and trims the oldest, updateSearchTime refreshes a
 * stored row, getSearchHistory returns names newest first, and clearSearchHistory deletes every
 * row.
 */
package com.sina.hongweibo.appmarket.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.hongweibo.appmarket.storage.database.AppMarketDbHelper;
import com.sina.hongweibo.appmarket.util.LogUtil;

import java.sql.Time;
import java.util.ArrayList;

public class SearchHistoryDao
{
	private AppMarketDbHelper dbHelper;

	public SearchHistoryDao(Context context)
	{
		this.dbHelper = AppMarketDbHelper.getInstance(context);
	}

	/**
	 * Null names are ignored. The trim runs before the insert: with 29 rows stored, the row with
	 * the smallest serial_time is deleted and the new row is added, which leaves 29. Every row
	 * sharing that smallest serial_time is deleted together.
	 */
	public void saveSearch(String name, Time time)
	{
		synchronized (this.dbHelper)
		{
			if (name == null)
				return;
			Cursor cursor = null;
			SQLiteDatabase database = null;
			try
			{
				database = this.dbHelper.getWritableDatabase();
				String[] nameArgs = { name };
				cursor = database.query(
						"t_app_search_history", null, null,
						null, null, null, "serial_time");
				// once more than 28 entries are stored, drop the oldest one
				if (cursor.getCount() > 28)
				{
					cursor.moveToFirst();
					String[] args = new String[1];
					args[0] = cursor.getString(cursor
							.getColumnIndex("serial_time"));
					database.delete("t_app_search_history",
							"serial_time=?", args);
				}
				ContentValues values = new ContentValues();
				values.put("history_name", name);
				// serial_time stores time.toString(), which for java.sql.Time is the hh:mm:ss
				// text, so the queries order rows by that text.
				values.put("serial_time", time.toString());
				database.insert("t_app_search_history",
						null, values);
			} catch (Exception e)
			{
				LogUtil.debug("AppSearchDBManager",
						e.toString());
			} finally
			{
				if (cursor != null)
					cursor.close();
				if (database != null)
					database.close();
			}
		}
	}

	/**
	 * Sets the new time on every row whose history_name equals name, which moves it toward the
	 * front of getSearchHistory; a name that is not stored changes nothing.
	 */
	public void updateSearchTime(String name, Time time)
	{
		synchronized (this.dbHelper)
		{
			if (name == null)
				return;
			Cursor cursor = null;
			SQLiteDatabase database = null;
			try
			{
				database = this.dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("serial_time", time.toString());
				database.update("t_app_search_history",
						values, "history_name = ?",
						new String[]
						{ name });
			} catch (Exception e)
			{
				LogUtil.debug("AppSearchDBManager",
						e.toString());
			} finally
			{
				if (cursor != null)
					cursor.close();
				if (database != null)
					database.close();
			}
		}
	}

	public ArrayList getSearchHistory()
	{
		synchronized (this.dbHelper)
		{
			ArrayList historyList = new ArrayList();

			SQLiteDatabase database = null;
			Cursor cursor = null;
			try
			{
				database = this.dbHelper.getReadableDatabase();
				cursor = database.query(
						"t_app_search_history", null, null, null,
						null, null, "serial_time");
				// newest entries first
				if (cursor.moveToLast())
				{
					cursor.moveToLast();
					while (!cursor.isBeforeFirst())
					{
						historyList.add(cursor.getString(cursor
								.getColumnIndex("history_name")));
						cursor.moveToPrevious();
					}
				}

			} catch (Exception e)
			{
				LogUtil.debug("AppSearchDBManager",
						e.toString());
			} finally
			{
				if (cursor != null)
					cursor.close();
				if (database != null)
					database.close();

			}
			return historyList;
		}
	}

	/**
	 * Returns true once the delete has run, and false only if an exception was caught.
	 */
	public boolean clearSearchHistory()
	{
		synchronized (this.dbHelper)
		{
			Cursor cursor = null;
			SQLiteDatabase database = null;
			try
			{
				database = this.dbHelper.getWritableDatabase();
				database.delete("t_app_search_history", null,
						null);
				return true;
			}

			catch (Exception e)
			{
				LogUtil.debug("AppSearchDBManager",
						e.toString());

			} finally
			{
				if (cursor != null)
					cursor.close();
				if (database != null)
					database.close();
			}
			return false;
		}

	}
}
