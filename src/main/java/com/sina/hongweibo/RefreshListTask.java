/*
 * Loads the cached timeline in the background, shows it, then starts a visible pull-down refresh
 * and an "auto" server refresh.
 */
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
	protected Timeline doInBackground(Void... params) {
		// loadTimeline returns an array, and its first element is the timeline.
		return (Timeline) activity.loadTimeline(null, true, false)[0];
	}

	@Override
	protected void onPostExecute(Timeline timeline) {

		// If nothing was cached, the current items are kept, but the flags are set and the server
		// refresh still runs.
		if (timeline != null) {
			activity.items = timeline.mblogs;
			activity.homeAdapter.notifyDataSetChanged();
		}

		activity.listReady = true;
		activity.tabChanged = false;
		activity.mainList.setSelection(0);
		activity.pullDownView.startRefresh();
		activity.refreshFromServer("auto");

	}
}
