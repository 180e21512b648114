/*
 * Base activity that listens through one broadcast receiver for screen on/off, user unlock and an
 * app restart action. The receiver is registered in onCreate and unregistered in onDestroy.
 * onResume applies the orientation rule, clears two notifications and announces a return to the
 * foreground; onPause announces a move to the background. NFC push is enabled at creation, and the
 * helper is pointed at the resumed activity and given new intents.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.DialogManager;
import com.sina.hongweibo.util.NfcBeamHelper;
import com.sina.qrcode.CaptureActivity;

public class ScreenOrientationBaseActivity extends Activity {
   private BroadcastReceiver screenStateReceiver = null;
   private NfcBeamHelper sessionManager;
   KeyguardManager keyguardManager;
   NotificationManager notificationManager;
   public boolean clearNotifications = true;

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // For key code 84 (search) with no AppState.currentConfig, the event is still dispatched but
      // the inverted handled flag is returned. Every other event passes straight through.
      return event.getKeyCode() == 84 && AppState.currentConfig == null?!super.dispatchKeyEvent(event):super.dispatchKeyEvent(event);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Created once per instance; onDestroy sets the field back to null after unregistering it.
      if (this.screenStateReceiver == null) {
         this.screenStateReceiver = new ScreenStateReceiver(this);
      }

      SettingsPref.applyTheme(this);
      this.keyguardManager = (KeyguardManager)this.getSystemService("keyguard");
      this.notificationManager = (NotificationManager)this.getSystemService("notification");
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.sina.hongweibo.intent.action.restart");
      filter.addAction("android.intent.action.SCREEN_OFF");
      filter.addAction("android.intent.action.SCREEN_ON");
      filter.addAction("android.intent.action.USER_PRESENT");
      this.registerReceiver(this.screenStateReceiver, filter);
      this.sessionManager = NfcBeamHelper.getInstance(this);
      this.sessionManager.enableNfcPush();
      // super.onCreate runs only after the theme, system services, receiver and NFC push are set
      // up.
      super.onCreate(savedInstanceState);
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.sessionManager.setActivity(this);
      AppUtils.logMessage((CharSequence)String.valueOf(MainTabActivity.screenOrientationLocked));
      // When isScreenOrientationLocked returns false, portrait (1) is forced. CaptureActivity is
      // always portrait, and AboutActivity keeps its orientation when hasFixedOrientation holds.
      // Every other case gets user rotation (2).
      if (!SettingsPref.isScreenOrientationLocked(this)) {
         this.setRequestedOrientation(1);
      } else if(this instanceof CaptureActivity) {
         this.setRequestedOrientation(1);
      } else if(this instanceof AboutActivity && AppUtils.hasFixedOrientation(this)) {
         ;
      } else {
            this.setRequestedOrientation(2);
      }

      // A subclass can set clearNotifications false to keep these notifications. The foreground
      // broadcast is sent only while PushService.isRunning.
      if (this.clearNotifications && AppUtils.isAppForeground(this.getApplicationContext())) {
         this.notificationManager.cancel(10002);
         this.notificationManager.cancel(10006);
         if (PushService.isRunning) {
            this.sendBroadcast(new Intent(Constants.actionBackToForeground));
         }
      }

      AppUtils.trackResume(this);
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Pairs with the foreground broadcast in onResume; it is sent only once the app is no longer
      // in the foreground.
      if (!AppUtils.isAppForeground(this.getApplicationContext())) {
         this.sendBroadcast(new Intent(Constants.actionBackToBackground));
      }

   }

   @Override
   protected void onDestroy() {
      this.unregisterReceiver(this.screenStateReceiver);
      this.screenStateReceiver = null;
      DialogManager.dismissDialogs();
      super.onDestroy();
   }

   @Override
   protected void onNewIntent(Intent intent) {
      this.sessionManager.handleIntent(intent);
      super.onNewIntent(intent);
   }
}
