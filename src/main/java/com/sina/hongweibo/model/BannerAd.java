package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * A banner ad: its image, background image, text and text colour ("#rrggbb").
 */
public class BannerAd implements Serializable {
	public String imageUrl;
	public String backgroundUrl;
	public String text;
	public String textColor;
}
