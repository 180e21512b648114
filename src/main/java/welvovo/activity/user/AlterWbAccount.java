/*
 * Activity that binds or changes the user's Weibo account, depending on the "action" extra, which
 * defaults to binding. The account field is prefilled from User, and OK requires a non-empty
 * account and then a non-empty password before it submits userId, account and password, all
 * URL-encoded, through connection. The -2 branch of handlerListener checks the reply in result,
 * and on a positive number it schedules -1 one second later. That step stores the account, marks
 * isBinding as 1 and returns RESULT_OK. The action value selects every title and message between
 * the two modes.
 */
package welvovo.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.util.Alert;
import welvovo.util.Item;

public class AlterWbAccount extends UManager {
	private AlterWbAccount activity;
	
	public static final int ACTION_BINDING = 2;//绑定
	public static final int ACTION_ALTER = 1;//修改
	
	/**
	 * Any extra other than ACTION_BINDING, not only ACTION_ALTER, gets the change wording.
	 */
	private int action = ACTION_BINDING;
	
	private EditText accountEdit, passwordEdit;
	
	private String weiboAccount, weiboPassword;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		setScreen(this, 5);
		
		// Read before init because init picks the title from it.
		action = getIntent().getIntExtra("action", ACTION_BINDING);
		
		setContentView(getLayout("welvovo_alter_wbaccount"));
		
		init();
	}
	
	@Override
	public void handlerListener(int what){
		
		switch(what){
			case -1:{
				closeProgressDialog();
				Toast.makeText(activity, action==ACTION_BINDING?"绑定微博成功":"更改微博成功", Toast.LENGTH_LONG).show();
				
				User.put(activity, "userWbAccount", weiboAccount);
				// Set to 1 in both modes, so a successful change also marks the account as bound.
				User.put(activity, "isBinding", 1);
				
				doSetResult(RESULT_OK);
			}break;
			
			case -2:{
				// Same rule as the reply check for names: numeric and above zero, e.g. "1"
				// succeeds, "0" fails.
				if(Public.isNumber(result.toString()) && Integer.parseInt(result.toString().trim()) > 0){
					p.setMessage((action==ACTION_BINDING?"绑定成功":"修改成功")+"，正在为您跳转");
					mHandler.sendEmptyMessageDelayed(-1, 1000);
				}else{
					new Alert(activity).showText((action==ACTION_BINDING?"绑定失败":"修改失败")+"，请稍后再试！");
					closeProgressDialog();
				}
			}break;
			
			default:{
				super.handlerListener(what);
			}break;
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		Item.setTitle(this, action==ACTION_BINDING?"绑定微博账号":"更改微博账号");//设置标题
		
		setKeyBack(false);
		
		accountEdit = (EditText) findViewById(getId("et1"));
		accountEdit.setText(User.get(activity, "userWbAccount", ""));
		// The password field is not prefilled, so it must be typed again on every visit.
		passwordEdit = (EditText) findViewById(getId("et2"));
		
		findViewById(getId("btCancel")).setOnClickListener(click);
		findViewById(getId("btOk")).setOnClickListener(click);
	}
	
	private View.OnClickListener click = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

            // 得到InputMethodManager的实例
			InputMethodManager mManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 强制隐藏键盘
            mManager.hideSoftInputFromWindow(accountEdit.getWindowToken(),0);
			
			int id = v.getId();
			
			if(id == AlterWbAccount.this.getId("btCancel")){//取消
				doSetResult(RESULT_CANCELED);
			}else if(id == AlterWbAccount.this.getId("btOk")){//修改
				weiboAccount = accountEdit.getText().toString();
				
				// The account is checked before the password, so only one toast appears, for the
				// first empty field.
				if(weiboAccount.equals("")){
					Toast.makeText(activity, "微博账号不能为空", Toast.LENGTH_LONG).show();
				}else{//验证密码
					weiboPassword = passwordEdit.getText().toString();
					
					if(weiboPassword.equals("")){
						Toast.makeText(activity, "微博密码不能为空", Toast.LENGTH_LONG).show();
					}else if(HttpManager.isConnectInternet(activity,true)){
						showProgressDialog("请稍后", "正在提交...");
						
						// The password is only encoded into the request body and is never saved to
						// User.
						connection(Public.ab("kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C[_#O`:`T[uBG"), "userId=" + User.getUserId(activity) + "&weiboName=" + encodeParam(weiboAccount) + "&weiboPassWord=" + encodeParam(weiboPassword));
					}
				}
			}
		}
		
	};
	
	/**
	 * Encodes as UTF-8 form data, e.g. "p&w=1" becomes "p%26w%3D1", so the password cannot add
	 * fields; if the encoding fails the raw value is used.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * 控制返回键按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always yields true with RESULT_CANCELED; other keys return whatever the superclass
		// decides.
		boolean ret = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = true;
			doSetResult(RESULT_CANCELED);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
}
