/*
 * Base screen for paged video lists: it parses a JSON page reply into arrayList, caches raw
 * replies per page number in hashMap, and drives a toolbar with previous, next and jump-to-page
 * controls. Subclasses post h_prepare through doLoad or doRefresh, send the request themselves,
 * and pass the reply to notifyList and initMyAdapter. Page turns try the cache first and only fall
 * back to doLoad. init must run before the other methods, since it creates the list, the map and
 * the views they use.
 */
package welvovo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.activity.user.UManager;
import welvovo.data.Public;
import welvovo.land.Json;
import welvovo.land.MyAdapter;
import welvovo.util.Item;
import welvovo.util.JsonVideoInfo;
import welvovo.util.image.AsyncImage;

public abstract class PageActivity extends UManager {

	 protected static final int h_refresh = 1;
	 protected static final int h_prepare=3;
	 
	 /**
	  * page is the page on screen, 0 until one is shown; sumPage is the page count taken from the
	  * reply's total field.
	  */
	 protected int page=0,sumPage=0;
	 private PageActivity activity;

	 private AlertDialog.Builder dialog;
	 protected ListView listView;
	 protected ImageButton btUpPage,btNextPage; // 上页，下页
	 protected TextView tvCount;
     protected AsyncImage asyncImageLoader; 
	 protected MyAdapter adapter=null;
	 protected MyAdapter.OnAdapterListener adapterView;
	 protected View toolbar;
	 /**
	  * Holds raw JSON replies keyed by page number from 1; a cache hit is parsed again by
	  * notifyList instead of being fetched again.
	  */
	 protected HashMap<Integer,String> hashMap;
	 protected ArrayList<JsonVideoInfo> arrayList;
	 
	 protected final short load=1;
	 protected final short loadRefresh=2;
	 protected final short loadInit=3;
	 /**
	  * load means the request is for index; loadRefresh means it repeats the current page.
	  */
	 protected short loginMode=load;
	protected int index;  //用于手动选择页数跳转
     protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	activity=this;
    }
     
    protected void init(){
    	 hashMap=new HashMap<Integer,String>();
    	 arrayList =new ArrayList<JsonVideoInfo>();
    	 listView=(ListView)findViewById(getId("listView"));
    	 Item.removeDividersAndFadingEdges(activity, listView);
    	 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Public.doVideoInfo(activity,activity,arrayList.get(position));
			}
		});
    	 
    	toolbar=(View)this.findViewById(getId("moreLayout"));
        btUpPage =(ImageButton)toolbar.findViewById(getId("btUpPage"));
        btNextPage=(ImageButton)toolbar.findViewById(getId("btNextPage"));
        tvCount=(TextView)toolbar.findViewById(getId("tvCount"));
        btUpPage.setOnClickListener(click);
        btNextPage.setOnClickListener(click);
        toolbar.findViewById(getId("btRapid")).setOnClickListener(click);
        
    	 // The toolbar stays hidden until checkButton finds more than one page.
    	 toolbar.setVisibility(View.GONE);
    }
    protected void setAdapterView(MyAdapter.OnAdapterListener adapter ){
   	   this.adapterView=adapter;
    }
    
    /**
     * Empties the list in place from the end, so the object given to MyAdapter is the one that
     * gets refilled.
     */
    protected void initArrayList(ArrayList<JsonVideoInfo> arr){
    	if(arr==null){  
    		arr=new ArrayList<JsonVideoInfo>();
    	}else{
    		for(int i=arr.size()-1;i>=0;i--){
      		   arr.remove(i);
      	   }
    	} 
    }
    protected void initHashMap(){
    	if(hashMap==null){
			hashMap=new HashMap<Integer,String>();
		}else{
			hashMap.clear();
		}
    }
    
   /**
    * The first call creates the image loader and an adapter over arrayList. It uses the subclass
    * row builder in adapterView if one is set, and the default Item row otherwise. Later calls
    * only notify the adapter, and both paths update the toolbar.
    */
   protected void initMyAdapter(){
    	if(adapter==null){
			asyncImageLoader = new AsyncImage(this);
			adapter =new MyAdapter(arrayList);
			if(adapterView==null){
				adapter.setOnAdapterListener(new MyAdapter.OnAdapterListener() {
							@Override
							public View getView(int position, View view,
									ViewGroup parent, Object objItem,int id) {
								JsonVideoInfo item=(JsonVideoInfo)objItem;
								return Item.getItemView(activity,listView, asyncImageLoader, view, item, position);
							}
						});
			}else{
				adapter.setOnAdapterListener(adapterView);
			}
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged(arrayList);
		}
    	checkButton();
    }
    /**
   	 * 数字选择框
   	 */
   	private void dialog(int index){
   		if(dialog==null){
   			dialog=new AlertDialog.Builder(activity);
   			dialog.setTitle("请选择");
   		}
   		// Offers pages 1 to sumPage with index as the zero-based preselection; choosing position w
   		// shows page w+1 from the cache or loads it.
   		String[] items=new String[sumPage];
   		for(int i=0;i<items.length;i++){
   			items[i]=Integer.toString(i+1);
   		}
   		dialog.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int which) {
   				String html=hashMap.get(which+1);
		    	 if(html!=null&&notifyList(html)){
		    		page=which+1;
		    		initMyAdapter();
		    	 }else{
		    	   doLoad(which+1);
		    	 }
		        dialog.dismiss();

   			}
   		});
   		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
   			
   			@Override
   			public void onClick(DialogInterface dialog, int which) {
   				dialog.dismiss();
   			}
   		});

   		 AlertDialog dialogChoice = dialog.create();
   		 dialogChoice.show();
   	}
	
   	protected void doRefresh(){
   		if(page<=0){
   			doLoad(1);
		}else{
			loginMode=loadRefresh;
			mHandler.sendEmptyMessage(h_prepare);
		}
   	}
   	protected void doLoad(int index){
   		this.index=index;
		loginMode=load;
		mHandler.sendEmptyMessage(h_prepare);
   	}
    /**
     * Returns false for an empty or numeric reply, or one without a parseable root array, and then
     * leaves arrayList and sumPage as they were. Otherwise it replaces arrayList with root's items
     * and takes sumPage from total.
     */
    protected boolean notifyList(String strJson){
    	if(!strJson.equals("")&&!Public.isNumber(strJson)){
    		JSONObject obj=(JSONObject)JSONValue.parse(strJson);
    		if(obj!=null){
    			String root=JSONValue.toJSONString(obj.get("root"));
    			if(root!=null){
    				JSONArray array=(JSONArray)JSONValue.parse(root);
    				if(array!=null){
    					sumPage=Json.doInt(obj.get("total"));
    					Iterator it=array.iterator();
    					initArrayList(arrayList);
    					while(it.hasNext()){
    						JSONObject item=(JSONObject)it.next();
    						String strV=item.toJSONString();
    						JsonVideoInfo video=Item.getJsonItem(strV);
    						arrayList.add(video);
    					}
    					return true;
    				}
    			}
    		}
  		
    		
    	}
    	return false;
    }
  
   /**
    * With two or more pages the toolbar shows, the list scrolls to its first row, and the counter
    * reads page/sumPage, for example 2/5.
    */
   protected void checkButton(){
		if(sumPage<=1){
			toolbar.setVisibility(View.GONE);
		}else {
			toolbar.setVisibility(View.VISIBLE);
	        listView.setSelectionFromTop(0, 0);//把ListView界面显示定位到第一条
	        
	    	tvCount.setText(page+"/"+sumPage);
	    }
	}
	protected View.OnClickListener click=new View.OnClickListener(){
  		@Override
  		public void onClick(View v) {
  			int id=v.getId();
  			
  			if(id==getId("btUpPage")){
  		    	if((page-1)<=0){
  	        		Toast.makeText(activity, "已经是第一页", Toast.LENGTH_LONG).show();
  	        		
  	        	}else {
  	        		// The cached page is parsed before page changes, so a failed parse leaves page
  	        		// as it was and loads that page from the server.
  	        		String html=hashMap.get(page-1);
	        		if(html!=null&&notifyList(html)){
	        			page=page-1;
	        			
	        			initMyAdapter();
	        		}else{
 		        		doLoad(page-1);
 		        	}
				}
  		    	
  		    }else if(id==getId("btNextPage")){
  		    	// Paging forward stops at sumPage: on page 5 of 5, 6>5 shows the last-page toast.
  		    	if((page+1)>sumPage){
  	        		Toast.makeText(activity, "已经是最后一页", Toast.LENGTH_LONG).show();
  	        		
  	        	}else {
  	        		String html=hashMap.get(page+1);
  	        		if(html!=null&&notifyList(html)){
			    		page=page+1;
			    			
			    		initMyAdapter();
			        }else{
 		        		doLoad(page+1);
 		        	}
				}
  		    	
  		    }else if(id==getId("btRapid")){
  		    	// page-1 turns the 1-based page into the dialog's zero-based selection.
  		    	dialog(page-1);
			}else{
				OnClickListener(v.getId());
			}
  		}
  	};
	protected abstract void OnClickListener(int id);


}
