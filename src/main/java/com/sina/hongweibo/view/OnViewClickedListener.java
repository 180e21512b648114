/*
 * Single-method callback that is handed the View that was clicked.
 */
package com.sina.hongweibo.view;

import android.view.View;

public interface OnViewClickedListener {

    void onViewClicked(View view);
}
