/*
 * Shows a paged list of posts for one card, set up from a deep link URI, and offers a per-post
 * action menu. Loading runs through reloadData on the first window attach, then a ListLoadTask
 * given the page number as a string, then bindItems, and onLoadComplete starts the next page.
 * fetchData stores the card's link and style in fields that openUrl and the title badge read
 * later. showMoreMenu builds a label list with buildMenuItems, and handleMenuChoice maps a chosen
 * label back to an action. removeMblog drops a post from items by its id.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import com.sina.hongweibo.model.JsonTimeline;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.MblogListCard;
import com.sina.hongweibo.model.Status;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class CardMblogListActivity extends ListBaseActivity{
	
	private String title;
	private String subtitle;
	private String pageId;
	private String cardId;
	private int page;
	private int count;
	/**
	 * Sent as the page size with every card request unless the URI gives a positive count.
	 */
	private int pageSize = Constants.pageSize;
	private String extParam;
	private String url;
	
	/**
	 * Set by fetchData from the card type; updateBadge shows blue for 1, red for 2, and nothing
	 * otherwise.
	 */
	private int cardStyle;
	LinearLayout headerLayout; 
	
	boolean showRemark;
	private MblogListAdapter adapter;
	int readMode;
	int totalCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseIntent();
		setupTitle();
		SharedPreferences preference;
		preference = getSharedPreferences("readmode", MODE_PRIVATE);
		readMode = preference.getInt("readmode", 0);
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		showRemark = preference.getBoolean("remark", false);
		// Item long clicks on the list go to MblogLongClickListener, which is given this activity.
		MblogLongClickListener listener = new MblogLongClickListener(this);
		listView.setOnItemLongClickListener(listener);
		applyTheme();
		baseLayout.setBackgroundDrawable(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a read mode value stored while away is picked up before
		// the rows are redrawn.
		readMode = getSharedPreferences("readmode", MODE_PRIVATE).getInt("readmode", 0);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first load happens only while items is null; later attaches keep the bound posts.
		if(items == null){
			reloadData();
		}
	}
	
	private void parseIntent(){
		Intent intent = getIntent();
		if(intent == null || !"sinaweibo".equals(intent.getScheme()))
			return;
		Uri uri = intent.getData();
		if(!"pageweibolist".equals(uri.getHost()))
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
	 * Builds a centred no-data row of header_height pixels in the theme's error colour; once it
	 * exists, showLoading keeps the list visible while empty.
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
		// Type 0 opens the card link stored by the last successful fetch and type 1 finishes the
		// activity.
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
		// Built once, so removeMblog and onResume notify the same adapter the list uses.
		if(adapter == null){
			adapter = new MblogListAdapter(this);
		}
		return adapter;
	}

	@Override
	protected Object[] fetchData(int page, int advance, String query) {
		ContactsSession session = NetEngineFactory.getInstance(getApplication());
		Exception ex = null;
		List<Mblog> items = null;
		try {
			// Without both ids the method returns null, with no request and no error handling.
			if(!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(cardId)){
				MblogListCard card = session.fetchMblogListCard(AppState.currentConfig,
						pageId,cardId, page, pageSize, extParam);

				totalCount = card.getCount();
				url = card.getScheme();
				cardStyle = card.getType();
				items = card.getMblogs();
				// Here the first element is the card's total count, not the page size; for a card
				// of 120 posts returning 20, it is 120.
				return new Object[]{totalCount, items};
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
		// Caught failures are logged, passed to handleError, and reported as count 0 with FALSE
		// instead of a list.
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
			// Casts the entry at expectedItemCount to Status. When it has a scheme link, the
			// status is converted to an Mblog with JsonTimeline and passed to the opened URI in a
			// Bundle under KEY_MBLOG. An index past the end throws.
			Status b = (Status) items.get(expectedItemCount);
			if(b != null){
				String scheme = b.getScheme();
				if(!TextUtils.isEmpty(scheme)){
					Mblog mlb = new JsonTimeline().convertStatus(b);
					Bundle extra = new Bundle();
					extra.putSerializable("KEY_MBLOG", mlb);
					AppUtils.openUri(this, scheme, null, false, extra, null);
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
		// On a null page, a toast is shown and, during a reload, existing posts are cleared.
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
		// The page counter moves forward before execution, so a start that fails still leaves it
		// advanced.
		pageNumber = pageNumber + 1;
		String pageStr = String.valueOf(pageNumber);
		try {
			loader.execute(pageStr);
		} catch (RejectedExecutionException e) {
			AppUtils.logException(e);
		} catch (Exception e) {
			// Only non-rejection failures get one retry, and they use a new task rather than the
			// one that failed to start.
			loader = new ListLoadTask(this);
			loader.execute(pageStr);
		}
	}
	
	@Override
	protected void reloadData() {
		// While isPaging is set, a repeat call does nothing; otherwise paging restarts at page 1
		// with expectedItemCount 0.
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
		// Hides the empty list during loading unless headerLayout exists; hideLoading always shows
		// it again.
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
		String bar_title = getString(R.string.title_all_blog_list);
		
		// The deep link title, when present, replaces the default list title.
		if(!TextUtils.isEmpty(title))
			bar_title = title;
		setButtons(1, default_title, bar_title, subtitle);
	}
	
	private void updateBadge(){
		Context context = getApplicationContext();
		ThemeManager tm = ThemeManager.getInstance(context);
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
	
	void showMoreMenu(Status s){
		// A null status does nothing. The status is converted to an Mblog once, and both the label
		// array and that Mblog are handed to BlogDialogClickListener.
		if(s == null)
			return ;
		JsonTimeline jt = new JsonTimeline();
    	Mblog mb = jt.convertStatus(s);
    	String[] items = buildMenuItems(mb);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menuitem_more);
        BlogDialogClickListener clickListener = new BlogDialogClickListener(this, items, mb);
        builder.setItems(items, clickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
	
	private String[] buildMenuItems(Mblog mb){
		List<String> items = new ArrayList<String>();
		
		Resources res = getResources();
		// A post whose uid equals the current config's uid gets only delete and read mode.
		// Example: a repost by another user, with isOwnMblog false, yields edit, comment_o, share,
		// collect, repost and read mode, six items.
		if(mb != null && mb.uid != null && mb.uid.equals(AppState.currentConfig.uid)){
			items.add(res.getString(R.string.menuitem_delete));
			items.add(res.getString(R.string.menuitem_readmode));
		}else{
			// Edit, and comment_o for a post with a retweeted status, appear only when
			// AppUtils.isOwnMblog returns false.
			if(!AppUtils.isOwnMblog(mb)){
				items.add(res.getString(R.string.menuitem_edit));
				
				if(mb != null && mb.retweetedStatus != null){
					items.add(res.getString(R.string.menuitem_comment_o));
				}	
			}
			
			items.add(res.getString(R.string.menuitem_share_mblog));
			items.add(res.getString(R.string.menuitem_collect));
			items.add(res.getString(R.string.menuitem_repost));
			items.add(res.getString(R.string.menuitem_readmode));
		}
		return (String[])(items.toArray(new String[0]));
	}
	
	void removeMblog(Mblog mb){
		if(mb == null)
			return ;
		// Only the first post whose id equals mb.mblogId is removed. Rows that are null or have an
		// empty id are skipped.
		int index = -1;
		if(items != null){
			for(int i=0;i<items.size();i++){
				Status status = (Status)items.get(i);
				if(status != null){
					String id = status.getMblogId();
					if(!TextUtils.isEmpty(id) && id.equals(mb.mblogId)){
						index = i;
						break;
					}
				}
			}
		}
		// On a match, the row is removed, the first entry of AppState.pageSizes is decremented by
		// one, and the list is redrawn; without a match nothing changes.
		if(index >= 0){
			items.remove(index);
			AppState.pageSizes[0]--;
			adapter.notifyDataSetChanged();
		}
	}
	
	void handleMenuChoice(String title, Mblog mb){
	
		Resources res = getResources();
		// Labels are matched by text against the same string resources buildMenuItems used, so
		// label texts must stay distinct. An unmatched label does nothing, and a null title throws
		// here.
		if(title.equals(res.getString(R.string.menuitem_edit))){
			// Edit and comment_o both start their screens for a result with request code 1.
			startActivityForResult(AppUtils.createEditIntent(this, mb), 1);
		}else if(title.equals(res.getString(R.string.menuitem_comment_o))){
			startActivityForResult(AppUtils.createCommentIntent(this, mb), 1);
		}else if(title.equals(res.getString(R.string.menuitem_readmode))){
			Intent i = new Intent(this, ReadModeActivity.class);
			startActivity(i);
		}else if(title.equals(res.getString(R.string.menuitem_collect))){
			AppUtils.executeSaveBlog(new SaveBlogTask(this), mb);
		}else if(title.equals(res.getString(R.string.menuitem_delete))){
			AppUtils.executeDeleteBlog(new DeleteBlogTask(this),mb);
		}else if(title.equals(res.getString(R.string.menuitem_repost))){
			// Repost passes the post's mblogId twice, between the author's uid and the current
			// user's uid.
			AppUtils.openRepost(this, mb.uid, mb.mblogId, mb.mblogId, AppState.currentConfig.uid);
		}else if(title.equals(res.getString(R.string.menuitem_share_mblog))){
			startActivity(AppUtils.createShareIntent(this, mb));
		}
	}

}
