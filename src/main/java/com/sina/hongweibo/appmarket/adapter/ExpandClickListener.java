/*
 * Click handler for an expandable row in UpdateListAdapter: any click shows the holder's detail
 * and status views and hides detailLayout as INVISIBLE, so its layout space is kept.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final UpdateListAdapter adapter;
    final ExpandedViewHolder holder;
    
    ExpandClickListener(UpdateListAdapter objAdapter, ExpandedViewHolder holder) {
        this.adapter = objAdapter;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        holder.detailView.setVisibility(View.VISIBLE);
        holder.statusView.setVisibility(View.VISIBLE);
        holder.detailLayout.setVisibility(View.INVISIBLE);
    }
}
