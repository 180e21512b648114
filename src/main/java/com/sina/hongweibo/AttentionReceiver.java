/*
 * Broadcast receiver that keeps a look-around list in step with follow changes. On the attention
 * action it finds the first UserInfo in the activity's items whose uid matches the EXTRA_UID
 * extra, updates its followState from EXTRA_TYPE and refreshes the adapter.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.model.UserInfo;

class AttentionReceiver extends BroadcastReceiver
{
  final LookAroundListActivity activity;
  
  AttentionReceiver(LookAroundListActivity paramLookAroundListActivity)
  {
    this.activity = paramLookAroundListActivity;
  }
  
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ("com.sina.hongweibo.intent.action.attention".equals(paramIntent.getAction()))
    {
      String str = paramIntent.getStringExtra("EXTRA_UID");
      int i = paramIntent.getIntExtra("EXTRA_TYPE", -1);
      if (this.activity.items != null)
      {
        for (int j = 0; j < this.activity.items.size(); j++)
        {
          if ((this.activity.items.get(j) instanceof UserInfo)
              && (((UserInfo)this.activity.items.get(j)).uid.equals(str)))
          {
            // EXTRA_TYPE 1 sets followState to 1, 3 sets it to 4, and 0 or 4 set it to 0. Any
            // other value, including the -1 default, leaves the state as it is, but the adapter is
            // still refreshed and the loop still stops at this first match.
            if (i == 1)
              ((UserInfo)this.activity.items.get(j)).followState = 1;
            else if ((i != 0) && (i != 4))
            {
              if (i == 3)
                ((UserInfo)this.activity.items.get(j)).followState = 4;
            }
            else
              ((UserInfo)this.activity.items.get(j)).followState = 0;
            this.activity.adapter.notifyDataSetChanged();
            return;
          }
        }
        return;
      }
    }
  }
}
