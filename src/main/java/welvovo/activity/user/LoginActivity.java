/*
 * Runs the login screen. It restores the last account from preferences, lets the user switch
 * between phone-number login (type 1) and type-2 account login, checks the input and posts the
 * credentials. On success it saves the account, then either opens the main tabs or returns a
 * result to the caller. The shared loginInfo object carries state through every step: initLogin
 * fills it from preferences, the click listener copies the form into it, userLogin sends it, and
 * handlerListener fills it from the server reply (-2) and persists it (-1, 1000 ms later).
 */
package welvovo.activity.user;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.activity.TabManager;
import welvovo.activity.ycjt.YcjtHome;
import welvovo.data.MySP;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Json;
import welvovo.land.Log;
import welvovo.res.Res;
import welvovo.util.Alert;
import welvovo.util.Item;
import welvovo.util.LoginInfo;

/**
 * 用户登录
 */
public class LoginActivity extends UManager {

	/**
	 * Holds this instance so the anonymous listeners and alerts below can reach the activity
	 * without qualified this.
	 */
	private LoginActivity activity;
	
	private AutoCompleteTextView etAccount;
	private EditText etPwd;
	
	private CheckBox chPwd;
	private CheckBox chLogin;
	
	private Button btWelvovo;
	private Button btSinaWb;

	/**
	 * Saved accounts parsed from the "allAccount" preference; stays null when nothing was stored,
	 * and every reader checks for that.
	 */
	private ArrayList<LoginInfo> listLoginInfo;
	/**
	 * Current form and session state; created in init, so any method that uses it must run after
	 * init.
	 */
	private LoginInfo loginInfo;
	/**
	 * Preference store named "welvovo"; only created on supported SDKs, so methods using it rely
	 * on onCreate having passed the version check.
	 */
	private MySP sp;
	
	/**
	 * Intent extra that chooses loginMode; success and cancel behave differently for
	 * LOGIN_MODE_RETURN than for the other two values.
	 */
	public static final String KEY_LOGIN = "loginMode";
	public static final int LOGIN_MODE_WELCOME = 1;		//开机启动
	public static final int LOGIN_MODE_RETURN  = 2;		//窗口跳转
	public static final int LOGIN_MODE_CANCEL  = 3;		//取消登陆
	
	private int loginMode = LOGIN_MODE_WELCOME;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // This call and the layout must come before any findViewById in init.
        setScreen(this, 5);
        setContentView(getLayout("welvovo_login"));
        // Below ECLAIR the screen only shows a blocking alert: back is swallowed, the sole button
        // finishes, and init never runs.
        if(Integer.parseInt(android.os.Build.VERSION.SDK) < android.os.Build.VERSION_CODES.ECLAIR) {
        	Alert alert = new Alert(activity);
        	alert.setBlockKeyCode(new int[]{KeyEvent.KEYCODE_BACK});
        	alert.showText("您的手机版本过低，请升级后再使用！", "返回", new Alert.AlertListener(){
				@Override
				public void setOnListenetr(int position) {
					finish();
				}
        		
        	});
        }else {
        	sp = new MySP(activity,"welvovo");
        	
        	//发送IMEI号到服务器
        	if(sp.getString("imei",null) == null) {
        		// The device id is reported only while no "imei" value is stored, so the report
        		// repeats on each launch until the server accepts it.
        		final String imei = ((TelephonyManager)activity.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        		HttpManager http = new HttpManager(activity,Public.ab("kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C]_?^`OPW^OXZ`_?_")
        				, "phoneType=android"+"&IMEI="+imei+"&ugcVersion="+Public.getStrVersion(activity),User.getHttpConnectionMode(activity));
        		// Runs silently in the background; failures (aborted) are ignored and simply
        		// retried on the next launch.
        		http.setShowToast(false);
        		http.doConnection(new HttpManager.OnHttpListener(){
					@Override
					public void aborted(int exceptionCode, String buffer) {
					}
					@Override
					public void completed(Object result, String buffer) {
						if (result != null && !result.equals("")&&
								Public.isNumber(result.toString())) {
							// Only a numeric reply of 0 or 1 counts as accepted; any other reply
							// leaves "imei" unset.
							if(Integer.parseInt(result.toString()) == 0||
									Integer.parseInt(result.toString()) == 1) {
								sp.put("imei", imei);	//服务器处理成功后，才进行本地存储！
							}
	        			}
					}
        		});
        	}
        	
        	init();
        }
    }

	@Override
	public void handlerListener(int what) {
		switch (what) {
		// Second stage of a successful login, reached from case -2 after a 1000 ms delay so the
		// success message stays visible.
		case -1:
			closeProgressDialog();
			// The checkbox states are read only now, so changes made while the request was running
			// are what gets saved.
			loginInfo.learnPwd = chPwd.isChecked();
			loginInfo.actionLogin = chLogin.isChecked();

			// "showPhone" holds the last account as JSON, and initLogin restores the form from it
			// on the next start.
			sp.put("showPhone", loginInfo.getJsonInfo());
			JSONObject allObj = Json.doJSONObject(sp.get("allAccount", "{}"));
			if(allObj == null)
				allObj = new JSONObject();
			// Accounts are keyed by account string, so logging in again with the same account
			// overwrites its entry instead of adding a duplicate.
			allObj.put(loginInfo.account, loginInfo.getJsonInfo());
			sp.put("allAccount", allObj.toJSONString());
			User.putUser(activity,loginInfo.userId, loginInfo.userName,
					loginInfo.account, loginInfo.password,loginInfo.wbAccount,loginInfo.isBinding,
					loginInfo.weiboId,loginInfo.token,loginInfo.tokenSecret,loginInfo.mailBox,
					loginInfo.ugcUserId,loginInfo.loginType);
			
			//发送提示通知，针对没有绑定过邮箱的用户
			if(loginInfo.mailBox == null||(loginInfo.mailBox!=null&&loginInfo.mailBox.equals(""))) {
				//手机号码且没有绑定密保邮箱
				if(loginInfo.loginType == 1) {
					// The reminder needs three things: no mailbox, phone login, and the user
					// setting (default true).
					boolean isShowNotices = new MySP(activity).getBoolean(getResources()
							.getString(getString("welvovo_showNotices")), true);
					// The per-account "<account>_mailBox" flag makes the reminder fire at most
					// once per account; it is set right after notify.
					if(isShowNotices&&!new MySP(activity,"welvovo").get(loginInfo.account+"_mailBox", false)) {
						NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						// Cancelling id 3 first makes sure only one reminder of this kind is ever
						// shown.
						nm.cancel(3);
						Notification notifi = new Notification();
						boolean isOpenSound = new MySP(activity).getBoolean(getResources().getString(Res.string("welvovo_playerSound",getPackageName())),true);
						if(isOpenSound) {
							notifi.defaults = Notification.DEFAULT_ALL;
						}
						notifi.icon = getDrawable("welvovo_icon");
						notifi.tickerText = "悦TV";
						notifi.when = System.currentTimeMillis();
						notifi.flags = Notification.FLAG_AUTO_CANCEL;// 单击后消失！
						// Tapping the notification opens AlterMailBox with key_override 2,
						// clearing activities above it in the task.
						Intent in = new Intent(activity, AlterMailBox.class);
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						in.putExtra("key_override", 2);
						PendingIntent pi = PendingIntent.getActivity(activity, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
						notifi.setLatestEventInfo(activity, "悦TV", "你尚未绑定密保邮箱哦，赶快进入绑定吧！", pi);
						nm.notify(3, notifi);
						new MySP(activity,"welvovo").put(loginInfo.account+"_mailBox", true);
					}
					
				}
				
			}
			
			// A caller that asked for login gets RESULT_OK back; a normal start moves on to
			// TabManager instead.
			if(loginMode == LOGIN_MODE_RETURN) {
				Toast.makeText(activity, "登陆成功", Toast.LENGTH_LONG).show();
				doSetResult(RESULT_OK);
			}else {
				Intent intent = new Intent();
				intent.setClass(activity, TabManager.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				doStartActivity(intent, true, 2);
			}
			break;
		case -2:
			// The login reply must be a non-empty, non-numeric JSON array; a numeric or empty
			// reply falls through to the failure alert.
			if(!result.toString().equals("")&&!Public.isNumber(result.toString())) {
				JSONArray array = Json.doJSONArray(result.toString());
				if(array!=null) {
					if(array.size()>0){
						// The first element is converted back to text and parsed again so it can
						// be read as a JSONObject.
						JSONObject json = (JSONObject) JSONValue.parse(JSONValue.toJSONString(array.get(0)));
						loginInfo.userId = Json.doInt(json.get("id"));
						loginInfo.userName = Json.doString(json.get("userName"));
						loginInfo.isBinding = Json.doInt(json.get("isBinding"));
						loginInfo.wbAccount = Json.doString(json.get("weiboName"));
						loginInfo.weiboId = Json.doString(json.get("weiboId"));
						loginInfo.token = Json.doString(json.get("token"));
						loginInfo.tokenSecret = Json.doString(json.get("tokenSecret"));
						loginInfo.mailBox = Json.doString(json.get("userEmail"));
						loginInfo.ugcUserId = Json.doString(json.get("ugcUserId"));
						p.setMessage(activity.getResources().getString(getString("welvovo_login_chenggong")));
						// Hands off to case -1 after one second; the dialog stays open until then.
						mHandler.sendEmptyMessageDelayed(-1, 1000);
						// This break leaves the whole switch, so a parsed reply skips the failure
						// branch below.
						break;
					}
				}
			}
			// Reached for an empty, numeric, unparsable or empty-array reply.
			closeProgressDialog();
			new Alert(activity).showText(getString("welvovo_login_shibai"));
			break;
		default:
			super.handlerListener(what);
			break;
		}
	}
	
	/**************************************************************************************************************
	 * 											初始化
	 *************************************************************************************************************/
	private void init() {
		Item.setTitle(activity, "登陆");
		
		// Built fresh here; initLogin then fills it either from preferences or from listLoginInfo.
		loginInfo = new LoginInfo();
		
		Intent in = getIntent();
		// With no extra, the screen acts as a start-up login, which is the only mode that may
		// auto-login.
		loginMode = in.getIntExtra(KEY_LOGIN, LOGIN_MODE_WELCOME);
		
		etAccount = (AutoCompleteTextView)findViewById(getId("etAccount"));
		etPwd = (EditText)findViewById(getId("etPwd"));
		chLogin = (CheckBox)findViewById(getId("chLogin"));
		chPwd = (CheckBox)findViewById(getId("chbRecordPwd"));
		findViewById(getId("btCancel")).setOnClickListener(click);
		findViewById(getId("btLogin")).setOnClickListener(click);
		findViewById(getId("btRegister")).setOnClickListener(click);
		findViewById(getId("btVisitor")).setOnClickListener(click);
		findViewById(getId("btQuarryPwd")).setOnClickListener(click);
		btWelvovo = (Button)findViewById(getId("bt1"));
		btWelvovo.setOnClickListener(click);
		btSinaWb = (Button)findViewById(getId("bt2"));
		btSinaWb.setOnClickListener(click);
		
		
		// Auto-login needs a remembered password, so ticking it also ticks remember-password;
		// unticking leaves remember-password alone.
		chLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					chPwd.setChecked(isChecked);
			}
			
		});
		//通过SP恢复信息
		initLogin(loginMode,-1);
		
		//缓存成功登陆的所有用户信息
    	JSONObject jsonObj = Json.doJSONObject(sp.get("allAccount", "{}"));
    	// The keys become the dropdown suggestions. Entries whose stored JSON has an empty account
    	// are left out of listLoginInfo but still appear in the dropdown.
    	if(jsonObj!=null&&jsonObj.size()>0) {
    		Iterator<String> itKey = jsonObj.keySet().iterator();
    		String[] str = new String[jsonObj.size()];
    		int i = 0;
    		listLoginInfo = new ArrayList<LoginInfo>();
			while (itKey.hasNext()) {
				str[i] = itKey.next();
				// Each stored value is the JSON text that getJsonInfo wrote in handlerListener.
				LoginInfo info = new LoginInfo(Json.doString(jsonObj.get(str[i])));
				if(info.account!=null&&!info.account.equals("")) {
					listLoginInfo.add(info);
				}
				i++;
			}
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_dropdown_item_1line, str); 
    		etAccount.setAdapter(adapter);
    	}
    	
    	//选中帐号列表后，默认填充密码！
    	etAccount.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Matches the chosen text against saved accounts and copies that entry's password
				// and checkbox states; the first match wins.
				if(listLoginInfo!=null&&listLoginInfo.size()>0) {
					String str = etAccount.getText().toString();
					int size = listLoginInfo.size();
					for (int i = 0; i < size; i++) {
						LoginInfo info = listLoginInfo.get(i);
						if(info.account.equals(str)) {
							etPwd.setText(info.password);
							chPwd.setChecked(info.learnPwd);
							chLogin.setChecked(info.actionLogin);
							break;
						}
					}
				}
			}
    		
    	});
	}
	
	/**************************************************************************************************************
	 * 											初始化Login界面
	 *************************************************************************************************************/
	private void initLogin(int initModle, int btModle) {
		// Clears the form first, so switching login type never keeps the previous account's
		// password.
		etAccount.setText("");
		etPwd.setText("");
		chPwd.setChecked(false);
		chLogin.setChecked(false);
		// Values 1 and 2 come from the type buttons: they set the type and prefill the first saved
		// account of that type, if any.
		if(btModle==1||btModle==2) {
			loginInfo.loginType = btModle;
			loginInfo.account = "";
			// Length limit example: a phone account (type 1) is capped at 11 characters, a type-2
			// account at 50.
			etAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(btModle==1?11:50)});
			if(listLoginInfo!=null&&listLoginInfo.size()>0) {
				int size = listLoginInfo.size();
				for (int i = 0; i < size; i++) {
					LoginInfo info = listLoginInfo.get(i);
					Log.pln(info.getBuffer());
					if(info.loginType == btModle) {
						loginInfo.account = info.account;
						loginInfo.password = info.password;
						loginInfo.learnPwd = info.learnPwd;
						loginInfo.actionLogin = info.actionLogin;
						break;
					}
				}
			}
			
		}else {
			// btModle -1 (start-up) restores the account shown last time from "showPhone".
			String showAccount = sp.get("showPhone", "");
			Log.i("showAccount", showAccount);
			JSONObject json;
			if(!showAccount.equals("") && (json = Json.doJSONObject(showAccount)) != null) {
				loginInfo.loginType = Json.doInt(json.get("loginType"), 1);
				loginInfo.account = Json.doString(json.get("account"));
				loginInfo.password = Json.doString(json.get("password"));
				loginInfo.learnPwd = Json.doBoolean(json.get("learnPwd"));
				loginInfo.actionLogin = Json.doBoolean(json.get("actionLogin"));
			}else {
				loginInfo.account = showAccount;
				loginInfo.loginType = Public.isMailBox(loginInfo.account)?2:1;
				loginInfo.password = sp.get("userPassword", "");
				loginInfo.learnPwd = sp.getBoolean(showAccount, false);
				loginInfo.actionLogin = sp.getBoolean(showAccount+"_zdlogin", false);
			}
			
		}

		Log.pln("loginInfo.account = "+loginInfo.account);
		
		etAccount.setText(loginInfo.account);
		// Each type button is disabled while its own type is active, so only the other type can be
		// selected.
		btWelvovo.setEnabled(loginInfo.loginType != 1);
		btSinaWb.setEnabled(loginInfo.loginType == 1);
		etAccount.setHint(loginInfo.loginType==1?"手机号码":"微博账号");
		
		// The password is filled only when it was remembered and both account and password are
		// non-empty.
		if (loginInfo.learnPwd
				&& !loginInfo.account.equals("") && !loginInfo.password.equals("")) {
			chPwd.setChecked(loginInfo.learnPwd);
			etPwd.setText(loginInfo.password);
		}
		if (loginInfo.learnPwd
				&& loginInfo.actionLogin
				&& !loginInfo.account.equals("") && !loginInfo.password.equals("")) {
			chLogin.setChecked(loginInfo.actionLogin);
		}
		// Only LOGIN_MODE_WELCOME can trigger auto-login; the type buttons and the register dialog
		// pass 3, so switching type never logs in.
		switch(initModle) {
		case LOGIN_MODE_WELCOME:
			//存在登陆信息，自动登陆
			if (loginInfo.learnPwd
					&& loginInfo.actionLogin
					&& !etAccount.getText().toString().equals("") && !etPwd.getText()
					.toString().equals("")) {
				if (HttpManager.isConnectInternet(activity, true)) {
					userLogin();
				}
			}
			break;
		}
	}
	
	/**************************************************************************************************************
	 * 											监听器
	 *************************************************************************************************************/
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
			// The keyboard is hidden before every button action.
			imm.hideSoftInputFromWindow(etAccount.getWindowToken(), 0);
			int id = v.getId();
			if(id == getId("btCancel")) {
				backFinish();
			}else if(id == getId("btLogin")) {
				// Each login attempt first needs a network connection; otherwise nothing is sent.
				if (HttpManager.isConnectInternet(activity, true)) {
					loginInfo.account = etAccount.getText().toString();
					// Format checks only cover types 1 and 2; any other type skips straight to the
					// password check.
					switch(loginInfo.loginType) {
					case 1:
					case 2:
						if (HttpManager.isConnectInternet(activity, true)) {
							if(loginInfo.account.equals("")) {
								Toast.makeText(activity, "请输入账号", Toast.LENGTH_LONG).show();
								return;
							}else {
								if(loginInfo.loginType == 1) {
									//验证手机号码
									if(!Public.isPhoneNumberValid(loginInfo.account)) {
								        Toast.makeText(activity, "手机号码格式有误", Toast.LENGTH_LONG).show();
										return;
									}
								}else if(loginInfo.loginType == 2) {
									//验证邮箱
									if(!Public.isMailBox(loginInfo.account)) {
										Toast.makeText(activity, "邮箱账号格式有误", Toast.LENGTH_LONG).show();
										return;
									}
								}
							}
						}else {
							return;
						}
						break;
					}
					
					// The password is read after the account checks, and an empty password stops
					// the login with a toast.
					loginInfo.password = etPwd.getText().toString();
					if(loginInfo.password.equals("")) {
						Toast.makeText(activity, "请输入密码", Toast.LENGTH_LONG)
								.show();
					}else {
						userLogin();
					}
				}
			}else if(id == getId("btRegister")) {
				TextView text = new TextView(activity);
				text.setText("悦TV支持新浪微博直接登录，确定要继续注册吗？");
				text.setTextColor(Color.WHITE);
				text.setTextSize(20);
				text.setGravity(Gravity.CENTER);
				text.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				Alert alert = new Alert(activity);
				alert.showView(text, "注册", "用新浪微博登录", new Alert.AlertListener(){
					@Override
					public void setOnListenetr(int position) {
						// Position 0 registers. When this screen was opened for a result,
						// registration runs for result (request 15) so onActivityResult can pass
						// its success back.
						if(position == 0) {
							if(loginMode == LOGIN_MODE_RETURN) {
								Intent rIntent = new Intent();
								rIntent.setClass(activity, RegisterActivity.class);
								rIntent.putExtra("action", 2);
				        		doStartActivityForResult(rIntent, 15, 2);
							}else {
								Intent rIntent = new Intent();
								rIntent.setClass(activity, RegisterActivity.class);
								rIntent.putExtra("action", 1);
								doStartActivity(rIntent, true, 2);
							}
						}else {
							// The other choice switches the form to type-2 login without logging
							// in.
							initLogin(3,2);
						}
					}
				});
			}else if(id == getId("btVisitor")) {
				//游客模式，可以看所有
				User.putVisitor(activity);
				// Guest access stores a visitor user and opens the tabs, clearing the task above
				// them.
				Intent intent = new Intent();
				intent.setClass(activity, TabManager.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				doStartActivity(intent, true, 2);
			}else if(id == getId("bt1")) {
				initLogin(3,1);
			}else if(id == getId("bt2")) {
				initLogin(3,2);
			}else if(id == getId("btQuarryPwd")) {
				// Phone accounts use the in-app recovery screen; type-2 accounts open the external
				// recovery page in a browser.
				if(loginInfo.loginType == 1) {
					doStartActivity(QuarryPwd.class,true,2);
				}else{
					Intent intent = new Intent(
						       "android.intent.action.VIEW", Uri.parse("http://login.sina.com.cn/member/getpwd/getpwd0.php?entry=sso")); 
					doStartActivity(intent,false,2);
				}
				
			}
		}
	};
	
	/**
	 * Sends the credentials through the inherited connection call; both types post to the same
	 * address and differ only in parameter names. The reply is handled by case -2 of
	 * handlerListener.
	 */
	public void userLogin() {
		showProgressDialog("请稍后", "正在登录...");
		if(loginInfo.loginType == 1) {
			connection(Public.ab("kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C^u`b``XP_u(Z#:vY"),
					"userPhone="+encodeParam(loginInfo.account)+"&passWord="+encodeParam(loginInfo.password)+"&ugcVersion="+Public.getStrVersion(activity)+"&loginType="+loginInfo.loginType);
		}else {
			connection(Public.ab("kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C^u`b``XP_u(Z#:vY"),
					"weiboName="+encodeParam(loginInfo.account)+"&weiboPassWord="+encodeParam(loginInfo.password)+"&ugcVersion="+Public.getStrVersion(activity)+"&loginType="+loginInfo.loginType);
		}
	}
	
	/**
	 * URL-encodes a form value so characters such as & or = can't break the query, e.g. "a b&c"
	 * becomes "a+b%26c".
	 */
	private static String encodeParam(String s){
		try{
			return URLEncoder.encode(s, "UTF-8");
		}catch(UnsupportedEncodingException e){
			// UTF-8 is a charset every Java platform must support, so the raw fallback is in
			// practice never taken.
			return s;
		}
	}
	
	/**
	 * Leaving the screen: start-up and cancel modes leave in a way chosen by Public.CLIENT_MODE,
	 * while return mode only reports RESULT_CANCELED.
	 */
	private void backFinish() {
		switch(loginMode) {
		case LOGIN_MODE_WELCOME:
		case LOGIN_MODE_CANCEL:
			if(Public.CLIENT_MODE == 25) {
				doStartActivity(YcjtHome.class, true, 1);
			}else if(Public.CLIENT_MODE == 20) {
				doFinish(1);
			}else {
			    // Before SDK 8 the package is restarted through ActivityManager; otherwise the
			    // home screen is shown and the process ends with System.exit(0).
			    if (Integer.parseInt(android.os.Build.VERSION.SDK) < 8) { 
		            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		            am.restartPackage(activity.getPackageName());
		        } else {  
		               Intent i = new Intent(Intent.ACTION_MAIN);  
		               i.addCategory(Intent.CATEGORY_HOME);  
		               i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		               activity.startActivity(i);  
		               System.exit(0);  
		        } 
			}
			break;
		// The caller gets RESULT_CANCELED, and the user stays logged out.
		case LOGIN_MODE_RETURN:
			doSetResult(RESULT_CANCELED);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request 15 (registration started in return mode) is forwarded; other requests and
    	// non-OK results just go to the superclass.
    	if(requestCode == 15) {
    		if(resultCode == RESULT_OK) {
    			doSetResult(RESULT_OK);
    		}
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = false;
		// Back always goes through backFinish and is reported as handled, so the default back
		// action never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backFinish();
			isKey = true;
		}else {
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}
}
