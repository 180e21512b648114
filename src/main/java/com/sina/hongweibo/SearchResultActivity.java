/*
 * Runs a search screen with two lists in one frame: a keyword list that shows saved history or
 * suggestions while the user types, and a pull-down list of results filled page by page. Editing
 * the text goes through beforeTextChanged, which hides and clears any results, and
 * afterTextChanged, which stores the trimmed keyword and starts a LoadItemsTask. Submitting calls
 * searchKeyword and then executeSearch, which starts a SearchTask with a page number and query.
 * handleResults merges a loaded list into resultLists[currentTab] for the result adapter, or
 * reports why nothing came. Past keywords persist in a cache file through saveKeyword, loadHistory
 * and clearHistory.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.MatchResult;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.view.UpdateHandle;
import com.sina.hongweibo.view.BaseCardView;
import com.sina.hongweibo.view.CardButtonView;
import com.sina.hongweibo.view.CardCouponItemView;
import com.sina.hongweibo.view.CardGroupView;
import com.sina.hongweibo.view.CardInputView;
import com.sina.hongweibo.view.CardMblogView;
import com.sina.hongweibo.view.CardPicItemView;
import com.sina.hongweibo.view.CardPlainTextView;
import com.sina.hongweibo.view.CardProductItemView;
import com.sina.hongweibo.view.CardUserView;
import com.sina.hongweibo.view.InputDialog;
import com.sina.hongweibo.view.MessageActionListener;
import com.sina.hongweibo.view.PullDownView;
import com.sina.hongweibo.view.SearchBarView;
import com.sina.hongweibo.view.SearchSelectListener;
import com.sina.hongweibo.view.UriSelectionCallback;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * The activity is itself the text watcher, click and item listener, speech listener, refresh
 * handle, tab selection listener and URI callback, so all those events arrive at methods of this
 * class.
 */
public class SearchResultActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, android.widget.AdapterView.OnItemClickListener,
		RecognizerDialogListener, MessageActionListener, UpdateHandle,
		SearchSelectListener, UriSelectionCallback {
	/**
	 * Tab indexes compared with currentTab; tabAll (0) is the combined card tab, while
	 * handleResults treats index 1 as posts and index 2 as users.
	 */
	public final int tabAll;
	public final int tabUsers;
	
	/**
	 * historyList mirrors historyKeywords as a list; saveKeyword rebuilds it after each change and
	 * clearHistory empties it.
	 */
	List historyList;
	HistoryAdapter historyAdapter;
	/**
	 * Only one suggestion load is started at a time: afterTextChanged starts one only when this is
	 * null or finished, and beforeTextChanged cancels and nulls a running one.
	 */
	private LoadItemsTask suggestTask;
	List hotList;
	List suggestList;
	/**
	 * Saved keywords in insertion order, so iteration starts at the oldest; saveKeyword and
	 * loadHistory fill it from the cache file and saveKeyword writes it back.
	 */
	private LinkedHashSet historyKeywords;
	List recentList;
	SuggestionAdapter suggestAdapter;
	
	private PullDownView pullDownView;
	LinearLayout footerLayout;
	private FrameLayout contentLayout;
	
	/**
	 * True when no paged search is in flight; the next-page row and onUriSelected start a task
	 * only while it is true, and cancelling a search sets it back to true.
	 */
	boolean idle = true;
	/**
	 * 1-based result page: executeSearch resets it to 1 and the next-page row pre-increments it
	 * before sending.
	 */
	int page = 1;
	
	private ProgressBar loadingBar;
	/**
	 * One result list per tab index 0 to 2, each null until its first load; handleResults fills
	 * the slot for currentTab and beforeTextChanged clears all three.
	 */
	List[] resultLists = new List[3];
	SearchResultAdapter resultAdapter;
	ListView historyListView;
	ListView resultListView;
	
	int cursor;
	
	private SearchBarView searchBar;
	int currentTab;
	String keyword;
	SearchTask searchTask;
	/**
	 * Cancelled together with the search task and in onPause.
	 */
	DelayedToast pendingRequest;
	
	ThemeManager themeManager;
	
	int readMode;
	
	int selectedPosition;
	/**
	 * Position of the card whose link was chosen in onUriSelected; -1 makes handleResults replace
	 * the whole combined list instead of splicing into it.
	 */
	int replaceIndex;
	boolean showRemark;
	EditText searchInput;
	private TextView searchButton;
	/**
	 * Static, so one value is shared by all instances; searchKeyword sets it true, which makes
	 * handleResults swap in new cards rather than splice.
	 */
	static boolean replaceResults;
	HashMap extraParams;
	/**
	 * Dialog built from the page info of a server error on the combined tab; errorInfo keeps the
	 * page info it reports back through onItemAdded and onItemRemoved.
	 */
	InputDialog errorView;	
	PageInfo errorInfo;
	
	
	/**
	 * The tab constants are final instance fields, so they get their values here; keyword starts
	 * empty, so startSearchFromInput loads default items unless the intent puts text into the
	 * input.
	 */
	public SearchResultActivity() {
		tabAll = 0;
		tabUsers = 1;
		
		cursor = 0;
		currentTab = 0;
		keyword = "";
		
		selectedPosition = 0;
		replaceIndex = -1;
		showRemark = false;
		extraParams = new HashMap();
	}

	/**
	 * Maps a card type code to the view class that renders it; codes 3 to 11 are mapped and any
	 * other code returns null, which callers must allow for.
	 */
	protected Class getCardClass(int cardType) {
		switch (cardType) {
		case 3:
			return CardPicItemView.class;

		case 4:
			return CardCouponItemView.class;

		case 5:
			return CardInputView.class;

		case 6:
			return CardButtonView.class;

		case 7:
			return CardPlainTextView.class;

		case 8:
			return CardProductItemView.class;

		case 9:
			return CardMblogView.class;

		case 10:
			return CardUserView.class;

		case 11:
			return CardGroupView.class;
		}
		return null;
	}

	/**
	 * Fills a keyword row and colours the matched range; empty text or a null match leaves the row
	 * untouched.
	 */
	final void bindHighlight(RelativeLayout rl, String s, MatchResult mr) {
		if (TextUtils.isEmpty(s) || mr == null)
			return;
		rl.setBackgroundDrawable(AppUtils.getItemBackground(getApplicationContext()));
		TextView tv = (TextView) rl.findViewById(2131756037);
		ImageView iv = (ImageView) rl.findViewById(2131756036);
		iv.setImageDrawable(themeManager.getDrawable(2130838648));
		SpannableString ss = new SpannableString(s);
		int color = themeManager.getColor(R.color.search_card_hightlight_color);
		// The span ends at mr.end + 1, so mr.end is taken as inclusive: start 2 and end 4 colour
		// characters 2, 3 and 4. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
		ss.setSpan(new ForegroundColorSpan(color), mr.start, 1 + mr.end, 33);
		tv.setTextColor(themeManager.getColor(R.color.card_name_text_color));
		tv.setText(ss, android.widget.TextView.BufferType.SPANNABLE);
	}

	/**
	 * Same row layout as bindHighlight, but with plain uncoloured text and a different icon.
	 */
	void bindTitle(RelativeLayout rl, String s) {
		rl.setBackgroundDrawable(AppUtils.getItemBackground(getApplicationContext()));
		TextView tv = (TextView) rl.findViewById(2131756037);
		ImageView iv = (ImageView) rl.findViewById(2131756036);
		tv.setText(s);
		tv.setTextColor(themeManager.getColor(R.color.card_name_text_color));
		iv.setImageDrawable(themeManager.getDrawable(2130838679));
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
		// for the search key the result of the base class is inverted
		return event.getKeyCode() != KeyEvent.KEYCODE_SEARCH ? super.dispatchKeyEvent(event) : !super.dispatchKeyEvent(event);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_activity);
		
		Intent intent = getIntent();
		// All setup sits inside this check, so with no intent every view field stays null.
		if (intent != null) {
			// Read mode and the remark flag are read once here and are not refreshed on resume.
			readMode = getSharedPreferences("readmode", 0).getInt(
					"readmode", 0);

			showRemark = PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean("remark", false);

			contentLayout = (FrameLayout)findViewById(R.id.content_layout);
			pullDownView = (PullDownView)findViewById(R.id.pulldownview);
	        pullDownView.setUpdateHandle(this);
	        
			historyListView = (ListView) findViewById(R.id.userselectlist);
			// Only the history adapter is attached to the keyword list here; the suggestion
			// adapter is just created.
			suggestAdapter = new SuggestionAdapter(this);
			
			historyAdapter = new HistoryAdapter(this);
			historyListView.setAdapter(historyAdapter);
			historyListView.setVisibility(View.VISIBLE);
			historyListView.setOnItemClickListener(this);
			
			initHistoryScroll();
			
			resultListView = (ListView)findViewById(R.id.search_results);
			resultListView.setVisibility(View.GONE);
			resultAdapter = new SearchResultAdapter(this);
	        resultListView.setAdapter(resultAdapter);
	        resultListView.setOnItemClickListener(this);
			
	        initResultScroll();
			
			searchBar = (SearchBarView) findViewById(R.id.searchbar);
			((SearchBarView) searchBar).setPopSelectedListener(this);
			searchBar.setCustomTextWatcher(this);
			searchBar.setRecognizerListener(this);
			
			searchButton = (TextView) findViewById(R.id.back);
			searchButton.setOnClickListener(this);

			searchInput = searchBar.getSearchEdit();
			searchInput.addTextChangedListener(this);
			searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
			
			// footerLayout must exist before applyTheme, which sets its background.
			footerLayout = new LinearLayout(this);
			createFooter();
			
			loadingBar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleSmallInverse);
			loadingBar.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			
			// applyTheme uses pullDownView, resultListView, historyListView, contentLayout,
			// footerLayout and searchButton, so it must run after they are found and created.
			applyTheme();
			
			// handleIntent may put text into the input, which sets the keyword field through the
			// text watcher before startSearchFromInput reads it.
			handleIntent(intent);
			
			startSearchFromInput();
		}
	}
    
	public void initResultScroll()
	{
		resultListView.setOnScrollListener(new SearchResultScrollListener(this));
	}

	private void initHistoryScroll() {
		historyListView.setOnScrollListener(new SearchKeyboardHideListener(this));
	}

	/**
	 * Reads the start tab and keyword either from plain extras or from a link with the handled
	 * scheme and host "searchall", where the keyword comes from the pageid parameter. Any other
	 * scheme or host returns early and leaves the tab and button untouched.
	 */
	private void handleIntent(Intent intent) {
		int flag;
		String keyword;
		Uri uri;
		String scheme;
		flag = 0;
		keyword = "";
		
		scheme = intent.getScheme();
		if (TextUtils.isEmpty(scheme)) {
			flag = getIntent().getIntExtra("search_flag", 0);
			keyword = getIntent().getStringExtra("search_key");
			// Extras keywords are URL-decoded, so "a%20b" or "a+b" becomes "a b".
			if (!TextUtils.isEmpty(keyword))
				keyword = URLDecoder.decode(keyword);
		} else if ("sinaweibo".equals(scheme)) {
			uri = intent.getData();
			if (!"searchall".equals(uri.getHost()) || !uri.isHierarchical())
				return;
			keyword = extractPageId(uri.getQueryParameter("pageid"));
			uri.getQueryParameter("extparam");
		} else {
			return;
		}

		// flag is the tab index; for a link it stays 0, the combined tab.
		currentTab = flag;
		searchBar.setSelectedItem(flag);
		
		ThemeManager tm = ThemeManager.getInstance(getApplication());
		// With a keyword the button reads search, otherwise cancel; onClick compares the label
		// with these strings to choose its action.
		if (!TextUtils.isEmpty(keyword)) {
			searchButton.setText(getString(R.string.search));
			searchButton.setBackgroundDrawable(tm.getDrawable(2130838657));
			// The local keyword shadows the field; the field is set only when this setText fires
			// afterTextChanged, which stores the trimmed text.
			searchInput.setText(keyword);
			searchInput.setSelection(keyword.length());
		} else {
			searchButton.setText(getString(R.string.cancel));
			searchButton.setBackgroundDrawable(tm.getDrawable(2130838653));
		}
	}
	
	/**
	 * With no keyword, loads the default keyword list in mode 1, the same mode afterTextChanged
	 * uses for empty text.
	 */
	private void startSearchFromInput() {
		if (TextUtils.isEmpty(keyword))
			try {
				new LoadItemsTask(this, 1).execute();
			} catch (RejectedExecutionException rejectedexecutionexception) {
				AppUtils.logException(rejectedexecutionexception);
			}
		else if (!getIntent().getBooleanExtra("from_voice", false)) {
			AppUtils.hideSoftInput(this, searchInput);
			searchKeyword();
		}
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		pullDownView.refreshTheme();
		
		// themeManager is assigned only here, so bindHighlight, bindTitle, onSelected and
		// createLabelView depend on applyTheme having run in onCreate.
		themeManager = ThemeManager.getInstance(this);
		Drawable windowBg = AppUtils.getWindowBackground(getApplicationContext());
		Drawable divider = themeManager.getDrawable(2130837769);
		findViewById(R.id.searchtitle).setBackgroundDrawable(
				themeManager.getDrawable(2130838690));
		
		// The combined tab uses no divider and the other tabs use the themed one; onSelected
		// applies the same rule when the tab changes.
		if(currentTab==tabAll)
			resultListView.setDivider(null);
		else
			resultListView.setDivider(divider);
		contentLayout.setBackgroundDrawable(windowBg);
		footerLayout.setBackgroundDrawable(AppUtils.getItemBackground(this));
		historyListView.setDivider(divider);
		searchButton.setTextColor(themeManager.getColor(R.color.titlebar_button_text));
		searchButton.setBackgroundDrawable(themeManager
				.getDrawable(2130838653));
	}

	/**
	 * Only pendingRequest is cancelled here; a running searchTask is not stopped.
	 */
	@Override
	protected void onPause() {
		if (pendingRequest != null)
			pendingRequest.cancel();
		super.onPause();
	}

	/**
	 * The fast-scroll setting is read on every resume, so a change made in settings applies on
	 * return.
	 */
	@Override
	protected void onResume() {
		if (resultListView != null)
			((ListView) resultListView)
					.setFastScrollEnabled(SettingsPref
							.isFastScrollBarEnabled(this));
		super.onResume();
	}

	/**
	 * Merges a loaded list into resultLists[currentTab] and refreshes the result list, or explains
	 * why nothing came back. A non-empty result is handled per tab: tab 0 replaces or splices
	 * cards, tabs 1 and 2 append items whose id is not already present. A null or empty result
	 * shows a toast chosen by network state, error and tab; with no current config only the
	 * fill-config toast is shown.
	 */
	void handleResults(List result, Throwable throwable) {
		if (result != null && result.size() > 0) {
			switch (currentTab) {
			case 0:
				// After searchKeyword the combined list is replaced outright; replaceIndex only
				// matters for loads where replaceResults is false.
				if (replaceResults) {
					resultLists[currentTab] = result;
				} else {
					if (replaceIndex != -1) {
						// the loaded cards replace the one at replaceIndex, the cards after it move behind them
						Iterator itr = resultLists[currentTab]
								.listIterator(replaceIndex + 1);
						// Example: list [A,B,C,D], replaceIndex 1, result [X,Y]. C and D are moved
						// onto result, giving [X,Y,C,D] and leaving [A,B]; B is removed and result
						// appended, giving [A,X,Y,C,D].
						while (itr.hasNext()) {
							result.add((Card) itr.next());
							itr.remove();
						}
						resultLists[currentTab].remove(replaceIndex);
						resultLists[currentTab].addAll(result);
					} else {
						resultLists[currentTab] = result;
					}
				}
				break;
			// Users are deduplicated by uid with a linear scan of the current list for each new
			// user; the first page simply becomes the list.
			case 2:{
				if (resultLists[currentTab] == null) {
					resultLists[currentTab] = result;
					break;
				}
				if (result.size() > 0) {
					for (Iterator iterator = result.iterator(); iterator
							.hasNext();) {
						UserInfo le = (UserInfo) iterator.next();
						boolean flag = false;
						for (Iterator iterator1 = resultLists[currentTab]
								.iterator(); iterator1.hasNext();) {
							UserInfo lelist = (UserInfo) iterator1
									.next();
							if (!le.uid.equals(lelist.uid)) {
								continue;
							}
							flag = true;
							break;
						}

						if (!flag)
							resultLists[currentTab].add(le);
					}
				
				}else{
					page--;
					break;
				}
				break;
			}
			// Posts are deduplicated the same way, by mblogId, and the first page simply becomes
			// the list.
			case 1: {
				if (resultLists[currentTab] == null)
					resultLists[currentTab] = result;
				else if (result.size() > 0) {
					for (Iterator iterator1 = result.iterator(); iterator1
							.hasNext();) {
						Mblog bu = (Mblog) iterator1.next();
						boolean flag = false;
						for (Iterator iterator2 = resultLists[currentTab]
								.iterator(); iterator2.hasNext();) {
							Mblog bulist = (Mblog) iterator2
									.next();
							if (!bu.mblogId.equals(bulist.mblogId)) {
								continue;
							}
							flag = true;
							break;
						}
						if (!flag)
							resultLists[currentTab].add(bu);
					}
					
					Mblog buList[] = (Mblog[]) resultLists[currentTab]
							.toArray(new Mblog[0]);
					resultLists[currentTab] = new ArrayList();
					for (int i = 0; i < buList.length; i++) {
						resultLists[currentTab].add(buList[i]);
					}

				} else {
					page--;
				}

				// Whether the slot was just assigned or merged, it ends up as a new ArrayList
				// holding the same posts in the same order.
				if (resultLists[currentTab] != null
						&& resultLists[currentTab].size() != 0) {

					Mblog buList[] = (Mblog[]) resultLists[currentTab]
							.toArray(new Mblog[0]);
					resultLists[currentTab] = new ArrayList();
					for (int i = 0; i < buList.length; i++) {
						resultLists[currentTab].add(buList[i]);
					}
				}
				break;
			}

			default:
				break;
			}
			
			// A non-empty tab list refreshes the adapter and makes the list visible and focusable;
			// otherwise the list stays invisible.
			if (resultLists[currentTab] != null
					&& resultLists[currentTab].size() > 0) {
				resultListView.setVisibility(View.INVISIBLE);
				resultAdapter.notifyDataSetChanged();
				resultListView.setVisibility(View.VISIBLE);
				resultListView.setFocusable(true);
				resultListView.setFocusableInTouchMode(true);
			} else {
				resultListView.setVisibility(View.INVISIBLE);
			}
		} else if (AppState.currentConfig != null) {
			// A null result means the load failed: a missing connection is reported first, then a
			// thrown error goes to handleError, else a generic reload tip.
			if (result == null) {
				if (!isNetworkConnected())
					ToastHelper.showToast(this, R.string.no_network_tip, Toast.LENGTH_SHORT);
				else if (throwable != null) {
					handleError(throwable, this);
				} else {
					ToastHelper.showToast(this, R.string.reload_tip, Toast.LENGTH_SHORT);
				}
			} else if (result.size() == 0) {
				switch (currentTab) {
				case 0:
					ToastHelper.showToast(this, R.string.reload_tip, Toast.LENGTH_SHORT);
					break;
				case 1:
					ToastHelper.showToast(this, R.string.no_search_result_for_mblog, Toast.LENGTH_SHORT);
					break;
				case 2:
					ToastHelper.showToast(this, R.string.no_search_result_for_user, Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
			}
		} else {
			ToastHelper.showToast(this, R.string.fill_config, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Starts a fresh search from page 1 for the current keyword; it is used by the button, the
	 * keyword list, the refresh handle and the error dialog.
	 */
	protected void searchKeyword() {
		if (TextUtils.isEmpty(keyword))
			ToastHelper.showToast(this,
					R.string.please_input_text, Toast.LENGTH_SHORT);
		else {
			replaceResults = true;
			selectedPosition = 0;
			executeSearch();
		}
	}

	/**
	 * Switches from the keyword list to the results if needed, hides the keyboard, resets page to
	 * 1 and starts a new SearchTask.
	 */
	private void executeSearch() {
		if (pullDownView.getVisibility() == View.GONE) {
			historyListView.setVisibility(View.GONE);
			pullDownView.setVisibility(View.VISIBLE);
		}
		AppUtils.hideSoftInput(this, searchInput);
		page = 1;
		// cancel(true) on an AsyncTask keeps its onPostExecute from running, so a stale search
		// does not deliver results after the new one starts.
		if (searchTask != null
				&& searchTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
			searchTask.cancel(true);
			if (pendingRequest != null)
				pendingRequest.cancel();
		}
		searchTask = new SearchTask(this);
		// The task takes two strings: the page number and the query.
		String serachRequest[] = new String[2];
		String finalKeyword = keyword;
		serachRequest[0] = String.valueOf(page);
		// On the combined tab the keyword is prefixed, so "cat" is sent as "100303q=cat"; other
		// tabs send it as typed.
		if (currentTab == tabAll)
			finalKeyword = "100303q=" + keyword;
		
		serachRequest[1] = finalKeyword;
		
		try {
			searchTask.execute(serachRequest);
		} catch (RejectedExecutionException e) {
			AppUtils.logException(e);
		}
	}

	/**
	 * Only type 0 is handled: the footer gets the tip text followed by the shared loading bar.
	 */
	protected void showLoadingFooter(int type) {
		switch (type) {
		case 0:
			footerLayout.removeAllViews();
			footerLayout.addView(createFooterText(R.string.pulldown_tip));
			// A view can have only one parent, so the bar is detached from any earlier parent
			// before it is added again.
			removeFromParent(loadingBar);
			footerLayout.addView(loadingBar);
			break;
		}
	}

	/**
	 * Refresh handle callback; re-runs the current keyword from page 1.
	 */
	@Override
	public void invoke() {
		searchKeyword();
	}

	/**
	 * errIndex is not used: the footer always returns to the tip text, and the pull-down view is
	 * told refreshing finished now.
	 */
	final void showEmptyFooter(int errIndex) {
		
		footerLayout.removeAllViews();
		footerLayout.addView(createFooterText(R.string.pulldown_tip));
		
		if (pullDownView != null) {
			pullDownView.finishRefresh(new Date());
		}
	}

	private View createFooter() {
		footerLayout.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.card_bg));
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 0x11 is Gravity.CENTER, the vertical and horizontal centre flags combined.
		footerLayout.setGravity(0x11);
		footerLayout.removeAllViews();
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(R.dimen.listitemheight));
		footerLayout.setLayoutParams(layoutParams);
		footerLayout.addView(createFooterText(R.string.pulldown_tip));
		return footerLayout;
	}

	private View createFooterText(int errIndex) {
		TextView textView = new TextView(this);
		textView.setText(errIndex);
		((TextView) textView).setGravity(Gravity.CENTER);
		((TextView) textView).setTextSize(18F);
		AbsListView.LayoutParams layoutParams = null;
		// The loading and tip texts get wrap-content width (-2), any other text fills the width
		// (-1); both use the header height.
		if (errIndex == R.string.loading || errIndex == R.string.pulldown_tip)
			layoutParams = new AbsListView.LayoutParams(-2, getResources()
					.getDimensionPixelSize(R.dimen.listheaderheight));
		else
			layoutParams = new AbsListView.LayoutParams(-1, getResources()
					.getDimensionPixelSize(R.dimen.listheaderheight));
		textView.setLayoutParams(layoutParams);
		((TextView) textView).setTextColor(ThemeManager.getInstance(this)
				.getColor(R.color.list_more_item_text));
		return textView;
	}

	/**
	 * Detaches v from its parent when it has a ViewGroup parent; a view with no parent is left as
	 * is.
	 */
	protected void removeFromParent(View v) {
		ViewParent parent = v.getParent();
		if (parent != null && (parent instanceof ViewGroup))
			((ViewGroup) parent).removeView(v);
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a missing service or a null list of
	 * networks gives false.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info[] = cm.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++)
				if (info[i].getState() == android.net.NetworkInfo.State.CONNECTED)
					return true;

		}
		return false;
	}

	/**
	 * The search task is cancelled only while a search is marked in flight; idle is set first.
	 */
	@Override
	protected void onDestroy() {
		if (!idle && searchTask != null && !searchTask.isCancelled()) {
			idle = true;
			searchTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Only the back button is handled, and its action depends on its label at the time of the
	 * click.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.back:
			String btnStr = searchButton.getText().toString();
			// Cancel closes the screen; search runs the keyword or asks for text when it is empty.
			if (getString(R.string.cancel).equals(btnStr)) {
				finish();
			} else if (getString(R.string.search).equals(btnStr)) {
				if (keyword != null && !keyword.equals("")) {
					AppUtils.hideSoftInput(getApplicationContext(), searchInput);
					searchKeyword();
				} else {
					ToastHelper.showToast(this,
							R.string.please_input_text, Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

	/**
	 * Maps the chosen tab label to index 0 to 2, falling back to 0 for an unknown label.
	 */
	@Override
	public void onSelected(int position, String name) {
		int index = 0;
		
		if (getString(R.string.search_all).equals(name)) {
			index = 0;
		} else if (getString(R.string.microblog).equals(name)) {
			index = 1;
		} else if (getString(R.string.users).equals(name)) {
			index = 2;
		}
		
		// 0 is View.VISIBLE: while the keyword list shows, the tab is only remembered for the next
		// search.
		if (historyListView.getVisibility() == 0) {
			currentTab = index;
		} else if (pullDownView.getVisibility() == 0) {
			if(index == 0)
				resultListView.setDivider(null);
			else
				resultListView.setDivider(themeManager.getDrawable(2130837769));

			currentTab = index;
			
			// A tab with no stored results starts a new search; one that has results cancels any
			// running search and shows them from the top.
			if(resultLists[currentTab] == null || resultLists[currentTab].size() == 0)
        	{
				resultAdapter.notifyDataSetChanged();
				searchKeyword();
        	}else{
				if (searchTask != null && searchTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
					searchTask.cancel(true);
					if (pendingRequest != null)
						pendingRequest.cancel();
				}
				resultAdapter.notifyDataSetChanged();
				resultListView.setVisibility(View.VISIBLE);
				resultListView.setFocusable(true);
				resultListView.setSelection(0);
				resultListView.setFocusableInTouchMode(true);
        	}
		}
	}

	/**
	 * Keeps keyword equal to the trimmed text and starts a suggestion load when it changes, mode 1
	 * for empty text and mode 2 otherwise. Example: going from "ab" to "ab " trims to the same
	 * keyword, so no load starts.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int i = 2;
		boolean isChanged = false;
		if (s.length() == 0) {
			isChanged = true;
			keyword = s.toString().trim();
			i = 1;
		} else if (!s.toString().trim().equals(keyword)) {
			isChanged = true;
			keyword = s.toString().trim();
		}
		// beforeTextChanged nulls a running task first, so an edit normally gets its own load; a
		// task that exists but has not finished still blocks this one, though keyword has already
		// been updated.
		if (suggestTask == null
				|| suggestTask.getStatus() == android.os.AsyncTask.Status.FINISHED) {
			if (isChanged) {
				suggestTask = new LoadItemsTask(this, i);
				AppUtils.executeTask(suggestTask, keyword);
			}
		}
	}

	/**
	 * Any edit while results show abandons them: a running search is cancelled, the pull-down view
	 * hidden and all three tab lists cleared, so each tab searches again when next chosen.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (pullDownView.getVisibility() == View.VISIBLE) {
			if(null != searchTask && !idle) {
				if (pendingRequest != null)
					pendingRequest.cancel();
				searchTask.cancel(true);
				idle = true;
			} 
				pullDownView.setVisibility(View.GONE);
				for(int i = 0; i < resultLists.length; i++)
				{
					if(resultLists[i] != null){
						resultLists[i].clear();
					}
				}
				resultAdapter.notifyDataSetChanged();
		}

		// 8 is View.GONE; the keyword list comes back whenever the text is edited.
		if (historyListView.getVisibility() == 8) {
			historyListView.setVisibility(View.VISIBLE);
		}

		if (suggestTask != null && suggestTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
			suggestTask.cancel(true);
			suggestTask = null;
		}
	}

	/**
	 * The keyword parameter shadows the field and holds the untrimmed text, so a box of spaces
	 * still shows the search label.
	 */
	@Override
	public void onTextChanged(CharSequence keyword, int start, int before,
			int count) {
		ThemeManager tm = ThemeManager.getInstance(getApplication());
		if (!TextUtils.isEmpty((CharSequence) keyword)) {
			searchButton.setText(getString(R.string.search));
			searchButton.setBackgroundDrawable(tm.getDrawable(2130838657));
			searchButton.setTextColor(tm.getColor(R.color.square_search_text_search));
		} else {
			searchButton.setText(getString(R.string.cancel));
			searchButton.setBackgroundDrawable(tm.getDrawable(2130838653));
			searchButton.setTextColor(tm.getColor(R.color.titlebar_button_text));
		}
	}

	/**
	 * Dispatches on which list was tapped: the result list or the keyword list.
	 */
	@Override
	public void onItemClick(AdapterView adapterview, View view, int index,
			long l) {
		switch (adapterview.getId()) {
		default:
			break;

		case R.id.search_results:
			if (resultLists[currentTab] != null) {
				// The position equal to the list size is the row after the last item.
				if (index == resultLists[currentTab].size()) {
					if(currentTab == tabAll)
					{
						// On the combined tab that extra row opens a fixed web address; on other
						// tabs it loads the next page if no search is in flight.
						AppUtils.openUrl(this, "http://search.yunyun.com/?refl=sinaws", null);
					}else{
					
						try {
							if (idle) {
								selectedPosition = index;
								showLoadingFooter(0);
								searchTask = new SearchTask(this);
								String as[] = new String[2];
								// The next page is sent with the bare keyword, without the
								// combined-tab prefix; ++page moves page from 1 to 2 before the
								// request.
								as[0] = String.valueOf(++page);
								as[1] = keyword;
								searchTask.execute(as);
							}
						} catch (RejectedExecutionException rejectedexecutionexception) {
							AppUtils.logException(rejectedexecutionexception);
						}
					}
				} else {
					selectedPosition = index;
					Object obj = resultLists[currentTab].get(selectedPosition);
					// Posts open their detail screen and users open their profile; a card opens
					// its detail through the tapped view only when its scheme is non-empty, and
					// that view must be a BaseCardView.
					if (obj != null && (obj instanceof Mblog)) {
						Mblog bu = (Mblog) resultLists[currentTab]
								.get(selectedPosition);
						startActivity((new Intent())
								.setClass(getApplicationContext(),
										DetailWeiboActivity.class)
								.putExtra("KEY_MBLOG", bu).putExtra("KEY_MUSR",
										AppState.currentConfig));
					} else if (obj != null && (obj instanceof UserInfo)) {
						UserInfo le = (UserInfo) resultLists[currentTab]
								.get(selectedPosition);
						AppUtils.openUserInfo(this, le.uid, le.screenName,
								le.userType == 1, null);
					} else if (obj != null && (obj instanceof Card) && !TextUtils.isEmpty(((Card) obj).getScheme())) {
							((BaseCardView) view).openDetail();
					}
				}
			}
			break;
		case R.id.userselectlist: {
				// && binds tighter than ||, so the branch runs when either the history list or the
				// suggestion list is non-empty.
				if (historyList != null && historyList.size() != 0 || suggestList != null
						&& suggestList.size() != 0) {
					if (adapterview.getAdapter() instanceof HistoryAdapter) {
						// the row after the last keyword clears the history
						if (index == historyList.size()) {
							clearHistory();
							break;
						}
					}

					String text;
					// The cast requires each keyword row to be a String; it replaces the input
					// text, which also runs the text watcher, and then searches.
					String s = (String) adapterview.getAdapter().getItem(
							index);
					text = s;
					if (!TextUtils.isEmpty(text)) {
						searchInput.setText(text);
						searchInput.setSelection(text.length());
						keyword = text;
						searchKeyword();
					}
				}
		
				break;
			}
		}
	}

	@Override
	protected void onAction(int changeno) {
	}

	/**
	 * A card link loads its replacement: a search task that is not cancelled yet is cancelled and
	 * idle reset, then page 1 of the pageid query is requested. replaceIndex records the card that
	 * handleResults will replace.
	 */
	@Override
	public void onUriSelected(Uri uri, int index) {
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
			idle = true;
			if (pendingRequest != null) {
				pendingRequest.cancel();
			}
		}
		String s = URLDecoder.decode(uri.getQueryParameter("pageid"));
		replaceIndex = index;
		AppUtils.hideSoftInput(this, searchInput);
		if (!TextUtils.isEmpty(s)) {
			if (idle) {
				searchTask = new SearchTask(this);
				String param[] = new String[2];
				param[0] = String.valueOf(1);
				param[1] = s;
				try {
					searchTask.execute(param);
					return;
				} catch (RejectedExecutionException re) {
					AppUtils.logException(re);
				}
			}
		} else {
			ToastHelper.showToast(this,
					R.string.please_input_text, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Example: pageid "a%3Db%26c%3Dd" decodes to "a=b&c=d", splits into "a=b" and "c=d", and gives
	 * "b". A piece with no "=" is returned whole, since indexOf gives -1 and the substring starts
	 * at 0.
	 */
	private String extractPageId(String page) {
		String result = "";
		if (!TextUtils.isEmpty(page)) {
			// returns the value of the first key=value pair
			String pageId = URLDecoder.decode(page);
			String pString[] = pageId.split("&");
			if (pString != null && pString.length > 0) {
				result = pString[0].substring(
						1 + pString[0].indexOf("="), 
						pString[0].length());
			}
		}
		return result;
	}

	/**
	 * Empties the list and the set, keeping historyKeywords non-null, refreshes the keyword list
	 * and deletes the cache file.
	 */
	private void clearHistory() {
		historyList.clear();
		if (historyKeywords != null)
			historyKeywords.clear();
		else
			historyKeywords = new LinkedHashSet();
		((BaseAdapter) historyListView.getAdapter())
				.notifyDataSetChanged();
		File file = new File((new StringBuilder(String.valueOf(getCacheDir()
				.getAbsolutePath()))).append("/").append(
				"searchkeywordlistcache").toString());
		AppUtils.deleteFile(file);
	}

	/**
	 * Reads the saved keyword set and returns it as a new list; a null set gives an empty list and
	 * leaves historyKeywords unchanged.
	 */
	final List loadHistory() {
		List list = null;
		String s = (new StringBuilder(String.valueOf(getCacheDir()
				.getAbsolutePath()))).append("/").append(
				"searchkeywordlistcache").toString();
		Set set = AppUtils.loadSet(s);
		if (set == null)
			list = new ArrayList();
		else {
			// LinkedHashSet is itself a HashSet, so both kinds are copied into a new
			// LinkedHashSet; the cast is reached only for other Set types.
			if (set instanceof HashSet)
				historyKeywords = new LinkedHashSet(set);
			else
				historyKeywords = (LinkedHashSet) set;
			if (historyKeywords != null)
				list = new ArrayList(historyKeywords);
			else
				list = new ArrayList();
		}
		return list;
	}

	/**
	 * Adds a keyword to the saved history unless it is already there, loading the set from the
	 * cache file the first time.
	 */
	void saveKeyword(String s) {
		if (historyKeywords != null && historyKeywords.contains(s))
			return;
		String s1 = (new StringBuilder(String.valueOf(getCacheDir()
				.getAbsolutePath()))).append("/").append(
				"searchkeywordlistcache").toString();
		if (historyKeywords == null) {
			Set set = AppUtils.loadSet(s1);
			if (set == null)
				historyKeywords = new LinkedHashSet();
			else if (set instanceof HashSet)
				historyKeywords = new LinkedHashSet(set);
			else
				historyKeywords = (LinkedHashSet) set;
		}
		// drop the oldest keywords so that at most ten are kept
		Iterator iterator = historyKeywords.iterator();
		// The loop runs while more than 9 entries remain, so after the add there are at most 10;
		// with 12 saved, the 3 oldest go and the new keyword makes 10.
		for (int i = historyKeywords.size(); i > 9 && iterator.hasNext(); i = historyKeywords
				.size())
		{
			iterator.next();
			iterator.remove();
		}
		historyKeywords.add(s);
		// An existing historyList is refilled in place rather than replaced, so any holder of that
		// list sees the new order.
		if (historyList != null) {
			historyList.clear();
			historyList.addAll(historyKeywords);
		} else {
			historyList = new ArrayList(historyKeywords);
		}
		// The whole set is written back to the cache file on every new keyword.
		AppUtils.saveSet(s1, historyKeywords);
	}

	public void onEnd(SpeechError speecherror) {
	}

	/**
	 * Joins the text of every recognizer result in order; the flag is ignored.
	 */
	public void onResults(ArrayList arraylist, boolean flag) {
		StringBuilder stringbuilder = new StringBuilder();
		RecognizerResult recognizerresult;
		for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); stringbuilder
				.append(recognizerresult.text))
			recognizerresult = (RecognizerResult) iterator.next();

		// Appending goes through the text watcher like typing, so it updates keyword and starts a
		// suggestion load.
		searchInput.append(stringbuilder);
	}

	/**
	 * Builds a centred, full-width label of the given height on the themed background.
	 */
	View createLabelView(int labelResId, int textColor, int height,
			int size) {
		TextView textView = new TextView(this);
		textView.setLayoutParams(new AbsListView.LayoutParams(-1, height));
		textView.setGravity(0x11);
		textView.setText(labelResId);
		textView.setTextColor(textColor);
		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so size is in scaled pixels.
		textView.setTextSize(2, size);
		textView.setBackgroundDrawable(themeManager
				.getDrawable(2130838327));

		return textView;
	}

	/**
	 * Only the combined tab is handled here: handleServerError goes first, then a ServerException
	 * with page info opens a new InputDialog in place of any open one, else a parsed message is
	 * shown. These cases all return true; other tabs use the base class.
	 */
	@Override
	public boolean handleError(Throwable throwable, Context context) {

		if (currentTab == tabAll) {
			
			if(handleServerError(throwable, context))
			{
				return true;
			}
			else if (throwable instanceof ServerException
					&& ((ServerException) throwable).hasPageInfo()) {
				if (errorView != null)
					errorView.dismiss();
				errorInfo = ((ServerException) throwable).getPageInfo();
				errorView = new InputDialog(this, errorInfo, this);
				errorView.show();
			} else {
				String s = AppUtils.getErrorMessage(
						this, AppUtils
								.parseError(throwable));
				ToastHelper.showText(this, s, Toast.LENGTH_SHORT);
			}
		} else {
			return super.handleError(throwable, context);
		}

		return true;
	}

	/**
	 * Only stores the page info reported by the dialog.
	 */
	@Override
	public void onItemAdded(PageInfo pageinfo) {
		errorInfo = pageinfo;
	}

	/**
	 * Stores the page info and runs the search again from page 1.
	 */
	@Override
	public void onItemRemoved(PageInfo pageinfo) {
		errorInfo = pageinfo;
		searchKeyword();
	} 
	
	
}
