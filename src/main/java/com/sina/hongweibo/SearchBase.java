/*
 * Builds a list screen's adapter from each incoming intent, at launch and on onNewIntent, and
 * finishes when no adapter results.
 */
package com.sina.hongweibo;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;

import com.sina.hongweibo.util.DialogManager;
import com.sina.hongweibo.util.AppUtils;

public abstract class SearchBase extends ListActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Mode 3 is local search, so typed keys start a search in this activity.
      this.setDefaultKeyMode(3);
      this.onNewIntent(this.getIntent());
      Log.v("?", "?");
   }

   @Override
   protected void onResume() {
      super.onResume();
      AppUtils.trackResume(this);
   }

   @Override
   protected void onDestroy() {
      DialogManager.dismissDialogs();
      super.onDestroy();
   }

   @Override
   public void onNewIntent(Intent intent) {
      ListAdapter adapter = this.buildAdapter(intent);
      if(adapter == null) {
          this.finish();
      } else {
          this.setListAdapter(adapter);
      }
   }

   /**
    * Returns null here, so a subclass that does not override it closes at once.
    */
   ListAdapter buildAdapter(Intent intent) {
      return null;
   }
}
