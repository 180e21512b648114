/*
 * Builds the featured-video tab: an expandable list of videos grouped by type, headed by an
 * endlessly scrolling cover gallery. onCreate wires the views and posts h_prepare after a short
 * delay, and h_prepare checks connectivity, shows a progress dialog and sends the request. Message
 * -2 parses the inherited result text: it fills the group titles and type ids, sorts "index"
 * entries into per-group lists and "head" entries into galleryList, then posts h_refresh.
 * h_refresh closes the dialog and calls initMyAdapter, which builds the header and adapters once
 * and on later loads only notifies them.
 */
package welvovo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.activity.user.UManager;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.TagAdapter;
import welvovo.util.Alert;
import welvovo.util.GalleryFlow;
import welvovo.util.Item;
import welvovo.util.JsonVideoInfo;
import welvovo.util.image.AsyncImage;

/**
 * 
 * @Name 精品
 */
public class Home extends UManager {
	/**
	 * Activity reference used by the inner listeners and adapters; set first thing in onCreate.
	 */
	private Home th; // 类本身
	// 精品分组数据
	private ArrayList<ArrayList<JsonVideoInfo>> list;
	/**
	 * Cover entries from the response's "head" array, shown by the gallery and its indicator row
	 * and always indexed modulo its size.
	 */
	private ArrayList<JsonVideoInfo> galleryList;
	/**
	 * Video type ids, parallel to arrayGroug: group i holds the items whose type equals index[i],
	 * and its "more" row opens MoreSort with sort index[i].
	 */
	private int[] index;
	/**
	 * Group titles from videoType; their count sets the group count even when list holds more
	 * inner lists.
	 */
	private String arrayGroug[];
	/**
	 * Reused across "more" clicks; only its class and extras are set on each click.
	 */
	private Intent intent;
	// 精品分组数据处理的adapter
	private ExpandInfoAdapter adapter;
	// 图片适配器
	private ImageAdapter galleryAdapter;
	// 精品分组列表
	private ExpandableListView listView;
	private GalleryFlow gallery;
	private LinearLayout layoutCount;
	private TextView tvLabel;
	/**
	 * One indicator button per gallery entry, in the same order; the selected one marks the
	 * current cover.
	 */
	private ImageButton ibArray[];

	/**
	 * Message ids handled by handlerListener; -2 is where the network response is read.
	 */
	final int h_refresh = 1;
	final int h_prepare = 3;

	// 搜索和刷新按钮的点击监听
	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// Search opens from the parent activity with request code 2; refresh reruns the whole
			// load from h_prepare, which empties both lists before refilling them.
			if (id == getId("search")) {
				doStartActivity(th.getParent(), Search.class, 2);
			} else if (id == getId("refresh")) {
				mHandler.sendEmptyMessage(h_prepare);
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th = this;
		setScreen(this, 5);
		setContentView(getLayout("welvovo_tab_ugcindex"));
		init();
		listView.setGroupIndicator(getResources().getDrawable(
				getDrawable("welvovo_expander_group")));
		listView.setDivider(null);
		registerForContextMenu(listView);
		// The first load is posted 200 ms later instead of running here, so it starts from the
		// handler after onCreate has returned.
		mHandler.sendEmptyMessageDelayed(h_prepare, 200);
	}

	/**
	 * @Name 获取和显示手机信息
	 */
	private void phoneMessageInit() {
		// Collects SIM serial, network country, operator name and code, subscriber id and SIM
		// operator, one per line, and shows them in an Alert; a null value is appended as the text
		// "null".
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer sb = new StringBuffer();
		sb.append(tManager.getSimSerialNumber() + "\n");
		sb.append(tManager.getNetworkCountryIso() + "\n");
		sb.append(tManager.getNetworkOperatorName() + "\n");
		sb.append(tManager.getNetworkOperator() + "\n");
		sb.append(tManager.getSubscriberId() + "\n");
		sb.append(tManager.getSimOperator() + "\n");
		new Alert(th).showText(sb.toString());
	}

	/**
	 * @Name 处理消息队列的监听事件
	 */
	@Override
	public void handlerListener(int msg_id) {
		switch (msg_id) {
		case -2: // 返回的联网数据
			// An empty body or one that Public.isNumber accepts counts as a failed load; both
			// failure branches close the progress dialog opened by h_prepare.
			if (result.toString().equals("") || Public.isNumber(result.toString())) {
				new Alert(th).showText("加载失败，请稍后再试...");
				closeProgressDialog();
			} else {
				JSONObject j = (JSONObject) JSONValue.parse(result.toString());
				if (j != null) {
					// obj[0] holds the group titles and obj[1] the matching type ids; both are set
					// before initList, which sizes the lists from arrayGroug.
					Object[] obj = User.getArrayVideoType(th,
							JSONValue.toJSONString(j.get("videoType")));
					arrayGroug = (String[]) obj[0];
					index = (int[]) obj[1];
					// initList must run before the two loops below, since they add into list and
					// galleryList.
					initList();
					JSONArray array = (JSONArray) JSONValue.parse(JSONValue
							.toJSONString(j.get("index")));
					for (Iterator iterator = array.iterator(); iterator
							.hasNext();) {
						JSONObject object = (JSONObject) iterator.next();
						String data = object.toJSONString();
						JsonVideoInfo item = Item.getJsonItem(data);
						int type = item.getType();
						// An item goes into every group whose id matches its type and is dropped
						// if none does; e.g. index {3, 7} puts a type-7 item in list.get(1) and a
						// type-5 item nowhere.
						for (int i = 0, m = index.length; i < m; i++) {
							if (type == index[i]) {
								list.get(i).add(item);
							}
						}
					}

					// Gallery entries keep response order and are not filtered by type.
					array = (JSONArray) JSONValue.parse(JSONValue
							.toJSONString(j.get("head")));
					for (Iterator iterator = array.iterator(); iterator
							.hasNext();) {
						JSONObject object = (JSONObject) iterator.next();
						String data = object.toJSONString();
						JsonVideoInfo item = Item.getJsonItem(data);
						galleryList.add(item);
					}
					// The views are updated from a separate h_refresh message rather than here.
					mHandler.sendEmptyMessage(h_refresh);
				} else {
					new Alert(th).showText("加载失败，请稍后再试...");
					closeProgressDialog();
				}
			}
			break;

		case h_refresh: // 处理准备好数据后
			closeProgressDialog();
			initMyAdapter();
			break;
		case h_prepare: // 加载数据
			// With no connection nothing is sent and no progress dialog opens, so the screen keeps
			// whatever data it already shows.
			if (HttpManager.isConnectInternet(th, true)) {
				showProgressDialog(null, "载入中...");
				// Sends the request through the inherited connection with a fixed parameter
				// string; case -2 is where the inherited result text is parsed.
				connection(
						Public.ab("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C[_(W]_?O#`qG"),
								"phoneType=android");
			}
			break;
		default:
			super.handlerListener(msg_id);
			break;
		}
	}

	/**
	 * @Name 初始化组建
	 */
	private void init() {
		Item.setTitle(th, getString("welvovo_toolbarTextForIndex"));
		listView = ((ExpandableListView) findViewById(android.R.id.list));
		lvListener();
		findViewById(getId("refresh")).setOnClickListener(click);
		findViewById(getId("search")).setOnClickListener(click);
	}

	/**
	 * @Name 初始化列表数据
	 */
	private void initList() {
		// The outer list is rebuilt only when it has fewer groups than arrayGroug; otherwise its
		// inner lists are emptied and reused, so extra groups left from a longer earlier response
		// stay empty and are never shown, as getGroupCount reads arrayGroug.length.
		if (list == null || list.size() < arrayGroug.length) {
			list = new ArrayList<ArrayList<JsonVideoInfo>>();
			for (int i = 0, m = arrayGroug.length; i < m; i++) {
				list.add(new ArrayList<JsonVideoInfo>());
			}
		} else {
			for (int i = 0, m = list.size(); i < m; i++) {
				ArrayList<JsonVideoInfo> al = list.get(i);
				// Removing from the end avoids shifting the remaining elements on each removal.
				for (int j = al.size() - 1; j >= 0; j--) {
					al.remove(j);
				}
			}
		}
		if (galleryList == null) {
			galleryList = new ArrayList<JsonVideoInfo>();
		} else {
			for (int i = galleryList.size() - 1; i >= 0; i--) {
				galleryList.remove(i);
			}
		}
	}

	/**
	 * @Name 列表的监听初始化
	 */
	private void lvListener() {
		// 在展开一个组时客户端要做的相应操作
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {

			}
		});
		// 在折叠一个组时客户端要做的相应操作
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {

			}
		});
		// 当点击一个组的时候触发事件
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// Returning false keeps the list's own expand and collapse behaviour for group taps.
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return false;
			}
		});
		// 当点击一个子项目的时候触发事件
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The "more" row from getChildView carries its group index as view id: an id in
				// 0..list.size()-1 opens MoreSort for that group, any other id opens the tapped
				// video. E.g. the "more" row of group 2 has id 2, giving title arrayGroug[2] and
				// sort index[2].
				int self = v.getId();
				if (self >= 0 && self < list.size()) {
					if (intent == null) {
						intent = new Intent();
					}
					intent.setClass(th.getParent(), MoreSort.class);
					intent.putExtra("title", arrayGroug[self]);
					intent.putExtra("sort", index[self]);
					doStartActivity(th.getParent(), intent, 2);
				} else {
					Public.doVideoInfo(th.getParent(), th,
							list.get(groupPosition).get(childPosition));
				}
				// Returning true marks the child click as handled.
				return true;
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * @Name 装载列表适配器数据
	 */
	public void initMyAdapter() {
		// Both adapters exist only after the first successful load; later loads just notify them
		// and rebuild the indicator row when the number of covers changed.
		if (adapter != null && galleryAdapter != null) {
			adapter.notifyDataSetChanged();
			galleryAdapter.notifyDataSetChanged();
			if (layoutCount.getChildCount() != galleryList.size()) {
				layoutCount.removeAllViews();
				// The gallery's selection listener reads the ibArray field, so it picks up this
				// replacement array.
				ibArray = new ImageButton[galleryList.size()];
				for (int i = 0; i < ibArray.length; i++) {
					ibArray[i] = new ImageButton(th);
					ibArray[i].setBackgroundResource(getDrawable("welvovo_image_switcher_btn_bg"));
					ibArray[i].setSelected(false);
					ibArray[i].setLayoutParams(new ViewGroup.LayoutParams(20, 20));
					layoutCount.addView(ibArray[i]);
				}
			}
		} else {
			// First load: the header holding the gallery, its label and the indicator row is
			// inflated here and added to listView once.
			View view = View.inflate(th, getLayout("welvovo_index_tj"), null);
			layoutCount = (LinearLayout) view.findViewById(getId("layoutCount"));
			gallery = (GalleryFlow) view.findViewById(getId("gallery"));
			tvLabel = (TextView) view.findViewById(getId("tvLabel"));
			gallery.setHorizontalFadingEdgeEnabled(false);
			ibArray = new ImageButton[galleryList.size()];
			for (int i = 0; i < ibArray.length; i++) {
				ibArray[i] = new ImageButton(th);
				ibArray[i].setBackgroundResource(getDrawable("welvovo_image_switcher_btn_bg"));
				ibArray[i].setSelected(false);
				ibArray[i].setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				layoutCount.addView(ibArray[i]);
			}
			gallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Positions run far past galleryList.size(), so each is folded back
							// with modulo; e.g. with 5 covers, position 103 shows entry 3 and
							// selects button 3.
							tvLabel.setText(galleryList.get(
									position % galleryList.size()).getName());
							for (int i = 0; i < ibArray.length; i++) {
								if (i == position % galleryList.size()) {
									ibArray[i].setSelected(true);
								} else {
									ibArray[i].setSelected(false);
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Public.doVideoInfo(th.getParent(), th,
							galleryList.get(position % galleryList.size()));
				}

			});
			galleryAdapter = new ImageAdapter(th);
			gallery.setAdapter(galleryAdapter);
			// Both branches give size*20, a position that maps to entry 0 under the modulo while
			// leaving room to scroll left; e.g. 5 covers start at 100. With no covers this is 0
			// and getCount reports no items.
			gallery
					.setSelection(galleryList.size() < 3 ? galleryList.size() * 20
							: galleryList.size() * 20);
			// The header is added before setAdapter, which older ListView versions require for
			// header views.
			listView.addHeaderView(view);
			adapter = new ExpandInfoAdapter(this);
			listView.setAdapter(adapter);
		}
		registerForContextMenu(listView);
	}

	/**
	 * @Name 键盘实践捕捉成
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and passed to Public.quit instead of finishing this tab; other keys
		// keep the default handling.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Public.quit(th);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;

	}

	/**
	 * 精品分组数据的适配器处理类
	 */
	class ExpandInfoAdapter extends BaseExpandableListAdapter {
		/**
		 * One loader shared by all child rows and passed to Item.getItemView for thumbnails.
		 */
		private AsyncImage asyncImageLoader;
		private Context context;

		// 构造方法
		public ExpandInfoAdapter(Context context) {
			this.context = context;
			asyncImageLoader = new AsyncImage((Activity) context);
		}

		// 使用getChild(int,int)方法获取指定下标的子元素
		public JsonVideoInfo getChild(int groupPos, int childPos) {
			return (JsonVideoInfo) list.get(groupPos).get(childPos);

		}

		public long getChildId(int groupPos, int childPos) {
			return childPos;
		}

		// 每组多出一项“更多”
		public int getChildrenCount(int groupPos) {
			// Each group reports one more child than it stores, to make room for the trailing
			// "more" row.
			return list.get(groupPos).size() + 1;
		}

		/**
		 * 普通子项显示视频信息，最后一项为“更多”，其id设为组的下标。
		 */
		public View getChildView(int groupPos, int childPos,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (childPos < list.get(groupPos).size()) {
				JsonVideoInfo item = getChild(groupPos, childPos);
				return Item.getItemView(context, listView, asyncImageLoader, convertView, item,
						childPos);
			} else {
				// The "more" row is inflated anew on every call and never reuses convertView, so
				// its id always equals groupPos.
				convertView = View.inflate(th, getLayout("welvovo_more_item"),
						null);
				convertView.setId(groupPos);
				return convertView;
			}
		}

		public Object getGroup(int groupPostion) {
			return arrayGroug[groupPostion];
		}

		public int getGroupCount() {
			return arrayGroug.length;
		}

		public long getGroupId(int groupPostion) {
			return groupPostion;
		}

		public void onGroupCollapsed(int groupPostion) {

		}

		public void onGroupExpanded(int groupPostion) {
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		// 加载并显示每个组的元素（分组）并显示
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TagAdapter ta;
			// convertView is reused only when it carries a TagAdapter holder; otherwise a new
			// group row is inflated and its two TextViews are cached in obj[0] and obj[1].
			if (convertView == null
					|| (ta = ((TagAdapter) convertView.getTag())) == null) {
				convertView = View.inflate(context, getLayout("welvovo_grouplayout"), null);
				ta = new TagAdapter();
				ta.obj = new Object[2];
				ta.obj[0] = (TextView) convertView.findViewById(getId("tvGroupName"));
				ta.obj[1] = (TextView) convertView.findViewById(getId("tvGroupCount"));
				convertView.setTag(ta);
			}
			((TextView) ta.obj[0]).setText(getGroup(groupPosition).toString());
			((TextView) ta.obj[1]).setVisibility(View.GONE);

			return convertView;
		}

	}

	/**
	 * Supplies the header gallery with cover images from galleryList, building a fresh 200x200
	 * ImageView for each position.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private AsyncImage asyncImage;
		int mGalleryItemBackground;
		private Gallery.LayoutParams layoutParams;

		public ImageAdapter(Context c) {
			mContext = c;
			asyncImage = new AsyncImage(th);
			layoutParams = new Gallery.LayoutParams(200, 200);
		}

		@Override
		public int getCount() {
			// The count is effectively endless so the gallery can be scrolled in either direction
			// forever. Each position maps back to galleryList through position % size, so an
			// empty galleryList reports no items at all.
			return galleryList.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public JsonVideoInfo getItem(int position) {
			return galleryList.get(position % galleryList.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getItem folds the position by modulo, so any position up to Integer.MAX_VALUE maps
			// to a cover.
			JsonVideoInfo item = getItem(position);
			String imageUrl = item.getCover();
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(layoutParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// The URL tag lets the load callback find the view through gallery.findViewWithTag; if
			// no view with that URL is attached any more, the bitmap is dropped.
			iv.setTag(imageUrl);
			Bitmap bimage = asyncImage.loadImage(imageUrl, new AsyncImage.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(bitmap);
					}
				}
			});
			// A null return gets the placeholder icon until the callback sets the loaded bitmap.
			if (bimage == null) {
				iv.setImageResource(getDrawable("welvovo_icon"));
			} else {
				iv.setImageBitmap(bimage);
			}
			return iv;
		}
	}

}
