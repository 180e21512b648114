package com.sina.hongweibo;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView versionView;
	private TextView copyrightView;
	private String versionName;

	private Button callButton;
	private Button dialButton;


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The text is refreshed only when orientation is locked or the new orientation is
		// portrait; a change to landscape leaves the label as it was.
		if(AppUtils.isOrientationLocked(this)||newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			String language = NetworkUtils.getLanguage(this.getApplicationContext());
			// In en_US the label comes first, as in the label then "2.0"; every other language
			// puts the version first, as in "2.0" then the label.
			if(language.equals("en_US")){
				versionView.setText(getResources().getString(R.string.version_number)+ versionName);
			}
			else{
				versionView.setText(versionName + getResources().getString(R.string.version_number));
			}
		}
		super.onConfigurationChanged(newConfig);
	}


	@Override
	protected void onAction(int action) {
		switch (action) {
		// Action 1 is what BaseActivity.onClick sends for the left header button, so that button
		// closes the screen.
		case 1:
			AboutActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Portrait is forced again on every resume, so coming back from another screen does not
		// leave this one rotated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.about);
		setButtons(1,getString(R.string.back), getString(R.string.about_us),null,false);

		try {
			PackageManager manager = getPackageManager();
			// Flag 0 asks for no extra package details, since only versionName is read.
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppUtils.logException(e);
		}
		copyrightView = (TextView)findViewById(R.id.copyright);
		if(AppUtils.isEnglishVersion(this)){
			copyrightView.setText(getString(R.string.setting_about_copyright_en));
		}
		versionView = (TextView)findViewById(R.id.version);
		String language = NetworkUtils.getLanguage(this.getApplicationContext());
		if(language.equals("en_US")){
			versionView.setText(getResources().getString(R.string.version_number)+ versionName);
		}
		else{
			versionView.setText(versionName + getResources().getString(R.string.version_number));
		}
		this.callButton = (Button) findViewById(R.id.scall);
		this.dialButton = (Button) findViewById(R.id.sdial);
		callButton.setOnClickListener(new AboutCallListener(this));
		dialButton.setOnClickListener(new DialClickListener(this));
		callButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_btn));
		dialButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_btn));

	}

	@Override
	public boolean onSearchRequested(){
		// Returns true only while AppState.currentConfig is null; with a loaded account it returns
		// false.
		if(AppState.currentConfig == null){
			return true;
		}else{
			return false;
		}
	}

}
