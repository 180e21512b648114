/*
 * Activity that lets the user change the stored user name: the field is prefilled from User, and
 * OK checks the text and connectivity, shows a progress dialog and submits userId plus the encoded
 * name through connection. handlerListener's -2 branch reads the reply from result. A positive
 * number there updates the dialog and schedules -1 one second later, which saves the name locally
 * and returns RESULT_OK. The inputName field carries the submitted text from the click to that
 * final step.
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

public class AlterUserName extends UManager {
	private AlterUserName activity;
	
	private EditText nameEdit;
	/**
	 * Set when OK is pressed and saved only in the -1 step, so edits made while the request runs
	 * are not stored.
	 */
	private String inputName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		setScreen(this, 5);
		setContentView(getLayout("welvovo_alter_username"));
	
		init();
	}
	
	@Override
	public void handlerListener(int what){
		// Runs for every message, including those passed on to the superclass.
		InputMethodManager mManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mManager.hideSoftInputFromWindow(nameEdit.getWindowToken(),0);//强制隐藏键盘
		
		switch(what){
			case -1:{
				closeProgressDialog();
				Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show();
				
				User.put(activity, "userName", inputName);
				
				doSetResult(RESULT_OK,1);
				
			}break;
			
			case -2:{
				// Success needs a numeric reply above zero: "3" succeeds, while "0", "-1" or text
				// fail and close the dialog.
				if(Public.isNumber(result.toString()) && Integer.parseInt(result.toString().trim()) > 0){
					//修改成功
					p.setMessage(activity.getResources().getString(this.getString("welvovo_xiugai_chenggong")));
					// The one-second delay keeps the success text visible before -1 closes the
					// dialog.
					mHandler.sendEmptyMessageDelayed(-1, 1000);
				}else{
					//修改失败
					new Alert(activity).showText(this.getString("welvovo_usergenggai_shibai"));
					closeProgressDialog();
				}
				
			}break;
			
			default:{super.handlerListener(what);}break;
		}
	}
	
	
	/**
	 * 初始化控件
	 */
	private void init(){
		Item.setTitle(activity, "用户名修改");//设置标题
		
		setKeyBack(false);
		
		nameEdit = (EditText) findViewById(getId("et1"));
		nameEdit.setText(User.get(activity, "userName", ""));
		
		findViewById(getId("btCancel")).setOnClickListener(click);
		findViewById(getId("btOk")).setOnClickListener(click);
	}
	
	private View.OnClickListener click = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			
			if(id == AlterUserName.this.getId("btCancel")){//取消
				doSetResult(RESULT_CANCELED,1);
			}else if(id == AlterUserName.this.getId("btOk")){//修改
				inputName = nameEdit.getText().toString();
				
				// Only an exactly empty string is rejected, so a name of spaces is submitted.
				if(inputName.equals("")){
					Toast.makeText(activity, "用户名不能为空", Toast.LENGTH_LONG).show();
				}else if(HttpManager.isConnectInternet(activity,true)){
					showProgressDialog("请稍后", "正在提交...");
					
					// The form body joins userId and the encoded name with '&'.
					connection(Public.ab("kR#:mNy&V<W%W<n:ns?%db[&nantV:(&d<v%_<`)nw(vnNCN^_[C``XP_v`[#OP_#_?L^__G"), "userId=" + User.getUserId(activity) + "&userName=" + encodeParam(inputName));
				}
			}
		}
		
	};
	
	/**
	 * UTF-8 URL encoding, e.g. "a b&c" becomes "a+b%26c", so '&' or '=' in the value cannot split
	 * the form fields; if UTF-8 is unsupported the raw value is sent.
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
		
		// Back is consumed (true is returned) and ends with RESULT_CANCELED, the same as the
		// Cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doSetResult(RESULT_CANCELED,1);
			
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
}
