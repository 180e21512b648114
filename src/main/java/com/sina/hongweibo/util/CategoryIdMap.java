/*
 * Holds a static lookup from user category keys such as "user_it" to numeric ids 1 through 16,
 * filled once when the class loads.
 */
package com.sina.hongweibo.util;

import java.util.HashMap;

/**
 * 用户分类与编号的对应关系
 */
public class CategoryIdMap
{
	
	/**
	 * Raw-typed and public, so callers can change it too; get returns an Integer, or null for an
	 * unknown key.
	 */
	public static HashMap categoryIds;
	
	static {
		categoryIds = new HashMap<String, Integer>();
		categoryIds.put("user_entertainment", 1);
		categoryIds.put("user_physical", 2);
		categoryIds.put("user_art", 3);
		categoryIds.put("user_it", 4);
		categoryIds.put("user_event", 5);
		categoryIds.put("user_food", 6);
		categoryIds.put("user_star", 7);
		categoryIds.put("user_travel", 8);
		categoryIds.put("user_finance", 9);
		categoryIds.put("user_education", 10);
		categoryIds.put("user_car", 11);
		categoryIds.put("user_fashion", 12);
		categoryIds.put("user_game", 13);
		categoryIds.put("user_beauty", 14);
		categoryIds.put("user_news", 15);
		categoryIds.put("user_healthy", 16);
	}
}
