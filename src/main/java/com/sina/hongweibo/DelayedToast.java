/*
 * Keeps a toast on screen by showing it again every second until cancel is called or
 * MainTabActivity.stopping is set. show clears dismissed and starts the loop. Each pass posts a
 * ToastShowRunnable on the handler, which calls showIfAllowed again. setMessage replaces the
 * toast's view with a spinner and a text.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;

// ============================================================
//  延时提示框
// ============================================================

public class DelayedToast {
  
  private Handler handler = null;
  private Context appContext;
  private Toast toast;
  private boolean dismissed;

  /**
   * The Handler binds to the constructing thread's Looper, so the repeat loop runs on that thread.
   * flag selects a toast built on the application context instead of the given one. dismissed
   * starts true, so nothing repeats before show.
   */
  public DelayedToast(Context context, int i, boolean flag) {
    handler = new Handler();
    appContext = context.getApplicationContext();
    if (flag) {
      toast = AppUtils.createAppToast(i, appContext);
      } else {
      toast = AppUtils.createToast(i, context);
      }
    dismissed = true;
  }

  public void cancel() {
    dismissed = true;
    toast.cancel();
  }

  /**
   * Returns the inverse of dismissed: true after show and before cancel.
   */
  public boolean isDismissed() {
    boolean flag;
    if (!dismissed)
      flag = true;
    else
      flag = false;
    return flag;
  }

  public void setMessage(int i, Context context) {
    Context context1 = context.getApplicationContext();
    LinearLayout linearlayout = new LinearLayout(context1);
    TextView textview = AppUtils.createTextView(i, context1);
    ProgressBar progressbar;
    // Exact class match, so only an ImageViewer context (not a subclass) gets the fixed text color
    // and the normal small spinner; every other context takes the theme's toast color and the
    // inverse spinner.
    if (context.getClass() == ImageViewer.class) {
      textview.setTextColor(-1);
      progressbar = new ProgressBar(context1, null, android.R.attr.progressBarStyleSmall);
      } else {
        textview.setTextColor(ThemeManager.getInstance(context1).getColor(R.color.toast_text));
        progressbar = new ProgressBar(context1, null, android.R.attr.progressBarStyleSmallInverse);
      }
    
    linearlayout.addView(progressbar);
    linearlayout.addView(textview);
    toast.setView(linearlayout);
  }

  public void show() {
    dismissed = false;
    showIfAllowed();
  }

  // 每秒重新显示一次，直到被取消
  final void showIfAllowed() {
    // A cancel between passes turns the next posted pass into a no-op, which ends the loop. Each
    // call to show starts its own chain.
    if (!dismissed && !MainTabActivity.stopping) {
      toast.show();
      handler.postDelayed(new ToastShowRunnable(this), 1000L);
      }
  }
}
