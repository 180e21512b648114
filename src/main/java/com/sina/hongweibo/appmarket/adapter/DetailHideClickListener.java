/*
 * Click listener for an UpdateListAdapter row. On any tap it shows the holder's detailLayout and
 * hides its detailView and statusView, whatever view was clicked. The holder is fixed at
 * construction.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

class DetailHideClickListener implements View.OnClickListener {
    
    final UpdateListAdapter owner;

    final ExpandedViewHolder holder;
    
    DetailHideClickListener(UpdateListAdapter owner, ExpandedViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.detailLayout.setVisibility(View.VISIBLE);
        holder.detailView.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.GONE);
    }
    
}
