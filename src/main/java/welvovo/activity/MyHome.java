/*
 * Shows the signed-in user's own videos as a paged list and lets the user mark several of them and
 * delete them in one request. Loading runs through PageActivity's handler messages: doLoad or
 * doRefresh posts h_prepare, which sends the page request. The case -2 branch parses the reply
 * into arrayList, and h_refresh caches the raw reply by page number and rebuilds the adapter. An
 * edit flag switches row taps from opening a video to toggling its mark, and it turns the refresh
 * button into a delete button.
 */
package welvovo.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Log;
import welvovo.land.MyAdapter;
import welvovo.land.TagAdapter;
import welvovo.util.Alert;
import welvovo.util.Item;
import welvovo.util.JsonVideoInfo;
import welvovo.util.image.AsyncImage;

public class MyHome extends PageActivity {
	private MyHome activity;
	
	protected Button btRefresh,btEdit;
	protected boolean isEdit=false;
	/**
	 * Writes a row checkbox's state back into arrayList, using the checkbox id as the row
	 * position. getMyHomeView sets that id before it calls setChecked, so the callback reaches the
	 * item the recycled row now shows.
	 */
	private CompoundButton.OnCheckedChangeListener chListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			arrayList.get(buttonView.getId()).setBooChecked(isChecked);
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setScreen(activity, 5);
		setContentView(getLayout("welvovo_tab_myhome"));
		init();
		registerForContextMenu(listView);
		
		// Only the first page is fetched when a user id is stored; with -1 the list stays empty.
		if(User.getUserId(activity)!=-1){
	    	doLoad(1);
	    }
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Public.quit(activity);
			res=true;
		}else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	protected void init() {
		// super.init must run first: it creates arrayList, hashMap, listView and the paging
		// toolbar that the code below uses.
		super.init();
		Item.setTitle(activity, getString("welvovo_userHome"));
		setKeyBack(true);
		btRefresh=(Button)findViewById(getId("refresh"));
		btEdit=(Button)findViewById(getId("btEdit"));
		
		// Replaces the click listener PageActivity.init installed, since a ListView keeps only
		// one. In edit mode a tap flips the item's mark and redraws the list so the checkbox
		// follows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!isEdit){
					Public.doVideoInfo(activity.getParent(),activity, arrayList.get(position));
				}else{
					JsonVideoInfo item=arrayList.get(position);
					item.setBooChecked(!item.booChecked);
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		// This is set before the first initMyAdapter call, so the adapter uses the rows built by
		// getMyHomeView instead of the default Item row.
		adapterView=new MyAdapter.OnAdapterListener() {
			@Override
			public View getView(int position, View view, ViewGroup parent,Object objItem,int id) {
				return getMyHomeView(position, view, parent, objItem);
			}
		};
		if(Public.CLIENT_MODE==20){
			btEdit.setBackgroundResource(getDrawable("welvovo_title_button"));
		}else{
			btEdit.setBackgroundResource(getDrawable("welvovo_title_regist"));
		}
		btRefresh.setOnClickListener(click);
		btEdit.setOnClickListener(click);
	}
	
	@Override
	public void handlerListener(int what) {
		switch (what) {
		// Reached after the request from h_prepare ends, with the reply in result. Both successful
		// branches go on to h_refresh, and the empty one also tells the user there are no videos
		// yet.
		case -2:
			closeProgressDialog();
			if (notifyList(result.toString())){
				if(arrayList.size()>0){
					mHandler.sendEmptyMessage(h_refresh);
				}else{
					mHandler.sendEmptyMessage(h_refresh);
					new Alert(activity).showText("没有视频信息，请尽快上传分享吧！");
				}
			}else{
				new Alert(activity).showText("加载失败，请稍候再试");
			}
			
			break;
		case h_prepare:
			
			if(HttpManager.isConnectInternet(activity, true)){
				showProgressDialog(null,
						"载入中...");
				 String url=Public.ab("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C_OPR#[GG");
			     // A plain load asks for the page given to doLoad, held in index; a refresh asks
			     // again for the current page. For example, on page 2 doRefresh sends page=2,
			     // while doLoad(3) sends page=3.
			     String data= "userId="+User.getUserId(activity)+
			    		 "&phoneType=android"+
			    		 "&page="+(loginMode==load?index:page)+
			    		 "&pageSize="+User.getPageCount(activity);
			     connection(url, data);
			}
	        break;
		case h_refresh:
			// Settles which page the reply is cached under. With page 0, before any page was
			// shown, it becomes 1. Otherwise a load takes index and a refresh keeps page, so
			// doLoad(3) from page 2 caches the reply under key 3.
			page=page>0?loginMode==load?index:page:1;
			hashMap.put(page, result.toString());
			initMyAdapter();
			break;
		default:
			super.handlerListener(what);
			break;
		}
	}
	 public View getMyHomeView(int position, View view, ViewGroup parent,Object objItem) {
	        TagAdapter tag = null;
	        JsonVideoInfo item=(JsonVideoInfo)objItem;
	        // A row is inflated only when there is no view to reuse or the view carries no holder.
	        // The six holder slots keep the icon, the three text views, the delete checkbox and
	        // the background layout, so the lookups run once per inflated view.
	        if (view == null||(tag=(TagAdapter) view.getTag())==null) {
	        	view = View.inflate(activity, this.getLayout("welvovo_list_myhome_item"), null);// 加载适配list布局文件
	            tag =new TagAdapter();
	            tag.obj=new Object[6];
	            tag.obj[0]=(ImageView) view.findViewById(this.getId("icon"));
	            tag.obj[1]=(TextView) view.findViewById(getId("tv1"));
	            tag.obj[2]=(TextView) view.findViewById(getId("tv2"));
	            tag.obj[3]=(TextView) view.findViewById(getId("tv3"));
	            tag.obj[4]=(CheckBox) view.findViewById(getId("chDel"));
	            tag.obj[5]=view.findViewById(getId("itemLayout"));
	            view.setTag(tag);
	        }
	        
	        ImageView icon=(ImageView)tag.obj[0];
	        String imageUrl = item.getCover();
	        // The URL tag lets the load callback find the icon with findViewWithTag. A row reused
	        // for another item no longer carries that tag, so the late bitmap is not put into it.
	        icon.setTag(imageUrl);// 图标url
	        Bitmap bitmap=asyncImageLoader.loadImage(imageUrl, new AsyncImage.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					 ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
			            if (imageViewByTag != null) {
			                imageViewByTag.setImageBitmap(imageDrawable);
			           }
				}
			});

	        // A non-null return means the bitmap was already at hand; otherwise the placeholder
	        // shows until the callback fills the icon.
	        if(bitmap!=null){
	        	icon.setImageBitmap(bitmap);
	         }else{
	 		   icon.setImageResource(getDrawable("welvovo_icon"));
	        } 
	        
	        CheckBox chDel=((CheckBox)tag.obj[4]);
	        // The id is set before setChecked so chListener writes to this row's item; the box is
	        // shown only in edit mode.
	        chDel.setId(position);
	        chDel.setOnCheckedChangeListener(chListener);
	        chDel.setChecked(item.isBooChecked());
	        if(!isEdit){
	        	chDel.setVisibility(View.GONE);
	        }else{
	        	chDel.setVisibility(View.VISIBLE);
	        }
	        
	        ((TextView)tag.obj[1]).setText(item.getName());
	        ((TextView)tag.obj[2]).setText(item.getUserName());
	        ((TextView)tag.obj[3]).setText(Public.strToDatestr(item.getCreateTime()));
			
			 if(position%2==0){
				((View)tag.obj[5]).setBackgroundResource(this.getDrawable("welvovo_listview_item_small_bg"));
		      }else{
			    ((View)tag.obj[5]).setBackgroundResource(this.getDrawable("welvovo_listview_item_small_bg_2"));
		     }
	        return view;
	    }	 
	 /**
	  * Deletes the videos whose ids are in vId, a comma-joined list such as 3,7, and reads the
	  * server's reply as the number removed. On a positive count the matching items are dropped
	  * locally, the page cache is emptied because later pages shift, and page 1 is loaded again. A
	  * non-numeric reply only closes the dialog.
	  */
	 public void delVideo(final String vId){
		 final ProgressDialog  progressDialog;
		 progressDialog=ProgressDialog.show(activity.getParent(), "请稍后", "正在执行删除");
		 HttpManager http=new HttpManager(activity,User.getHttpConnectionMode(activity));
		 http.setUrl(Public.ab("kR#:mNy&V<W%W<n:ns?%db[&nantV;dzdQ`&_<`)nw(vnNCN^_[C`uvO#_CO#_(P`O_G"));
		 String data= "v_id="+vId+"&userId="+User.getUserId(activity);
	     http.setData(data);
	     
	     http.doConnection(new HttpManager.OnHttpListener() {
				
				@Override
				public void completed(Object result, String buffer) {
					if (result!= null) {
				        if(Public.isNumber(result.toString())){
				        	int number=Integer.parseInt(result.toString());
				        	if(number>0){
				        		new Alert(activity).showText("成功删除"+number+"条视频");
				        		String[] id=vId.split(",");
				        		// The loop walks backwards so that removing index i does not shift
				        		// entries still to be checked.
				        		for(int i=arrayList.size()-1;i>=0;i--){
				        			JsonVideoInfo item=arrayList.get(i);
				        			for(int j=0;j<id.length;j++){
				        				if((Integer.toString(item.getId())).equals(id[j])){
				        					arrayList.remove(i);
				        				}
				        			}
				        		}
				        		adapter.notifyDataSetChanged(arrayList);
				        		initHashMap();
				        		doLoad(1);
				        	}else{
				        		new Alert(activity).showText("删除失败，请稍候再试");
				        	}
				        }
				    }
					if (progressDialog.isShowing()) {
						progressDialog.dismiss(); 
				      } 
				}
				
				@Override
				public void aborted(int errorCode, String buffer) {
					if(errorCode==1){
						new Alert(activity).showText(getString("welvovo_internet_timeout"));
					}else{
						new Alert(activity).showText(getString("welvovo_internet_error"));	
					}
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			});

	 }	
	@Override
	protected void OnClickListener(int id) {
		if(id==getId("refresh")){
			if(Public.isUser(activity.getParent(),activity)&&!isEdit){
				doRefresh();
			}else if(Public.isUser(activity.getParent(),activity)&&isEdit){
				// In edit mode this button deletes. The ids of the marked items are joined with a
				// trailing comma, for example 3,7,. That comma is cut off before delVideo is
				// called, once the user confirms with button 0.
				final StringBuffer buffer=new StringBuffer();
				for(int i=0;i<arrayList.size();i++){
					JsonVideoInfo item=arrayList.get(i);
					if(item.isBooChecked()){
						buffer.append(item.getId()+",");
					}
				}
				if(buffer.toString()==null||buffer.toString().equals("")){
		    		 Toast.makeText(activity, "没有标记选项", Toast.LENGTH_SHORT).show();
		    		 return;
		    	}
				new Alert(activity).showText("是否确定删除？","确定","取消", new Alert.AlertListener() {
					public void setOnListenetr(int id) {
						if(id==0){
							String vId=buffer.toString();
							delVideo(vId.substring(0,vId.length()-1));
						}
					}
				});
			}
		}else if(id==getId("btEdit")){
			Log.pln("adapter == null?"+(adapter==null)+":arrayList .size()<=0?"+(arrayList.size()<=0));
			// Edit mode can only be toggled once the adapter exists and has rows. Leaving it
			// clears every mark and restores the refresh icon; entering it labels that button as
			// delete. The redraw shows or hides each row's checkbox.
			if(adapter!=null&&arrayList.size()>0){
				if(isEdit){
					btEdit.setText("编辑");
					for(int i=0;i<arrayList.size();i++){
						arrayList.get(i).setBooChecked(false);
					}
					btRefresh.setBackgroundResource(getDrawable("welvovo_bt_refresh_bg"));
					btRefresh.setText("");
				}else {
					btEdit.setText("完成");
					if(Public.CLIENT_MODE==20){
						btRefresh.setBackgroundResource(getDrawable("welvovo_title_button"));
					}else{
						btRefresh.setBackgroundResource(getDrawable("welvovo_title_regist"));
					}
					btRefresh.setText("删除");
				}
				adapter.notifyDataSetChanged();
				isEdit=!isEdit?true:false;
			}
		}
	}
	
	
}
