/*
 * Click listener that opens the phone dialer with the number from the companyphone string
 * resource, prefixed with tel:. It uses the DIAL action, so the number is only shown and no call
 * is placed.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DialClickListener
  implements View.OnClickListener
{
  final AboutActivity activity;
  
  DialClickListener(AboutActivity paramAboutActivity)
  {
    this.activity = paramAboutActivity;
  }
  
  public void onClick(View paramView)
  {
    Uri localUri = Uri.parse("tel:" + this.activity.getResources().getString(R.string.companyphone));
    Intent localIntent = new Intent("android.intent.action.DIAL", localUri);
    this.activity.startActivity(localIntent);
  }
}
