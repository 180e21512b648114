/*
 * Composes and posts a share of the video passed in under KEY_ITEM as a serialized JsonVideoInfo.
 * A counter shows how much of 100 characters remains as the user types. bt1 checks login and
 * binding, then opens WeiBoFriends for a result with request code 10, and the returned "@name"
 * string is appended to the text. btSend hides the keyboard and posts the user id, video id, name,
 * text and cover, each URL-encoded. A numeric reply of 0 or 1 closes the screen after a short
 * pause.
 */
package welvovo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

import welvovo.activity.user.AlterWbAccount;
import welvovo.data.MySP;
import welvovo.data.Public;
import welvovo.data.User;
import welvovo.land.HttpManager;
import welvovo.land.Json;
import welvovo.util.Alert;
import welvovo.util.Item;
import welvovo.util.JsonVideoInfo;

public class WeiboShare extends MyActivity implements View.OnClickListener {
	public static final String KEY_ITEM="item";
	private WeiboShare activity;
	/**
	 * Created on the first share and reused for later sends from the same screen.
	 */
	private HttpManager http;
	/**
	 * Read in onCreate; share dereferences it, so the launching Intent must carry this extra.
	 */
	private JsonVideoInfo item;
	private AlertDialog.Builder dialog;
	private EditText et1;
	private TextView tvCount;
	private MySP sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		setScreen(activity, 5);
		setSoftInputMode();
		setContentView(getLayout("welvovo_weibo_share"));
		item=(JsonVideoInfo) getIntent().getSerializableExtra(KEY_ITEM);
		init();
	}

	private void init() {
		Item.setTitle(activity, "视频分享");
		sp=new MySP(activity, "welvovo");
		et1=(EditText) findViewById(getId("et1"));
		tvCount=(TextView) findViewById(getId("tv1"));
		et1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// remaining characters out of 100
				tvCount.setText(Integer.toString(100-s.length()));
			}
		});
		findViewById(getId("btCancel")).setOnClickListener(this);
		findViewById(getId("btSend")).setOnClickListener(this);
		findViewById(getId("bt1")).setOnClickListener(this);
	}

	private void share(String shareText) {
		// Every path of completed and aborted dismisses this dialog; the success path does so only
		// after its delay.
		final ProgressDialog progressDialog = ProgressDialog.show(activity, "请稍后", "正在为您分享到微博");

		if (http == null) {
			http = new HttpManager(activity, User.getHttpConnectionMode(activity));
		}
		http.setUrl(Public.decodeString("kR#:mNy&V<W%W<n:ns?%db[&nantV:r&la`^dbT<lQ`:Z:XX#N;a]_#P^;XS[`TP"));
		// The values are joined into a form body, and encoding keeps characters such as & or = in
		// the user's text from splitting parameters: "a&b" is sent as "a%26b".
		http.setData("userId=" + encodeParam(User.getUserId(activity)) + 
				"&v_id=" + encodeParam(item.getId()) + 
				"&name=" + encodeParam(item.getName()) + 
				"&userText=" + encodeParam(shareText) + 
				"&cover=" + encodeParam(item.getCover()));
		http.doConnection(new HttpManager.OnHttpListener() {
			@Override
			public void completed(Object result, String error) {
				// The reply is read as an int: 0 or 1 means success, -999 shows the network error,
				// and any other number or a non-numeric reply shows the generic failure.
				if (result != null && Public.isNumber(result.toString())) {
					int ts_id = Integer.parseInt(result.toString());
					if (ts_id == 1 || ts_id == 0) {
						progressDialog.setMessage("分享成功");
						// On success the dialog keeps showing the success message for 1500 ms
						// before it is dismissed and the screen finishes; the return skips the
						// immediate dismiss below.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								finish();
								Public.transitionLeftToRight(activity);
							}
						}, 1500);
						return;
					} else if (ts_id == -999) {
						new Alert(activity).showText(getString("welvovo_internet_error"));
					} else {
						new Alert(activity).showText("分享失败，请稍后重试");
					}
				}else{
					new Alert(activity).showText("分享失败，请稍后重试");
				}

				progressDialog.dismiss();
			}

			@Override
			public void aborted(int exceptionCode, String error) {
				if (exceptionCode == 1) {
					new Alert(activity).showText(getString("welvovo_internet_timeout"));
				} else {
					new Alert(activity).showText(getString("welvovo_internet_error"));
				}
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding; UTF-8 must be supported by
	 * every Java platform, so the raw-text fallback is not normally reached.
	 */
	private static String encodeParam(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * The Builder is created once and reused; items come from the same cached friend list
	 * WeiBoFriends uses, or are "1" to "100" when that cache is absent or does not parse, with
	 * position preselected, and a tap or cancel only closes it.
	 */
	private void dialog(int position){
		if(dialog==null){
			dialog=new AlertDialog.Builder(activity);
			dialog.setTitle("请选择");
		}
		
		String[] items;
		
		String friends=sp.getString(sp.getString("userWbAccount", "")+"_friends", null);
		JSONArray jArray;
		if(friends == null || (jArray=(JSONArray) JSONValue.parse(friends))==null){
			items=new String[100];
			for(int i=0;i<items.length;i++){
				items[i]=Integer.toString(i+1);
			}
		}else{
			items=new String[jArray.size()];
			for(int i=0;i<items.length;i++){
				items[i]=Json.doString(jArray.get(i));
			}
		}

		dialog.setSingleChoiceItems(items, position, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 matches the WeiBoFriends launch in onClick; the returned string is
		// appended and the cursor moved to the end, while other results, such as the binding
		// request 30, go only to the superclass.
		if(requestCode==10 && resultCode==Activity.RESULT_OK){
			et1.setText(et1.getText().toString()+data.getData().toString());
			et1.setSelection(et1.getText().length());
			Toast.makeText(activity, data.getData().toString(), Toast.LENGTH_LONG).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==getId("btCancel")){
			doFinish();
		}else if(id==getId("btSend")){
			String shareText = et1.getText().toString();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et1.getWindowToken(), 0);
			share(shareText);
		}else if(id==getId("bt1")){
			// The friend picker opens only when Public.isUser returns true and a binding is
			// present; a binding value of 2 instead offers the bind screen, where choice 0 starts
			// AlterWbAccount with action 2.
			if (Public.isUser(activity, activity)) {
				if (User.isWeiboBinding(activity) == 2) {
					Alert alert = new Alert(activity);
					alert.showText("您还没有绑定微博，是否现在绑定？", "绑定", "取消", new Alert.AlertListener() {
						@Override
						public void setOnListenetr(int index) {
							if(index==0){
								Intent intent = new Intent();
								intent.setClass(activity, AlterWbAccount.class);
								intent.putExtra("action", 2);
								doStartActivityForResult(intent, 30, 2);
							}
						}
					});
					return ;
				}
				// Code 10 is what onActivityResult matches to append the picked names.
				doStartActivityForResult(WeiBoFriends.class, 10, 2);
			}
		}
	}
}
