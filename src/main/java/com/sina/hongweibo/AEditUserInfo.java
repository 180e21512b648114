package com.sina.hongweibo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Edits the signed-in user's nickname and gender (extras gentel, nick, intro, portrait). Mode 1
 * (after registering) saves on confirm; otherwise confirm saves only what was changed.
 */
public class AEditUserInfo extends BaseActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener {
	/** Values typed in an edit not yet finished, kept when the screen is rebuilt. */
	static final HashMap<String, String> cache = new HashMap<String, String>();
	static final EditState stateHolder = new EditState();

	boolean confirmed;
	int editMode;
	boolean forceSave;
	boolean saving;
	Dialog progressDialog;
	Locale locale;
	private EditText nickEdit;
	private RadioGroup genderGroup;
	private TextView introText;
	private String avatarPath = "";

	/** 1 while an edit is open, 0 once it was confirmed or saved. */
	static class EditState {
		int state;

		void setState(int state) {
			this.state = state;
		}

		void refresh() {
			state = 0;
			cache.clear();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.aedituserinfo);
		setButtons(1, getString(R.string.back), getString(R.string.title_edit_userinfo), null);
		editMode = getIntent().getIntExtra("mode", 0);
		nickEdit = (EditText) findViewById(R.id.nickname);
		genderGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		introText = (TextView) findViewById(R.id.content_text);
		findViewById(R.id.confirm_button).setOnClickListener(new AEditUserInfoClickListener(this));
		if (stateHolder.state == 0) {
			cache.clear();
		}
		stateHolder.setState(1);
		resetProfile();
		nickEdit.addTextChangedListener(this);
		genderGroup.setOnCheckedChangeListener(this);
	}

	/** Fills the fields from the intent, or from the cache of an edit not finished. */
	final void resetProfile() {
		Intent intent = getIntent();
		String nick = cache.containsKey("nick") ? cache.get("nick") : intent.getStringExtra("nick");
		int gender = cache.containsKey("gentel") ? Integer.parseInt(cache.get("gentel")) : intent.getIntExtra("gentel", 0);
		nickEdit.setText(nick);
		genderGroup.check(gender == Constants.flagOn ? R.id.radio_male : R.id.radio_female);
		introText.setText(intent.getStringExtra("intro"));
		forceSave = cache.containsKey("nick");
	}

	final void applyLocale() {
		Configuration configuration = getResources().getConfiguration();
		configuration.locale = locale;
		getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
		setButtons(1, getString(R.string.back), getString(R.string.title_edit_userinfo), null);
	}

	final void saveUserInfo() {
		if (saving) {
			return;
		}
		String gender = String.valueOf(genderGroup.getCheckedRadioButtonId() == R.id.radio_male ? Constants.flagOn : 0);
		new UserInfoSaveTask(this).execute(new String[][] { new String[] { nickEdit.getText().toString().trim(),
				AppState.currentConfig.location, gender, avatarPath, "0" } });
	}

	/** Scales a chosen picture down to at most 180 px before it is sent. */
	final void saveAvatarFile(File file) {
		if (!file.isFile()) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 180);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			AppUtils.logError(e);
		}
	}

	final void showProgress(int messageId) {
		if (progressDialog == null) {
			progressDialog = AppUtils.createProgressDialog(messageId, this, 1);
		}
		progressDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!confirmed && !isFinishing()) {
			cache.put("nick", nickEdit.getText().toString());
			cache.put("gentel", String.valueOf(genderGroup.getCheckedRadioButtonId() == R.id.radio_male ? Constants.flagOn : 0));
		}
	}

	private void onBackRequested() {
		if (!forceSave) {
			stateHolder.refresh();
			finish();
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.waring).setMessage(R.string.discard_modified)
				.setPositiveButton(R.string.confirm, new CancelEditDialogListener(this))
				.setNegativeButton(R.string.cancel, null).create().show();
	}

	@Override
	protected void onAction(int action) {
		if (action == 1) {
			onBackRequested();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackRequested();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		forceSave = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		forceSave = true;
	}
}
