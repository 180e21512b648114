/*
 * Refills the city wheel with the cities of the newly selected province, but only while no wheel
 * scroll is in progress.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.wheel.OnWheelChangedListener;
import com.sina.hongweibo.wheel.WheelView;

/**
 * Change province wheel listener
 */
class CitySelectChangeListener implements OnWheelChangedListener {

  CitySelectChangeListener(final CitySelectView citySelect) {
    this.citySelect = citySelect;
  }

  final CitySelectView citySelect;

  @Override
  public void onChanged(final WheelView wheel, final int oldProvince, final int newProvince) {
    // While hasScrolled is set, the refill is left to the scroll listener's finish callback, so
    // the wheel is rebuilt once rather than at every step.
    if (!citySelect.hasScrolled) {
      citySelect.updateCityWheel(citySelect.cityWheel, citySelect.cities, newProvince);
    }
  }
}
