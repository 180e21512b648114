/*
 * Single-method callback that receives the selected index as an int.
 */
package com.sina.hongweibo.view;

public interface OnIndexSelectedListener {

    void onIndexSelected(int index);
}
