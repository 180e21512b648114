/*
 * Full-screen dialog that searches a list of UserEntry fans as the user types. setItems stores a
 * read-only view of the list in sourceItems and resets displayItems. Each text change ends in
 * afterTextChanged, which runs FansSearchFilter; the filter replaces displayItems, matchRanges and
 * matchMarkers on the UI thread and refreshes FansSearchAdapter. The adapter reads those
 * package-private fields and calls highlightMatch for each row. Clicking an entry opens that
 * user's info; clicking the trailing footer row opens the full fans list search with the current
 * text.
 */
package com.sina.hongweibo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.hongweibo.R;
import com.sina.hongweibo.UserWeiboAttentionFansList;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.MatchResult;

import java.util.Collections;
import java.util.List;

public class FansSearchDialog extends Dialog implements TextWatcher, AdapterView.OnItemClickListener {
   Context context;
   EditText searchInput;
   ListView resultList;
   FansSearchAdapter resultAdapter;
   /**
    * Full list set by setItems; filtering reads it but never replaces it.
    */
   List sourceItems;
   /**
    * Rows currently shown; this is the same list object as sourceItems after an empty query.
    */
   List displayItems;
   /**
    * One MatchResult per displayed item; null whenever no query is active.
    */
   List matchRanges;
   /**
    * List parallel to matchRanges; it is set and cleared together with it.
    */
   List matchMarkers;
   private View anchor;
   private TextView headerView;
   private View clearButton;
   /**
    * Footer row offering a network search; one instance is shared by every footer position.
    */
   TextView emptyView;
   /**
    * Looked up lazily in showFor and used by ShowKeyboardRunnable.
    */
   InputMethodManager inputMethodManager;
   /**
    * 0 selects the generic fans hint; any other value uses the owner name.
    */
   private int mode;

   /**
    * contentView must contain the header, clear button, search field and list looked up below, or
    * the calls on them fail here.
    */
   public FansSearchDialog(Context context, View contentView) {
      super(context, R.style.Dialog_Fullscreen);
      this.context = context;
      this.setContentView(contentView);
      this.headerView = (TextView)contentView.findViewById(2131755204);
      this.headerView.setTextColor(ThemeManager.getInstance(this.context).getColor(R.color.titlebar_button_text));
      this.headerView.setOnClickListener(new DismissClickListener(this));
      this.clearButton = contentView.findViewById(2131755209);
      this.searchInput = (EditText)contentView.findViewById(2131755208);
      // The dialog is its own TextWatcher, so every edit reaches afterTextChanged and reruns the
      // filter.
      this.searchInput.addTextChangedListener(this);
      this.resultList = (ListView)contentView.findViewById(2131755210);
      this.resultAdapter = new FansSearchAdapter(this);
      this.resultList.setAdapter(this.resultAdapter);
      this.resultList.setOnItemClickListener(this);
      this.clearButton.setOnClickListener(new ClearSearchClickListener(this));
      this.context.getResources().getDisplayMetrics();
      // The footer is built in code, with the suggestion item height, so it matches the size of a
      // list row.
      this.emptyView = new TextView(this.context, null, R.style.suggestion_item_textview);
      AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, this.context.getResources().getDimensionPixelSize(R.dimen.suggestion_item_height));
      this.emptyView.setLayoutParams(params);
      this.emptyView.setGravity(Gravity.CENTER);
      this.emptyView.setText(R.string.search_fans_from_net);
      this.emptyView.setTextColor(ThemeManager.getInstance(this.context).getColor(R.color.more_item_text));
      this.emptyView.setBackgroundResource(2130839258);
      contentView.setBackgroundResource(2130839258);
   }

   /**
    * The match lists are dropped so that a reopened dialog does not highlight rows with ranges
    * from an old query.
    */
   public void dismiss() {
      this.matchRanges = null;
      this.matchMarkers = null;
      super.dismiss();
   }

   public void setContentView(View view) {
      super.setContentView(view);
   }

   public void showFor(View anchor) {
      // Clearing the text fires afterTextChanged, which filters with an empty query and restores
      // the full list.
      this.searchInput.setText("");
      this.anchor = anchor;
      // With a null anchor the text is still cleared, but the dialog is not shown and no keyboard
      // is requested.
      if(this.anchor != null) {
         this.show();
         if(this.inputMethodManager == null) {
            this.inputMethodManager = (InputMethodManager)this.context.getSystemService("input_method");
         }

         this.searchInput.requestFocus();
         // The keyboard is requested through ShowKeyboardRunnable 500 ms after show and focus, not
         // right away.
         this.searchInput.postDelayed(new ShowKeyboardRunnable(this), 500L);
      }

   }

   public void setItems(List items, int mode, String ownerName) {
      if(items != null) {
         // The caller's list is wrapped, not copied, so the filter and adapter cannot modify it;
         // changes the caller makes still show through.
         this.sourceItems = Collections.unmodifiableList(items);
      } else {
         this.sourceItems = Collections.EMPTY_LIST;
      }

      this.mode = mode;
      this.displayItems = this.sourceItems;
      String hint;
      if(this.mode == 0) {
         // The search hint takes one format argument: the fans string in mode 0, otherwise
         // ownerName.
         hint = String.format(this.context.getString(R.string.contacts_search_hint), new Object[]{this.context.getString(R.string.fans)});
      } else {
         hint = String.format(this.context.getString(R.string.contacts_search_hint), new Object[]{ownerName});
      }

      this.searchInput.setHint(hint);
      this.resultAdapter.notifyDataSetChanged();
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   /**
    * A name match takes precedence, and only one of the two views is highlighted. setSpan's end is
    * exclusive, so MatchResult.end is inclusive. Example: start 0 and end 1 give a span over [0,
    * 2), the first two characters.
    */
   final void highlightMatch(ContactsFollowItemView itemView, String name, Object nameMatch, String subtitle, Object subtitleMatch) {
      if(nameMatch instanceof MatchResult) {
         MatchResult range = (MatchResult)nameMatch;
         SpannableString text = new SpannableString(name);
         text.setSpan(new ForegroundColorSpan(-65536), range.start, range.end + 1, 33);
         itemView.nameView.setText(text, TextView.BufferType.SPANNABLE);
      } else if(subtitleMatch instanceof MatchResult) {
         MatchResult range = (MatchResult)subtitleMatch;
         SpannableString text = new SpannableString(subtitle);
         text.setSpan(new ForegroundColorSpan(-65536), range.start, range.end + 1, 33);
         itemView.subtitleView.setText(text, TextView.BufferType.SPANNABLE);
      }

   }

   public void afterTextChanged(Editable s) {
      // The match lists are cleared before the asynchronous filter runs, so rows drawn before it
      // publishes skip highlighting instead of using the previous query's ranges.
      if(s.toString().length() == 0) {
         this.matchRanges = null;
         this.matchMarkers = null;
      }

      this.resultAdapter.getFilter().filter(s);
      if(s.length() == 0) {
         // INVISIBLE rather than GONE, so the button keeps its space in the layout.
         this.clearButton.setVisibility(View.INVISIBLE);
      } else {
         this.clearButton.setVisibility(View.VISIBLE);
      }

   }

   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // A null item can only be the footer row.
      if(this.resultAdapter.getItem(position) == null) {
         Intent intent = new Intent(this.context, UserWeiboAttentionFansList.class);
         intent.putExtra("mode", 13);
         intent.putExtra("searchFans", true);
         intent.putExtra("searchStr", this.searchInput.getText().toString());
         this.context.startActivity(intent);
      } else {
         this.openUser((UserEntry)this.resultAdapter.getItem(position));
      }

   }

   private void openUser(UserEntry entry) {
      // Null entries are ignored rather than opening an empty user page.
      if(entry != null) {
         AppUtils.openUserInfo(this.context, new UserInfo(entry));
      }

   }

   /**
    * Reapplies the current ThemeManager drawables and colours to the dialog's views, then notifies
    * the adapter so that rows are redrawn.
    */
   public void applyTheme() {
      ThemeManager theme = ThemeManager.getInstance(this.context);
      this.headerView.setBackgroundDrawable(theme.getDrawable(2130838787));
      this.headerView.setTextColor(theme.getColor(R.color.titlebar_button_text));
      this.resultList.setBackgroundDrawable(AppUtils.getListBackground(this.context));
      this.resultList.setDivider(theme.getDrawable(2130837769));
      this.findViewById(2131755207).setBackgroundDrawable(theme.getDrawable(2130838667));
      View titleBar = this.findViewById(2131755203);
      titleBar.setBackgroundDrawable(theme.getDrawable(2130838690));
      int padding = this.context.getResources().getDimensionPixelSize(R.dimen.contact_serach_bar_padding);
      titleBar.setPadding(0, padding, 0, padding);
      this.findViewById(2131755205).setBackgroundDrawable(theme.getDrawable(2130838669));
      this.emptyView.setBackgroundDrawable(AppUtils.getItemBackground(this.context));
      this.searchInput.setHintTextColor(theme.getColor(R.color.search_readio_text));
      this.searchInput.setTextColor(theme.getColor(R.color.search_input_text));
      this.resultAdapter.notifyDataSetChanged();
   }
}
