/*
 * Click listener that, on a tap, makes detailLayout visible and sets detailView and statusView to
 * GONE in the ExpandedViewHolder given at construction. These are the same three changes
 * DetailHideClickListener makes.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

class DetailShowClickListener implements View.OnClickListener {
    
    final UpdateListAdapter owner;

    final ExpandedViewHolder holder;
    
    DetailShowClickListener(UpdateListAdapter owner, ExpandedViewHolder holder) {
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
