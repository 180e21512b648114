/*
 * Registration screen with two menu lists, four entries on top and three below, whose labels come
 * from string resources. Adapters and item listeners are all built with this activity. On creation
 * it forces day mode, writes false to the account_new preference and shows a one-button alert. The
 * hardware back key is swallowed, so the only exits are button 0, which opens the welcome guide,
 * and a child activity returning RESULT_OK, whose result is passed up before this screen finishes.
 */
package com.sina.hongweibo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.AccountInfo;

public class RegisterSquareActivity extends BaseActivity {
	private ListView topList; // 上半模块
	private SquareMenuAdapter topAdapter; // 上半ListView适配器
	String[] topItems; // 全局列表标签
	boolean initialized;
	String[] bottomItems; // 全局列表标签
	LoadUserInfoTask dataListener;
	private ListView bottomList;
	private SquareSecondMenuAdapter bottomAdapter;
	private LinearLayout firstLayout;
	private LinearLayout addLayout;

	AccountInfo themeHelper;
	private boolean isAdd = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// For the search key the result of the default dispatch is inverted. If the base class
		// handled the key, this reports it unhandled, and the reverse.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return !super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and does nothing, so the user cannot leave with the back key. Leaving
		// goes through button 0 or a child's RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onAction(int btnID) {
		switch (btnID) {
		case 0: {
			// Opens the welcome guide with extparam "register" and enableExit false, then finishes
			// this screen. The (Boolean) cast fixes the static type of the null argument passed to
			// setNightMode.
			Intent intent = new Intent(this, UserGuideWelcomActivity.class);
			intent.putExtra("extparam", "register");
			intent.putExtra("enableExit", false);

			startActivity(intent);
			this.finish();
			ThemeManager.getInstance(this).setNightMode((Boolean) null);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The request code is not checked. The inner switch repeats the outer resultCode test, so
		// every RESULT_OK from a child is forwarded with its intent and this screen closes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			default:
				switch (resultCode) {
				case RESULT_OK:
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Day mode is set before initLayout builds the layout.
		ThemeManager.getInstance(this).setNightMode(false);// 设置白天模式
		initLayout(R.layout.squarehomepage);

		initialized = true;
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		firstLayout = (LinearLayout) findViewById(R.id.firstlayout);
		addLayout = (LinearLayout) findViewById(R.id.sina_mweibo1);
		// The preferences file and the key share one name. commit writes the false value
		// synchronously, before the dialog and lists are set up.
		SharedPreferences preferences = getSharedPreferences(
				"com.sina.hongweibo.action.account_new", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("com.sina.hongweibo.action.account_new", false);
		editor.commit();
		addLayout.setOnClickListener(new LoadUserInfoClickListener(this));
		
		// The alert appears over the screen before the title buttons and lists are configured. Its
		// only button uses CancelDialogClickListener.
		showConfirmDialog();
		setButtons(1, null, getString(R.string.sina_weibo787),
				getString(R.string.sina_weibo788), false);
		// 数据设定
		topItems = new String[4];
		topItems[0] = getResources().getString(R.string.sina_weibo502);
		topItems[1] = getResources().getString(R.string.link_hot);
		topItems[2] = getResources().getString(R.string.sina_weibo503);
		topItems[3] = getResources().getString(R.string.sina_weibo120);

		// The adapters get the activity itself, not the label arrays. Only the package-visible
		// topItems and bottomItems fields expose the labels.
		topAdapter = new SquareMenuAdapter(this, this);
		topList = (ListView) findViewById(R.id.slider_first);
		topList.setDivider(null);
		topList.setAdapter(topAdapter);
		topList.setOnItemClickListener(new SquareTopItemClickListener(this));

		// Three labels for the lower list, filled in the same way as the top list.
		bottomItems = new String[3];
		bottomItems[0] = getResources().getString(R.string.sina_weibo126);
		bottomItems[1] = getResources().getString(R.string.sina_weibo504);
		bottomItems[2] = getResources().getString(R.string.sina_weibo601);
		bottomList = (ListView) findViewById(R.id.slider_second);
		bottomAdapter = new SquareSecondMenuAdapter(this, this);
		bottomList.setDivider(null);
		bottomList.setAdapter(bottomAdapter);
		bottomList.setOnItemClickListener(new SquareBottomItemClickListener(
				this));

	}
	
	/**
	 * builder.show() creates and displays the dialog in one call. Nothing keeps a reference to it.
	 */
	private void showConfirmDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sina_register_promt);
		builder.setMessage(R.string.sina_alert_show);
		builder.setPositiveButton(R.string.sina_weibo146, new CancelDialogClickListener(this));
		builder.show();
	}
}
