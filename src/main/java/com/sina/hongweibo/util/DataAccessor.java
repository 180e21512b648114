/*
 * Process-wide facade over a draft table. Every method forwards to one DraftDataSource, taken once
 * from WeiboDbHelper's follow-table accessor and cast. The instance is created lazily with
 * double-checked locking on a volatile field, so only the Context from the first getInstance call
 * is used.
 */
package com.sina.hongweibo.util;

import android.content.ContentValues;
import android.content.Context;

import com.sina.hongweibo.datasource.WeiboDbHelper;
import com.sina.hongweibo.datasource.database.DraftDataSource;
import com.sina.hongweibo.model.NotificationItem;

import java.util.List;

public class DataAccessor {
    private static volatile DataAccessor instance = null;
    private WeiboDbHelper dataSource;
    private DraftDataSource dao;

    private DataAccessor(Context context) {
        // The helper is fetched once here, so later Contexts passed to getInstance have no effect.
        dataSource = WeiboDbHelper.getInstance(context, null);
        dao = (DraftDataSource) dataSource.getFollowTable();
    }

    public static DataAccessor getInstance(Context context) {
        if (instance == null) {
            synchronized (DataAccessor.class) {
                if (instance == null) {
                    instance = new DataAccessor(context);
                }
            }
        }
        return instance;
    }
    
    public boolean saveItem(NotificationItem item){
    	return dao.saveDraft(item);
    }
    
    public boolean deleteRange(int begin,int count){
    	return dao.updateType(begin, count);
    }
    
    public boolean existsByUid(String uid) {
    	return dao.countByUid(uid) > 0;
    }
    
    public boolean deleteByKey(String uuid){
    	return dao.deleteByKey(uuid);
    }
    
    public boolean deleteByUid(String uid){
    	return dao.deleteByUid(uid);
    }
    
    public boolean deleteItem(NotificationItem item){
    	// Items are keyed by title, so deleteItem(item) removes the same rows as
    	// deleteByKey(item.getTitle()).
    	return dao.deleteByKey(item.getTitle());
    }
    
    public List loadByUid(String uid){
    	return dao.queryByUid(uid);
    }
    
    public int countByUid(String uid){
    	return dao.countByUid(uid);
    }
    
    public List loadByUidAndType(String uid){
    	// Builds the filter as ContentValues holding uid and the fixed type value 1001, which
    	// queryDrafts receives as its criteria.
    	ContentValues de=new ContentValues();
    	de.put("uid", uid);
    	de.put("type", Integer.valueOf(1001));
    	return dao.queryDrafts(de);
    }
    
}
