/*
 * Adapter that exposes the popup's items array as a list of single text rows and highlights the
 * row whose position equals selectedItemId. A null items array counts as empty.
 */
package com.sina.hongweibo.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.hongweibo.R;

public class SearchPopAdapter extends BaseAdapter {

    final SearchbarPopView view;

    public SearchPopAdapter(SearchbarPopView searchbarPopView) {
        view = searchbarPopView;
    }

    @Override
    public int getCount() {
        return (view.items != null) ? view.items.length : 0;
    }

    @Override
    public Object getItem(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return (view.items != null) ? view.items[index] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (view.items == null) {
            return null;
        }
        // A fresh row is inflated on each call, so bindItemView and the padding below are applied
        // to a new view.
        convertView = view.inflater.inflate(R.layout.simple_item, null);
        view.bindItemView(view.items[position], (TextView) convertView);
        if (view.selectedItemId == position) {
            ((TextView) convertView).setBackgroundDrawable(view.themeHelper.getDrawable(R.drawable.sight_type_item_bg_selected));
            ((TextView) convertView).setTextColor(view.themeHelper.getColorStateList(R.color.item_text));
        }
        // Replaces only the left padding with popup_item_padding_start and keeps the other three
        // sides.
        convertView.setPadding(view.getResources().getDimensionPixelSize(R.dimen.popup_item_padding_start), convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());

        return convertView;
    }

}
