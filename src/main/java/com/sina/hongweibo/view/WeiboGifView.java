/*
 * Displays a GIF by loading its url into a transparent WebView with no scrollbars, and adds an
 * ImageView over it that carries the click listener. loadGif records the media and maximum sizes,
 * then sizes that image view and fixes the WebView's measured size to match before loading the
 * url. release clears and destroys the WebView.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class WeiboGifView extends FrameLayout {
	private WeiboGifView.GifWebView webView;
	private ImageView imageView;
	private int mediaWidth;
	private int mediaHeight;
	private View.OnClickListener clickListener;
	private int maxWidth;
	private int maxHeight;

	private void initWebView() {
		this.webView = new WeiboGifView.GifWebView(this.getContext());
		this.webView.setClickable(false);
		LayoutParams params = new LayoutParams(-2, -2);
		params.gravity = 17;
		this.addView(this.webView, params);
	}

	public ImageView getImageView() {
		return this.imageView;
	}

	private void createImageView(int width, int height) {
		this.imageView = new ImageView(this.getContext());
		this.imageView.setBackgroundResource(android.R.color.transparent);
		LayoutParams params = new LayoutParams(width, height);
		params.gravity = 17;
		this.addView(this.imageView, params);
		// The listener is read when this view is created, so setOnClickListener must come before
		// loadGif for the overlay to get clicks.
		this.imageView.setOnClickListener(this.clickListener);
		// The WebView is then measured at exactly the overlay's size.
		this.webView.setMeasureSpec(width, height);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
		super.setOnClickListener(listener);
	}

	public void loadGif(String url, int width, int height, int maxWidth, int maxHeight) {
		this.mediaWidth = width;
		this.mediaHeight = height;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.tryLoad();
		this.webView.loadUrl(url);
	}

	private void tryLoad() {
		// Nothing is sized unless both media dimensions are positive; the WebView then keeps its
		// normal measurement.
		if (this.mediaWidth > 0 && this.mediaHeight > 0) {
			this.fitToBounds();
		}

	}

	private void fitToBounds() {
		int scaledHeight;
		if (this.mediaWidth > this.maxWidth) {
			// Example: media 800x600 in max 400x400 gives 600*400/800 = 300, so 400x300; media
			// 800x1200 gives 600, over the limit, so it becomes 400x400. Integer division
			// truncates.
			scaledHeight = this.mediaHeight * this.maxWidth / this.mediaWidth;
			if (scaledHeight > this.maxHeight) {
				this.createImageView(this.maxWidth, this.maxHeight);
			} else {
				this.createImageView(this.maxWidth, scaledHeight);
			}
		} else if (this.mediaHeight > this.maxHeight) {
			// Width fits but height is too tall, so only height is clamped: 300x500 in 400x400
			// becomes 300x400.
			this.createImageView(this.mediaWidth, this.maxHeight);
		} else {
			this.createImageView(this.mediaWidth, this.mediaHeight);
		}

	}

	public void release() {
		if (this.webView != null) {
			this.webView.clearCache(false);
			this.webView.destroy();
			// Nulling the field keeps a second release from touching the destroyed view.
			this.webView = null;
		}

	}

	public WeiboGifView(Context context) {
		super(context);
		this.initWebView();
	}

	public WeiboGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initWebView();
	}

	public static class GifWebView extends WebView {
		/**
		 * -1 means no fixed size has been set.
		 */
		private int measuredWidth = -1;
		private int measuredHeight = -1;

		public GifWebView(Context context) {
			super(context);
			this.configure();
		}

		private void configure() {
			this.setHorizontalScrollBarEnabled(false);
			this.setVerticalScrollBarEnabled(false);
			this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			this.setLongClickable(false);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// a fixed size, once set, overrides the measured one
			if (this.measuredWidth >= 0 && this.measuredHeight >= 0) {
				this.setMeasuredDimension(this.measuredWidth, this.measuredHeight);
			}

		}

		public void setMeasureSpec(int width, int height) {
			this.measuredWidth = width;
			this.measuredHeight = height;
		}
	}
}
