/*
 * Password change form. OK validates in order: old password non-empty, new and confirm non-empty,
 * new at least 6 characters, new equal to confirm, then connectivity. It then sends the userId and
 * both passwords, URL-encoded, through the inherited connection. handlerListener maps the numeric
 * reply to a message, and a positive reply schedules -1, which returns RESULT_OK. Cancel and back
 * return RESULT_CANCELED.
 */
package welvovo.activity.user;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.util.Alert;
import welvovo.util.Item;

/**修改密码*/

public class AlterPwd extends UManager {

	private AlterPwd activity;
	private EditText oldPasswordEdit; //原密码
	private EditText newPasswordEdit; //新密码
	private EditText confirmPasswordEdit; //确认密码
	private String oldPassword;//原密码
	private String newPassword;//新密码
	private String confirmPassword;//确认密码

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		activity =this;
		setScreen(this,5); 
		setContentView(getLayout("welvovo_alter_pwd"));
		init();
	}

	/**
	 * 主线程下刷新UI
	 */
	@Override
	public void handlerListener(int what){
		InputMethodManager imm =(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// The keyboard is hidden for every message, whichever field has focus.
		imm.hideSoftInputFromWindow(oldPasswordEdit.getWindowToken(),0);  
		switch(what){
		case -2: 
			if(Public.isNumber(result.toString())){
				// -1 means a wrong old password, 0 a failed update and -999 a network error. Any
				// other non-positive value, such as -5, shows no alert and only closes the dialog.
				int resultCode = Integer.parseInt(result.toString().trim());
				if(resultCode ==-1){
					new Alert(activity).showText(getString("welvovo_oldpwd_error"));
				}else if(resultCode ==0){
					new Alert(activity).showText(getString("welvovo_usergenggai_shibai"));
				}else if(resultCode ==-999){
					new Alert(activity).showText(getString("welvovo_internet_error"));
				}else if(resultCode >0){
					p.setMessage(activity.getResources().getString(getString("welvovo_xiugai_chenggong")));
					mHandler.sendEmptyMessageDelayed(-1,1000);
					// This break leaves the switch early and skips closeProgressDialog, so the
					// dialog keeps showing the success text until -1 arrives 1000 ms later.
					break;
				}
			}else{
				// A non-numeric reply counts as a failed update.
				new Alert(activity).showText(getString("welvovo_usergenggai_shibai"));
			}
			closeProgressDialog();
			break;
		case -1 :
			closeProgressDialog();
			Toast.makeText(activity,"修改成功",Toast.LENGTH_LONG).show();
			doSetResult(RESULT_OK,1);
			break;
		default:
			super.handlerListener(what);
		}		 
	}

	private void init(){
		Item.setTitle(activity,"修改密码");
		setKeyBack(false); 
		oldPasswordEdit = (EditText)findViewById(getId("et2"));
		newPasswordEdit = (EditText)findViewById(getId("et3"));
		confirmPasswordEdit = (EditText)findViewById(getId("et4"));
		findViewById(getId("btCancel")).setOnClickListener(click); 
		findViewById(getId("btOk")).setOnClickListener(click);
	}

	/**
	 * Each value is UTF-8 URL-encoded, so "a&b" becomes "a%26b" and cannot split the request
	 * parameters. If UTF-8 is unsupported, the raw value is used.
	 */
	private static String encodeParam(String value){
		try{
			return URLEncoder.encode(value,"UTF-8");
		}catch(UnsupportedEncodingException e){
			return value;
		}
	}

	/**点击事件*/
	private OnClickListener click = new OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == getId("btCancel")){
				doSetResult(RESULT_CANCELED,1); 
			}else if(id == getId("btOk")){
				oldPassword = oldPasswordEdit.getText().toString();
				if(oldPassword.equals("")){
					Toast.makeText(activity,"原密码不能为空",Toast.LENGTH_LONG).show(); 
				}else{
					newPassword = newPasswordEdit.getText().toString();
					confirmPassword = confirmPasswordEdit.getText().toString();
					if(newPassword.equals("")||confirmPassword.equals("")){
						Toast.makeText(activity,"新密码不能为空",Toast.LENGTH_LONG).show();
					}else{
						// Length counts characters, so "12345" is rejected and "123456" passes.
						if(newPassword.length()<6){
							Toast.makeText(activity,"新密码不能少于6位数",Toast.LENGTH_LONG).show(); 
						}else{
							if(!newPassword.equals(confirmPassword)){
								Toast.makeText(activity,"新密码两次输入不一致",Toast.LENGTH_LONG).show();
							}else{
								if(HttpManager.isConnectInternet(activity,true)){
									showProgressDialog("请稍后","正在提交...");
									connection(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C``XP_v`[#OP_#`Lb#KGG"),
											"&userId="+User.getUserId(activity)+"&oldPassWord="+encodeParam(oldPassword)+"&newPassWord="+encodeParam(newPassword));
								}
							}
						}
					}
				}
			}
		}  
	};

	@Override 
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean flag =true;
		// The back key is consumed and acts like Cancel.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			doSetResult(RESULT_CANCELED,1);
		}else{
			flag =super.onKeyDown(keyCode,event);
		}
		return flag;
	}

}
