/*
 * Lets the user tick names in a friend list and returns the ticked names to the caller as one
 * "@name " string in the result Intent's data. On creation it reads a JSON array of names cached
 * in MySP under the stored "userWbAccount" value plus "_friends". If that gives any names they are
 * shown at once; otherwise the search bar is hidden and the list is requested from the server. A
 * successful download overwrites the cache, refills arrayList in place and refreshes the adapter.
 * The row click, checkbox listener, search watcher and send button all read or flip the checked
 * flags in that one shared list.
 */
package welvovo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

import welvovo.data.MySP;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Json;
import welvovo.land.Log;
import welvovo.land.TagAdapter;
import welvovo.util.Alert;
import welvovo.util.Item;

public class WeiBoFriends extends MyActivity {
	private WeiBoFriends activity;
	private EditText etSearch;
	private ListView listView;
	private LinearLayout editLayout;
	private MySP sp;
	/**
	 * Stays null until init calls resetArrayList; after that the same list object is kept and
	 * refilled, because MyAdapter reads this field directly.
	 */
	private ArrayList<MyFriends> arrayList = null;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		

		setScreen(this, 5);
		setSoftInputMode();
		setContentView(getLayout("welvovo_weibo_friends"));

		init();
		
		// init has already filled arrayList from the cache, so a non-empty list means cached names
		// can be shown without a network call.
		if(arrayList!=null && arrayList.size()>0){
			initMyAdapter(false);
		}else{
			loadWeiboFriends();
			// The search bar stays hidden until initMyAdapter makes it visible after a successful
			// load, so it remains hidden if the load fails.
			editLayout.setVisibility(View.GONE);
		}
	}

	private void init() {
		Item.setTitle(activity, "请选择");
		sp=new MySP(activity, "welvovo");
		listView = (ListView) findViewById(getId("listView"));
		Item.removeDividersAndFadingEdges(activity, listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the model flag is flipped here; notifyDataSetChanged makes getView set the
				// checkbox from that flag.
				MyFriends myFriends=arrayList.get(position);
				myFriends.checked=!myFriends.checked;
				adapter.notifyDataSetChanged();
			}
		});
		editLayout = (LinearLayout) findViewById(getId("editLayout"));
		etSearch = (EditText) findViewById(getId("etSearch"));
		etSearch.addTextChangedListener(watcher);
		findViewById(getId("bt1")).setOnClickListener(click);
		findViewById(getId("btCancel")).setOnClickListener(click);
		findViewById(getId("refresh")).setOnClickListener(click);
		// The cache key depends on the stored account: account "abc" reads "abc_friends", and a
		// missing value gives null, which leaves the list empty.
		resetArrayList(
				sp.getString(
						sp.getString("userWbAccount", "")+"_friends", 
						null));
	}

	/**
	 * Empties the existing list rather than replacing it, so the adapter sees the new contents
	 * after a notify; each JSON array element becomes one unchecked MyFriends through
	 * Json.doString, and null input or a null parse result leaves the list empty.
	 */
	private void resetArrayList(String friends) {
		Log.pln("friends = "+friends);
		int i=0;
		if(arrayList==null){
			arrayList=new ArrayList<WeiBoFriends.MyFriends>();
		}else{
			// Removing from the end backwards means no element shifts while the loop runs.
			for(i=arrayList.size()-1;i>=0;i--){
				arrayList.remove(i);
			}
		}
		
		if(friends != null){
			JSONArray jArray=(JSONArray) JSONValue.parse(friends);
			if(jArray != null){
				int size=jArray.size();
				for(i=0;i<size;i++){
					MyFriends myFriends=new MyFriends();
					myFriends.name=Json.doString(jArray.get(i));
					arrayList.add(myFriends);
				}
			}
		}
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			//插入完成后
			Log.pln("afterTextChanged:s="+s.toString());
			// Scrolls to the first name that contains the typed text as a case-sensitive
			// substring; an empty box matches index 0 because indexOf("") is 0, so clearing the
			// text scrolls back to the top.
			if(arrayList==null || arrayList.size()<=0)return;
			int position=-1;
			String string=s.toString();
			MyFriends item_p;
			int i,size = arrayList.size();
			for (i=0; i<size; i++) {
				item_p=arrayList.get(i);
				if(item_p.name.indexOf(string)!=-1){
					position=i;
					break;
				}
			}
			Log.pln("position = "+position);
			// position stays -1 when no name matches, which leaves the scroll position unchanged.
			if(position >=0 && position < size){
				listView.setSelection(position);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			//插入前的内容
			Log.pln("beforeTextChanged:s = "+s+":start="+start+":count="+count+":after="+after);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//正在插入
			Log.pln("onTextChanged:s = "+s+":start="+start+":before="+before+":count="+count);
		}
	};

	
	private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id=v.getId();
			if(id==getId("btCancel")){
				doFinish();
			}else if(id==getId("refresh")){
				loadWeiboFriends();
			}else if(id==getId("bt1")){
				// With Ann and Bob ticked in list order this builds "@Ann @Bob "; the string
				// travels as the Intent's data Uri, and WeiboShare appends it to its text. With an
				// empty list the screen stays open and no result is set.
				if(arrayList!=null && arrayList.size()>0){
					StringBuffer buffer=new StringBuffer();
					MyFriends item;
					int i,size=arrayList.size();
					for(i=0;i<size;i++){
						item=arrayList.get(i);
						if(item.checked){
							buffer.append("@"+item.name+" ");
						}
					}
					Intent intent = new Intent();
					intent.setData(Uri.parse(buffer.toString()));
					doSetResult(Activity.RESULT_OK, intent);
				}
			}
		}
	};

	/**
	 * Creates and attaches the adapter only on the first call; later calls only notify, since the
	 * adapter reads the shared list. Only the network path passes true, which shows the "list
	 * updated" toast.
	 */
	private void initMyAdapter(boolean refresh){
		editLayout.setVisibility(View.VISIBLE);
		if(adapter==null){
			adapter=new MyAdapter();
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		if(refresh){
			Toast.makeText(activity, "列表已更新", Toast.LENGTH_LONG).show();
		}
	}

	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public MyFriends getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyFriends item=getItem(position);
			TagAdapter holder;
			TextView tv1;
			CheckBox checkBox1;

			// A recycled view without a TagAdapter tag is inflated again; holder.obj keeps the
			// TextView at index 0 and the CheckBox at index 1.
			if(convertView==null||(holder=(TagAdapter) convertView.getTag())==null){
				convertView = View.inflate(activity, getLayout("welvovo_weibo_friends_item"), null);
				holder=new TagAdapter();
				holder.obj=new Object[2];

				tv1=(TextView) convertView.findViewById(getId("tv1"));
				holder.obj[0]=tv1;

				checkBox1=(CheckBox) convertView.findViewById(getId("checkBox1"));
				holder.obj[1]=checkBox1;

				convertView.setTag(holder);
			}else{
				tv1=(TextView) holder.obj[0];
				checkBox1=(CheckBox) holder.obj[1];
			}

			// the checkbox id carries the row position for checkListener
			checkBox1.setOnCheckedChangeListener(checkListener);
			checkBox1.setId(position);
			
			tv1.setText(item.name);
			// The listener and the new id are set before setChecked, so the change event this
			// fires writes this row's own flag back to the same entry, not to the entry the
			// recycled view showed before.
			checkBox1.setChecked(item.checked);

			// Rows alternate backgrounds: rows 0, 2 and 4 use the first drawable, and rows 1, 3
			// and 5 use the "_2" one.
			if(position % 2 == 0){
				convertView.setBackgroundResource(getDrawable("welvovo_listview_item_small_bg"));
			}else{
				convertView.setBackgroundResource(getDrawable("welvovo_listview_item_small_bg_2"));
			}

			return convertView;
		}
	}
	
	private CompoundButton.OnCheckedChangeListener checkListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// The button's id is the row position that getView assigned, so it indexes straight
			// into arrayList.
			arrayList.get(button.getId()).checked=isChecked;
		}
	};
	
	
	/**
	 * The progress dialog is shown first and closed again at once when there is no stored userId
	 * (-1) or isBinding equals 2, which is also its default when the key is absent; otherwise the
	 * user id is posted to the server.
	 */
	private void loadWeiboFriends() {
		final ProgressDialog progressDialog = ProgressDialog.show(activity, "请稍后", "正在获取好友列表");

		if (sp.getInt("userId", -1) == -1 || sp.getInt("isBinding", 2) == 2) {
			progressDialog.dismiss();
			return;
		}

		final HttpManager http = new HttpManager(activity, User.getHttpConnectionMode(activity));
		http.setUrl(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;Q_uvP^u#^"));
		http.setData("userId=" + User.getUserId(activity));
		http.doConnection(new HttpManager.OnHttpListener() {
			@Override
			public void completed(Object result, String error) {
				// A null, empty or numeric reply counts as a failure; any other text is taken as
				// the JSON name array, cached under the account key and shown.
				if (result == null || result.equals("") || Public.isNumber(result.toString())) {
					Toast.makeText(activity, "加载失败", Toast.LENGTH_LONG).show();
				} else {
					sp.putString(sp.getString("userWbAccount", "") + "_friends", result.toString());
					resetArrayList(result.toString());
					initMyAdapter(true);
				}

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void aborted(int exceptionCode, String error) {
				// Exception code 1 chooses the timeout message, and any other code chooses the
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
	
	
	/**
	 * One list row: the display name and its selection flag, which starts unchecked.
	 */
	class MyFriends{
		String name="";
		boolean checked=false;
	}
}
