/*
 * Supplies ad item views to a SquareAdBoardView's gallery from a list of AdItem objects. Each
 * adapter position is mapped to a list index through the board's getRealPosition. Built views are
 * kept in a SparseArray of soft references, so a view can be reused when the gallery passes no
 * convertView and rebuilt if the reference was cleared.
 */
package com.sina.hongweibo.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.AdItem;

import java.lang.ref.SoftReference;
import java.util.List;

class AdBoardAdapter extends BaseAdapter {

	final SquareAdBoardView board;
	/**
	 * Keys are list indices, or position % 4 when there are two items; values are SoftReference
	 * wrappers that the collector may clear at any time.
	 */
	private SparseArray viewCache = new SparseArray();
	private List items;

	public AdBoardAdapter(SquareAdBoardView inBoard, List inItems) {
		board = inBoard;
		items = inItems;
	}

	@Override
	public int getCount() {
		// a looping board reports a practically endless count
		return items != null ? (board.isLooping() ? 2147483647 : items.size()) : 0;
	}

	@Override
	public Object getItem(int position) {
		int index = board.getRealPosition(position);
		return (items != null && index < items.size()) ? items.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return board.getRealPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int key;
		// with two items, views are cached by position modulo 4
		if (items.size() == 2) {
			key = position % 4;
		} else {
			key = board.getRealPosition(position);
		}
		SquareAdItemView itemView = (SquareAdItemView) convertView;
		// The gallery's convertView wins; the cache is only consulted when none is given.
		if (itemView == null && viewCache.get(key) != null) {
			itemView = (SquareAdItemView) ((SoftReference) viewCache.get(key)).get();
		}
		if (itemView == null) {
			itemView = new SquareAdItemView(board.getContext());
			viewCache.put(key, new SoftReference(itemView));
		}
		// The key is passed back through getItem, which maps it with getRealPosition again before
		// reading the list.
		AdItem item = (AdItem) getItem(key);
		itemView.setTag(item);
		itemView.setAdItem(item);
		return itemView;
	}
	
}
