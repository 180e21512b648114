/*
 * Form that binds a new email or changes the stored one. The action extra (default ACTION_BINDING)
 * picks the title and the message wording. OK checks that the input is non-empty and well formed,
 * then sends the userId and the URI-encoded email through the inherited connection. The reply
 * arrives in handlerListener as -2; on success it schedules -1 a second later, which stores the
 * email, closes the dialog and returns RESULT_OK to the caller. Cancel and back return
 * RESULT_CANCELED.
 */
package welvovo.activity.user;

import android.content.Context;
import android.net.Uri;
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

public class AlterMailBox extends UManager {
	public static final int ACTION_ALTER=1;	// 为修改邮箱
	public static final int ACTION_BINDING=2;// 为邮箱绑定

	private AlterMailBox activity;
	private EditText mailBoxEdit;
	private String inputMailBox;
	/**
	 * onCreate overwrites this with the intent extra, whose default 2 equals ACTION_BINDING.
	 */
	private int action=ACTION_BINDING; 

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		activity =this;
		setScreen(this,5);
		action = getIntent().getIntExtra("action",2);
		setContentView(getLayout("welvovo_alter_email"));
		init();
	}

	/**
	 * 主线程下刷新UI
	 */
	@Override
	public void handlerListener(int what){
		// The keyboard is hidden on every message before the code is dispatched.
		InputMethodManager imm =(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(mailBoxEdit.getWindowToken(),0);  
		switch(what){
		case -2: 
			// Success needs a numeric reply above 0 after trimming, for example "1".
			if(Public.isNumber(result.toString())&&Integer.parseInt(result.toString().trim())>0){
				p.setMessage((action ==ACTION_BINDING?"绑定成功":"修改成功")+"，正在为您跳转");
				// The dialog stays open with the success text for 1000 ms, and then message -1
				// finishes the flow.
				mHandler.sendEmptyMessageDelayed(-1,1000);
			}else{
				new Alert(activity).showText((action ==ACTION_BINDING?"绑定失败":"修改失败")+"，请稍后再试！");
				closeProgressDialog();
			}
			break;
		case -1 :
			closeProgressDialog();
			Toast.makeText(activity,(action ==ACTION_BINDING?"绑定成功":"修改成功"),Toast.LENGTH_LONG).show();
			// The email is stored locally only after the server confirms, using the value captured
			// when OK was pressed.
			User.put(activity,"userEmail",inputMailBox);
			doSetResult(RESULT_OK,1);
			break;
		default:
			super.handlerListener(what);
		}		 
	}

	private void init(){ 
		Item.setTitle(activity,action ==ACTION_BINDING?"绑定邮箱":"修改邮箱");
		setKeyBack(false);
		mailBoxEdit = (EditText)findViewById(getId("et1"));
		// The field is prefilled with the current stored email, which is empty when binding.
		mailBoxEdit.setText(User.get(activity,"userEmail",""));
		findViewById(getId("btCancel")).setOnClickListener(click); 
		findViewById(getId("btOk")).setOnClickListener(click);
	}

	/**点击事件*/
	private OnClickListener click = new OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == getId("btCancel")){
				doSetResult(RESULT_CANCELED,1); 
			}else if(id == getId("btOk")){
				// Connectivity is checked before the input is read, so offline taps do nothing
				// further.
				if(HttpManager.isConnectInternet(activity,true)){
					inputMailBox = mailBoxEdit.getText().toString();
					if(inputMailBox.equals("")){
						Toast.makeText(activity,"请输入邮箱账号",Toast.LENGTH_LONG).show(); 
					}else if(!Public.isMailBox(inputMailBox)){
						Toast.makeText(activity,"邮箱账号格式有误,请重新输入",Toast.LENGTH_LONG).show(); 
					}else{
						showProgressDialog("请稍后","正在提交...");
						connection(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;T^vXP_v#P^_PT^KGG"),
								"userId="+User.getUserId(activity)+"&userEmail="+Uri.encode(inputMailBox));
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
