/*
 * When the given AEditText gains focus, sets its window's soft input mode to 5; losing focus
 * changes nothing.
 */
package com.sina.hongweibo;

import android.view.View;

class FocusSoftInputListener implements android.view.View.OnFocusChangeListener
{

    final AEditText editText;

    FocusSoftInputListener(AEditText aedittext)
    {
        editText = aedittext;
    }

    public void onFocusChange(View view, boolean flag)
    {
        if(flag)
        {
            editText.getWindow().setSoftInputMode(5);
        }
    }
}
