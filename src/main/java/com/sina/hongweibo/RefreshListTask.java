package com.sina.hongweibo;

import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.util.BackgroundTask;

class RefreshListTask extends
		BackgroundTask<Void, Void, Timeline> {
	final HomeListActivity activity;

	RefreshListTask(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Timeline loadInBackground(Void... params) {
		// Only the first element of loadData's result is used, cast to Timeline.
		return (Timeline) activity.loadData(null, true, false)[0];
	}

	@Override
	protected void onRefreshed(Timeline timeline) {
		if (timeline != null) {
			activity.items = timeline.mblogs;
			activity.listAdapter.notifyDataSetChanged();
		}

		activity.loaded = true;
		activity.tabChanged = false;
		activity.mainList.setSelection(0);
		activity.pullDownView.startRefresh();
		activity.refreshList("auto");
	}
}
