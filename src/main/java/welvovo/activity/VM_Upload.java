/*
 * Lists the current user's upload records as item views stacked in layoutNow. When a user id is
 * set and the SD card check passes, onCreate calls initList, which reads every DBInfo record
 * through the lazily built SpAdapter. It deletes mode-3 records and adds an item for each record
 * owned by the user. Each add or remove updates both layoutNow and the list kept by Public.
 */
package welvovo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import welvovo.data.DBInfo;
import welvovo.data.Public;
import welvovo.data.SpAdapter;
import welvovo.data.User;

public class VM_Upload extends VM_ActivitySeal {
	private VM_Upload th;
	private LinearLayout layoutNow;
	public SpAdapter spAdapter=null;
	// 添加的布局
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * Starts true and is cleared by the first load that passes the SD card check, so initList
	 * fills the list at most once per instance.
	 */
	private boolean listLoaded;

	public VM_Upload() {
		super();
		layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listLoaded = true;
	}

	@Override
	// 在onCreate中获取有关自身信息，和资源初始化
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th = this;
		setScreen(this,5);
		setContentView(getLayout("welvovo_tab_video_manager_upload"));
		init();
		if(User.getUserId(th)!=-1)
			if(Public.isSdCardExist(th, true))
		        initList();
	}

	private void init() {
		layoutNow = (LinearLayout) findViewById(getId("layoutNow"));
	}
	public void initList() {
		if (listLoaded){
			if(Public.isSdCardExist(th, true)){
			listLoaded = false;
			DBInfo[] db=getSpAdapter().getAllDBInfo();
			for(int i=0;i<db.length;i++){
				// Null array entries are skipped by both branches.
				if(db[i]!=null&&db[i].getMode()==3){
					// 模式为3的记录从数据库中删除
					getSpAdapter().deleteTitle(Long.toString(db[i].getId()));
				}else if(db[i]!=null&&db[i].getUserId()==User.getUserId(th)){
					VM_UploadItem item=new VM_UploadItem(th,db[i]);
					nowAddItem(item);
				}
			}
			}
		}
	}

	/**
	 * Mirrors nowAddItem, so the layout and Public's list stay in step.
	 */
	public void nowRemoveItem(VM_UploadItem item) {
		layoutNow.removeView(item.view);
		Public.removeItem(item);
	}

	public void nowAddItem(VM_UploadItem item) {
		layoutNow.addView(item.view, layoutParams);
		Public.addItem(item);
	}

	public void nowAddView(long id) {
		if(id!=-1){
			if(Public.isSdCardExist(th, true)){
			DBInfo db=getSpAdapter().getContactsBy(Long.toString(id));
			if(db!=null){
				VM_UploadItem item=new VM_UploadItem(th,db);
				nowAddItem(item);
			}
			}
		}
		// Reset whether or not a record was found, so a pending id is used only once.
		VideoManager.id=-1;
	}
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		return super.onKeyDown(keyCode, paramKeyEvent);
	}
	
	/**
	 * Built on first use and then reused; it is bound to th, so it must not be called before
	 * onCreate sets th.
	 */
	public SpAdapter getSpAdapter() {
		if(spAdapter==null){
			spAdapter=new SpAdapter(th);
		}
		return spAdapter;
	}
}
