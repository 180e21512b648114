/*
 * Runs the password-recovery screen: it reads an account and a security mailbox, checks them
 * locally, then posts them through the inherited connection helper while a progress dialog is
 * shown. The reply comes back through the inherited message handler as HANDLER_RESULT. A numeric
 * reply of 1 shows the success notice, and any other reply shows the failure notice. Cancel and
 * the back key both go to LoginActivity with loginMode 3.
 */
package welvovo.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import welvovo.data.Public;
import welvovo.land.HttpManager;
import welvovo.util.Alert;
import welvovo.util.Item;

public class QuarryPwd extends UManager{
	private String account,mailBox;
	private QuarryPwd activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setScreen(this, 5);
		setContentView(getLayout("welvovo_quarry_pwd"));
		init();
	}
	private void init() {
		Item.setTitle(this, "找回密码");
		// Passing false makes the progress dialog ignore the back key, so a submitted request
		// cannot be abandoned from the dialog.
		setKeyBack(false);
		
		this.findViewById(getId("btCancel")).setOnClickListener(click);
		this.findViewById(getId("btQuarryPwd")).setOnClickListener(click);
		etAccount=(AutoCompleteTextView) this.findViewById(getId("etAccount"));
		etMailBox=(EditText) this.findViewById(getId("etMailBox"));
	}
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	private AutoCompleteTextView etAccount;
	private EditText etMailBox;
	
	private View.OnClickListener click=new View.OnClickListener() {
		public void onClick(View v) {
			int id=v.getId();
			if(id==getId("btCancel")){//取消
				Intent intent=new Intent();
				intent.setClass(activity, LoginActivity.class);
				intent.putExtra("loginMode", 3);
				doStartActivity(intent, true, 1);
			}else if(id==getId("btQuarryPwd")){//确定
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(etAccount.getWindowToken(), 0);
	        		
				if(HttpManager.isConnectInternet(activity, true)){
					account=etAccount.getText().toString();
					if(account.equals("")){
						Toast.makeText(activity, "请输入账号", Toast.LENGTH_LONG).show();
						return;
					}else{
						// Only an all-digit account is checked as a phone number. For example,
						// "13800000000" goes through isPhoneNumberValid, while a name like "tom"
						// skips straight to the mailbox check.
						if(Public.isNumber(account)){
							if(!Public.isPhoneNumberValid(account)){
								Toast.makeText(activity, "手机号码格式有误", Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
					mailBox=etMailBox.getText().toString();
					if(mailBox.equals("")){
						Toast.makeText(activity, "请输入密保邮箱", Toast.LENGTH_LONG).show();
						return;
					}else{
						if(!Public.isMailBox(mailBox)){
							Toast.makeText(activity, "邮箱格式有误", Toast.LENGTH_LONG).show();
							return;
						}
					}
					
					showProgressDialog(null, "提交中...");
					String strUrl=Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;Q]_?O_PnO");
					// userId is sent empty, and the version is appended without encoding.
					String strData="userPhone="+encodeParam(account)+"&userEmail="+encodeParam(mailBox)+"&userId=&ugcVersion="+Public.getStrVersion(activity);
					connection(strUrl, strData);
				}
			}
		}
	};
	public void handlerListener(int msg) {
		switch (msg) {
		case HANDLER_RESULT:
			closeProgressDialog();
			// Empty, non-numeric and numeric replies other than 1 all fall through to the failure
			// alert; for example, "0" parses to 0 and ends there. The return on success keeps the
			// failure alert from also showing.
			if(!result.equals("")&&Public.isNumber(result.toString())){
				int res=Integer.parseInt(result.toString());
				if(res==1){
					new Alert(activity).showText("操作成功，请注意查收重置密码邮件");
					return;
				}
			}
			new Alert(activity).showText("操作失败，可能是手机号码或邮箱账号有误，请输入注册时填写的手机号码和邮箱");
			break;
		default:
			super.handlerListener(msg);
			break;
		}
	}
	/**
	 * The back key mirrors Cancel: it returns to LoginActivity and consumes the event. Other keys
	 * go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent();
			intent.setClass(activity, LoginActivity.class);
			intent.putExtra("loginMode", 3);
			doStartActivity(intent, true, 1);
			b=true;
		}else
			b=super.onKeyDown(keyCode, event);
		return b;
	}
	
}
