/*
 * Shows a paged list of liked-user entries for one card, set up from a deep link URI. In onCreate,
 * parseIntent reads the page id, card id, title, page size and an extra parameter from the URI.
 * The first time the window attaches, reloadData starts a ListLoadTask at page 1, and each
 * onLoadComplete starts the next page. fetchData asks the ContactsSession for the card and stores
 * its count, link and style in fields that openUrl and updateBadge read later. bindItems either
 * replaces or extends the inherited items list.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.LikedItem;
import com.sina.hongweibo.model.UserListCard;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class CardLikeListActivity extends ListBaseActivity{
	
	private String title;
	private String subtitle;
	private String pageId;
	private String cardId;
	/**
	 * Raw values parsed from the URI; they reach pageNumber and pageSize only when positive.
	 */
	private int page;
	private int count;
	/**
	 * Sent as the page size with every card request unless the URI gives a positive count.
	 */
	private int pageSize = Constants.pageSize;
	private String extParam;
	/**
	 * Filled by each successful fetchData; empty until then, so openUrl does nothing before the
	 * first load.
	 */
	private String url;
	
	private int cardStyle;
	LinearLayout headerLayout; 
	
	boolean showRemark;
	private CardLikeListAdapter adapter;
	int readMode;
	int totalCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseIntent();
		setupTitle();
		SharedPreferences preference;
		// Read mode comes from a private preferences file and the remark flag from the default
		// preferences; here both are read only once.
		preference = getSharedPreferences("readmode", MODE_PRIVATE);
		readMode = preference.getInt("readmode", 0);
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		showRemark = preference.getBoolean("remark", false);
		applyTheme();
		// Done after applyTheme, so any background the theme gave baseLayout is removed.
		baseLayout.setBackgroundDrawable(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Depends on createAdapter having already built adapter; otherwise this dereferences null.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Loads only while items is still null, so later attaches keep the rows already bound.
		if(items == null){
			reloadData();
		}
	}
	
	private void parseIntent(){
		Intent intent = getIntent();
		if(intent == null || !"sinaweibo".equals(intent.getScheme()))
			return;
		Uri uri = intent.getData();
		if(!"pageuserlist".equals(uri.getHost()))
			return;
		if(!uri.isHierarchical())
			return;
		title = uri.getQueryParameter("title");
		pageId = uri.getQueryParameter("pageid");
		cardId = uri.getQueryParameter("cardid");
		String sPage = uri.getQueryParameter("page");
		String sCount = uri.getQueryParameter("count");
		extParam = uri.getQueryParameter("extparam");

		// Missing, zero, negative or non-numeric values keep the defaults. For example,
		// page=3&count=50 gives pageNumber 3 and pageSize 50.
		if(!TextUtils.isEmpty(sPage)){
			page = AppUtils.parseIntOrDefault(sPage, 0);
			if(page > 0){
				pageNumber = page;
			}
		}
		if(!TextUtils.isEmpty(sCount)){
			count = AppUtils.parseIntOrDefault(sCount, 0);
			if(count > 0){
				pageSize = count;
			}
		}
	}
	
	/**
	 * Builds a full-width row, header_height pixels tall, with a centred no-data message in the
	 * theme's error colour. Once headerLayout is set, showLoading stops hiding the list while it
	 * is empty.
	 */
	final void addHeaderView(){
		headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER);
		int h = getResources().getDimensionPixelSize(R.dimen.header_height);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h);
		headerLayout.setLayoutParams(params);

		int color = ThemeManager.getInstance(this).getColor(R.color.error_fg_color);
		TextView text = new TextView(getApplicationContext());
		text.setText(R.string.title_page_no_data);
		text.setTextColor(color);
		headerLayout.addView(text);
	}

	@Override
	protected void onAction(int type) {
		// Type 0 opens the link of the card from the last successful fetch and type 1 closes the
		// activity; other types do nothing.
		switch (type) {
		case 0:
			openUrl();
			break;
		case 1:
			finish();
			break;
		}
	}
	
	private void openUrl(){
		if(!TextUtils.isEmpty(url)){
			AppUtils.openUrl(this, url);
		}
	}
	
	@Override
	protected void onLoadError(String query) {	
	}

	@Override
	protected BaseAdapter createAdapter() {
		// Built once and reused, so onResume and every later load refresh the same adapter.
		if(adapter == null){
			adapter = new CardLikeListAdapter(this);
		}
		return adapter;
	}

	@Override
	protected Object[] fetchData(int page, int advance, String query) {
		ContactsSession session = NetEngineFactory.getInstance(getApplication());
		Exception ex = null;
		List<LikedItem> items = null;
		try {
			// Both ids must be non-empty; otherwise null is returned with no request and no error
			// shown.
			if(!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(cardId)){
				UserListCard card = session.fetchUserListCard(AppState.currentConfig,
						pageId,cardId, page, pageSize, extParam);

				// These fields outlive the call: url feeds openUrl, and cardStyle feeds
				// updateBadge, which bindItems calls on success.
				totalCount = card.getCount();
				url = card.getScheme();
				cardStyle = card.getType();
				items = card.getUsers();
				int itemCount = items.size();
				// The first element is the size of this page, not the card's total; for a card
				// reporting 120 users with 20 returned, it is 20.
				return new Object[]{itemCount, items};
			}
			return null;
		} catch (NetworkException2 e) {
			ex = e;
			AppUtils.logException(e);
		} catch (ServerException e) {
			ex = e;
			AppUtils.logException(e);
		} catch (NetworkException e) {
			ex = e;
			AppUtils.logException(e);
		}
		// Each of the three caught failures goes to handleError, and the result carries count 0
		// with FALSE in place of a list.
		if(ex != null)
			handleError(ex, this);
		return new Object[]{0, Boolean.FALSE};
	}

	@Override
	protected void onLoadStart(int type) {
		int opos = expectedItemCount;
		switch (type) {
		case 0:
			break;
		case 1:{
			expectedItemCount = opos;
			// Type 1 uses expectedItemCount as an index into items and opens that entry's own
			// scheme link when it has one; an index past the end throws.
			LikedItem b = (LikedItem) items.get(expectedItemCount);
			if(b != null){
				String scheme = b.getScheme();
				if(!TextUtils.isEmpty(scheme)){
					AppUtils.openUrl(this, scheme);
				}
			}
			break;
		}
		case 2:
			
			break;
		}
	}


	@Override
	protected void bindItems(List newItems, String query) {
		// A null page shows a network toast; during a reload the old rows are cleared, otherwise
		// they stay.
		if(newItems == null){
			ToastHelper.showToast(this, R.string.network_problem, Toast.LENGTH_SHORT);
			if(isPaging && items != null)
				items.clear();
		}else{
			updateBadge();
			if(items == null){
				items = newItems;
			}else if(isPaging){
				items = null;
				items = newItems;
			}else{
				items.addAll(newItems);
			}
		}
	}

	@Override
	protected void prepareLoad() {
	}
	@Override
	protected String getPrefKey() {
		return null;
	}

	@Override
	protected void onLoadComplete(int pos) {
		showLoading(0);
		expectedItemCount = pos;
		loader = new ListLoadTask(this);
		// pageNumber is advanced before the task starts, so after page 1 the next request asks for
		// page 2.
		pageNumber = pageNumber + 1;
		String pageStr = String.valueOf(pageNumber);
		try {
			loader.execute(pageStr);
		} catch (RejectedExecutionException e) {
			// A rejected start is only logged; pageNumber stays advanced.
			AppUtils.logException(e);
		} catch (Exception e) {
			// Any other failure to start is retried once with a new task object; an exception from
			// the retry propagates.
			loader = new ListLoadTask(this);
			loader.execute(pageStr);
		}
	}
	
	@Override
	protected void reloadData() {
		// Skipped while isPaging is set, so a second reload cannot start on top of one in
		// progress.
		if(!isPaging){
			showLoading(1);
			isPaging = true;
			pageNumber = 1;
			hasMore = true;
			expectedItemCount = 0;
			try {
				if(hasMore){
					String start = String.valueOf(pageNumber);
					loader = new ListLoadTask(this);
					loader.execute(start);
				}
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
			expectedItemCount = 0;
		}
	}

	@Override
	protected void initViews() {
		initLayout(R.layout.list_base);
	}

	@Override
	protected void showLoading(int type) {
		super.showLoading(type);
		// Hides the list while it has no rows, unless a header row exists; hideLoading makes it
		// visible again.
		if(items == null || items.size() == 0){
			if(headerLayout == null){
				listView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void hideLoading(int type) {
		super.hideLoading(type);
		listView.setVisibility(View.VISIBLE);
	}
	
	private void setupTitle(){
		String default_title = getString(R.string.app_name);
		String bar_title = getString(R.string.title_like_list);
		
		// A title from the deep link replaces the default bar title.
		if(!TextUtils.isEmpty(title))
			bar_title = title;
		setButtons(1, default_title, bar_title, subtitle);
	}
	
	private void updateBadge(){
		Context context = getApplicationContext();
		ThemeManager tm = ThemeManager.getInstance(context);
		// Style 1 shows the blue badge, style 2 the red one, and any other value, including the
		// initial 0, hides the badge view.
		if(cardStyle == 1){
			findViewById(R.id.title_bar_badge_image).setVisibility(View.VISIBLE);
			Drawable drawable = tm.getDrawable(R.drawable.csl_badge_blue);
			findViewById(R.id.title_bar_badge_image).setBackgroundDrawable(drawable);
		}else if(cardStyle == 2){
			findViewById(R.id.title_bar_badge_image).setVisibility(View.VISIBLE);
			Drawable drawable = tm.getDrawable(R.drawable.csl_badge_red);
			findViewById(R.id.title_bar_badge_image).setBackgroundDrawable(drawable);
		}else{
			findViewById(R.id.title_bar_badge_image).setVisibility(View.GONE);
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
	
}
