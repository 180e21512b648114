/*
 * Shows an ad carousel: a OneScreenGallery of AdItems over a themed background, with a row of dot
 * indicators. setData copies the ads into the items list that the adapter reads, rebuilds the
 * indicators and, when there are two or more ads, jumps the gallery to a large position so it can
 * wrap in both directions. getRealPosition maps gallery positions back to list indexes for clicks
 * and indicator selection. Touching the gallery pauses the AutoScrollController and releasing it
 * resumes scrolling, but only while the view is attached.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AdItem;
import com.sina.hongweibo.model.AdList;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareAdBoardView extends RelativeLayout implements View.OnTouchListener {

	/**
	 * The adapter holds this list by reference, so setData changes it in place rather than
	 * replacing it.
	 */
	List items;
	BaseAdapter adapter;
	AdList adData;
	OneScreenGallery gallery;
	ImageView backgroundView;
	LinearLayout indicatorLayout;
	boolean touching;
	/**
	 * True between onAttachedToWindow and onDetachedFromWindow; setScrolling does nothing while it
	 * is false.
	 */
	boolean attached;
	private View.OnTouchListener galleryTouchListener;
	private String skinKey;
	private AutoScrollController autoScroller;

	public SquareAdBoardView(Context context) {
		super(context);
		this.items = new ArrayList();
		initViews();
	}

	public SquareAdBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.items = new ArrayList();
		initViews();
	}

	public SquareAdBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.items = new ArrayList();
		initViews();
	}

	private void initViews() {
		((LayoutInflater) this.getContext().getSystemService("layout_inflater")).inflate(R.layout.vw_square_ad, this, true);
		backgroundView = (ImageView) findViewById(2131756220);
		adapter = new AdBoardAdapter(this, items);

		gallery = (OneScreenGallery) findViewById(2131756219);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
				// When looping, gallery positions run far beyond the list size, so they are
				// reduced to a list index first.
				int index = getRealPosition(i);
				if (index < items.size()) {
					String s = ((AdItem) items.get(index)).getAdLink();
					openUrl(s);
				}

			}

		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
				int index = getRealPosition(i);
				selectIndicator(indicatorLayout, index);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterview) {
				selectIndicator(indicatorLayout, -1);
			}

		});
		gallery.setOnTouchListener(this);

		autoScroller = new AutoScrollController(this);

		indicatorLayout = (LinearLayout) findViewById(2131756221);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		setScrolling(false);
		super.onDetachedFromWindow();
	}

	/**
	 * Tries each handler in order: web URL, RTSP stream (prefix matched case-insensitively), app
	 * scheme, then a generic open. Returns false only when that last attempt fails.
	 */
	boolean openUrl(String s) {

		if (AppUtils.isWebUrl(s)) {
			AppUtils.openWebUrl(getContext(), s, false);
		} else if (s.toUpperCase().startsWith("RTSP://")) {
			AppUtils.openStreamUrl(getContext(), s);
		} else if (AppUtils.isSchemeUrl(s)) {
			AppUtils.openSchemeUrl(getContext(), s, null, false, null);
		} else if (!AppUtils.tryOpenUrl(getContext(), s)) {
			return false;
		}

		return true;
	}

	public void setGalleryTouchListener(View.OnTouchListener onTouchListener) {
		galleryTouchListener = onTouchListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		// A press pauses auto scrolling, and a release, cancel or outside event resumes it. The
		// event is then passed to the optional external listener, whose result decides whether it
		// is consumed.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touching = true;
				setScrolling(false);
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE: {
				touching = false;
				setScrolling(true);
				break;
			}
			default:
				break;
		}
		return galleryTouchListener != null ? galleryTouchListener.onTouch(view, ev) : false;
	}

	public void setData(AdList adlist) {
		updateSkin();
		// Skips the update when the list or its ads are null, or when it equals the data already
		// shown; the skin is refreshed in every case.
		if (adlist != null && adlist.getAds() != null
				&& (adData == null || !adlist.equals(adData))) {
			adData = adlist;
			if (items != null && adapter != null) {
				items.clear();
				items.addAll(adlist.getAds());
				adapter.notifyDataSetChanged();
				if (isLooping()) {
					// Selects the largest multiple of the item count not above 0x3fffffff, which
					// maps to list index 0 and leaves room to scroll both ways; e.g. with 4 ads,
					// 1073741823 - 3 = 1073741820.
					gallery.setSelection(0x3fffffff - 0x3fffffff % items.size());
				}
			}
			// With fewer than two ads there is nothing to page through, so the dots are hidden.
			if (items.size() < 2) {
				indicatorLayout.setVisibility(View.GONE);
			} else {
				indicatorLayout.setVisibility(View.VISIBLE);
				buildIndicators(getContext(), indicatorLayout, items.size());
			}
		}
	}

	private static void buildIndicators(Context context, LinearLayout indicatorLayout, int size) {
		// Rebuilds only when the dot count differs, so repeated calls with the same size keep the
		// existing views.
		if (indicatorLayout.getChildCount() != size) {
			indicatorLayout.removeAllViews();
			for (int i = 0; i < size; i++) {
				ImageView imageview = new ImageView(context);
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-2, -2);
				layoutparams.setMargins(context.getResources().getDimensionPixelSize(
						R.dimen.square_ad_radio_distance), 0, 0, 0);
				imageview.setLayoutParams(layoutparams);
				imageview.setImageDrawable(ThemeManager.getInstance(context.getApplicationContext())
						.getDrawable(2130838618));
				indicatorLayout.addView(imageview);
			}

		}
	}

	/**
	 * Marks only the child at position as selected; -1 clears them all.
	 */
	static void selectIndicator(LinearLayout layout, int position) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			layout.getChildAt(i).setSelected(i == position);
		}
	}

	public void setScrolling(boolean scrolling) {
		if (autoScroller != null && attached) {
			if (scrolling) {
				autoScroller.start();
			} else {
				autoScroller.stop();
			}
		}
	}

	int getRealPosition(int position) {
		// Uses the same condition as isLooping; with one or no item, the position passes through
		// unchanged.
		return items != null && items.size() > 1 ? position % items.size() : position;
	}

	private void updateSkin() {
		ThemeManager manager = ThemeManager.getInstance(getContext().getApplicationContext());
		// The background is reloaded only when the theme name has changed since the last call.
		if (!manager.getThemeName().equals(skinKey)) {
			skinKey = manager.getThemeName();
			backgroundView.setBackgroundDrawable(manager.getDrawable(2130837769));
		}
	}

	final boolean isLooping() {
		return items != null && items.size() > 1;
	}

}
