package com.sina.hongweibo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.MBlogListItemView;
import com.sina.hongweibo.view.TabView;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The posts of one topic ("query" extra), with a button above them that follows or unfollows the
 * topic through AttentionToggleTask. A topic opened with a "favid" is one the user follows.
 */
public class UserTopicAttentionList extends ListBaseActivity {
	int topicType;
	int cardOptions;
	boolean showPicture = true;
	final Lock attentionLock = new ReentrantLock();
	int attentionState;
	String favId;
	String topicName;
	String uid;
	AccountInfo account;
	TabView attentionButton;

	@Override
	protected void initViews() {
		initLayout(R.layout.home_listbase);
		Intent intent = getIntent();
		topicName = intent.getStringExtra("query");
		favId = intent.getStringExtra("favid");
		uid = intent.getStringExtra("uid");
		account = AppState.currentConfig;
		attentionState = TextUtils.isEmpty(favId) ? 0 : 1;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (attentionButton == null) {
			setButtons(1, getString(R.string.back), "#" + topicName + "#", null);
			ThemeManager themeManager = ThemeManager.getInstance(this);
			attentionButton = new TabView(this);
			attentionButton.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					getResources().getDimensionPixelSize(R.dimen.advance_list_row_height)));
			attentionButton.setMode(themeManager.getTabMode());
			attentionButton.setText(getString(attentionState == 1 ? R.string.str_btn_atn_other : R.string.str_btn_atn_owner));
			attentionButton.setButtonDrawable(themeManager.getDrawable(attentionState == 1
					? R.drawable.tag_icon_addedhongtong : R.drawable.tag_icon_addhongtong));
			attentionButton.setOnClickListener(this);
			listView.setAdapter(null);
			listView.addHeaderView(attentionButton);
			listView.setAdapter(adapter);
			reloadData();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == attentionButton) {
			try {
				new AttentionToggleTask(this).execute();
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected void reloadData() {
		showLoading(1);
		isPaging = true;
		pageNumber = 1;
		loader = new ListLoadTask(this);
		loader.execute(new String[] { String.valueOf(pageNumber) });
	}

	@Override
	protected void onLoadComplete(int position) {
		showLoading(0);
		expectedItemCount = position;
		loader = new ListLoadTask(this);
		loader.execute(new String[] { String.valueOf(++pageNumber) });
	}

	@Override
	protected Object[] fetchData(int page, int count, String key) {
		try {
			Timeline timeline = NetEngineFactory.getInstance(getApplication()).fetchTimeline6(topicName, "search",
					WeiboApplication.getDensityDpi(), page, count);
			return timeline == null ? null : new Object[] { timeline.count, timeline.mblogs };
		} catch (NetworkException e) {
			handleError(e, this);
		} catch (NetworkException2 e) {
			handleError(e, this);
		} catch (ServerException e) {
			handleError(e, this);
		}
		return new Object[] { 0, Boolean.FALSE };
	}

	@Override
	protected void bindItems(List list, String key) {
		// A refresh replaces the posts; a further page is added after them.
		if (items == null || isPaging) {
			items = list;
		} else {
			items.addAll(list);
		}
	}

	@Override
	protected void onLoadStart(int action) {
		// A tapped post (action 1) opens its detail; expectedItemCount holds the row.
		int position = expectedItemCount - listView.getHeaderViewsCount();
		if (action == 1 && items != null && position >= 0 && position < items.size()) {
			startActivity(new Intent(this, DetailWeiboActivity.class).putExtra("KEY_MBLOG", (Mblog) items.get(position))
					.putExtra("KEY_MUSR", AppState.currentConfig));
		}
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new TopicListAdapter(this, this);
	}

	@Override
	protected String getPrefKey() {
		return UserTopicAttentionList.class.getName() + topicName;
	}

	@Override
	protected void prepareLoad() {
	}

	@Override
	protected void onLoadError(String reason) {
	}

	@Override
	protected void onAction(int action) {
		if (action == 1) {
			finish();
		}
	}
}
