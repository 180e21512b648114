/*
 * Shows short messages as toasts, always built from the application context of the given context;
 * the centred variant only adds a gravity setting before showing.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
   public static void showToast(Context context, int resId, int duration) {
      Toast.makeText(context.getApplicationContext(), resId, duration).show();
   }

   public static void showText(Context context, CharSequence text, int duration) {
      Toast.makeText(context.getApplicationContext(), text, duration).show();
   }

   public static void showToastCentered(Context context, int resId, int duration) {
      Toast toast = Toast.makeText(context.getApplicationContext(), resId, duration);
      // Offsets of 0, 0 keep the toast exactly centred.
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
   }
}
