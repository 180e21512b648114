/*
 * Wheel adapter over an array of items that styles each item's text view. Each item gets equal top
 * and bottom padding from a dimension, dark opaque text, vertical centring, bold sans-serif at
 * size 18, and a single line ending in an ellipsis when too long.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.wheel.adapter.ArrayWheelAdapter;

class CityWheelAdapter extends ArrayWheelAdapter {

  final CitySelectView citySelect;
  
  public CityWheelAdapter(
      final CitySelectView citySelect,
      final Context context,
      final Object[] items) {
    super(context, items);
    this.citySelect = citySelect;
  }

  @Override
  protected void configureTextView(final TextView tv) {
    // The label_size dimension, converted to whole pixels from the owning view's resources, pads
    // the top and bottom equally.
    final int pixel = citySelect.getResources().getDimensionPixelSize(R.dimen.label_size);
    tv.setPadding(0, pixel, 0, pixel);
    tv.setTextColor(0xFF101010);
    tv.setGravity(Gravity.CENTER_VERTICAL);
    // The single-argument setTextSize takes scaled pixels, so this is 18sp.
    tv.setTextSize(18);
    tv.setSingleLine(true);
    tv.setEllipsize(TextUtils.TruncateAt.END);
    tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
  }

}
