package com.sina.hongweibo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Edits one profile text (edit_type 0 nickname, 1 signature, 2 company, 3 school, 4 intro, 5
 * tags), starting from current_content; Send returns the text under edit_text.
 */
public class AEditText extends BaseActivity {
	private EditText editText;
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.aedittext);
		setButtons(1, getString(R.string.back), getString(R.string.title_edit_userinfo),
				getString(R.string.send));
		editText = (EditText) findViewById(R.id.edit);
		countText = (TextView) findViewById(R.id.content_text);
		editText.addTextChangedListener(new AEditTextWatcher(this));
		editText.setOnFocusChangeListener(new FocusSoftInputListener(this));
		String content = getIntent().getStringExtra("current_content");
		editText.setText(content == null ? "" : content);
		editText.setSelection(editText.getText().length());
		onInputChanged(editText.getText().toString());
	}

	final void onInputChanged(String text) {
		countText.setText(String.valueOf(text.length()));
	}

	@Override
	protected void onAction(int action) {
		// 0 is the right button (send), 1 the left one (back)
		if (action == 0) {
			Intent data = new Intent();
			data.putExtra("edit_text", editText.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
		} else if (action == 1) {
			finish();
		}
	}
}
