/*
 * Builds the "more" menu: a list of labeled icons whose entries depend on the login state and
 * Public.CLIENT_MODE. initList refills arrayLabel in place, refreshListView creates the adapter
 * once and afterwards only notifies it, and itemClick dispatches on the label text to open screens
 * under getParent(), clear the cache, switch login state or quit. The menu is rebuilt in onCreate
 * and again in every onResume, so login changes made on other screens show on return.
 */
package welvovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import welvovo.activity.notice.NoticeSystem;
import welvovo.activity.notice.NoticeUser;
import welvovo.activity.user.AccountManager;
import welvovo.activity.user.LoginActivity;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.MyAdapter;
import welvovo.land.TagAdapter;
import welvovo.util.Alert;
import welvovo.util.Item;
import welvovo.util.MyFile;

public class MoreActivity extends MyActivity {
	
	private MoreActivity th;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Row order is the order of adds in initList, and itemClick matches on the label text, so each
	 * label string in both places must match exactly.
	 */
	private ArrayList<MyView> arrayLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th = this;
		setScreen(th,5);
		setContentView(getLayout("welvovo_more_acitvity"));
		
		Item.setTitle(this, getString("welvovo_more"));
		
		listView = (ListView)findViewById(getId("listView"));
		Item.removeDividersAndFadingEdges(th, listView);
		listView.setOnItemClickListener(itemClick);
		
		// onResume calls this again on the first start; that second call finds the adapter already
		// built and only notifies it.
		refreshListView();
	}
	
	private void refreshListView(){
		initList();
		if(adapter==null){
			adapter = new MyAdapter(arrayLabel, new MyAdapter.OnAdapterListener() {
				
				@Override
				public View getView(int position, View view, ViewGroup parent,
						Object item, int adapterId) {
					TagAdapter tag;
					// The tag is assigned inside the condition, so a reused row already has its
					// cached views without a second getTag call.
					if(view==null||((tag=(TagAdapter) view.getTag()))==null){
						view = View.inflate(th, getLayout("welvovo_more_acitvity_item"), null);
						tag = new TagAdapter();
						tag.obj = new Object[2];		
						tag.obj[0] = (TextView)view.findViewById(getId("text"));
						tag.obj[1] = (ImageView)view.findViewById(getId("icon"));
						view.setTag(tag);
					}
					// The icon is applied as a background resource, not as the image source.
					MyView my = (MyView)item;
					((TextView)tag.obj[0]).setText(my.label);
					((ImageView)tag.obj[1]).setBackgroundResource(my.icon);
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
			adapter.notifyDataSetChanged(arrayLabel);
		}
	}
	
	private void initList() {
		// Cleared in place so the adapter keeps a valid reference to the same list.
		if(arrayLabel==null){
			arrayLabel = new ArrayList<MoreActivity.MyView>();
		}else{
			for(int i=arrayLabel.size()-1;i>=0;i--){
				arrayLabel.remove(i);
			}
		}		
		
		arrayLabel.add(new MyView("设置", getDrawable("welvovo_set_setting_icon")));
		
		// Account management appears only for a logged-in user whose stored "loginTyoe" is 1; -1
		// is the fallback when the key is absent, and the key must be spelled as it is stored.
		if(User.getUserId(th)>0){
			if(User.get(th, "loginTyoe", -1)==1){
				arrayLabel.add(new MyView("账号管理", getDrawable("welvovo_set_usermamager_icon")));
			}
		}
		
		arrayLabel.add(new MyView("系统消息", getDrawable("welvovo_set_system_notice_icon")));
		
		if(User.getUserId(th)>0){
			arrayLabel.add(new MyView("个人消息", getDrawable("welvovo_set_notice_icon")));
		}
		
		// "About" is hidden in CLIENT_MODE 20 and 25, and "exit" in mode 20. A logged-in user with
		// loginTyoe 1 in mode 0 gets eight rows, while a visitor in mode 20 gets four: settings,
		// system messages, clear cache and login.
		if(Public.CLIENT_MODE!=20&&Public.CLIENT_MODE!=25){
			arrayLabel.add(new MyView("关于", getDrawable("welvovo_set_gy_icon")));
		}
		
		arrayLabel.add(new MyView("清除缓存", getDrawable("welvovo_set_set_bufferdel_icon")));
		
		if(User.getUserId(th)>0){
			arrayLabel.add(new MyView("注销帐号", getDrawable("welvovo_set_login_icon")));
		}else{
			arrayLabel.add(new MyView("登陆", getDrawable("welvovo_set_login_icon")));
		}
		
		if(Public.CLIENT_MODE!=20){
			arrayLabel.add(new MyView("退出", getDrawable("welvovo_set_exit_icon")));
		}
	}

	@Override
	protected void onResume() {
		// The list is rebuilt before super.onResume so it reflects any login change made on
		// another screen.
		refreshListView();
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back quits the whole app through Public.quit and consumes the event instead of just
		// closing this screen.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			Public.quit(th);
			res = true;
		}else{
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	class MyView{
		String label;
		int icon;
		public MyView(String label,int icon) {
			this.label = label;
			this.icon = icon;
		}
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Matches the tapped row by its label, since the set and order of rows change with
			// login state and mode.
			String label = arrayLabel.get(position).label;
			if(label.equals("设置")){
				doStartActivity(getParent(),Settings.class,2);
			}else if(label.equals("账号管理")){
				// Opens account management only when Public.isUser accepts the current user.
				if(Public.isUser(getParent(),th))
					doStartActivity(getParent(), AccountManager.class, false, 2);
			}else if(label.equals("意见反馈")){

			}else if(label.equals("关于")){
				doStartActivity(getParent(), About.class, false, 2);
			}else if(label.equals("清除缓存")){
				new Alert(th).showText("是否确定清除？", "确定", "取消", new Alert.AlertListener() {
					
					@Override
					public void setOnListenetr(int depart) {
						if(depart==0){
							// The Handler is created on the main thread, so the deletion and its
							// toast run later on that thread, after the dialog callback returns.
							new Handler().post(new Runnable() {
								
								@Override
								public void run() {
									if(Public.isSdCardExist(th, false)){
										// Removes the contents of the buffer folder under the
										// external storage root; without the card, only the
										// failure toast is shown.
										MyFile.delDirectoryChild(Environment.getExternalStorageDirectory().toString()+"/3gtv/buffer/");
										Toast.makeText(th,"清除缓存成功",Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(th,"清除缓存失败，因为内存卡已被拔出。",Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}
				});
				
			}else if(label.equals("系统消息")){
				doStartActivity(getParent(), NoticeSystem.class,2);
			}else if(label.equals("个人消息")){
				if(Public.isUser(getParent(),th))
				doStartActivity(getParent(), NoticeUser.class,2);
			}else if(label.equals("注销帐号")||label.equals("登陆")){
				// Logout and login both first reset the stored user to a visitor, then open
				// LoginActivity with loginMode 3.
				User.putVisitor(th);
				Intent intent = new Intent();
				intent.setClass(getParent(), LoginActivity.class);
				intent.putExtra("loginMode", 3);
				doStartActivity(getParent(), intent, true, 2);
			}else if(label.equals("退出")){
				Public.quit(th);
			}
		}
		
	};


}
