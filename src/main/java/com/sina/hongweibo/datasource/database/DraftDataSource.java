/*
 * Stores NotificationItem drafts in draft_table, with one row per uuid. putValues flattens an item
 * into columns and readDraft rebuilds it, picking SettingItem or LocationInfo from the launch_mode
 * column, so the two must keep the same column mapping. saveDraft checks existsByUuid and then
 * calls insertDraft or updateDraft. The query methods build their filter, sort by time descending
 * and map each row through readDraft. Every method shares one caller-supplied SQLiteDatabase.
 */
package com.sina.hongweibo.datasource.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sina.hongweibo.PicFilterActivity;
import com.sina.hongweibo.PicInfo;
import com.sina.hongweibo.h.filter.FilterRenderer;
import com.sina.hongweibo.model.LocationInfo;
import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.model.SettingItem;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.LocationHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sudroid.android.FileUtil;

public class DraftDataSource implements DataSource
{

    /**
     * Supplied by the constructor; no method here closes it.
     */
    private SQLiteDatabase database;

    @Override
    public boolean upsert(Object entity)
    {   
        // The cast is unchecked, so anything other than a NotificationItem throws
        // ClassCastException; the row is matched by uuid in updateDraft.
        return updateDraft((NotificationItem) entity);
    }
    @Override
    public boolean save(Object draft)
    {
        // Always inserts, unlike saveDraft, so a uuid that is already stored makes the insert fail
        // and return false.
        return insertDraft((NotificationItem) draft);
    }
    
    public DraftDataSource(SQLiteDatabase database)
    {
        this.database = database;
    }
    
    @Override
    public boolean createTable()
    {
        boolean isSuccess = true;
        try
        {
            // uuid is the primary key, so each draft has exactly one row. The flag columns
            // is_attached_pic, is_attached_loacation and non_origin_retweetorcmt hold 1 or 0, as
            // putValues writes them.
            this.database
                    .execSQL("CREATE TABLE IF NOT EXISTS draft_table (uuid TEXT, uid TEXT, type INTEGER, content TEXT, time INTEGER, failed_info TEXT, "
                            + "failed_code INTEGER, launch_mode INTEGER, source_type TEXT, extparams TEXT, is_attached_pic INTEGER, filter_id TEXT, filter_btn_id INTEGER, "
                            + "pic_rotate_angle INTEGER, filter_pic_path TEXT, pic_lantitude TEXT, pic_longitude TEXT, filter_pic_uri TEXT, origin_pic_uri TEXT, filter_default_temppath TEXT, is_attached_loacation INTEGER, "
                            + "lattitude TEXT, longitude TEXT, address TEXT, poi_id TEXT, poi_title TEXT, location_xid TEXT, location_offset INTEGER, "
                            + "pageid TEXT, pagetitle TEXT, "
                            + "non_origin_srcid TEXT, non_origin_srcnick TEXT, non_origin_srcuid TEXT, non_origin_cmtid TEXT, non_origin_cmtuid TEXT, mark TEXT, non_origin_retweetorcmt INTEGER, " 
                            + "PRIMARY KEY (uuid))");
        } catch (SQLException e)
        {
            // The error is logged and reported through the return value, not rethrown.
            AppUtils.logError(e);
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public boolean deleteByKey(String key)
    {
        try
        {
            // Deletes the row with that uuid and returns true even when no row matched.
            String whereClause = "DELETE FROM draft_table WHERE uuid = ?";
            database.execSQL(whereClause, new Object[] { key });
        } finally
        {
            release(database);
        }
        return true;
    }

    public boolean deleteByUid(String key)
    {
        try
        {
            // Removes every draft that belongs to the given account uid.
            String whereClause = "DELETE FROM draft_table WHERE uid = ?";
            database.execSQL(whereClause, new Object[] { key });
        } finally
        {
            release(database);
        }
        return true;
    }

    public boolean existsByUuid(String key)
    {
    	Cursor cursor = null;
        try
        {
            // True when at least one row has that uuid; the cursor is closed in the finally after
            // the count has been taken.
            String selection = "uuid = ? ";
            String[] selectionArgs = { key };
            cursor = database.query("draft_table", null, selection, selectionArgs, null, null,
                    null);
            return (cursor != null && cursor.getCount() > 0);
        } finally
        {
            release(database);
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    public List queryDrafts(ContentValues extras)
    {
        Cursor cursor = null;
        List drafts = null;
        try
        {
            // A null extras gives a null where clause and so every draft. Otherwise each entry of
            // extras becomes an equality test on the column named by its key.
            String whereClause = buildWhereClause(extras);
            // Newest first, by the time column that putValues fills from the draft's timestamp.
            String sortOrder = "time DESC";
            cursor = queryWithOrder(whereClause, null, sortOrder);
            if (cursor != null)
            {
                drafts = new ArrayList();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                {
                    NotificationItem d = readDraft(cursor);
                    drafts.add(d);
                }
                return drafts;
            }
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // drafts stays null only when the query returns no cursor; a query with no matching rows
        // gives an empty list.
        return drafts;
    }

    public List queryByUid(String uid) {
		Cursor cursor = null;
		List drafts = null;
		try {
			// Only rows of that account whose type column is 1000 or 1002 are returned. uid is
			// bound as an argument, and String.valueOf turns a null uid into the text "null".
			String whereClause = "uid=?"
					+ " and (type = 1000 or type = 1002 )";
			String[] whereArgs = { String.valueOf(uid) };
			String sortOrder = "time DESC";
			cursor = queryWithOrder(whereClause, whereArgs, sortOrder);
			if (cursor != null) {
				drafts = new ArrayList();
				for (cursor.moveToFirst(); !cursor.isAfterLast();) {
					NotificationItem d = readDraft(cursor);
					drafts.add(d);
					cursor.moveToNext();
				}
				return drafts;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return drafts;
	}

    public int countByUid(String uid) {
    	Cursor cursor = null;
    	// Same filter as queryByUid, but only the rows are counted and none are read; a null
    	// cursor counts as 0.
    	String whereClause = "uid=?" + " and (type = 1000 or type = 1002 )";
    	String[] whereArgs = { String.valueOf(uid) };
    	cursor = queryWithOrder(whereClause, whereArgs, null);
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count;
		} else {
			return 0;
		}
	}
    @Override
    public List queryAll(String extras)
    {
        // Returns null for every input; extras is not read.
        return null;
    }

    /**
     * Returns true when the row was written. The finally ends a transaction that is
     * still open if a step after beginTransaction throws.
     */
    public boolean insertDraft(NotificationItem draft)
    {
        try
        {
            ContentValues v = new ContentValues();
            // The values are built before the transaction opens, so a null draft throws before any
            // transaction exists.
            putValues(v, draft);
            this.database.beginTransaction();
            // insert returns -1 instead of throwing when the row is rejected, for example a second
            // draft with a uuid that is already stored, which breaks the primary key.
            long rowId = this.database.insert("draft_table", null, v);
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
            return rowId != -1L;
        } finally
        {
            if (this.database != null && this.database.inTransaction())
                this.database.endTransaction();
            release(this.database);
        }
    }

    /**
     * The draft's title holds its uuid. An existing row is updated, otherwise a row is inserted. A
     * new draft reports whether insertDraft wrote the row.
     */
    public boolean saveDraft(NotificationItem draft)
    {
        boolean isSuccess = false;
        if (!existsByUuid(draft.getTitle()))
        {
            isSuccess = this.insertDraft(draft);
        } else
        {
            isSuccess = this.updateDraft(draft);
        }
        return isSuccess;
    }
    
    public boolean updateDraft(NotificationItem draft)
    {
        boolean isSuccess = false;
        try
        {
            ContentValues v = new ContentValues();
            putValues(v, draft);
            // The row is chosen by the uuid that putValues took from the draft's title. Every
            // column in v is rewritten, uuid included, while columns absent from v keep their
            // stored values.
            String[] whereArgs = { v.getAsString("uuid") };
            this.database.beginTransaction();
            long changed = this.database.update("draft_table", v, "uuid = ?", whereArgs);
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
            if (changed != -1L)
            {
                isSuccess = true;
            }
            return isSuccess;
        } finally
        {
            if (this.database != null && this.database.inTransaction())
                this.database.endTransaction();
            release(this.database);
        }
    }
    
    /**
     * Rows whose type equals toType are set to fromType: updateType(1000, 1002) turns every row of
     * type 1002 into 1000.
     */
    public boolean updateType(int fromType, int toType) {
    	ContentValues v = new ContentValues();
    	v.put("type", fromType);
    	String[] whereArgs = { String.valueOf(toType) };
        this.database.beginTransaction();
        long changed = this.database.update("draft_table", v, "type = ?", whereArgs);
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    	return changed == -1L ? false : true;
    }

    @Override
    public void upgradeTable(int oldVersion, int newVersion)
    {
        // add columns
        if ((oldVersion <= 30) && (newVersion >= 31))
        {
            // Each step runs when the upgrade crosses its version. An upgrade from 30 to 35 adds
            // pageid, then pagetitle, source_type and extparams, then mark; an upgrade from 31 to
            // 35 skips pageid.
            try
            {
                this.database.execSQL("ALTER TABLE draft_table ADD pageid TEXT");
            } catch (SQLException e)
            {
                // ALTER fails on a column that already exists, such as one createTable has already
                // made; the error is only logged, so the later steps still run.
                AppUtils.logError(e);
            }
        }
        
        if ((oldVersion <= 31) && (newVersion >= 32))
        {
            try
            {
                this.database.execSQL("ALTER TABLE draft_table ADD pagetitle TEXT");
            } catch (SQLException e)
            {
                AppUtils.logError(e);
            }
            
            try
            {
                this.database.execSQL("ALTER TABLE draft_table ADD source_type TEXT");
            } catch (SQLException e)
            {
                AppUtils.logError(e);
            }
            
            try
            {
                this.database.execSQL("ALTER TABLE draft_table ADD extparams TEXT");
            } catch (SQLException e)
            {
                AppUtils.logError(e);
            }
        }
        
        if (oldVersion < 35 && newVersion >= 35)
        {
            try
            {
                this.database.execSQL("ALTER TABLE draft_table ADD mark TEXT");
            } catch (SQLException e)
            {
                AppUtils.logError(e);
            }
        }
    }

    private Cursor queryWithOrder(String where, String[] whereArgs, String order)
    {
        // A null where returns every row, and a null order leaves the order to SQLite. All columns
        // are selected so that readDraft can look each one up by name.
        return this.database.query("draft_table", null, where, whereArgs, null, null, order);
    }

    /**
     * Values are pasted in, not bound; text values are quoted. For example, {uid: 5, type: 1000} gives "uid=5 and
     * type=1000", in the ContentValues iteration order. An empty extras gives an empty string, and
     * a null value throws on toString.
     */
    private static String buildWhereClause(ContentValues extras)
    {
        String where = null;
        // A null extras returns null, which query treats as no filter.
        if (extras == null)
            return where;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : extras.valueSet())
        {
            if (sb.length() != 0)
            {
                sb.append(" and ");
            }
            Object value = entry.getValue();
            // Keys are inserted unchanged as column names, so they must match columns of
            // draft_table.
            sb.append(String.format("%s=%s", entry.getKey(), value instanceof String
                    ? DatabaseUtils.sqlEscapeString((String) value) : value.toString()));
        }
        where = sb.toString();
        return where;
    }

    private static NotificationItem readDraft(Cursor cursor)
    {
    	NotificationItem draft = null;
        // launch_mode picks the subclass: 4, 5 and 6 give a SettingItem read from the non_origin_*
        // columns, and any other value gives a LocationInfo. The local variable type holds
        // launch_mode, not the type column.
        int type = cursor.getInt(cursor.getColumnIndex("launch_mode"));
        if (type == 6 || type == 5 || type == 4) {
        	draft = new SettingItem();
        	((SettingItem) draft).setTitle2(cursor.getString(cursor.getColumnIndex("non_origin_srcid")));
        	((SettingItem) draft).setUrl2(cursor.getString(cursor.getColumnIndex("non_origin_srcnick")));
        	((SettingItem) draft).setIcon(cursor.getString(cursor.getColumnIndex("non_origin_srcuid")));
        	((SettingItem) draft).setSubtitle(cursor.getString(cursor.getColumnIndex("non_origin_cmtid")));
        	((SettingItem) draft).setDesc(cursor.getString(cursor.getColumnIndex("non_origin_cmtuid")));
        	((SettingItem) draft).setEnabled(cursor.getInt(cursor.getColumnIndex("non_origin_retweetorcmt")) == 1);
        } else {
        	draft = new LocationInfo();
        	// The picture columns are read only when is_attached_pic is 1; otherwise the item has
        	// no PicInfo.
        	boolean attachPic = cursor.getInt(cursor.getColumnIndex("is_attached_pic")) == 1;
        	((LocationInfo) draft).setLoaded(attachPic);
        	((LocationInfo) draft).setLat(cursor.getDouble(cursor.getColumnIndex("pic_lantitude")));
        	((LocationInfo) draft).setLng(cursor.getDouble(cursor.getColumnIndex("pic_longitude")));
        	((LocationInfo) draft).setDistrict(cursor.getString(cursor.getColumnIndex("pageid")));
        	((LocationInfo) draft).setStreet(cursor.getString(cursor.getColumnIndex("pagetitle")));
        	if (attachPic) {
        		// filter_btn_id and pic_rotate_angle go into width and height. Address then takes
        		// filter_pic_path if that file exists, else filter_default_temppath, and city
        		// takes the filter name derived from width.
        		PicInfo picInfo = new PicInfo();
        		picInfo.picId = cursor.getString(cursor.getColumnIndex("filter_id"));
        		picInfo.width = cursor.getInt(cursor.getColumnIndex("filter_btn_id"));
        		picInfo.height = cursor.getInt(cursor.getColumnIndex("pic_rotate_angle"));
        		picInfo.uri = cursor.getString(cursor.getColumnIndex("origin_pic_uri"));
        		picInfo.setLocalPath(cursor.getString(cursor.getColumnIndex("filter_pic_path")));
        		picInfo.setRemotePath(cursor.getString(cursor.getColumnIndex("filter_pic_uri")));
        		picInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filter_default_temppath")));
        		((LocationInfo) draft).setPlace(picInfo);
        		((LocationInfo) draft).setAddress(FileUtil.doesExisted(picInfo.getLocalPath()) ? picInfo.getLocalPath() : picInfo.getFilePath());
        		((LocationInfo) draft).setCity(FilterRenderer.getFilterName(
                		PicFilterActivity.toFilterType(picInfo.width)));
        	}
        	// The geo columns are read only when is_attached_loacation is 1; a location_offset of
        	// 1 becomes fromCache true.
        	boolean attachLocation = cursor.getInt(cursor.getColumnIndex("is_attached_loacation")) == 1;
        	((LocationInfo) draft).setVisible(attachLocation);
        	if (attachLocation) {
        		LocationHolder geoPoint = new LocationHolder();
        		geoPoint.latitude = cursor.getDouble(cursor.getColumnIndex("lattitude"));
        		geoPoint.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        		geoPoint.address = cursor.getString(cursor.getColumnIndex("address"));
        		geoPoint.cityName = cursor.getString(cursor.getColumnIndex("poi_id"));
        		geoPoint.countryName = cursor.getString(cursor.getColumnIndex("poi_title"));
        		geoPoint.poiName = cursor.getString(cursor.getColumnIndex("location_xid"));
        		geoPoint.fromCache = cursor.getInt(cursor.getColumnIndex("location_offset")) == 1;
        		((LocationInfo) draft).setGeoPoint(geoPoint);
        	}
        }
        // Columns shared by both subclasses, the reverse of the first block of putValues: type
        // goes to count, uuid to title, uid to content and content to url.
        draft.setCount(cursor.getInt(cursor.getColumnIndex("type")));
        draft.setTypeCode(type);
        draft.setTitle(cursor.getString(cursor.getColumnIndex("uuid")));
        draft.setContent(cursor.getString(cursor.getColumnIndex("uid")));
        draft.setUrl(cursor.getString(cursor.getColumnIndex("content")));
        draft.setTimestamp(cursor.getLong(cursor.getColumnIndex("time")));
        draft.setStatus(cursor.getInt(cursor.getColumnIndex("failed_code")));
        draft.setSummary(cursor.getString(cursor.getColumnIndex("failed_info")));
        draft.setSender(cursor.getString(cursor.getColumnIndex("source_type")));
        draft.setReceiver(cursor.getString(cursor.getColumnIndex("extparams")));
        return draft;
    }

    private static void putValues(ContentValues values, NotificationItem draft)
    {
        if (values == null)
            values = new ContentValues();
        // A null draft throws NullPointerException, which insertDraft and updateDraft pass on to
        // their callers.
        if (draft == null)
            throw new NullPointerException("Draft is null");

        values.put("uuid", draft.getTitle());
        values.put("uid", draft.getContent());
        values.put("type", draft.getCount());
        values.put("time", draft.getTimestamp());
        values.put("content", draft.getUrl());
        values.put("failed_info", draft.getSummary());
        values.put("failed_code", draft.getStatus());
        values.put("launch_mode", draft.getTypeCode());
        values.put("source_type", draft.getSender());
        values.put("extparams", draft.getReceiver());
        if (draft instanceof LocationInfo) {
        	LocationInfo location = (LocationInfo) draft;
        	values.put("pic_lantitude", location.getLat());
        	values.put("pic_longitude", location.getLng());
        	// This 1 is always overwritten below: is_attached_pic ends as 1 only when the item is
        	// loaded and has a place, and 0 otherwise.
        	values.put("is_attached_pic", 1);
        	values.put("pageid", location.getDistrict());
        	values.put("pagetitle", location.getStreet());
        	// The picture columns are written only in the attached case. On update, a draft whose
        	// picture was removed keeps its old picture columns, and the flag set to 0 keeps
        	// readDraft from reading them.
        	if (location.isLoaded() && location.getPlace() != null) {
        		values.put("is_attached_pic", 1);
        		values.put("filter_id", location.getPlace().picId);
        		values.put("filter_btn_id", location.getPlace().width);
        		values.put("pic_rotate_angle", location.getPlace().height);
        		values.put("filter_pic_path", location.getPlace().getLocalPath());
        		values.put("filter_pic_uri", location.getPlace().getRemotePath());
        		values.put("filter_default_temppath", location.getPlace().getFilePath());
        		values.put("origin_pic_uri", location.getPlace().uri);
        	} else {
        		values.put("is_attached_pic", 0);
        	}
        	// Same rule for the location: the flag is 1 and the geo columns are written only when
        	// the item is visible and has a geo point; fromCache is stored as 1 or 0.
        	if (location.isVisible() && location.getGeoPoint() != null) {
        		values.put("is_attached_loacation", 1);
        		values.put("lattitude", location.getGeoPoint().latitude);
        		values.put("longitude", location.getGeoPoint().longitude);
        		values.put("address", location.getGeoPoint().address);
        		values.put("poi_id", location.getGeoPoint().cityName);
        		values.put("poi_title", location.getGeoPoint().countryName);
        		values.put("location_xid", location.getGeoPoint().poiName);
        		values.put("location_offset", location.getGeoPoint().fromCache ? 1 : 0);
        	} else {
        		values.put("is_attached_loacation", 0);
        	}
        } else if (draft instanceof SettingItem) {
        	// A SettingItem fills the non_origin_* columns and mark; an item of neither subclass
        	// writes only the shared columns.
        	SettingItem setting = (SettingItem) draft;
        	values.put("non_origin_srcid", setting.getTitle2());
        	values.put("non_origin_srcnick", setting.getUrl2());
        	values.put("non_origin_srcuid", setting.getIcon());
        	values.put("non_origin_cmtid", setting.getSubtitle());
        	values.put("non_origin_cmtuid", setting.getDesc());
        	values.put("non_origin_retweetorcmt", setting.isEnabled() ? 1 : 0);
        	values.put("mark", setting.getExtra());
        }
    }
    private void release(SQLiteDatabase database) {
	}


}
