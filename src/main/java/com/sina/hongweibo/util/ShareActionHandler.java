/*
 * Clickable icon span that opens a URL as an internal page, passing the title as interest_title
 * and, when present, a sourcetype. An empty URL makes the click do nothing. The page is opened
 * with the separately supplied appContext, not the context given to IconSpan.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sina.hongweibo.view.IconSpan;

final class ShareActionHandler extends IconSpan {
   final String url;
   final String title;
   final String sourceType;
   final Context appContext;

   ShareActionHandler(Context context, String iconText, Bitmap bitmap, String url, String title, String sourceType, Context appContext) {
      super(context, iconText, bitmap);
      this.url = url;
      this.title = title;
      this.sourceType = sourceType;
      this.appContext = appContext;
   }

   public void onIconClick(View widget) {
      if (!TextUtils.isEmpty(this.url)) {
         Bundle params = new Bundle();
         params.putString("interest_title", this.title);
         if (!TextUtils.isEmpty(this.sourceType)) {
            params.putString("sourcetype", this.sourceType);
         }

         AppUtils.openInternalPage(this.appContext, this.url, (Bundle)null, false, params);
      }

   }
}
