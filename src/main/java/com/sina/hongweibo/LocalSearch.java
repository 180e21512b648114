/*
 * Handles a search intent by trimming and URL-encoding the query, then passing it as "search_key"
 * to SearchResultActivity and finishing. buildAdapter returns null in every case.
 */
package com.sina.hongweibo;

import android.app.SearchManager;
import android.content.Intent;
import android.util.Log;
import android.widget.ListAdapter;

import com.sina.hongweibo.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 本地搜索
 */
public class LocalSearch extends SearchBase {
	@Override
	ListAdapter buildAdapter(Intent intent) {
		// Intents with any other action launch nothing.
		if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			Log.v ("?", query);
			try {
				// Example: " hello world " is trimmed and encoded to "hello+world". If encoding
				// fails, the exception is logged and no result screen starts.
				query = URLEncoder.encode(query.trim(), "UTF-8");
				Intent results = new Intent();
				results.setClass(this, SearchResultActivity.class);
				results.putExtra("search_key", query);
				startActivity(results);
				finish();
			} catch (UnsupportedEncodingException e) {
				AppUtils.logException(e);
			}

		}
		return null;
	}
}
