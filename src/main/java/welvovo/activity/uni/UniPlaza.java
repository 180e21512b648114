/*
 * Shows a list of group names loaded from the server and opens a MoreSort screen for the tapped
 * group. onCreate wires the refresh and search buttons and calls refresh, which shows a progress
 * dialog and sends a request through the inherited connection method. The reply comes back to
 * handlerListener under code -2, where User.getArrayVideoType splits it into the parallel name and
 * index arrays that initAdapter binds to the list. Item clicks read both arrays at the clicked row
 * id, so the two arrays must stay aligned. The back key quits through Public.quit.
 */
package welvovo.activity.uni;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import welvovo.activity.MoreSort;
import welvovo.activity.Search;
import welvovo.activity.user.UManager;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.MyAdapter;
import welvovo.land.TagAdapter;
import welvovo.util.Item;

/** 广场*/

public class UniPlaza extends UManager implements OnClickListener {
	
	private UniPlaza activity;
	private ListView listView;
	
	/**
	 * Parallel arrays: index[i] is the sort value sent along with title arrayGroug[i]. Both stay
	 * null until the first successful load.
	 */
	private int index[]=null;
	private String arrayGroug[]=null;
	
	private MyAdapter adapter;
	
	/**
	 * The row id is cast to int and used as the position in both arrays, so the code treats the
	 * adapter's ids as array indices.
	 */
	private OnItemClickListener itemClick =  new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// The parent activity is the launch context, so the code relies on this screen running
			// as a child of another activity.
			intent.setClass(activity.getParent(),MoreSort.class);
			intent.putExtra("title",arrayGroug[(int)id]);
			intent.putExtra("sort",index[(int)id]);
			doStartActivity(activity.getParent(), intent,2);
		}
	
	};
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		activity = this;
		setScreen(this,5);
		setContentView(getLayout("welvovo_uni_plaza"));
		Item.setTitle(this,"广场");
		findViewById(getId("refresh")).setOnClickListener(this);
		findViewById(getId("search")).setOnClickListener(this);
		listView = (ListView)findViewById(getId("listView"));
		Item.removeDividersAndFadingEdges(activity,listView);
		listView.setOnItemClickListener(itemClick);
		refresh();
	}
	
	@Override
	protected void handlerListener(int what){
		switch(what){
		case -2:
			closeProgressDialog();
			// Only a non-empty, non-numeric reply counts as data. A numeric reply such as "0" gets
			// the same failure toast as an empty one.
			if(!result.toString().equals("")&&!Public.isNumber(result.toString())){
				Object object[] =User.getArrayVideoType(activity,result.toString());
				arrayGroug = (String[])object[0];
				index = (int[])object[1];
				initAdapter();
			}else{
				Toast.makeText(activity,"加载失败，请稍后再试...",Toast.LENGTH_LONG).show();
			}
			break;
		}
		// super runs for every code, including -2 after the local handling above.
		super.handlerListener(what);
	}
	
	private void refresh(){
		// When there is no connection, nothing is shown and no request is sent.
		if(HttpManager.isConnectInternet(activity,true)){
			this.showProgressDialog(null, "加载中...");
			this.connection(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C`uvO#_C_a`LP"),null);
		}
	}
	
	private void initAdapter(){
		// The adapter and its row builder are created once. Later refreshes hand the new array to
		// notifyDataSetChanged and keep the existing ListView binding.
		if(adapter == null){
			adapter = new MyAdapter(arrayGroug,new MyAdapter.OnAdapterListener(){
				@Override
				public View getView(int position,View view,ViewGroup parent,
				Object item,int adapterId){
					LinearLayout linear;
					TagAdapter tag;
					// A row is built from scratch when no recycled view is given or it carries no
					// TagAdapter. Otherwise the TextView kept in tag.obj[0] is reused and only its
					// text changes.
					if(view ==null||(tag=(TagAdapter)view.getTag()) ==null){
						linear =new LinearLayout(activity); 
						linear.setOrientation(LinearLayout.HORIZONTAL);
						linear.setGravity(Gravity.CENTER_VERTICAL);
						linear.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
						tag = new TagAdapter();
						tag.obj = new Object[1];
						tag.obj[0] = new TextView(activity);
						((TextView)tag.obj[0]).setTextSize(20);  
						((TextView)tag.obj[0]).setTextColor(Color.WHITE); 
						((TextView)tag.obj[0]).setPadding(20,20,20,20);
						linear.addView((TextView)tag.obj[0]);
						view = linear;
						view.setTag(tag);
					}
					((TextView)tag.obj[0]).setText((String)item);
					return view;
				}
			});
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged(arrayGroug);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key is consumed, since flag stays true, and the app quits instead of
			// returning to a previous screen.
			Public.quit(activity);
		}else{
			flag = super.onKeyDown(keyCode,event);
		}
		return flag; 
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id ==getId("search")){
			doStartActivity(activity.getParent(),Search.class,2);
		}else if(id == getId("refresh")){
			this.refresh();
		}
	}
}
