/*
 * Dialog item handler that opens the phone dialer for one of a coupon's numbers. The chosen item
 * index is used as the position in the numbers array.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

class PhoneDialClickListener implements DialogInterface.OnClickListener {

   final CardCouponItemView couponView;
   final String[] phoneNumbers;

   PhoneDialClickListener(CardCouponItemView view, String[] numbers) {
      this.couponView = view;
      this.phoneNumbers = numbers;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // An empty or null entry at that index does nothing.
      if (!TextUtils.isEmpty(this.phoneNumbers[which])) {
         Uri uri = Uri.parse("tel:" + this.phoneNumbers[which]);
         Intent intent = new Intent("android.intent.action.DIAL", uri);
         this.couponView.getContext().startActivity(intent);
      }
   }
}
