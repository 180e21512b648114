/*
 * Opens the clicked ad and then reports the click. The AdItem is read from the view's tag, which
 * AdBoardAdapter.getView sets. The scheme, with session parameters appended, is tried first; the
 * ad URL is used only if the scheme is empty or openUrl returns false.
 */
package com.sina.hongweibo.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.model.AdItem;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.WeiboNavigator;

import java.util.concurrent.RejectedExecutionException;

class AdItemClickListener implements AdapterView.OnItemClickListener{
	final SquareAdBoardView board;

	AdItemClickListener(SquareAdBoardView board) {
		this.board = board;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AdItem item = (AdItem) view.getTag();
		if (item != null) {
			try{
						String itemScheme = item.getScheme();
						if (!TextUtils.isEmpty(itemScheme)) {
							itemScheme = WeiboNavigator.appendSessionParams(this.board.getContext(), itemScheme, item.getAdLink());
							if(this.board.openUrl(itemScheme)){
								return;
							}
						} 
						
						String adUrl = item.getAdUrl();
						// Returning here still runs the finally block, so a click on an ad with no
						// scheme and no URL is still reported.
						if (TextUtils.isEmpty(adUrl)) {
							return;
						}
						adUrl = WeiboNavigator.appendSessionParams(this.board.getContext(), adUrl, item.getAdLink());
						
						this.board.openUrl(adUrl);
			}finally{
				// the click is reported whether or not a link could be opened
				try{
					(new AdClickTask(this.board.getContext(), item)).execute(new Void[0]);
				}catch(RejectedExecutionException e){
					// A rejected execution is only logged, so the click handler does not throw.
					AppUtils.logException(e);
				}
			}
			
			
			
		 }
	}
}
