/*
 * Contract each table helper implements: create and upgrade its table, then save, upsert, delete
 * by key and query all.
 */
package com.sina.hongweibo.datasource.database;

import java.util.List;

public interface DataSource {
	boolean upsert(Object entity);
	boolean deleteByKey(String uid);
	List queryAll(String extras);
	void upgradeTable(int oldVersion, int newVersion);
	boolean createTable();
	boolean save(Object draft);
}
