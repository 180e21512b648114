/*
 * Filter behind the fans search list. performFiltering runs on Filter's worker thread and matches
 * each source entry's nick against the query with PinyinMatcher. publishResults runs on the UI
 * thread, writes the three result lists into the dialog, and refreshes its adapter.
 */
package com.sina.hongweibo.view;

import android.text.TextUtils;
import android.widget.Filter;

import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.MatchResult;
import com.sina.hongweibo.util.PinyinMatcher;

import java.util.ArrayList;
import java.util.List;

class FansSearchFilter extends Filter {
   /**
    * One shared object is added for each match, keeping markers the same length as ranges.
    */
   private Object marker = new Object();
   final FansSearchDialog dialog;

   FansSearchFilter(FansSearchDialog dialog) {
      super();
      this.dialog = dialog;
   }

   // results are {matched items, match ranges, markers}, the last two aligned with the items
   protected FilterResults performFiltering(CharSequence constraint) {
      List markers = null;
      List matches = new ArrayList(20);
      String query = constraint.toString();
      List ranges;
      // An empty query yields the whole source list with both parallel lists null, so the adapter
      // does no highlighting.
      if(TextUtils.isEmpty(query)) {
         matches = this.dialog.sourceItems;
         ranges = null;
      } else {
         ranges = new ArrayList(20);
         markers = new ArrayList(20);

         for(int i = 0; i < this.dialog.sourceItems.size(); ++i) {
            UserEntry entry = (UserEntry)this.dialog.sourceItems.get(i);
            MatchResult range = PinyinMatcher.getInstance(this.dialog.context).match(entry.nick.toString(), query);
            // A negative start or end means no match, and the entry is dropped. Example: if 2 of 5
            // entries match, all three lists have size 2, and index i of each refers to the same
            // entry.
            if(range.start >= 0 && range.end >= 0) {
               matches.add(entry);
               ranges.add(range);
               markers.add(this.marker);
            }
         }
      }

      FilterResults results = new FilterResults();
      results.values = new List[]{matches, ranges, markers};
      return results;
   }

   protected void publishResults(CharSequence constraint, FilterResults results) {
      List[] values = (List[])results.values;
      // All three fields are replaced before the adapter is notified, so it never reads lists from
      // different queries.
      this.dialog.displayItems = values[0];
      this.dialog.matchRanges = values[1];
      this.dialog.matchMarkers = values[2];
      this.dialog.resultAdapter.notifyDataSetChanged();
   }
}
