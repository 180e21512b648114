/*
 * Single-method callback interface that receives a Uri together with an integer type code.
 */
package com.sina.hongweibo.view;

import android.net.Uri;

public interface UriSelectionCallback {
   void onUriSelected(Uri uri, int type);
}
