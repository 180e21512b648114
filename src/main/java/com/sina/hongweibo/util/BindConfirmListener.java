/*
 * Dialog click handler that stores bind_uc as true and then applies the binding for the stored
 * user id.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class BindConfirmListener implements DialogInterface.OnClickListener {
   final SharedPreferences.Editor editor;
   final Context context;
   final String uid;

   BindConfirmListener(SharedPreferences.Editor editor, Context context, String userId) {
      this.editor = editor;
      this.context = context;
      this.uid = userId;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.editor.putBoolean("bind_uc", true);
      // Committed before applyBinding runs, so the flag is already written when the binding
      // starts.
      this.editor.commit();
      AppUtils.applyBinding(this.context, this.uid);
   }
}
