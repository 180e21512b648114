/*
 * Lets the user pick a nearby place, optionally by keyword, and hands the choice back to the
 * caller. onCreate builds the footer views and wires up the list, search box and buttons. It then
 * runs a POISearchTask at once when the PoiLoader cache directory exists outside search mode;
 * otherwise it calls initLocation, which starts a LocationCollector whose onLocationFinished
 * callback stores the coordinates and runs the first search page. canLoad is false while a
 * location request is running, and it gates initLocation's request and loadMore. Tapping a place
 * either returns it at once (fromIntent) or opens a follow-up screen whose answer arrives in
 * onActivityResult. The confirm action and the back key both go through finishWithResult, while
 * action 0 returns code 400 with no place.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.business.PoiLoader;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.LocationItem;
import com.sina.hongweibo.model.XmlInfoList;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.LocationCollector;
import com.sina.hongweibo.util.LocationHolder;
import com.sina.hongweibo.util.StatusListener;
import com.sina.hongweibo.util.ToastHelper;
import com.sina.hongweibo.util.WeiboNavigator;
import com.sina.hongweibo.view.UpdateHandle;
import com.sina.hongweibo.view.LocationItemView;
import com.sina.hongweibo.view.PullDownView;

import java.io.File;
import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

public class POIListActivity extends BaseActivity implements AdapterView.OnItemClickListener, StatusListener,UpdateHandle {

	LinearLayout locationHeader;
	private POISearchTask searchTask;
	/**
	 * Page passed to the next POISearchTask; it is reset to 0 before each first-page search and
	 * reused by loadMore.
	 */
	int pageIndex;
	LoadingDialog loadingView;
	private ProgressBar progressBar;
	LinearLayout headerContainer;
	LinearLayout footerContainer;
	PullDownView pullDownView;
	EditText searchInput;
	Button clearButton;
	ListView listView;
	String searchKeyword;
	/**
	 * Share text and image path, taken from the intent or from an edited result; outside search
	 * mode the image file is deleted in onDestroy.
	 */
	String shareContent;
	String shareImage;
	private Button searchButton;
	/**
	 * Id of the chosen place; an empty "String poiid" extra becomes "default".
	 */
	String selectedPoiId;
	double latitude;
	double longitude;
	/**
	 * Current-location entry. When it has an address it takes list position 0, and adapter indexes
	 * shift by one.
	 */
	LocationItem myLocation;
	boolean inChina;

	/** 是否可以加载更多 */
	boolean hasPoiFooter = true;

	/**
	 * Lets finishWithResult fall back to myLocation when no list entry is selected.
	 */
	boolean useCurrentLocation;
	boolean confirmEnabled;// 位置信息确定是否可用(当前位置,列表选中)
	private XmlInfoList currentItem;
	private LinearLayout footerView;
	/**
	 * False while a location request is in progress; onLocationFinished sets it back to true.
	 */
	boolean canLoad = true;
	/** 页面切换时,是否清空搜索框 */
	boolean clearInputOnResume = false;

	/**
	 * Adapter index of the selected place. -1 means nothing is selected or, when myLocation has an
	 * address, the current-location row.
	 */
	int selectedIndex = -1;

	/** 搜索模式 */
	boolean searchMode = false;
	boolean locationFailed = false;
	/** The first search has answered, so an empty list shows its footer. */
	boolean firstLoadFinished;
	/**
	 * 为true时,点击列表项直接返回选中的位置
	 */
	boolean fromIntent;
	private LocationCollector locationHelper;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When request 101 or 102 is answered with Constants.httpOk, the result is passed through
		// and this screen closes.
		if (resultCode == Constants.httpOk) {
			switch (requestCode) {
			case 101:
				setResult(resultCode, data);
				finish();
				break;
			case 102:
				setResult(resultCode, data);
				finish();
				break;
			}
		} else if (resultCode == -100) {
			// Code -100 carries the edited share text and image; data must be non-null on this
			// path.
			shareContent = data.getStringExtra("com.sina.hongweibo.intent.extra.content");
			shareImage = data.getStringExtra("com.sina.hongweibo.intent.extra.image");
			if (data.getBooleanExtra("com.sina.hongweibo.intent.extra.delete", false)) {
				selectedPoiId = null;
				// After a delete, the selection returns to the current-location row (-1) when
				// there is one, and to the first list entry (0) otherwise.
				selectedIndex = myLocation != null ? -1 : 0;
				getAdapter().notifyDataSetChanged();
			}
		} else if (requestCode == 102 && resultCode == Activity.RESULT_CANCELED) {
			setResult(resultCode, data);
			finish();
		}
	};

	@Override
	protected void onResume() {
		// Clears the search box once, then resets the flag so later resumes keep the text.
		if (clearInputOnResume) {
			searchInput.setText("");
			clearInputOnResume = false;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		if (loadingView != null) {
			loadingView.cancel();
		}
		// The share image file is removed only outside search mode.
		if (!TextUtils.isEmpty(shareImage) && !searchMode) {
			new File(shareImage).delete();
		}
		if (locationHelper != null) {
			locationHelper.stop();
		}
		super.onDestroy();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		pullDownView.refreshTheme();
		ThemeManager thm = ThemeManager.getInstance(this);
		listView.setDivider(thm.getDrawable(R.drawable.timeline_list_divider_bg));
		footerContainer.setBackgroundDrawable(AppUtils.getListItemBackground(this));
		// The progress bar is detached from any current parent before it is re-added, because a
		// view can belong to only one parent.
		if (canLoad) {
			footerContainer.removeAllViews();
			footerContainer.addView(createHintView(R.string.loadmore));
			ViewParent parent = progressBar.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(progressBar);
			}
			footerContainer.addView(progressBar);
		} else {
			footerContainer.removeAllViews();
			footerContainer.addView(createHintView(R.string.loadmore));
		}
		// 主题切换后重新加载图标
		LocationItemView.iconDrawables = null;
		LocationItemView.defaultDrawable = null;

		clearButton.setBackgroundDrawable(thm.getDrawable(R.drawable.ph));
		searchInput.setBackgroundDrawable(thm.getDrawable(R.drawable.search_input));
		searchInput.setHintTextColor(thm.getColor(R.color.h_gray_color));
		searchButton.setBackgroundDrawable(thm.getDrawable(R.drawable.mainuser_login_bg));
		searchInput.setPadding(getResources().getDimensionPixelSize(R.dimen.search_textview_left),
				0, getResources().getDimensionPixelSize(R.dimen.search_textview_right), 0);
		searchInput.setTextColor(thm.getColor(R.color.settings_list_text));

		// The header is inflated fresh on each theme application and then styled; confirmation is
		// disabled again at the end.
		headerContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.poi_cell_useglocation, null);
		styleHeader(headerContainer);

		setConfirmEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLayout(R.layout.contact_list);
		super.onCreate(savedInstanceState);
		searchMode = getIntent().getBooleanExtra("mode", false);
		if (searchMode) {
			searchKeyword = getIntent().getStringExtra("search");
			shareContent = getIntent().getStringExtra("com.sina.hongweibo.intent.extra.content");
		}
		setButtons(1, getString(R.string.Back), getString(R.string.poi_list_title), getString(R.string.confirm_poi));

		// Small spinner shared by applyTheme and updateFooter, shown in footerContainer during a
		// load-more.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmallInverse);
		progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// footerView carries the no_more_poi hint; footerContainer is the load-more row.
		footerView = new LinearLayout(this);
		footerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_stoke_radius));
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		footerView.removeAllViews();
		footerView.addView(createHintView(R.string.no_more_poi));

		footerContainer = new LinearLayout(this);
		footerContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_stoke_radius));
		footerContainer.setOrientation(LinearLayout.HORIZONTAL);
		footerContainer.setGravity(Gravity.CENTER);
		footerContainer.removeAllViews();
		footerContainer.addView(createHintView(R.string.loadmore));
		footerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(R.dimen.loadmore_item_height)));

		pullDownView = (PullDownView) findViewById(R.id.pull_refresh_list);
		pullDownView.setUpdateHandle(this);
		listView = (ListView) findViewById(R.id.address_listview);

		listView.setAdapter(getAdapter());
		listView.setOnItemClickListener(this);

		listView.setOnScrollListener(new POIListScrollListener(this));

		searchButton = (Button) findViewById(R.id.search_button);
		searchInput = (EditText) findViewById(R.id.search_input);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive(searchInput)) {
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		searchButton.setOnClickListener(new POISearchClickListener(this));
		if (searchMode) {
			searchInput.setText(searchKeyword);
		}
		clearButton = (Button) findViewById(R.id.clear_button);
		clearButton.setOnClickListener(new POIClearClickListener(this));
		// The clear button is visible only when a search keyword came with the intent.
		clearButton.setVisibility(TextUtils.isEmpty(searchKeyword) ? View.INVISIBLE : View.VISIBLE);
		searchInput.addTextChangedListener(new POISearchTextWatcher(this));

		String poiId = getIntent().getStringExtra("String poiid");
		// An empty id extra selects the "default" entry.
		if (poiId != null && poiId.equals("")) {
			selectedPoiId = "default";
		}

		useCurrentLocation = false;
		String path = this.getCacheDir().getPath() + PoiLoader.poiCacheDir;
		File file = new File(path);
		// A cached result directory outside search mode lets the first page load without waiting
		// for a location fix; the task gets page 0 and true.
		if (file.exists() && !searchMode) {
			searchTask = new POISearchTask(this);
			try {
				pageIndex = 0;
				searchTask.execute(0, true);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		} else {
			initLocation(false);
		}

		applyTheme();
	}

	void setConfirmEnabled(boolean enable) {
		// The button's selected state is the inverse of enable, so it shows as selected while
		// confirmation is off.
		baseLayout.rightButton.setClickable(enable);
		baseLayout.rightButton.setSelected(!enable);
		this.confirmEnabled = enable;

	}

	void initLocation(boolean autoRefresh) {
		// The blocking loading dialog appears only when there are no places yet and no location
		// header exists.
		if (getAdapter().items.size() == 0 && locationHeader == null) {
			pullDownView.setVisibility(View.INVISIBLE);
			showLoading();
		}

		Intent intent = getIntent();
		String poiid = intent.getStringExtra("String poiid");
		intent.getStringExtra("String address");
		if (poiid != null && poiid.equals("")) {
			poiid = "default";
		}
		// Read on every call, so a pull-down refresh reads the launching intent again.
		fromIntent = intent.getBooleanExtra("from intent", false);
		if (!TextUtils.isEmpty(poiid)) {
			this.selectedPoiId = poiid;
		}

		// Only one location request runs at a time; canLoad stays false until onLocationFinished.
		if (canLoad) {
			locationHelper = new LocationCollector(this, this);
			locationHelper.requestUpdate();
			canLoad = false;
		}
	}

	private LocationListAdapter poiAdapter;

	/**
	 * Created lazily, once; the list and every click handler share this adapter.
	 */
	final LocationListAdapter getAdapter() {
		if (poiAdapter == null) {
			poiAdapter = new LocationListAdapter(this);
		}
		return poiAdapter;
	}

	private View createHintView(int id) {
		View hintView = new TextView(this);
		((TextView) hintView).setText(id);
		((TextView) hintView).setGravity(Gravity.CENTER);
		((TextView) hintView).setTextSize(18);
		// Loading and load-more hints wrap their width, leaving room beside them for the spinner
		// that updateFooter adds; other hints fill the row. The height is the place-row height.
		AbsListView.LayoutParams poiLayoutParams = new AbsListView.LayoutParams(
				(id == R.string.loading || id == R.string.loadmore) ? ViewGroup.LayoutParams.WRAP_CONTENT
						: ViewGroup.LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(
						R.dimen.poi_list_item_height));
		((TextView) hintView).setLayoutParams(poiLayoutParams);
		((TextView) hintView).setTextColor(ThemeManager.getInstance(this).getColor(R.color.love_mainpage_text_color));
		return hintView;
	}

	@Override
	public void onLocationFinished() {
		// Requests and loads are allowed again as soon as a fix attempt ends, whatever its
		// outcome.
		canLoad = true;
		LocationHolder location = this.locationHelper.getLocation();
		if (location.isValid()) {
			latitude = location.latitude;
			longitude = location.longitude;
			// inChina takes the holder's fromCache flag.
			inChina = location.fromCache;
			if (canLoad) {
				searchTask = new POISearchTask(this);
				try {
					pageIndex = 0;
					// A fresh fix restarts at page 0 with false as the second argument, unlike the
					// cached start in onCreate, which passes true.
					searchTask.execute(0, false);
				} catch (RejectedExecutionException e) {
					AppUtils.logException(e);
				}
			} else {
				loadingView.cancel();
			}
		} else {
			// On failure the list is shown again, the dialog is closed, the pull-down view is
			// stamped with the current time, and a toast appears.
			locationFailed = true;
			pullDownView.setVisibility(View.VISIBLE);
			if (loadingView != null) {
				loadingView.cancel();
			}
			if (pullDownView != null) {
				pullDownView.finishRefresh(new Date());
			}
			ToastHelper.showToast(this, R.string.semantic, Toast.LENGTH_SHORT);

		}
	}

	void showEmptyMessage(XmlInfoList poiList, String message) {
		// A toast appears only for a null or empty result that comes with a non-empty message.
		if ((poiList == null || poiList.infoList.size() == 0) && !TextUtils.isEmpty(message)) {
			ToastHelper.showText(this, message, Toast.LENGTH_SHORT);
		}
	}

	private void styleHeader(LinearLayout header) {
		header.setBackgroundDrawable(AppUtils.getListItemBackground(this));
		ThemeManager thm = ThemeManager.getInstance(this);

		/** 更新字体颜色 */
		TextView t = (TextView) header.findViewById(R.id.poi_text);
		t.setTextColor(thm.getColor(R.color.global_txt_color));
		/** 更新图标 */
		ImageView img = (ImageView) header.findViewById(R.id.poi_image);
		img.setImageDrawable(thm.getDrawable(R.drawable.map_pin_red));
	}

	final void createHeaderView() {
		// Builds a centered row of load-more height with the no_new_notice text; once it exists,
		// initLocation no longer shows the loading dialog.
		locationHeader = new LinearLayout(this);
		ThemeManager thm = ThemeManager.getInstance(this);
		locationHeader.setBackgroundDrawable(AppUtils.getListItemBackground(this));
		locationHeader.setOrientation(LinearLayout.HORIZONTAL);
		locationHeader.setGravity(Gravity.CENTER);
		TextView textView = new TextView(this);
		textView.setText(R.string.no_new_notice);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(15.0f);
		textView.setTextColor(thm.getColor(R.color.dark_gray_color));
		LinearLayout.LayoutParams layoutparas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutparas.rightMargin = getResources().getDimensionPixelSize(R.dimen.headtxt_margin_right);
		locationHeader.removeAllViews();
		locationHeader.addView(textView, layoutparas);
		locationHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.loadmore_item_height)));
	}

	@Override
	public void onLocationStart() {
	}

	@Override
	protected void onAction(int event) {
		// Action 0 drops the location (result 400); action 1 confirms the selection.
		switch (event) {
		case 0:
			removeLocation();
			break;
		case 1:
			finishWithResult();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back confirms just like the right button, so a valid selection is still returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	private void finishWithResult() {
		// A result is set only when confirmation is enabled and the chosen item has both
		// coordinates; finish runs in every case.
		if (confirmEnabled) {
			LocationItem poiitem = null;
			// With a current-location entry, a list selection takes priority; myLocation is used
			// only when useCurrentLocation is set and nothing is selected.
			if (myLocation != null && !TextUtils.isEmpty(myLocation.address)) {
				if (selectedIndex >= 0) {
					poiitem = (LocationItem) getAdapter().getItem(selectedIndex);
				} else if (useCurrentLocation) {
					poiitem = myLocation;
				}
			} else {
				if (selectedIndex >= 0) {
					poiitem = (LocationItem) getAdapter().getItem(selectedIndex);
				}
			}

			if (poiitem != null && !TextUtils.isEmpty(poiitem.latitude) && !TextUtils.isEmpty(poiitem.longitude)) {
				LocationHolder location = new LocationHolder();
				location.address = poiitem.address;
				// Coordinates are stored as text; Double.parseDouble throws NumberFormatException
				// if either one is not a number.
				location.latitude = Double.parseDouble(poiitem.latitude);
				location.longitude = Double.parseDouble(poiitem.longitude);

				// cityName carries the place id, except that the "default" id becomes an empty
				// string; countryName repeats the address.
				if (poiitem.poiId.equals("default")) {
					location.cityName = "";
				} else {
					location.cityName = poiitem.poiId;// poiid
				}

				location.countryName = poiitem.address;
				location.poiName = poiitem.title;
				location.fromCache = poiitem.fromCache;

				Intent data = new Intent();
				data.putExtra("com.sina.hongweibo.intent.extra.LOCATION", location);
				// Code 401 tells the caller that a location is attached under the LOCATION extra.
				setResult(401, data);
			}
		}
		finish();
	}

	/**
	 * 不使用位置
	 */
	private void removeLocation() {

		AppUtils.log("\t romoveLocation()");
		if (locationHelper != null) {
			locationHelper.stop();
		}
		// Code 400 with no data means no location was chosen.
		setResult(400);
		finish();
	}

	private void showLoading() {
		if (loadingView == null) {
			loadingView = AppUtils.createLoadingDialog(R.string.loading_, this);
		}
		loadingView.show();
	}

	/**
	 * Pull-down refresh handler: it keeps the typed keyword only in search mode, then starts a new
	 * location request through initLocation.
	 */
	@Override
	public void invoke() {
		if (loadingView != null) {
			loadingView.cancel();
		}
		currentItem = null;
		if (searchMode) {
			searchKeyword = searchInput.getText().toString();
		} else {
			searchKeyword = null;
		}
		initLocation(false);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int total = getAdapter().getCount();

		// The last two adapter rows that are not place views are footer rows. With hasPoiFooter
		// and a total of 12, position 10 creates a place and position 11 loads more; without it,
		// only position 11 creates a place.
		if ((position >= total - 2) && !(view instanceof LocationItemView)) {
			if ((hasPoiFooter && (position == total - 2)) || (!hasPoiFooter && (position == total - 1))) {
				WeiboNavigator.openCreatePoi(this, latitude, longitude);
			} else if (hasPoiFooter && (position == total - 1)) {
				loadMore();
			}
		} else {
			LocationItem poiitem = null;
			// With a current-location entry, position 0 is myLocation, and position 3 maps to
			// adapter item 2, stored as selectedIndex 2. Tapping position 0 stores -1.
			if (myLocation != null && !TextUtils.isEmpty(myLocation.address)) {
				selectedIndex = position - 1;
				if (position != 0) {
					poiitem = (LocationItem) getAdapter().getItem(position - 1);
				} else {
					poiitem = myLocation;
				}
			} else {
				selectedIndex = position;
				poiitem = (LocationItem) getAdapter().getItem(position);
			}

			// An entry without both coordinates is still selected, but it opens no screen and sets
			// no result.
			if (poiitem != null && !TextUtils.isEmpty(poiitem.latitude) && !TextUtils.isEmpty(poiitem.longitude)) {
				selectedPoiId = poiitem.poiId;// poiid
				LocationHolder location = new LocationHolder();
				location.address = poiitem.address;
				location.latitude = Double.parseDouble(poiitem.latitude);
				location.longitude = Double.parseDouble(poiitem.longitude);

				if (poiitem.poiId.equals("default")) {
					location.cityName = "";
				} else {
					location.cityName = poiitem.poiId;// poiid
				}

				location.countryName = poiitem.address;
				location.poiName = poiitem.title;
				location.fromCache = poiitem.fromCache;

				// Normally a follow-up screen opens as request 102, carrying any share text and
				// image; its answer comes back through onActivityResult.
				if (!fromIntent) {
					Intent tent = AppUtils.createPoiIntent(getApplicationContext(), location);
					if (!TextUtils.isEmpty(shareContent)) {
						tent.putExtra("com.sina.hongweibo.intent.extra.content", shareContent);
					}
					if (!TextUtils.isEmpty(shareImage)) {
						tent.putExtra("com.sina.hongweibo.intent.extra.image", shareImage);
					}
					startActivityForResult(tent, 102);
				} else {// 直接返回选中的位置

					Intent data = new Intent();
					data.putExtra("com.sina.hongweibo.intent.extra.LOCATION", location);
					// With fromIntent set, the place is returned at once with Constants.httpOk.
					setResult(Constants.httpOk, data);
					finish();
				}
			}
		}
		// Runs after every tap, so the rows redraw with the new selectedIndex and selectedPoiId.
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * 点击footer item
	 */
	final void loadMore() {
		// Ignored while a location request is running; otherwise the footer shows the spinner and
		// the current pageIndex is requested.
		if (canLoad) {
			updateFooter(true);
			searchTask = new POISearchTask(this);
			try {
				searchTask.execute(pageIndex, false);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		}
	}

	void updateFooter(boolean shouldRemoveProgress) {

		// true adds the shared progress bar after the load-more hint; false shows the hint alone.
		if (shouldRemoveProgress) {
			footerContainer.removeAllViews();
			footerContainer.addView(createHintView(R.string.loadmore));
			footerContainer.addView(progressBar);
		} else {
			footerContainer.removeAllViews();
			footerContainer.addView(createHintView(R.string.loadmore));
		}
	}
}
