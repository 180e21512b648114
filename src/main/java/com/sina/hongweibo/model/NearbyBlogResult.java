package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * Posts made near a place: a timeline answer ("count" and "mblog" elements).
 */
public class NearbyBlogResult implements Serializable {
	public Timeline timeline;
	public int count;

	public NearbyBlogResult() {
		timeline = new Timeline();
	}

	public NearbyBlogResult(String xml) {
		timeline = new Timeline(xml);
		count = timeline.count;
	}
}
