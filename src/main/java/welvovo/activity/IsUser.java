/*
 * Shows a bottom popup offering to register, continue as a visitor through login, or cancel, and
 * finishes the activity whenever the popup is dismissed. onCreate sets the host layout and defers
 * building the popup by 100 ms; each button dismisses the popup after its action, and the dismiss
 * listener then closes the activity.
 */
package welvovo.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import welvovo.activity.user.LoginActivity;
import welvovo.activity.user.RegisterActivity;
import welvovo.data.User;

//用户判断
public class IsUser extends MyActivity {
	private IsUser th;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		th=this;
		setScreen(7);
		setContentView(getLayout("welvovo_isuser_dialog"));
		Handler handler=new Handler();
		// The popup is shown from a delayed post because showAtLocation needs the anchor's window
		// to be attached, which it is not yet during onCreate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog();
			}
		}, 100);
	}
	
	
	private void dialog(){
		View view = View.inflate(th, getLayout("welvovo_isuser"), null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		final PopupWindow popupWindow =
		new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets outside touches and Back dismiss the popup, which ends in
		// finish().
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(getStyle("welvovo_dialogPop"));
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				finish();
			}
		});
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else if (popupWindow != null) {
			
			popupWindow.showAtLocation((View) findViewById(getId("layout")),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		view.findViewById(getId("bt1")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent rIntent=new Intent();
				rIntent.setClass(th, RegisterActivity.class);
				rIntent.putExtra("action", 2);
				rIntent.putExtra("key_override", 1);
				// Register and visitor login both start with request code 1 and key_override 1,
				// then dismiss, which finishes this activity.
				doStartActivity(rIntent, 1);
				popupWindow.dismiss();
			}
			
		});
		view.findViewById(getId("bt2")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Visitor state is stored before the login screen opens in mode 2.
				User.putVisitor(th);
				Intent intent=new Intent();
				intent.setClass(th, LoginActivity.class);
				intent.putExtra("loginMode", 2);
				intent.putExtra("key_override", 1);
				doStartActivity(intent, 1);
				popupWindow.dismiss();
			}
			
		});
		view.findViewById(getId("bt3")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
	}
}
