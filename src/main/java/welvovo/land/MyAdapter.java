package welvovo.land;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * List adapter whose rows are made by an OnAdapterListener. With setCount the adapter reports a
 * larger count (an endless gallery) and positions wrap around the items.
 */
public class MyAdapter extends BaseAdapter {

	public interface OnAdapterListener {
		public View getView(int position, View view, ViewGroup parent, Object objItem, int adapterId);
	}

	private List<?> list;
	private OnAdapterListener listener;
	private int adapterId;
	private int count = -1;

	public MyAdapter(List<?> list, OnAdapterListener listener, int adapterId) {
		this.list = list;
		this.listener = listener;
		this.adapterId = adapterId;
	}

	public MyAdapter(List<?> list, OnAdapterListener listener) {
		this(list, listener, 0);
	}

	public MyAdapter(List<?> list) {
		this(list, null, 0);
	}

	public MyAdapter(Object[] array, OnAdapterListener listener, int adapterId) {
		this(Arrays.asList(array), listener, adapterId);
	}

	public MyAdapter(Object[] array, OnAdapterListener listener) {
		this(array, listener, 0);
	}

	public void setOnAdapterListener(OnAdapterListener listener) {
		this.listener = listener;
	}

	public void setCount(int count, boolean notify) {
		this.count = count;
		if (notify)
			notifyDataSetChanged();
	}

	public void notifyDataSetChanged(List<?> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged(Object[] array) {
		notifyDataSetChanged(Arrays.asList(array));
	}

	@Override
	public int getCount() {
		int size = list == null ? 0 : list.size();
		return size == 0 || count < 0 ? size : count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position % list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return listener.getView(position % list.size(), convertView, parent, getItem(position), adapterId);
	}
}
