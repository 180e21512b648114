/*
 * Account settings screen that shows the stored user name, phone, email and weibo binding, and
 * routes each action to a sub-screen. The layout is set only when User.getUserId is not -1;
 * otherwise init never runs and every view field stays null. init fills the views from User
 * storage and registers one shared click listener. Sub-screens started with request codes 35, 40
 * and 45 write their changes to User storage, and onActivityResult re-reads those values to
 * refresh the matching views. Unbinding weibo posts straight through HttpManager and updates the
 * views and the stored isBinding flag from the callback.
 */
package welvovo.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import welvovo.activity.About;
import welvovo.activity.MyActivity;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Log;
import welvovo.util.Alert;
import welvovo.util.Item;
import welvovo.util.MyFile;

public class AccountManager extends MyActivity {

	private AccountManager activity;
	private TextView tvUserName;
	private TextView tvAccount;
	private TextView tvWbAccount;
	private TextView tvMailBox; //邮箱
	private LinearLayout exist; //已经绑定微博时显示
	private LinearLayout noExist; //没有绑定微博时显示
	private LinearLayout gy;// 关于 
	private LinearLayout cleanBuffer;  //清除缓存
	private View viewLine;
	
	private Button btAlertMailBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setScreen(this,5);
		// -1 means no user is logged in, so no content view is set.
		if(User.getUserId(activity)!=-1){
			setContentView(getLayout("welvovo_account"));
			init();
		}
	}

	private void init(){
		Item.setTitle(activity,"账号管理");
		tvUserName = (TextView)findViewById(getId("tvUserName"));
		tvAccount = (TextView)findViewById(getId("tvAccount"));
		tvWbAccount = (TextView)findViewById(getId("tvWbAccount"));
		tvMailBox = (TextView)findViewById(getId("tvMailBox")); 
		exist = (LinearLayout)findViewById(getId("exist"));
		noExist = (LinearLayout)findViewById(getId("noExist"));
		viewLine = findViewById(getId("viewLine"));
		gy = (LinearLayout)findViewById(getId("rootVersion"));
		cleanBuffer = (LinearLayout)findViewById(getId("cleanBuffer"));
		btAlertMailBox = (Button)findViewById(getId("alterMailBox"));
		
		findViewById(getId("btCancel")).setOnClickListener(click);
		findViewById(getId("alterPwd")).setOnClickListener(click);
		findViewById(getId("alterUserName")).setOnClickListener(click);
		btAlertMailBox.setOnClickListener(click);
		findViewById(getId("alterWbAccount")).setOnClickListener(click);
		findViewById(getId("btRemoveWbAccount")).setOnClickListener(click);
		findViewById(getId("addWbAccount")).setOnClickListener(click);
		
		tvUserName.setText(User.get(activity,"userName",""));
		tvAccount.setText(User.get(activity,"userPhone",""));
		String mailBox = User.get(activity,"userEmail",""); 
		// An empty email shows "无" and labels the button "绑定". The click handler later reads this
		// label to choose between binding and altering, so both places must use the same text.
		tvMailBox.setText(mailBox.equals("")?"无":mailBox);
		btAlertMailBox.setText(mailBox.equals("")?"绑定":"修改");
		gy.setOnClickListener(click);
		cleanBuffer.setOnClickListener(click);
		
		// Client modes 20 and 25 hide the About row and its divider, and give the cache row the
		// item background instead.
		if(Public.CLIENT_MODE == 20 || Public.CLIENT_MODE == 25){
			gy.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			cleanBuffer.setBackgroundResource(getDrawable("welvovo_bt_item_backbround"));
		}
		
		// A binding state of 2 means not bound. Any other value shows the bound panel with the
		// stored weibo account.
		if(User.isWeiboBinding(activity)==2){// 新浪微博为未绑定 
			noExist.setVisibility(View.VISIBLE);
			exist.setVisibility(View.GONE);
		}else{// 新浪微博为已绑定
			exist.setVisibility(View.VISIBLE);
			noExist.setVisibility(View.GONE);
			tvWbAccount.setText(User.get(activity,"userWbAccount",""));
		}
	}
	
	/**
	 * One listener serves every button and dispatches by comparing the view id with getId lookups.
	 * Results from the sub-screens come back through onActivityResult under the request codes used
	 * here.
	 */
	private OnClickListener click = new OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id ==getId("btCancel")){
				activity.doFinish();
			}else if(id ==getId("btChangeAccount")){//切换账号
				// The stored account is cleared before the login screen opens with loginMode 3.
				User.putVisitor(activity);//先将账号信息清除
				Intent intent = new Intent();
				intent.setClass(activity,LoginActivity.class);
				intent.putExtra("loginMode",3);
				doStartActivity(intent,true,2);
			}else if(id ==getId("alterPwd")){//修改密码
				doStartActivityForResult(AlterPwd.class,30,2);
			}else if(id ==getId("addWbAccount")){//添加微博账号
				Intent wIntent = new Intent();
				wIntent.putExtra("action",2);
				wIntent.setClass(activity,AlterWbAccount.class);
				doStartActivityForResult(wIntent,40,2);
			}else if(id ==getId("alterWbAccount")){//重新绑定微博账号
				Intent wIntent = new Intent();
				wIntent.putExtra("action",1);
				wIntent.setClass(activity,AlterWbAccount.class);
				doStartActivityForResult(wIntent,40,2);
			}else if(id ==getId("btRemoveWbAccount")){// 解除微博绑定
				if(HttpManager.isConnectInternet(activity,true)){				
					unbind();
				}
			}else if(id ==getId("alterUserName")){// 修改用户名
				doStartActivityForResult(AlterUserName.class,35,2);
			}else if(id == getId("alterMailBox")){// 邮箱绑定
				Intent wIntent = new Intent();
				// The mode sent to AlterMailBox comes from the button label that init and
				// onActivityResult set from the stored email.
				if(btAlertMailBox.getText().equals("绑定")){
					wIntent.putExtra("action",AlterMailBox.ACTION_BINDING);
				}else{
					wIntent.putExtra("action",AlterMailBox.ACTION_ALTER);
				}
				wIntent.setClass(activity,AlterMailBox.class);
				doStartActivityForResult(wIntent,45,2);
			}else if(id ==getId("rootVersion")){
				doStartActivity(About.class,false,2);
			}else if(id ==getId("cleanBuffer")){
				// Deletion only happens when external storage is mounted; otherwise the user gets
				// a failure toast.
				boolean sdCardExist = Environment.getExternalStorageState(). equals(android.os.Environment.MEDIA_MOUNTED);
				if(sdCardExist){
					// The target is the 3gtv/buffer/ folder under the external storage root.
					MyFile.delDirectoryChild(Environment.getExternalStorageDirectory().toString()+"/3gtv/buffer/");
					Toast.makeText(activity,"缓存清除成功",Toast.LENGTH_LONG).show();;
				}else{
					Toast.makeText(activity,"清除缓存失败，因为内存卡已被拔出。",Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * 取消微博绑定
	 */
	private void unbind(){
		// The dialog opens before the request, and both callbacks dismiss it.
		final ProgressDialog p =ProgressDialog.show(activity,"请稍后","正在为您解除绑定微博");
		HttpManager http =new HttpManager(activity,User.getHttpConnectionMode(activity));
		http.setUrl(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C`_?M]_?O"));
		http.setData("userId="+User.getUserId(activity));
		http.doConnection(new HttpManager.OnHttpListener(){

			@Override
			public void completed(Object result,String buffer){
				p.dismiss();
				// Success needs a numeric reply above 0. For example, "1" switches to the unbound
				// panel, while null, "0" or text shows the failure alert.
				if(result!=null&&Public.isNumber(result.toString())&&Integer.parseInt(result.toString())>0){
					noExist.setVisibility(View.VISIBLE);
					exist.setVisibility(View.GONE);
					// Storing 2 records the not-bound state, matching the value init tests from
					// isWeiboBinding.
					User.put(activity,"isBinding",2);
					new Alert(activity).showText("解除成功");
				}else{
					new Alert(activity).showText("解除失败，请稍后重试");
				}
			}

			@Override
			public void aborted(int exceptionCode,String buffer){
				// Exception code 1 shows the timeout text; any other code shows the general
				// network error.
				if(exceptionCode ==1){
					new Alert(activity).showText(getString("welvovo_internet_timeout"));
				}else{
					new Alert(activity).showText(getString("welvovo_internet_error"));
				}
				if (p.isShowing()) {
					p.dismiss();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		switch(requestCode){
		// The user name is re-read whatever the result code, because AlterUserName stores the new
		// name itself.
		case 35:// 修改用户名
			Log.pln("requestCode = 35:"+User.get(activity,"userName",""));
			tvUserName.setText(User.get(activity,"userName",""));
			break;
		// The bound panel appears only on RESULT_OK, but the account text is re-read in both
		// cases.
		case 40:// 绑定微博
			if(resultCode == RESULT_OK){
				exist.setVisibility(View.VISIBLE);
				noExist.setVisibility(View.GONE);
				tvWbAccount.setText(User.get(activity,"userWbAccount",""));
			}else{
				tvWbAccount.setText(User.get(activity,"userWbAccount",""));
			}
			break;
		// The email text and button label are refreshed only on RESULT_OK, using the same
		// empty-email rule as init.
		case 45: //邮箱绑定
			if(resultCode == RESULT_OK){
				String mailBox = User.get(activity,"userEmail","");
				tvMailBox.setText(mailBox.equals("")?"无":mailBox);
				btAlertMailBox.setText(mailBox.equals("")?"绑定":"修改");
			}
			break;
		}
		super.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		return super.onKeyDown(keyCode,event);
	}

}
