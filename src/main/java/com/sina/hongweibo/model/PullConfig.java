package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The unread count of each kind of square entry, by the entry's class name.
 */
public class PullConfig implements Serializable {
	private Map counts = new HashMap();

	public int getCount(String className) {
		Integer count = (Integer) counts.get(className);
		return count == null ? 0 : count.intValue();
	}

	public void setCount(String className, int count) {
		counts.put(className, Integer.valueOf(count));
	}
}
