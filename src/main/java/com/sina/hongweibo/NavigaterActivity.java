/*
 * Shows guide pages in a gallery with a page indicator. Each selection records currentPosition and
 * moves the indicator. Back on the first page opens an exit dialog with an offline-message
 * checkbox, and on any later page it steps back one page. Any configuration change puts the screen
 * back into portrait.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.sina.hongweibo.model.PageAdapter;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.DialogManager;
import com.sina.hongweibo.view.NavigaterGallery;
import com.sina.hongweibo.view.NavigaterPageIndex;

/**
 * 去导航界面
 */
public class NavigaterActivity extends Activity implements AdapterView.OnItemSelectedListener {
	private NavigaterGallery gallery;
	private NavigaterPageIndex pageIndex;
	private PageAdapter adapter;
	private int currentPosition;//当前显示界面显示项
	boolean receiveOffline = true;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 设置这个Activity在竖屏模式下显示 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and setContentView so that the chosen skin is in place
		// when the views are inflated.
		SettingsPref.applyTheme(this);//设置皮肤
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gallery);
		gallery = (NavigaterGallery)findViewById(R.id.gl_gallary);
		pageIndex = (NavigaterPageIndex)findViewById(R.id.gl_indexpointer);
		adapter = new PageAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setFadingEdgeLength(0);
		// The indicator is given the adapter's count once, so it needs as many dots as there are
		// gallery pages.
		pageIndex.setPageCount(adapter.getCount());
		gallery.setOnItemSelectedListener(this);
	}

    @Override
	protected void onResume()
    {
    	super.onResume();
    	AppUtils.refreshOnResume(this);
    }

    @Override
    protected void onDestroy() {
    	DialogManager.dismissDialogs();
		super.onDestroy();
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		currentPosition = position;
		pageIndex.setCurrentPage(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
					// On the first page, back asks to exit. The offline-message box is checked
					// only if the service is enabled and the stored preference agrees; when
					// nothing is stored, the preference defaults to receiveOffline.
					switch (currentPosition) {
					case 0:
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.offline_exit_dialog, null);
						CheckBox offlineMsgCheckBox = (CheckBox) layout.findViewById(R.id.cb_offline);
						SharedPreferences startServicePersistent = getApplicationContext().getSharedPreferences("receive_offline_msg", Activity.MODE_PRIVATE);
						boolean serviceOn = RemindSettingsActivity.isServiceEnabled(getApplicationContext());
						// For example, with the service enabled and nothing stored, the box starts
						// checked because receiveOffline starts true; with the service disabled it
						// is unchecked whatever is stored.
						receiveOffline = serviceOn && startServicePersistent.getBoolean("key_receive_offline_msg", receiveOffline);
						offlineMsgCheckBox.setChecked(receiveOffline);
						offlineMsgCheckBox.setOnCheckedChangeListener(
							new OfflineCheckListener(this, serviceOn, startServicePersistent));
						
						AlertDialog.Builder builder =  new AlertDialog.Builder(this);
						builder.setTitle(R.string.exitApp)
							   .setIcon(R.drawable.ico48_warn)
							   .setCancelable(true)
							   .setView(layout)
							   .setPositiveButton(R.string.exit, new NavigaterExitConfirmListener(this))
							   .setNegativeButton(R.string.cancel, new NavigaterExitCancelListener(this));
						builder.show();
						break;
					default:
						//显示前一页
						if (currentPosition < adapter.getCount()) {
							gallery.setSelection(--currentPosition);
						}
						break;
					}
				break;
			default:
				// Keys other than back keep the default handling, and their result is returned.
				processed = super.onKeyDown(keyCode, event);
		}

		return processed;
	}
}
