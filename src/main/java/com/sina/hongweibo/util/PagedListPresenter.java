/*
 * Binds a PagedDataLoader to a ListView inside a PullDownView. It builds header and footer layouts
 * that hold a label and a small spinner, hooks the pull gesture to refresh, and appends loaded
 * items to the list the adapter shares. showLoadingState puts the spinner in the footer for
 * load-more (type 0) or the header for refresh (type 1), and on a first empty load it opens the
 * pull-down view. showLoadState removes the spinner, notifies the adapter and updates the
 * last-update time shown by the pull-down view, storing it in preferences under the subclass's
 * cache key.
 */
package com.sina.hongweibo.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.R;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.view.UpdateHandle;
import com.sina.hongweibo.view.PullDownView;

import java.util.Date;
import java.util.List;

public abstract class PagedListPresenter extends PagedDataLoader{
	    private LinearLayout headerLayout;
	    
	    private LinearLayout footerLayout;
	    
	    private ProgressBar headerProgress;
	    
	    private ProgressBar footerProgress;
	    
	    private PullDownView pullDownView;
	    
	    private ListView listView;
	    
	    private BaseAdapter adapter;
	    
	    private UpdateHandle refreshListener;
	    
	    protected View footerView;
	    
	    /**
	     * Set while a pull-down refresh runs, whether the user's gesture or this class started it;
	     * it stops showLoadingState from opening the pull-down view again and is cleared in
	     * showLoadState.
	     */
	    boolean autoLoading = false;
	    
	    /**
	     * Null until the first showLoadState, and that first call shows the saved time rather than
	     * saving a new one.
	     */
	    private Date lastUpdateTime;
	    
	    private View headerText;
	    private View footerText;
	    private ThemeManager themeManager;
	    
	    @SuppressWarnings("unchecked")
		public PagedListPresenter(BaseActivity activity, List items, PullDownView pullDownView, 
	    		ListView lv, BaseAdapter adapter) {
	    	super(activity);
	        this.themeManager = ThemeManager.getInstance(this.activity);
	        // The caller's list replaces the base class's list, so the adapter and loader share
	        // one list and new items show after notifyDataSetChanged.
	        this.items = items;
	        this.pullDownView = pullDownView;
	        this.listView = lv;
	        this.adapter = adapter;
	        refreshListener = new PullDownRefreshListener(this);
	        // Pulling down now calls refresh through PullDownRefreshListener.
	        this.pullDownView.setUpdateHandle(refreshListener);
	        
	        this.headerProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmallInverse);
	        this.footerProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmallInverse);
	        this.headerLayout = new LinearLayout(activity);
	        this.footerLayout = new LinearLayout(activity);
	        this.footerView = this.pullDownView.findViewById(R.id.id_footer_ll); 
	        this.headerLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.footer_bg_list));
	        this.footerLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.footer_bg_list));
	        this.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
	        this.footerLayout.setOrientation(LinearLayout.HORIZONTAL);
	        this.headerLayout.setGravity(Gravity.CENTER);
	        this.footerLayout.setGravity(Gravity.CENTER);
	        this.headerLayout.removeAllViews();
	        this.footerLayout.removeAllViews();
	        this.headerText = this.createLabelView(R.string.more);
	        this.footerText = this.createLabelView(R.string.loading);
	        // headerLayout gets the label built from R.string.loading, and footerLayout the one
	        // built from R.string.more.
	        this.headerLayout.addView(footerText);
	        this.footerLayout.addView(headerText);
	        // Only the footer gets a fixed height, from R.dimen.footer_height, at full width.
	        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.footer_height));
	        this.footerLayout.setLayoutParams(lp);
	        activity.setProgressBarIndeterminateVisibility(false);
	        // New label views are made again, so headerText and footerText no longer point to the
	        // views added above; later state changes move these new labels into the layouts.
	        this.headerText = this.createLabelView(R.string.more);
	        this.footerText = this.createLabelView(R.string.loading);
	    }

	    private View createLabelView(int strId) {
	        TextView textView = new TextView(activity);
	        textView.setText(strId);
	        textView.setGravity(Gravity.CENTER);
	        textView.setTextSize(18);
	        // Both callers pass loading or more, so these labels are WRAP_CONTENT wide; any other
	        // string would fill the parent.
	        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
	                (strId != R.string.loading && strId != R.string.more) ? ViewGroup.LayoutParams.FILL_PARENT
	                        : ViewGroup.LayoutParams.WRAP_CONTENT,
	                activity.getResources().getDimensionPixelSize(R.dimen.footer_wait_height));
	        textView.setLayoutParams(params);
	        textView.setTextColor(themeManager.getColor(R.color.list_more_item_text));
	        return textView;
	    }
	   
	    @Override
	    protected void showLoadingState(int type) {
	        // The pull-down view enters its refreshing state for both load types.
	        this.pullDownView.showRefreshing();
	        switch (type) {
		        case 0:
		            // Load more puts the more label and a spinner in the footer; refresh puts the
		            // loading label and a spinner in the header.
		            footerLayout.removeAllViews();
		            footerLayout.addView(headerText);
		            footerLayout.addView(headerProgress);
		            break;
		        case 1:
		            headerLayout.removeAllViews();
		            headerLayout.addView(footerText);
		            headerLayout.addView(footerProgress);
		            break;
	        }
	        adapter.notifyDataSetChanged();

	        // 第一次加载，显示缓冲状态
	        if (items.isEmpty() && !autoLoading) {
	            // Loading into an empty list without a pull gesture opens the pull-down view, if
	            // it is enabled, to show progress; setting autoLoading keeps this from repeating
	            // until showLoadState clears it.
	            if (this.pullDownView.isEnable()) {
	                autoLoading = true;
	                this.pullDownView.startRefresh();
	            }
	        }
	    }

	    @Override
	    protected void showLoadState(int type) {
	        switch (type) {
		        case 0:
		            // Leaves only the label, with no spinner.
		            footerLayout.removeAllViews();
		            footerLayout.addView(headerText);
		            break;
		
		        case 1:
		            headerLayout.removeAllViews();
		            headerLayout.addView(footerText);
		            break;
	        }
	        
	        adapter.notifyDataSetChanged();
	        
	        if (pullDownView != null) {
	        	
	            // update time label
	            if (lastUpdateTime == null) {
	                // First call: shows the time stored for this cache key, or now when none was
	                // stored (0 means absent), and writes nothing.
	                long lastTime = activity.getSharedPreferences("updateTime", Activity.MODE_PRIVATE).getLong(getCacheKey(),0);
	                
	                if (lastTime == 0) {
	                    lastUpdateTime = new Date();
	                }else{
	                    lastUpdateTime = new Date(lastTime);
	                }
	            }else{
	                // Later calls record now as the last update and save it, so the first call in
	                // a later session shows it.
	                lastUpdateTime = new Date();
	                
	                SharedPreferences.Editor editor = activity.getSharedPreferences("updateTime",Activity.MODE_PRIVATE).edit();
	                editor.putLong(getCacheKey(), lastUpdateTime.getTime());
	                editor.commit();
	            }
	            // Closes the pull-down refresh with that time, and clearing autoLoading lets the
	            // next empty-list load open the view again.
	            this.pullDownView.finishRefresh(lastUpdateTime);
	            autoLoading = false;
	        }
	        adapter.notifyDataSetChanged();
	    }

	    @Override
	    @SuppressWarnings("unchecked")
	    protected void appendItems(List aItems) {
	        items.addAll(aItems);
	    }
	    
	    /**
	     * Key for this list's last-update time in the "updateTime" preferences; lists that return
	     * the same key share one stored time.
	     */
	    protected abstract String getCacheKey();

	    /**
	     * Returns footerLayout, which shows load-more progress, for the caller to attach to its
	     * list.
	     */
	    public View getFooterView() {
	        return footerLayout;
	    }
	    
}
