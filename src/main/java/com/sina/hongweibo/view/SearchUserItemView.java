/*
 * A user search result item with a protected no-argument constructor and a static Hashtable item
 * cache.
 */
package com.sina.hongweibo.view;

import java.util.Hashtable;
import java.util.Map;

/**
 * 微博搜索-用户搜索结果显示视图
 *
 */
public class SearchUserItemView extends HotWordItemView implements ItemBindable {
	protected SearchUserItemView() {
		super(null, null, null, false);

	}

	private static Map  itemCache = new Hashtable(); 
}
