/*
 * Shows the signed-in user's uploaded videos in an expandable list, grouped by review state.
 * onCreate sends h_prepare to the handler when a user id is known. That message shows a progress
 * dialog and posts the user id to a server address, and the HTTP listener stores the reply in
 * result and sends h_result. h_result either shows a status alert or sorts the JSON array into
 * four sublists by status and sends h_refresh, which binds or refreshes the adapter. The adapter
 * reads the shared list field directly, so it is only created after list has been filled.
 */
package welvovo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.TagAdapter;
import welvovo.util.Alert;
import welvovo.util.Item;
import welvovo.util.JsonVideoInfo;
import welvovo.util.image.AsyncImage;

public class VM_LookVideo extends VM_ActivitySeal {
	/**
	 * Group headers (under review, approved, rejected, deleted by me); group index i shows sublist
	 * i of list, so this order must match the order the sublists are added in h_result.
	 */
	private final String[] strGroug = new String[] {"审核中的视频", "审核通过的视频", "审核未通过的视频","我删除的视频"};

	private ExpandableListView listView;
	private ExpandInfoAdapter adapter;

	private String buffer;
	private String result;
	/**
	 * Four sublists, one per header; null until the first JSON array reply arrives, and replaced
	 * as a whole on each later reply.
	 */
	private List<List<JsonVideoInfo>> list;
	protected ProgressDialog progressDialog = null;
	/**
	 * Kept so the anonymous handler and HTTP callbacks can reach this activity's fields and
	 * context.
	 */
	private VM_LookVideo activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setScreen(this, 5);
		setContentView(getLayout("welvovo_tab_video_manager_look"));
		init();
		registerForContextMenu(listView);
		// A user id of -1 means nobody is signed in; no request is made and no adapter is ever set
		// on the list.
		if (User.getUserId(activity) != -1) {
			mHandler.sendEmptyMessage(h_prepare);
		}

	}

	private void init() {
		listView = (ExpandableListView) findViewById(android.R.id.list);
		listView.setGroupIndicator(getResources().getDrawable(getDrawable("welvovo_expander_group")));

		Item.removeDividersAndFadingEdges(activity, listView);

	}

	public class ExpandInfoAdapter extends BaseExpandableListAdapter {
		private AsyncImage asyncImageLoader;
		private Context context;

		public ExpandInfoAdapter(Context context) {
			this.context = context;
			asyncImageLoader = new AsyncImage((Activity) context);
		}

		@Override
		public JsonVideoInfo getChild(int groupPosition, int childPosition) {
			// groupPosition 0 to 3 selects one of the four status buckets filled in h_result.
			return list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions that shift when the data changes, which is why hasStableIds
			// returns false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
			JsonVideoInfo item = getChild(groupPosition, childPosition);
			return Item.getItemView(context, listView, asyncImageLoader, view, item, childPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return strGroug[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return strGroug.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isLastChild, View view, ViewGroup parent) {
			TagAdapter tag;
			// A recycled row without a holder is inflated again; the holder's two slots keep the
			// name and count TextViews so later calls skip findViewById.
			if (view == null || (tag = (TagAdapter) view.getTag()) == null) {
				view = View.inflate(context, getLayout("welvovo_grouplayout"), null);
				tag = new TagAdapter();
				tag.obj = new Object[2];
				tag.obj[0] = (TextView) view.findViewById(getId("tvGroupName"));
				tag.obj[1] = (TextView) view.findViewById(getId("tvGroupCount"));
				view.setTag(tag);
			}
			((TextView) tag.obj[0]).setText(getGroup(groupPosition).toString());
			// The count is the bucket size in brackets, so three approved videos show "[3]".
			if (list.get(groupPosition) != null) {
				((TextView) tag.obj[1]).setText("[" + list.get(groupPosition).size() + "]");
			} else {
				((TextView) tag.obj[1]).setText("[0]");
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {

		}

		@Override
		public void onGroupExpanded(int groupPosition) {

		}

	}

	public void initMyAdapter() {
		// The first call creates and binds the adapter; later calls only notify it, because the
		// adapter reads the list field on every lookup and sees the new buckets.
		if (adapter == null) {
			adapter = new ExpandInfoAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		registerForContextMenu(listView);
	}

	/**
	 * Reruns the whole fetch; the existing adapter is reused when the reply arrives.
	 */
	public void refresh() {
		mHandler.sendEmptyMessage(h_prepare);
	}

	private final int h_refresh = 0x01;
	private final int h_prepare = 0x03;
	private final int h_result = 0x05;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case h_prepare:
				if (HttpManager.isConnectInternet(activity, true)) {
					// The dialog is attached to the parent activity that hosts this one. Back only
					// dismisses it; the HTTP request keeps running and its reply is still handled.
					progressDialog = ProgressDialog.show(activity.getParent(), null, "载入中...");
					progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								return true;
							} else {
								return false;
							}
						}
					});
					HttpManager http = new HttpManager(activity, User.getHttpConnectionMode(activity));
					http.setUrl(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C`uvO#_CX[_?L#:_G"));
					http.setData("userId=" + User.getUserId(activity));
					http.doConnection(new HttpManager.OnHttpListener() {

						// The reply is stored in fields and handed over as a message, so parsing
						// and list updates happen inside handleMessage.
						public void completed(Object result, String buffer) {
							activity.buffer = buffer;
							activity.result = result.toString();
							mHandler.sendEmptyMessage(h_result);
						}

						public void aborted(int exceptionCode, String buffer) {
							// Exception code 1 shows the timeout text; any other code shows the
							// general network error.
							if (exceptionCode == 1) {
								new Alert(activity).showText(getString("welvovo_internet_timeout"));
							} else {
								new Alert(activity).showText(getString("welvovo_internet_error"));
							}
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

						}

					});
				}
				break;
			case h_refresh:
				initMyAdapter();
				break;
			case h_result:
				// A purely numeric reply is a status: 0 means the user has no videos, and any
				// other number is shown as a connection failure. Any other reply is parsed as a
				// JSON array of video objects; a reply that is none is ignored.
				if (Public.isNumber(result)) {
					if (Integer.parseInt(result) == 0) {
						new Alert(activity.getParent()).showText("没有视频信息");
					} else {
						new Alert(activity.getParent()).showText("网络连接失败");
					}

				} else if (JSONValue.parse(result) instanceof JSONArray) {

					// Each bucket belongs to one header in strGroug, in the same order.
					List<JsonVideoInfo> list1_0 = new ArrayList<JsonVideoInfo>();
					List<JsonVideoInfo> list1_1 = new ArrayList<JsonVideoInfo>();
					List<JsonVideoInfo> list1_2 = new ArrayList<JsonVideoInfo>();
					List<JsonVideoInfo> list1_4 = new ArrayList<JsonVideoInfo>();
					
					JSONArray array = (JSONArray)JSONValue.parse(result);
					Iterator itr = array.iterator();
					while(itr.hasNext()){
						String content = ((JSONObject)itr.next()).toJSONString();
						JsonVideoInfo item = Item.getJsonItem(content);
						// Status 2 and 3 share the rejected group, and any status outside 0 to 4
						// is dropped. For example, items with statuses 0, 3 and 4 end up in groups
						// 0, 2 and 3.
						switch (item.getStatus()) {
						case 0:
							list1_0.add(item);
							break;
						case 1:
							list1_1.add(item);
							break;
						case 2:
						case 3:
							list1_2.add(item);
							break;
						case 4:
							list1_4.add(item);
							break;
						}
					}
					
					// The shared list is swapped in only after every item is sorted, and then
					// h_refresh rebinds the view.
					list = new ArrayList<List<JsonVideoInfo>>();
					list.add(list1_0);
					list.add(list1_1);
					list.add(list1_2);
					list.add(list1_4);
					mHandler.sendEmptyMessage(h_refresh);
				}
				// The dialog is closed for every reply, including a number or text that is not a
				// JSON array.
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};
}
