/*
 * Passes the text of an editable field to its AEditText as a plain string after each change. Only
 * afterTextChanged does any work.
 */
package com.sina.hongweibo;

import android.text.Editable;
import android.text.TextWatcher;

class AEditTextWatcher
implements TextWatcher
{
	final AEditText editText;

	AEditTextWatcher(AEditText aedittext)
	{
		editText = aedittext;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// afterTextChanged runs after the Editable already holds the new text, so onInputChanged
		// receives the final content of each edit.
		editText.onInputChanged(s.toString());
	}
}
