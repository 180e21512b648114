package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of entries of the square page.
 */
public class SquareTitleData implements Serializable {
	private String title;
	private List items = new ArrayList();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List getItems() {
		return items;
	}
}
