/*
 * List adapter for the fans search dialog. It reads the dialog's displayItems, matchRanges and
 * matchMarkers fields directly and renders each entry as a ContactsFollowItemView, followed by one
 * footer row. The filter it hands out is created once and reused for every query.
 */
package com.sina.hongweibo.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.sina.hongweibo.model.UserEntry;

class FansSearchAdapter extends BaseAdapter implements Filterable {
   private FansSearchFilter filter;
   final FansSearchDialog dialog;

   FansSearchAdapter(FansSearchDialog dialog) {
      super();
      this.dialog = dialog;
   }

   // the last row is the footer that opens the full fans search
   public int getCount() {
      return this.dialog.displayItems != null && this.dialog.displayItems.size() != 0?this.dialog.displayItems.size() + 1:1;
   }

   public Object getItem(int position) {
      // Worked case: with 3 items, positions 0 to 2 return entries and position 3 returns null for
      // the footer; callers use null to recognise the footer.
      return position == this.dialog.displayItems.size()?null:this.dialog.displayItems.get(position);
   }

   public long getItemId(int position) {
      // Every row reports id 0; the dialog's click handling uses only the position.
      return 0L;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      Object itemView;
      if(this.getItem(position) == null) {
         // Every footer position returns the same emptyView instance built by the dialog.
         itemView = this.dialog.emptyView;
      } else {
         UserEntry entry = (UserEntry)this.getItem(position);
         if(convertView == null) {
            itemView = new ContactsFollowItemView(this.dialog.context, entry, this.dialog.resultList, 0);
         } else {
            // A recycled convertView may be the footer TextView; the failing cast is caught and a
            // new row is built instead.
            try {
               ((ContactsFollowItemView)convertView).bindContact(entry, this.dialog.resultList, 0);
               itemView = convertView;
            } catch (Exception e) {
               itemView = new ContactsFollowItemView(this.dialog.context, entry, this.dialog.resultList, 0);
            }
         }

         // Both lists are non-null only after a non-empty query, and they are aligned by position
         // with displayItems.
         if(this.dialog.matchRanges != null && this.dialog.matchMarkers != null) {
            this.dialog.highlightMatch((ContactsFollowItemView)itemView, entry.nick, this.dialog.matchRanges.get(position), entry.extDesc, this.dialog.matchMarkers.get(position));
         }
      }

      return (View)itemView;
   }

   public Filter getFilter() {
      if(this.filter == null) {
         this.filter = new FansSearchFilter(this.dialog);
      }

      return this.filter;
   }
}
