/*
 * When a suggestion row is picked during topic search, writes its text between the two '#' marks
 * of the topic being edited and moves the cursor after it. Special rows, rows with null text, and
 * clicks while no search range exists are ignored.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

import com.sina.hongweibo.view.SuggestionItemView;

class SuggestionClickListener
  implements AdapterView.OnItemClickListener
{
  final TopicEditHelper owner;

  SuggestionClickListener(TopicEditHelper paramTopicEditHelper)
  {
    owner = paramTopicEditHelper;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (owner.searchHelper != null)
    {
      SuggestionItemView localSuggestionItemView = (SuggestionItemView)paramView;
      String str = localSuggestionItemView.getText();
      if ((!localSuggestionItemView.isSpecial()) && (str != null))
      {
        int i = owner.searchHelper.getMinValue();
        int j = owner.searchHelper.getMaxValue();
        // The range bounds are read before exitSearchMode, because that call clears searchHelper.
        owner.exitSearchMode();
        owner.blogView.getText().replace(i + 1, j - 1, str).toString();
        // place the cursor behind the closing '#'
        int k = str.length() + j - (j - i) + 2;
        // Example: min 5, max 9 and text "abc" give k = 3 + 9 - 4 + 2 = 10, just past the closing
        // '#' now at 9.
        owner.blogView.setSelection(k, k);
      }
    }
  }
}
