/*
 * Lists the download jobs stored in AppDownloadInfoDBManager. On each refresh, live URL, size and
 * status are merged in from DownloadJobManager. Refreshes run on resume and on lazy-load
 * selection. A DownloadReceiver built with this fragment is registered for download and
 * data-change broadcasts in onCreate and unregistered in onDestroyView. Tapping a job opens
 * AppDetailActivity for its app id, a long press opens DownloadOptionsDialog, and the empty state
 * offers a button back to HomePageActivity.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sina.hongweibo.R;
import com.sina.hongweibo.appmarket.adapter.DownloadListAdapter;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.data.dao.DownloadJobManager;
import com.sina.hongweibo.appmarket.util.ResourceHelper;
import com.sina.hongweibo.appmarket.util.UserStatistics;
import com.sina.hongweibo.appmarket.widget.DownloadOptionsDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadListFragment extends LazyLoadFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private ListView listView;

	private LinearLayout emptyLayout;

	DownloadListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter. The click handlers index into it by
	 * position, and each refresh replaces it.
	 */
	ArrayList<DownloadInfo> items;

	private RelativeLayout headerLayout;

	private Button homeButton;

	private ImageView emptyIcon;

	private AppDownloadInfoDBManager jobDao;

	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		adapter = new DownloadListAdapter(getActivity());

		jobDao = new AppDownloadInfoDBManager(getActivity());

		IntentFilter filter = new IntentFilter();
		filter.addAction("com_sina_appmarket_date_chanaged");
		filter.addAction("action_broadcast_download_start");
		filter.addAction("action_broadcast_download_update");
		filter.addAction("action_broadcast_download_finish");
		filter.addAction("action_broadcast_download_failed");
		filter.addAction("action_broadcast_download_stoped");
		filter.addAction("action_broadcast_download_paused");
		filter.addAction("action_broadcast_appmarket_data_changed");
		// From API 33, the flagged overload is used. RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app or the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(downloadReceiver, filter);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View parent = inflater.inflate(R.layout.market_fragment_download,
				container, false);

		listView = (ListView) parent
				.findViewById(2131755676);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		emptyLayout = (LinearLayout) parent
				.findViewById(2131755673);
		headerLayout = (RelativeLayout) parent
				.findViewById(2131755672);
		homeButton = (Button) parent
				.findViewById(2131755675);
		homeButton.setOnClickListener(this);
		emptyIcon = (ImageView) parent
				.findViewById(2131755674);

		// applyTheme uses the home button, the empty layout, the empty icon and the header, so
		// they must all be found first.
		applyTheme();

		return parent;
	}

	@Override
	public void onResume() {
		// Refreshing on every resume shows state that changed while the screen was away.
		refreshData();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		listView = null;
		// Paired with the registration made in onCreate.
		getActivity().unregisterReceiver(downloadReceiver);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void loadData() {
		if (!isViewDestroyed()) {
			refreshData();
			UserStatistics.getInstance(getActivity()).incrementPageCount(5);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position indexes into items, which is the list last given to the adapter.
		DownloadOptionsDialog menuFragment = new DownloadOptionsDialog(
				getActivity(), items.get(position));
		menuFragment.show();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		Intent intent = new Intent(getActivity(), AppDetailActivity.class);
		intent.putExtra("APPID",
				(items.get(position)).getAppId());
		intent.putExtra("ENTER_TYPE", 11);
		startActivity(intent);
	}

	void refreshData() {
		// A null or empty result shows the empty layout instead of the list.
		items = jobDao.findAll();
		if (items != null && items.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			Iterator<DownloadInfo> iter = items.iterator();
			DownloadInfo item;
			while (iter.hasNext()) {
				item = iter.next();
				// Each stored job is looked up by app id among the jobs the download manager is
				// still tracking.
				DownloadInfo depository = DownloadJobManager.getInstance(
						getActivity()).getInfoById(item.getAppId());
				if (depository == null) {
					// jobs left in state 1 or 2 that the download manager no longer tracks are stored as failed (4)
					if (item.getStatus() == 1
							|| item.getStatus() == 2) {
						item.setStatus(4);
						jobDao.update(item);
					}
					// An untracked job stays in the list with its stored values.
					continue;
				}
				// The live values override the stored ones in memory only; they are not written
				// back to jobDao.
				item.setDownloadUrl(depository.getDownloadUrl());
				item.setFileSize(depository.getFileSize());
				item.setDownloadedSize(depository.getDownloadedSize());
				item.setStatus(depository.getStatus());
			}
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		} else {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Only the home button is handled. It opens page 0 of HomePageActivity and finishes the
        // host activity.
        case 2131755675:
            Intent intent = new Intent(getActivity(), HomePageActivity.class);
            intent.putExtra(HomePageActivity.PAGE_ID_EXTRA, 0);
            startActivity(intent);
            getActivity().finish();
            break;

        default:
            break;
        }
    }

    private void applyTheme() {
        homeButton.setTextColor(ResourceHelper.getThemeInt(getActivity(), R.color.market_gon_home_btn));
        emptyLayout.setBackgroundColor(ResourceHelper.getThemeInt(getActivity(), R.color.market_default_item_normal));
        emptyIcon.setBackgroundDrawable(ResourceHelper.getThemeDrawable(getActivity(), 2130838368));
        headerLayout.setBackgroundColor(ResourceHelper.getThemeInt(getActivity(), R.color.market_default_item_normal)); 
    }

}
