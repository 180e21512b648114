/*
 * Builds a home screen from one JSON response. The screen holds a looping cover carousel, a strip
 * of video categories, a strip of expert categories and a list of the items in the selected expert
 * category. onCreate posts h_prepare after 200 ms, which checks the connection, shows a progress
 * dialog and calls connection. The -2 branch parses result into parallel label/id arrays,
 * per-category lists and galleryList, then posts h_refresh to build or refresh the adapters. All
 * steps go through handlerListener, using result and mHandler from the UManager base class; codes
 * this class does not handle are passed to super.
 */
package welvovo.activity.uni;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.activity.MoreSort;
import welvovo.activity.Search;
import welvovo.activity.user.UManager;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Json;
import welvovo.land.Log;
import welvovo.land.MyAdapter;
import welvovo.land.TagAdapter;
import welvovo.util.Alert;
import welvovo.util.GalleryFlow;
import welvovo.util.Item;
import welvovo.util.JsonVideoInfo;
import welvovo.util.PageIndicatorView;
import welvovo.util.image.AsyncImage;

public class UniHome extends UManager {
	private UniHome th;
	private ListView listView;
	private GalleryFlow gallery;
	private Gallery galleryVideoType;
	private Gallery galleryExpert;
	View moreView;
	/**
	 * Message codes handled in handlerListener, next to -2, whose branch parses the text held in
	 * result.
	 */
	private final int h_refresh = 1;
	private final int h_prepare = 3;
	private PageIndicatorView pageIndicator;
	private TextView tvLabel;
	/**
	 * index holds the video-type ids in the same order as arrayGroug, and expterType holds the
	 * expert-type ids in the same order as expterLabel.
	 */
	private int[] index;
	private int[] expterType;
	/**
	 * Has one inner list per expterLabel entry, so list.get(i) holds the items whose expert type
	 * equals expterType[i].
	 */
	private ArrayList<ArrayList<JsonVideoInfo>> list;
	private ArrayList<JsonVideoInfo> galleryList, expertList;
	private String[] arrayGroug, expterLabel;
	private MyAdapter adapter, iconAdapter, videoTypeAdapter, expertAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th = this;
		setScreen(th, 5);
		setContentView(getLayout("welvovo_uni_home"));
		init();
		mHandler.sendEmptyMessageDelayed(h_prepare, 200);
	}

	@Override
	public void handlerListener(int msg) {
		switch (msg) {
			case -2:
				// An empty reply or a purely numeric one counts as a failure: the user sees an
				// alert and the progress dialog is closed.
				if (!(result.toString().equals(""))
						&& !(Public.isNumber(result.toString()))) {
					JSONObject j = Json.doJSONObject(result.toString());
					if (j != null) {
						// =======视频类别=============
						Object[] obj = User.getArrayVideoType(th, JSONValue
								.toJSONString(j.get("videoType")));
						arrayGroug = (String[]) obj[0];
						index = (int[]) obj[1];
						// =======达人类别=============
						Object[] obj2 = User.getExpterType(th, JSONValue
								.toJSONString(j.get("expertType")));
						expterLabel = (String[]) obj2[0];
						expterType = (int[]) obj2[1];

						// Must run after expterLabel is set, since initList sizes list from it,
						// and before items are put into buckets.
						initList();
						// ===========达人信息================
						JSONArray array = (JSONArray) JSONValue.parse(JSONValue
								.toJSONString(j.get("expertInfo")));
						int length = expterType.length;
						for (Iterator<Object> iterator = array.iterator(); iterator
								.hasNext();) {
							JSONObject itemObject = (JSONObject) iterator.next();
							String content = itemObject.toJSONString();
							JsonVideoInfo item = Item.getJsonItem(content);
							int type = item.getExpertType();
							// Each item goes into the first bucket whose id matches its expert
							// type; with expterType {4,7}, type 7 lands in list.get(1), and an
							// item whose type matches no id is dropped.
							for (int i = 0; i < length; i++) {
								if (type == expterType[i]) {
									list.get(i).add(item);
									break;
								}
							}
						}
						// ===========轮播信息================
						JSONArray array1 = (JSONArray) JSONValue.parse(JSONValue
								.toJSONString(j.get("head")));

						for (Iterator<Object> iterator = array1.iterator(); iterator
								.hasNext();) {
							JSONObject itemObject = (JSONObject) iterator.next();
							String content = itemObject.toJSONString();
							JsonVideoInfo item = Item.getJsonItem(content);
							galleryList.add(item);
						}
						// The adapters are built in the h_refresh branch, which also closes the
						// progress dialog.
						mHandler.sendEmptyMessage(h_refresh);

					} else {
						new Alert(th).showText("加载失败，请稍后再试...");
						closeProgressDialog();
					}

				} else {
					new Alert(th).showText("加载失败，请稍后再试...");
					closeProgressDialog();
				}
				break;
			case h_refresh:
				{
					closeProgressDialog();
					initMyAdapter();
				}
				break;
			case h_prepare: {
				// With no connection, no dialog is shown and no request is made.
				if(HttpManager.isConnectInternet(th, true)){
					showProgressDialog(null, "载入中...");
					// The address is produced by Public.decodeString and sent with no parameters;
					// the -2 branch then parses result.
					connection(Public
							.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C#`r[#`T_]_?O#`qG"),
							null);
				}
			}
				break;
			default:
				super.handlerListener(msg);
				break;
		}
	}

	private void init() {
		Item.setTitle(th, getString("welvovo_uniHome"));
		listView = (ListView) findViewById(getId("listView"));
		Item.removeDividersAndFadingEdges(th, listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long id) {
				Log.pln(pos + ":" + id + ":"
						+ galleryExpert.getSelectedItemPosition() + ":"
						+ galleryExpert.getSelectedItemId());
				// Header and footer rows report a negative id, so they open MoreSort for the
				// expert category selected in galleryExpert with action 1; other rows use the id
				// as an index into expertList.
				if (id >= 0) {
					Public.doVideoInfo(th.getParent(), th, expertList.get((int) id));
				} else {
					Intent intent = new Intent();
					intent.setClass(th.getParent(), MoreSort.class);
					intent.putExtra("title", expterLabel[(int) galleryExpert
							.getSelectedItemId()]);
					intent.putExtra("sort",
							expterType[(int) galleryExpert.getSelectedItemId()]);
					intent.putExtra("action", 1);
					doStartActivity(th.getParent(), intent, 2);
				}
			}

		});
		findViewById(getId("refresh")).setOnClickListener(click);
		findViewById(getId("search")).setOnClickListener(click);
	}
	/**
	 * Search opens the Search screen, while refresh posts h_prepare again, so the whole screen is
	 * reloaded from the server.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == getId("search")) {
				doStartActivity(th.getParent(), Search.class, 2);
			} else if (id == getId("refresh")) {
				mHandler.sendEmptyMessage(h_prepare);
			}
		}

	};
	/**
	 * When list already has at least as many buckets as there are labels, each bucket is emptied
	 * in place, so adapters holding the same list objects see the new data; with 3 labels and 5
	 * buckets, all 5 are reused. Otherwise a fresh list of empty buckets is built.
	 */
	private void initList() {
		int i, s;
		if (list == null || list.size() < expterLabel.length) {
			list = new ArrayList<ArrayList<JsonVideoInfo>>();
			s = expterLabel.length;
			for (i = 0; i < s; i++) {
				list.add(new ArrayList<JsonVideoInfo>());
			}
		} else {
			s = list.size();
			for (i = 0; i < s; i++) {
				ArrayList<JsonVideoInfo> al = list.get(i);
				int ss = al.size();
				// Removing from the tail backwards empties the bucket without shifting the
				// remaining elements.
				for (int j = ss - 1; j >= 0; j--) {
					al.remove(j);
				}
			}
		}
		if (galleryList == null) {
			galleryList = new ArrayList<JsonVideoInfo>();
		} else {
			s = galleryList.size();
			for (i = s - 1; i >= 0; i--) {
				galleryList.remove(i);
			}
		}
	}

	public void initMyAdapter() {
		if (adapter == null) {
			View headerView = View
					.inflate(th, getLayout("welvovo_uni_tj"), null);
			pageIndicator = (PageIndicatorView) headerView
					.findViewById(getId("pageIndicator"));
			galleryVideoType = (Gallery) headerView.findViewById(getId("gallery2"));
			galleryExpert = (Gallery) headerView.findViewById(getId("gallery3"));
			final ImageView imgLeft1 = (ImageView) headerView.findViewById(getId("image_left1"));
			final ImageView imgLeft2 = (ImageView) headerView.findViewById(getId("image_left2"));
			final ImageView imgRight1 = (ImageView) headerView.findViewById(getId("image_right1"));
			final ImageView imgRight2 = (ImageView) headerView.findViewById(getId("image_right2"));
			gallery = (GalleryFlow) headerView.findViewById(getId("gallery"));
			tvLabel = (TextView) headerView.findViewById(getId("tvLabel"));
			 
			galleryVideoType.setHorizontalFadingEdgeEnabled(false);
			galleryExpert.setHorizontalFadingEdgeEnabled(false);
			gallery.setHorizontalFadingEdgeEnabled(false);
			// A count of Integer.MAX_VALUE makes the carousel appear endless. Starting at size*20
			// leaves room to scroll left: with 5 covers it starts at 100, and 100 % 5 = 0 is the
			// first cover.
			iconAdapter = new MyAdapter(galleryList, adapterListener, 1);
			iconAdapter.setCount(Integer.MAX_VALUE, false);
			gallery.setAdapter(iconAdapter);
			gallery.setSelection(galleryList.size() * 20);
			pageIndicator.setTotalPage(galleryList.size());
			pageIndicator.setCycle(true);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View v,
						int pos, long id) {
					tvLabel.setText(galleryList.get((int) id).getName());
					pageIndicator.setCurrentPage((int) id);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int pos,
						long id) {
					Public.doVideoInfo(th.getParent(), th,
							galleryList.get(pos % galleryList.size()));
				}

			});
			videoTypeAdapter = new MyAdapter(arrayGroug, adapterListener, 2);
			galleryVideoType.setAdapter(videoTypeAdapter);
			// Initial selection is 3 for five or more categories, 1 for three or four, and 0
			// otherwise; with 4 labels it is 1.
			galleryVideoType.setSelection(arrayGroug.length >= 5 ? 3 : 
				arrayGroug.length >= 3 ? 1 : 0);
			galleryVideoType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long id) {
					// The last item hides the right arrow and the first hides the left one. With a
					// single label, id 0 also equals length-1, so the first branch wins and only
					// the left arrow shows.
					if( id == arrayGroug.length - 1 ){
						imgLeft1.setVisibility(View.VISIBLE);
						imgRight1.setVisibility(View.GONE);
					}else if( id == 0 && arrayGroug.length > 0 ){
						imgLeft1.setVisibility(View.GONE);
						imgRight1.setVisibility(View.VISIBLE);
					}else{
						imgLeft1.setVisibility(View.VISIBLE);
						imgRight1.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}});
			galleryVideoType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int pos,
						long id) {
						Intent intent = new Intent();
						intent.setClass(th.getParent(), MoreSort.class);
						intent.putExtra("title", arrayGroug[(int) id]);
						intent.putExtra("sort", index[(int) id]);
						doStartActivity(th.getParent(), intent, 2);
				}

			});
			if(expertList == null)
				expertList = list.get((int) galleryExpert.getSelectedItemId());
			expertAdapter = new MyAdapter(expterLabel, adapterListener, 3);
			galleryExpert.setAdapter(expertAdapter);
			galleryExpert.setSelection(expterLabel.length < 3 ? 0 : 1);
			galleryExpert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long id) {
					if( id == expterLabel.length - 1 ){
						imgLeft2.setVisibility(View.VISIBLE);
						imgRight2.setVisibility(View.GONE);
					}else if( id == 0 && expterLabel.length > 0 ){
						imgLeft2.setVisibility(View.GONE);
						imgRight2.setVisibility(View.VISIBLE);
					}else{
						imgLeft2.setVisibility(View.VISIBLE);
						imgRight2.setVisibility(View.VISIBLE);
					}
					// Selecting an expert category swaps expertList and calls initMyAdapter, which
					// now takes the else branch and pushes the new data into every adapter.
					expertList = list.get((int) id);
					initMyAdapter();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}});
			galleryExpert.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int pos,
						long id) {
					expertList = list.get((int) id);
					initMyAdapter();
				}

			});
			moreView = View.inflate(th, getLayout("welvovo_more_item"), null);
			// The footer background depends on whether expertList has an even or odd count; here 4
			// items give the _2 drawable and 3 give the plain one.
			if (expertList.size() % 2 == 0) {
				moreView.setBackgroundResource(getDrawable(
						"welvovo_listview_item_small_bg_2"));
			} else {
				moreView.setBackgroundResource(getDrawable("welvovo_listview_item_small_bg"));
			}
			// Header and footer are added before setAdapter, since older platform versions reject
			// addHeaderView after an adapter is set.
			listView.addHeaderView(headerView);
			listView.addFooterView(moreView);
			if(expertList == null)
				expertList = list.get((int) galleryExpert.getSelectedItemId());
			adapter = new MyAdapter(expertList, adapterListener, 0);
			listView.setAdapter(adapter);
		} else {
			// Later calls keep the header and listeners and only hand the current arrays and lists
			// to the existing adapters.
			videoTypeAdapter.notifyDataSetChanged(arrayGroug);
			expertAdapter.notifyDataSetChanged(expterLabel);
			iconAdapter.notifyDataSetChanged(galleryList);
			adapter.notifyDataSetChanged(expertList);
			pageIndicator.setTotalPage(galleryList.size());
			if (expertList.size() % 2 == 0) {
				moreView.setBackgroundResource(getDrawable("welvovo_listview_item_small_bg"));
			} else {
				moreView.setBackgroundResource(getDrawable("welvovo_listview_item_small_bg_2"));
			}
		}
	}
	/**
	 * The action code given to each MyAdapter picks the renderer: 0 for list rows, 1 for carousel
	 * covers, 2 for video-type labels and 3 for expert labels; any other code returns convertView
	 * unchanged.
	 */
	private MyAdapter.OnAdapterListener adapterListener = new MyAdapter.OnAdapterListener() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				Object objItem, int action) {
			switch (action) {
				case 0:
					convertView = Item.getItemView(th, listView,
							asyncImage, convertView,
							(JsonVideoInfo) objItem, position);
					break;
				case 1:
					convertView = getViewIcon(position, convertView, parent,
							objItem);
					break;
				case 2:
					convertView = getViewVideoType(position, convertView,
							parent, objItem);
					break;
				case 3:
					convertView = getViewExpter(position, convertView,
							parent, objItem);
					break;
			}
			return convertView;
		}

	};

	public View getViewVideoType(int position, View convertView,
			ViewGroup parent, Object objItem) {
		String label = (String) objItem;
		TagAdapter tag;
		// A recycled view keeps its TextView in a TagAdapter; a view with no tag is inflated
		// afresh.
		if (convertView == null || (tag = (TagAdapter) convertView.getTag()) == null) {
			convertView = View.inflate(th, getLayout("welvovo_uni_videotype_item"), null);
			tag = new TagAdapter();
			tag.obj = new Object[1];
			tag.obj[0] = convertView.findViewById(getId("tv1"));
			convertView.setTag(tag);
		}
		((TextView) tag.obj[0]).setText(label);
		return convertView;
	}
	
	public View getViewExpter(int position, View convertView,
			ViewGroup parent, Object objItem) {
		String label = (String) objItem;
		TagAdapter tag;
		if (convertView == null || (tag = (TagAdapter) convertView.getTag()) == null) {
			convertView = View.inflate(th, getLayout("welvovo_uni_expter_item"), null);
			tag = new TagAdapter();
			tag.obj = new Object[1];
			tag.obj[0] = convertView.findViewById(getId("tv1"));
			convertView.setTag(tag);
		}
		((TextView) tag.obj[0]).setText(label);
		return convertView;
	}
	/**
	 * asyncImage loads images for the list rows, and aiIcon loads the carousel covers.
	 */
	private final AsyncImage asyncImage = new AsyncImage(this);
	private final AsyncImage aiIcon = new AsyncImage(this, 200,200,8.0F);
	public View getViewIcon(int position, View convertView, ViewGroup parent,
			Object objItem) {
		JsonVideoInfo item = (JsonVideoInfo) objItem;
		TagAdapter tag;
		if (convertView == null || (tag = (TagAdapter) convertView.getTag()) == null) {
			convertView = View.inflate(th, getLayout("welvovo_uni_tj_flow_item"), null);
			tag = new TagAdapter();
			tag.obj = new Object[1];
			tag.obj[0] = (ImageView) convertView.findViewById(getId("icon"));
			convertView.setTag(tag);
		}
		String imageUrl = item.getCover();
		ImageView icon = (ImageView) tag.obj[0];
		int h = icon.getLayoutParams().height;
		int w = icon.getLayoutParams().width;
		Log.pln(h+":"+w);
		// The bitmap size follows the layout params, and anything below 50, including the negative
		// MATCH_PARENT and WRAP_CONTENT values, falls back to 120; height -2 gives 120, while
		// width 180 stays 180.
		aiIcon.setBitmapHeight(h < 50 ? 120 : h);
		aiIcon.setBitmapWidth(w < 50 ? 120 : w);
		// The URL tag lets the callback find, through findViewWithTag, a view still showing this
		// URL; a recycled view that now shows another URL is not found and keeps its image.
		icon.setTag(imageUrl);
		Bitmap bitmap = aiIcon.loadImage(imageUrl, new AsyncImage.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) gallery
						.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {
					imageViewByTag.setImageBitmap(imageDrawable);
				}
			}
		});
		// A null result means the image is not ready yet, so the placeholder stays until the
		// callback sets the bitmap.
		if (bitmap == null) {
			icon.setImageResource(getDrawable("welvovo_icon"));
		} else {
			icon.setImageBitmap(bitmap);
		}
		return convertView;
	}
	
	private final Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(200, 200);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back calls Public.quit and returns true, so the default handling does not run.
			Public.quit(th);
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}
}
