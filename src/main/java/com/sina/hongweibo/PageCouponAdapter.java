/*
 * Card list adapter for the page screen. It reuses the base adapter's views and, for coupon card
 * views, attaches the host activity's likeOperation.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sina.hongweibo.view.CardAdapter;
import com.sina.hongweibo.view.CardCouponItemView;

class PageCouponAdapter extends CardAdapter {

    final PageActivity activity;

    public PageCouponAdapter(PageActivity host, Context context) {
        super(context);
        activity = host;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every view comes from the base adapter. Only CardCouponItemView instances are changed;
        // all others are returned as they are.
        View view = super.getView(position, convertView, parent);
        if (view instanceof CardCouponItemView) {
            ((CardCouponItemView) view).setLikeOperation(activity.likeOperation);
        }
        return view;
    }


}
