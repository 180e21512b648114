/*
 * Drives user registration through a form with nickname, phone-number account, mailbox, password
 * twice and optional microblog credentials; the click listener checks these fields, then posts
 * them via the inherited connection helper. A JSON-array reply fills loginInfo from its first
 * object and changes the dialog text. One second later, HANDLER_CHENGGONG saves the user locally
 * and either opens TabManager or returns RESULT_OK, depending on the action extra. A numeric reply
 * of 0 reports an existing account. On creation the account field is prefilled with a phone number
 * stored per SIM serial, or fetched remotely on a proxied mobile connection.
 */
package welvovo.activity.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.activity.TabManager;
import welvovo.data.MySP;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Json;
import welvovo.util.Alert;
import welvovo.util.Item;
import welvovo.util.LoginInfo;
import welvovo.util.UserPhoneNumber;

public class RegisterActivity extends UManager{
	public static final int ACTION_FINISH=1;//跳转LoginActivity
	public static final int ACTION_RETURN=2;//关闭返回onActivityResult
	/**
	 * Read from the "action" extra in onCreate, falling back to ACTION_RETURN when the extra is
	 * absent. It decides both the path after success and the cancel path.
	 */
	private int action=ACTION_RETURN;//标识返回动作

	private RegisterActivity activity;
	private EditText etUserName,etAccount,etPwd1,etPwd2,etMailbox;
	private EditText etAccountWb,etPwdWb;
	private CheckBox cbWb;
	
	/**
	 * Created in init, then filled first by the click listener and later by the server reply.
	 * HANDLER_CHENGGONG persists it, so both steps must have run before that message is handled.
	 */
	private LoginInfo loginInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setScreen(this, 5);
		setContentView(getLayout("welvovo_register"));
		action=getIntent().getIntExtra("action", ACTION_RETURN);
		init();
		
	}

	@Override
	public void handlerListener(int msg) {
		switch (msg) {
		case HANDLER_CHENGGONG://注册成功返回用户
			closeProgressDialog();
			// Stores loginInfo's JSON under "showPhone" in the "welvovo" preferences and passes
			// every field to User.putUser.
			MySP sp=new MySP(activity, "welvovo");
			sp.put("showPhone", loginInfo.getJsonInfo());
			User.putUser(activity, loginInfo.userId, loginInfo.userName, loginInfo.account, loginInfo.password, loginInfo.wbAccount, loginInfo.isBinding, loginInfo.weiboId, loginInfo.token, loginInfo.tokenSecret,loginInfo.mailBox,loginInfo.ugcUserId,loginInfo.loginType);
			//添加账号
			JSONObject json=Json.doJSONObject(sp.get("allAccount", "{}"));
			// "allAccount" holds a JSON object keyed by account, so registering an account that is
			// already stored replaces its entry instead of duplicating it. A null from parsing
			// starts a fresh object.
			if(json==null)json=new JSONObject();
			json.put(loginInfo.account, loginInfo.getJsonInfo());
			sp.put("allAccount",json.toJSONString());
			
			if(action==ACTION_FINISH){
				Intent intent=new Intent();
				intent.setClass(activity, TabManager.class);
				// CLEAR_TOP closes any activities stacked above an existing TabManager in the
				// task, so that TabManager comes to the front.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				doStartActivity(intent, true, 2);
			}else{
				Toast.makeText(activity, "注册成功", Toast.LENGTH_LONG).show();
				doSetResult(RESULT_OK);
			}
			break;
		case HANDLER_RESULT://注册结果
			String strMsg="注册失败,请稍后再试";
			// Non-numeric text is parsed as a JSON array and its first element is used. A numeric
			// "0" selects the existing-account message. Anything else, such as "2", an empty array
			// or empty text, keeps the default failure message.
			if(!result.toString().equals("")){//返回账号信息
				if(!Public.isNumber(result.toString())){
					JSONArray array=Json.doJSONArray(result.toString());
					if(array!=null){
						if(array.size()>0){
							// Serializing and reparsing turns the array element into a JSONObject
							// for the field lookups below.
							JSONObject jsonObject=(JSONObject) JSONValue.parse(JSONValue.toJSONString(array.get(0)));
							loginInfo.loginType=1;
							loginInfo.userId=Json.doInt(jsonObject.get("id"));
							loginInfo.weiboId=Json.doString(jsonObject.get("weiboId"));
							loginInfo.token=Json.doString(jsonObject.get("token"));
							loginInfo.tokenSecret=Json.doString(jsonObject.get("tokenSecret"));
							loginInfo.ugcUserId=Json.doString(jsonObject.get("ugcUserId"));
							// The progress dialog stays open with the success text; it is closed
							// only when HANDLER_CHENGGONG runs a second later.
							p.setMessage(activity.getResources().getString(getString("welvovo_enrol_chenggong")));
							mHandler.sendEmptyMessageDelayed(HANDLER_CHENGGONG, 1000);
							// This break leaves the whole switch, so on success the failure alert
							// and closeProgressDialog below are skipped.
							break;
						}
					}
				}else{//账号已存在
					int res=Integer.parseInt(result.toString().trim());
					if(res==0){
						strMsg="该账号已经存在";
					}
				}
			}
			new Alert(activity).showText(strMsg);
			closeProgressDialog();
			break;
		default:
			super.handlerListener(msg);
			break;
		}
	}

	private void init(){
		Item.setTitle(activity,"注册");
		// With back ignored in the progress dialog, the base class never posts
		// HANDLER_DIALOG_DISMISS here, so a pending HANDLER_CHENGGONG cannot be cancelled from the
		// dialog.
		setKeyBack(false);
		
		//用户信息
		loginInfo=new LoginInfo();
		//注册信息
		etUserName=(EditText) findViewById(getId("etUserName"));
		etAccount=(EditText) findViewById(getId("etAccount"));
		etPwd1=(EditText) findViewById(getId("etPwd1"));
		etPwd2=(EditText) findViewById(getId("etPwd2"));	
		etMailbox=(EditText) findViewById(getId("etMailbox"));
		//绑定按钮事件
		findViewById(getId("btCancel")).setOnClickListener(click);
		findViewById(getId("btOk")).setOnClickListener(click);
		//微博账号绑定
		etAccountWb=(EditText) findViewById(getId("etAccountWb"));
		etPwdWb=(EditText) findViewById(getId("etPwdWb"));
		cbWb=(CheckBox) findViewById(getId("cbWb"));
		//绑定微博CheckBox事件
		cbWb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				etAccountWb.setEnabled(isChecked);
				etPwdWb.setEnabled(isChecked);
			}
		});
		// In client mode 20 binding is mandatory: the box is checked and hidden, and the fields
		// are enabled directly.
		if(Public.CLIENT_MODE==20){
			cbWb.setChecked(true);
			cbWb.setVisibility(View.GONE);
			etAccountWb.setEnabled(true);
			etPwdWb.setEnabled(true);
		}
		
		//状态判断自动获取手机号
		TelephonyManager tManager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		//获取当前sim卡唯一标识
		String simNumber=tManager.getSimSerialNumber();
		// A number already stored under this SIM serial is used as is. Otherwise only a connected,
		// non-Wi-Fi, mobile, proxied network triggers the remote lookup, and every other branch
		// fills the field from the same local lookup.
		if(User.get(activity, simNumber, null)==null){
			if(HttpManager.isConnectInternet(activity, true)){//含有网络
				if(HttpManager.isWifiConnected(activity)){//是wifi
					etAccount.setText(User.get(activity, simNumber, null));
				}else{
					if(HttpManager.isPhoneConnection()){//是手机网络
						if(HttpManager.isProxy(activity)){//代理
							getPhoneNumber();
						}else{//非代理
							etAccount.setText(User.get(activity, simNumber, null));
						}
					}else{//其它网络
						etAccount.setText(User.get(activity, simNumber, null));
					}
				}
			}else{//无网络
				etAccount.setText(User.get(activity, simNumber, null));
			}
		}else{
			//获取存于本地的手机号
			etAccount.setText(User.get(activity, simNumber, null));
		}
	}
	//获取手机号码
	private void getPhoneNumber(){
		// The request shows no toasts and uses setProtyConnector(true).
		final HttpManager http = new HttpManager(activity, Public.decodeString("kR#:mNy&V=_%W<n:ns?%db[&dwC)n<P)dM?{m=KG"), null, 1);
		http.setShowToast(false);
		http.setProtyConnector(true);
		// This replaces the shared p field, so the base class's closeProgressDialog would act on
		// this dialog while it is open.
		p = ProgressDialog.show(activity, "请稍后", "正在加载你的号码...");
		// Back cancels the lookup and dismisses the dialog; returning false leaves the key event
		// unconsumed.
		p.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					http.doCancel(true);
					dialog.dismiss();
				}
				return false;
			}
		});
		http.doConnection(new HttpManager.OnHttpListener() {
			public void completed(Object result, String buffer) {
				String phoneNumber = new UserPhoneNumber().getPhoneNumber(result.toString());
				if(phoneNumber!=null){
					TelephonyManager tManager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String simNumber=tManager.getSimSerialNumber();
					// Storing the number under the SIM serial lets the next init take the local
					// branch without another request.
					User.put(activity, simNumber, phoneNumber);
				}
				// If no number could be parsed, the field is left empty.
				etAccount.setText(phoneNumber==null?"":phoneNumber);
				
				p.dismiss();
			}
			public void aborted(int exceptionCode, String buffer) {
				p.dismiss();
			}
		});
	}
	
	private View.OnClickListener click=new View.OnClickListener() {
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(etAccount.getWindowToken(), 0);
	        
			int id=v.getId();
			if(id==getId("btCancel")){//取消
				backFinish();
			}else if(id==getId("btOk")){//确定
				// Checks run in this order: nickname, phone, mailbox, password (at least 6
				// characters, so "abc12" is rejected), confirmation, then the microblog pair when
				// checked. The first failure shows a toast and stops before any request is sent.
				if(!HttpManager.isConnectInternet(activity, true))return;
				String strInfo;
				//用户昵称
				loginInfo.userName=etUserName.getText().toString();
				if(loginInfo.userName.equals("")){
					Toast.makeText(activity, "请输入昵称", Toast.LENGTH_LONG).show();
					return;
				}
				//注册账号,普通用户账号为手机号码
				loginInfo.account=etAccount.getText().toString();
				if(loginInfo.account.equals("")){
					Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_LONG).show();
					return;
				}else{
					//验证电话号码格式
					if(!Public.isPhoneNumberValid(loginInfo.account)){
						Toast.makeText(activity, "手机号码格式有误", Toast.LENGTH_LONG).show();
						return;
					}
				}
				//密保邮箱
				loginInfo.mailBox=etMailbox.getText().toString();
				if(loginInfo.mailBox.equals("")){
					Toast.makeText(activity, "请输入邮箱账号", Toast.LENGTH_LONG).show();
					return;
				}else{
					//验证邮箱账号格式
					if(!Public.isMailBox(loginInfo.mailBox)){
						Toast.makeText(activity, "邮箱账号格式有误", Toast.LENGTH_LONG).show();
						return;
					}
				}
				//密码
				loginInfo.password=etPwd1.getText().toString();
				if(loginInfo.password.equals("")){
					Toast.makeText(activity, "请输入密码", Toast.LENGTH_LONG).show();
					return;
				}else{
					if(loginInfo.password.length()<6){
						Toast.makeText(activity, "密码不能少于6位数", Toast.LENGTH_LONG).show();
						return;
					}
					strInfo=etPwd2.getText().toString();
					if(!strInfo.equals(loginInfo.password)){
						Toast.makeText(activity, "两次密码输入不一致", Toast.LENGTH_LONG).show();
						return;
					}
				}
				//微博账号
				if(cbWb.isChecked()){
					loginInfo.wbAccount=etAccountWb.getText().toString();
					if(loginInfo.wbAccount.equals("")){
						Toast.makeText(activity, "请输入微博账号", Toast.LENGTH_LONG).show();
						return;
					}
					loginInfo.wbPassword=etPwdWb.getText().toString();
					if(loginInfo.wbPassword.equals("")){
						Toast.makeText(activity, "请输入微博密码", Toast.LENGTH_LONG).show();
						return;
					}
					loginInfo.isBinding=1;
				}else{
					// isBinding is 1 with credentials and 2 without. In the unchecked case the
					// credentials are blanked, so values from an earlier attempt are not sent.
					loginInfo.isBinding=2;
					loginInfo.wbAccount="";
					loginInfo.wbPassword="";
				}
				//提交Http注册
				showProgressDialog("请稍后", "正在注册...");
				String strUrl=Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C^u`b[_#O``XP_qGG");
				// Every user-entered value is URL-encoded; isBinding and the version are appended
				// as is.
				String strData="userPhone="+encodeParam(loginInfo.account)+"&userName="+encodeParam(loginInfo.userName)+
					"&passWord="+encodeParam(loginInfo.password)+"&isBinding="+loginInfo.isBinding+"&weiboName="+
					encodeParam(loginInfo.wbAccount)+"&weiboPassWord="+encodeParam(loginInfo.wbPassword)+"&userEmail="+encodeParam(loginInfo.mailBox)+"&ugcVersion="+Public.getStrVersion(activity);
				connection(strUrl, strData);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=false;
		// The back key behaves like Cancel and consumes the event.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			backFinish();
			b=true;
		}else
			b=super.onKeyDown(keyCode, event);
		return b;
	}
	/**
	 * Encodes a value as UTF-8 form data, so "a b" becomes "a+b". On the encoding exception the
	 * raw string is returned.
	 */
	private static String encodeParam(String s){
		try{
			return URLEncoder.encode(s, "UTF-8");
		}catch(UnsupportedEncodingException e){
			return s;
		}
	}
	/**
	 * With ACTION_FINISH this opens LoginActivity with loginMode 3. Otherwise it reports
	 * RESULT_CANCELED through doSetResult.
	 */
	private void backFinish(){
		if(action==ACTION_FINISH){
			Intent intent=new Intent();
			intent.setClass(activity, LoginActivity.class);
			intent.putExtra("loginMode", 3);
			doStartActivity(intent, true, 1);
		}else{
			doSetResult(RESULT_CANCELED);
		}
	}
	
}
