/*
 * Lists the videos in the device's external media store and lets the user pick, play or delete
 * one. init wires the list and buttons, initArrayList fills the shared arrayList with one VideoDB
 * per media store row, and initAdapter binds that same list object to the rows, creating the
 * adapter once and afterwards only notifying it. Tapping a row or its upload button hands that
 * video's _id to doSetResult with RESULT_OK. The three row buttons share one listener, myClick,
 * told apart by an index 0 to 2, and each finds its entry because getView overwrites the button's
 * view id with the row position.
 */
package welvovo.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import welvovo.data.Public;
import welvovo.land.Log;
import welvovo.land.MyAdapter;
import welvovo.land.MyOnClickListener;
import welvovo.land.TagAdapter;
import welvovo.util.Alert;
import welvovo.util.Item;
import welvovo.util.image.AsyncImage;

public class LocalVideo extends MyActivity implements View.OnClickListener{

	/**
	 * Holds this so the anonymous listeners and the adapter callback can pass the activity as a
	 * Context.
	 */
	private LocalVideo th;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Shared by the adapter, the click handlers and the refill methods, so its positions must stay
	 * in step with the rows on screen.
	 */
	private ArrayList<VideoDB> arrayList;
	private AsyncImage asyncImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th = this;
		setScreen(5);
		setContentView(getLayout("welvovo_localvideo"));
		init();
	}

	private void init(){
		Item.setTitle(this, "本地视频");
		asyncImage = new AsyncImage(this, 1);
		listView = (ListView)findViewById(getId("listView"));
		Item.removeDividersAndFadingEdges(this, listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the row id as an index into arrayList, so this relies on MyAdapter
				// reporting item ids that equal list positions.
				VideoDB db = arrayList.get((int)id);
				Intent rIntent = new Intent();
				rIntent.putExtra("_id", db._id);			
				doSetResult(Activity.RESULT_OK, rIntent);
			}
		});
		findViewById(getId("btCancel")).setOnClickListener(this);
		findViewById(getId("refresh")).setOnClickListener(this);
		initArrayList();
		initAdapter();
	}

	/**
	 * Clears the list in place rather than replacing it, because the adapter was built around this
	 * same object and would keep showing a discarded list otherwise.
	 */
	private void initArrayList(){
		if(arrayList==null){
			arrayList = new ArrayList<VideoDB>();
		}else{
			for(int i=arrayList.size()-1;i>=0;i--){
				arrayList.remove(i);
			}
		}	
		ContentResolver mResolver = getContentResolver(); 
		// Null projection, selection and sort order request every column of every external video
		// in the provider's default order.
		Cursor c = mResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null, null, null, null);	
		
		Log.pln((c!=null)+":"+(c!=null?c.getCount():0));
		// The count and moveToFirst checks let the do-while read the first row before advancing; a
		// null or empty cursor leaves the list empty.
		if(c!=null&&c.getCount()>0&&c.moveToFirst()){
			do{
				VideoDB db = new VideoDB();
				db.fileName = c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
				db.fileSize = c.getLong(c.getColumnIndex(MediaStore.Video.Media.SIZE));
				db.filePath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
				// The media store reports duration in milliseconds, which Public.millisecondToDate
				// later formats for the row.
				db.duration = c.getInt(c.getColumnIndex(MediaStore.Video.Media.DURATION));	
				db._id = c.getLong(c.getColumnIndex(MediaStore.Video.Media._ID));	
				arrayList.add(db);
			}while(c.moveToNext());
		}
		if(c!=null){
			c.close();
		}
	}
	
	/**
	 * Fills the list like initArrayList but only with the row whose _ID is 1; the entries keep the
	 * default _id of 0 because that column is not read here.
	 */
	private void initArrayListTest(){
		if(arrayList==null){
			arrayList = new ArrayList<VideoDB>();
		}else{
			for(int i=arrayList.size()-1;i>=0;i--){
				arrayList.remove(i);
			}
		}	
		ContentResolver mResolver = getContentResolver(); 
		Cursor c = mResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null, MediaStore.Video.Media._ID+"=1", null, null);	
		
		Log.pln((c!=null)+":"+c.getCount());
		if(c!=null&&c.getCount()>0&&c.moveToFirst()){
			do{
				VideoDB db = new VideoDB();
				db.fileName = c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
				db.fileSize = c.getLong(c.getColumnIndex(MediaStore.Video.Media.SIZE));
				db.filePath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
				db.duration = c.getInt(c.getColumnIndex(MediaStore.Video.Media.DURATION));	
				arrayList.add(db);
			}while(c.moveToNext());
			c.close();
		}
	}
	
	private void initAdapter(){
		if(adapter==null){
			adapter = new MyAdapter(arrayList, new MyAdapter.OnAdapterListener() {
				
				@Override
				public View getView(int position, View view, ViewGroup viewgroup,
						Object objItem, int adapterId) {
					VideoDB db = (VideoDB)objItem;
					TagAdapter tag;
					
		    		// A recycled row whose TagAdapter is present reuses its cached child views;
		    		// otherwise the layout is inflated and its seven views are cached in tag.obj
		    		// slots 0 to 6, with the three button listeners attached once per inflated
		    		// row.
		    		if (view == null||((TagAdapter)view.getTag())==null){              	
		    			view = View.inflate(th,getLayout("welvovo_localvideo_item"), null);	    			
		    			tag = new TagAdapter();
		    			tag.obj = new Object[7];
		    			tag.obj[0] = (TextView)view.findViewById(getId("tvName"));
		    			tag.obj[1] = (TextView)view.findViewById(getId("tvTime"));    	 
		    			tag.obj[2] = (TextView)view.findViewById(getId("tvSize"));    	 
		    			tag.obj[3] = (ImageView)view.findViewById(getId("icon"));    	 
		    			tag.obj[4] = (Button)view.findViewById(getId("btUpload"));    	 
		    			tag.obj[5] = (Button)view.findViewById(getId("btLook"));    	 
		    			tag.obj[6] = (Button)view.findViewById(getId("btDel"));	    			
		    			((Button)tag.obj[4]).setOnClickListener(click0);
		    			((Button)tag.obj[5]).setOnClickListener(click1);
		    			((Button)tag.obj[6]).setOnClickListener(click2);
		    			
		    			view.setTag(tag);
		    		}else{
		    			tag = (TagAdapter)view.getTag();
		    		}
		    		
		    		ImageView icon = (ImageView)tag.obj[3];

		    		
		    		// The async callback looks up its ImageView by this path, so if the row has
		    		// been recycled for another video, the lookup misses and the late bitmap is
		    		// not drawn over the wrong entry.
		    		icon.setTag(db.filePath);//设置唯一标识符

					Bitmap bitmap = asyncImage.loadImage(db.filePath,
							new AsyncImage.ImageCallback() {

								public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
									ImageView iv = (ImageView) listView.findViewWithTag(imageUrl);
									if (iv != null) {
										iv.setImageBitmap(imageDrawable);
									}
								}
					});

					// A null return means no bitmap is ready yet, so the default icon is shown
					// until the callback sets the real one.
					if (bitmap == null) { // 默认图片
						icon.setImageResource(getDrawable("welvovo_icon"));
					} else { 
						icon.setImageBitmap(bitmap);
					}
											
					
					((Button)tag.obj[4]).setId(position);//upload
					((Button)tag.obj[5]).setId(position);//look
					((Button)tag.obj[6]).setId(position);//del
					
					((TextView)tag.obj[0]).setText(db.fileName);
					((TextView)tag.obj[1]).setText(Public.millisecondToDate(db.duration));
					((TextView)tag.obj[2]).setText(Public.doFileSize(db.fileSize));
					
					// Alternates backgrounds by row parity, so positions 0 and 2 get the first
					// drawable and 1 and 3 the second.
					if(position%2==0){
						view.setBackgroundResource(getDrawable("welvovo_listview_item_small_bg"));
					}else{
						view.setBackgroundResource(getDrawable("welvovo_listview_item_small_bg_2"));
					}
		    		return view;
				}
			});
			listView.setAdapter(adapter);
		}else{
			// The list object is unchanged, so the existing adapter only needs notifying after a
			// refill or a delete.
			adapter.notifyDataSetChanged(arrayList);
		}
	}
	
	/**
	 * Dispatches the row buttons: v.getId() is the row position set in getView and indexId says
	 * which button, 0 upload, 1 play and 2 delete.
	 */
	private final MyOnClickListener.OnClickListeners myClick = new MyOnClickListener.OnClickListeners() {
		
		@Override
		public void onClick(final View v,int indexId) {
			if (indexId == 0){//upload
				Intent rIntent = new Intent();
				rIntent.putExtra("_id", (arrayList.get(v.getId()))._id);			
				doSetResult(Activity.RESULT_OK, rIntent);
			}
			else if(indexId == 1){//look
				// CLIENT_MODE 20 selects player mode 1 and every other mode uses 0.
				if(Public.CLIENT_MODE == 20){
					Public.doPlayer(th, arrayList.get(v.getId()).filePath, 1);
				}else{
					Public.doPlayer(th, arrayList.get(v.getId()).filePath, 0);
				}
			}
			else if(indexId == 2){//del
				new Alert(th).showText("是否确定删除？", "确定", "取消", new Alert.AlertListener() {
					
					@Override
					public void setOnListenetr(int depart) {
						// Only button 0, the confirm choice, deletes anything.
						if(depart==0){
							if(Public.isSdCardExist(th, true)){
								// The path and _id are read before arrayList.remove, which shifts
								// later entries down; deleting position 2 of 5 makes the former
								// position 3 the new 2, so initAdapter rebinds the rows to refresh
								// their button ids.
								new File(arrayList.get(v.getId()).filePath).delete();
								th.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID+"="+arrayList.get(v.getId())._id, null);
								arrayList.remove(v.getId());
								initAdapter();								
								Toast.makeText(th,"删除成功", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		}
	};//itemButton Click	
	
	
	/**
	 * Each wrapper forwards to myClick with a fixed index that says which row button was pressed.
	 */
	private final MyOnClickListener click0 = new MyOnClickListener(myClick,0);
	private final MyOnClickListener click1 = new MyOnClickListener(myClick,1);
	private final MyOnClickListener click2 = new MyOnClickListener(myClick,2);

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Handles the activity's own buttons; btCancel closes the screen through doFinish.
		if(id==getId("btCancel")){
			doFinish();
		}else if(id==getId("refresh")){//重试
		}else if(id==getId("btDel")){
			
		}
	}
	
	
	/**
	 * Holds one video's media store fields; the defaults apply to any field left unassigned, such
	 * as _id in initArrayListTest.
	 */
	class VideoDB{
		public String fileName="";
		public String filePath="";
		public long fileSize=0;
		public int duration=0;
		public long _id=0;
	}

}
