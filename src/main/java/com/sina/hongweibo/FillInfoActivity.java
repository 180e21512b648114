/*
 * Form for generating an account. The confirm button is enabled only while a gender radio button
 * is checked and the text field is non-empty, and onCreate calls updateConfirmState once to set
 * that initial state; text and radio listeners are attached to the same two inputs. The account is
 * read from the serializable intent extra "USER". The back key and title option 1 close the
 * screen.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sina.hongweibo.model.AccountInfo;

public class FillInfoActivity extends BaseActivity {
	EditText inputField;
	RadioGroup genderGroup;
	Button cancelButton;
	Button confirmButton;
	Dialog dialog;
	SaveNicknameTask loadTask;
	AccountInfo user;

	boolean editable = true;

	/**
	 * Only option 1, the title bar's button, closes the screen.
	 */
	@Override
	protected void onAction(int optionType) {
		switch (optionType) {
		case 1:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.fillinfo);
		setButtons(1, null, getString(R.string.btn_generateAccount), null);

		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new FinishClickListener(this));
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new SubmitClickListener(this));
		inputField = (EditText) findViewById(R.id.userSkin);
		inputField.addTextChangedListener(new InputTextWatcher(this));

		genderGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		genderGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
		user = (AccountInfo) getIntent().getSerializableExtra("USER");
		setTitle(R.string.btn_generateAccount);
		updateConfirmState();
	}

	/**
	 * The radio_male case falls through to the radio_female check. Either gender plus at least one
	 * character enables confirm; no selection (id -1) keeps it disabled, even with text.
	 */
	final void updateConfirmState() {
		switch (genderGroup.getCheckedRadioButtonId()) {
		case R.id.radio_male:

		case R.id.radio_female:
			if (inputField.getText().toString().length() < 1) {
				confirmButton.setEnabled(false);
			} else {
				confirmButton.setEnabled(true);
			}
			break;

		default:
			confirmButton.setEnabled(false);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_CANCELED with no data and finishes, then still passes the key to
		// super.
		if ((KeyEvent.KEYCODE_BACK == keyCode)) {
			this.setResult(Activity.RESULT_CANCELED, null);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
