/*
 * Starts a search when the keyboard reports the search action or IME_NULL, and returns true only
 * then, so other actions keep their default handling.
 */
package com.sina.hongweibo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final SearchResultActivity activity;
	
	SearchEditorActionListener(SearchResultActivity activity) {
		this.activity=activity;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean res = false;
		switch (actionId) {
        case EditorInfo.IME_NULL :
        case EditorInfo.IME_ACTION_SEARCH : {
        	// 点击键盘的搜索按钮
    		activity.searchKeyword();
    		res = true;
        	break;
        }
        default: {
        	break;
        }
		}
		return res;
	}
}
