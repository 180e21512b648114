/*
 * Sets the shared hasScrolled flag while a wheel scrolls, so the change listener skips its
 * refills. When scrolling finishes it clears the flag and rebuilds the city wheel once, from the
 * province wheel's final item.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.wheel.OnWheelScrollListener;
import com.sina.hongweibo.wheel.WheelView;

/**
 * Change province/city wheel scroll listener
 */
class CitySelectScrollListener implements OnWheelScrollListener {

  CitySelectScrollListener(final CitySelectView citySelect) {
    this.citySelect = citySelect;
  }

  final CitySelectView citySelect;

  @Override
  public void onScrollingStarted(final WheelView wheel) {
    citySelect.hasScrolled = true;
  }

  @Override
  public void onScrollingFinished(final WheelView wheel) {
    citySelect.hasScrolled = false;
    citySelect.updateCityWheel(citySelect.cityWheel, citySelect.cities, citySelect.provinceWheel.getCurrentItem());
  }

}
