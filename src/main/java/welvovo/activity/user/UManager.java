/*
 * Base for the user screens: it holds one progress dialog, one reused HttpManager and the last
 * reply, and routes messages through a Handler into the overridable handlerListener. Subclasses
 * call showProgressDialog and then connection. A completed request stores result and buffer and
 * posts HANDLER_RESULT. An aborted one shows an alert and closes the dialog without posting
 * anything.
 */
package welvovo.activity.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import welvovo.activity.MyActivity;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.util.Alert;

public abstract class UManager extends MyActivity{
	protected static final int HANDLER_RESULT=-2;//http连接返回result
	protected static final int HANDLER_CHENGGONG=-1;//操作成功
	protected static final int HANDLER_DIALOG_DISMISS=-3;//Dialog关闭
	
	protected ProgressDialog p=null;
	private UManager activity;
	protected HttpManager http=null;
	protected Object result=null;
	protected String buffer=null;
	/**
	 * When false, back in the progress dialog is not consumed and no request is cancelled.
	 */
	protected boolean keyBack=true;
	
	protected void setKeyBack(boolean b){
		this.keyBack=b;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSoftInputMode();
		activity=this;
	}
	
	protected void showProgressDialog(String tiele,String msg){
		// A null or empty message falls back to the default loading text.
		p = ProgressDialog.show(activity, tiele, (msg==null||msg.equals(""))?"加载中...":msg);
		p.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				boolean b=false;
				if(keyCode==KeyEvent.KEYCODE_BACK && keyBack){
					dialog.dismiss();
					if(http!=null)
						http.doCancel(true);
					mHandler.sendEmptyMessage(HANDLER_DIALOG_DISMISS);
					b=true;
				}
				return b;
			}
		});
	}
	protected void closeProgressDialog(){
		if(p!=null){
			if(p.isShowing())p.dismiss();
		}
	}
	
	protected void connection(String strUrl,String strData){
		// The HttpManager is created once and reused; only the URL and data change per call.
		if(http==null)
			http = new HttpManager(UManager.this, User.getHttpConnectionMode(activity));
		http.setUrl(strUrl);
		http.setData(strData);
		http.doConnection(new HttpManager.OnHttpListener() {
			public void completed(Object result, String buffer) {
				// A null reply becomes "", so subclasses can call toString and equals on result.
				activity.result=(result==null)?"":result;
				activity.buffer=buffer;
				mHandler.sendEmptyMessage(HANDLER_RESULT);
			}
			public void aborted(int exceptionCode, String buffer) {
				// Exception code 1 selects the timeout text; any other code selects the generic
				// error text.
				if(exceptionCode==1){
					new Alert(activity).showText(getString("welvovo_internet_timeout"));
				}else{
					new Alert(activity).showText(getString("welvovo_internet_error"));
				}
				closeProgressDialog();
			}
		});
	}
	
	protected void handlerListener(int msg){
		switch (msg) {
		case HANDLER_DIALOG_DISMISS:
			closeProgressDialog();
			// Removing a queued HANDLER_CHENGGONG stops a delayed success step from running after
			// the user has cancelled.
			if(mHandler.hasMessages(HANDLER_CHENGGONG)){
				mHandler.removeMessages(HANDLER_CHENGGONG);
			}
			break;
		}
	}
	
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what =msg.what;
			// Every message goes through handlerListener. Subclasses override it and pass codes
			// they do not handle back to super.
			handlerListener(msg.what);
			super.handleMessage(msg);
		}
	};
	
}
