/*
 * Flips the selected flag of the row's GroupEntry and then redraws its check icon so the row shows
 * the new state.
 */
package com.sina.hongweibo;

import android.view.View;

class GroupItemClickListener
    implements android.view.View.OnClickListener
{
    public void onClick(View v) {
    	if(!itemView.group.selected){
    		itemView.group.selected = true;
    	}else{
    		itemView.group.selected = false;
    	}
    	itemView.refreshCheckIcon();
    }
    
    final GroupItemView itemView;

    GroupItemClickListener(GroupItemView groupitemview)
    {
        itemView = groupitemview;
    }
}
