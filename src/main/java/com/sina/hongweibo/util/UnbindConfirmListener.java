/*
 * Dialog click handler that stores bind_uc as false and then clears the binding for the stored
 * user id.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class UnbindConfirmListener implements DialogInterface.OnClickListener {
   final SharedPreferences.Editor editor;
   final Context context;
   final String uid;

   UnbindConfirmListener(SharedPreferences.Editor editor, Context context, String userId) {
      this.editor = editor;
      this.context = context;
      this.uid = userId;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.editor.putBoolean("bind_uc", false);
      // Committed before clearBinding runs, so the flag is already written when the unbinding
      // starts.
      this.editor.commit();
      AppUtils.clearBinding(this.context, this.uid);
   }
}
