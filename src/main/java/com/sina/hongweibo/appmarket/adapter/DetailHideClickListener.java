package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

class DetailHideClickListener implements View.OnClickListener {
    
    final AppListAdapter3 owner;

    final ExpandedViewHolder holder;
    
    DetailHideClickListener(AppListAdapter3 owner, ExpandedViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    /**
     * Sets the same visibilities as DetailShowClickListener: detail layout visible, detail and
     * status text gone.
     */
    @Override
    public void onClick(View v) {
        holder.detailLayout.setVisibility(View.VISIBLE);
        holder.detailView.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.GONE);
    }
    
}
