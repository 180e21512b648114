/*
 * Two linked wheels for picking a province and then a city within it, with the chosen index pair
 * reported to a SizeChangeListener. The province wheel's change and scroll listeners are given
 * this view and the shared cities table, and updateCityWheel rebuilds the city wheel for a given
 * province. notifySelection reads both wheels' current items.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.hongweibo.R;
import com.sina.hongweibo.wheel.WheelView;

public class CitySelectView extends FrameLayout {

	private String[] provinces;
	String[][] cities;
	WheelView provinceWheel, cityWheel;

	private int provinceIndex, cityIndex;
	private SizeChangeListener listener;
	boolean hasScrolled = false;
	
	public CitySelectView(Context context, String[] provinces,
			int provinceIndex, String[][] cities, int cityIndex,
			SizeChangeListener listener) {
		super(context);
		this.provinces = provinces;
		this.cities = cities;

		// Out-of-range starting indices leave the fields at 0. The city index is only checked, and
		// kept, when the province index is valid; for example, province 3 of 2 resets both to 0.
		if (provinceIndex >= 0 && provinceIndex < this.provinces.length) {
			this.provinceIndex = provinceIndex;
			if (cityIndex >= 0 && cityIndex < cities[provinceIndex].length) {
				this.cityIndex = cityIndex;
			}
		}
		this.listener = listener;
		setupWheels();

	}

	private void setupWheels() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.citys_select_view, this);
		provinceWheel = (WheelView) root.findViewById(R.id.province_select);
		provinceWheel.setVisibleItems(5);
		CityWheelAdapter provinceAdapter = new CityWheelAdapter(this, getContext(),
				provinces);
		provinceWheel.setViewAdapter(provinceAdapter);

		cityWheel = (WheelView) root.findViewById(R.id.city_select);
		cityWheel.setVisibleItems(5);

		provinceWheel.addChangingListener(new CitySelectChangeListener(this));
		provinceWheel.addScrollingListener(new CitySelectScrollListener(this));
		provinceWheel.setCurrentItem(provinceIndex);
		updateCityWheel(cityWheel, cities, provinceIndex);
	}

	/**
	 * Restores the starting city only when the wheel shows the starting province; any other
	 * province opens at its first city. A new adapter is built on each call.
	 */
	final void updateCityWheel(WheelView wheel, String[][] data, int index) {
		int curIndex = 0;
		if (index == provinceIndex) {
			curIndex = cityIndex;
		}
		CityWheelAdapter adapter = new CityWheelAdapter(this, getContext(), data[index]);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(curIndex);
	}

	/**
	 * Sends the province and city positions as the two arguments of onSizeChanged, and does
	 * nothing when no listener was given.
	 */
	public void notifySelection() {
		if (listener != null) {
			listener.onSizeChanged(provinceWheel.getCurrentItem(), cityWheel.getCurrentItem());
		}
	}
}
