package com.sina.hongweibo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the square: its title and its groups (SquareTitleData).
 */
public class SquareFeed implements Serializable {
	private String title;
	private List titles = new ArrayList();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List getTitles() {
		return titles;
	}
}
