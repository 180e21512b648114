/*
 * Click listener that closes the given WeiboBrowser activity by calling finish on it.
 */
package com.sina.hongweibo;

import android.view.View;

class BrowserCloseListener implements View.OnClickListener {
  final WeiboBrowser browser;

  BrowserCloseListener(WeiboBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void onClick(View v) {
    browser.finish();
  }
}
