/*
 * Base for the compose screen's suggestion search: subclasses implement onSearch, and
 * handleResults turns their results into ComposeRequest rows for the activity's
 * EditSuggestionAdapter. enterSearchMode shrinks the editor to one line, clears suggestions, runs
 * an empty search and shows the list. exitSearchMode restores the tall editor and hides the list.
 * searchActive gates entry and the text-change hooks. prefixText and hintText are static, so each
 * new controller overwrites them for all.
 */
package com.sina.hongweibo;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.hongweibo.model.ComposeRequest;
import com.sina.hongweibo.model.HotWord;
import com.sina.hongweibo.model.HotWordList;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.util.MatchResult;
import com.sina.hongweibo.view.EditBlogView;

import java.util.ArrayList;
import java.util.List;

abstract class SearchController {
	static public String prefixText;
	static public String hintText;

	protected EditActivity activity;
	protected EditBlogView blogView;

	protected boolean searchActive = false;
	protected boolean searchPending = false;

	protected boolean clearOnEmpty = false;

	protected boolean enabled = true;

	protected Bounds searchHelper;

	protected SearchController(EditActivity v) {
		activity = v;
		blogView = activity.contentEditor;

		prefixText = activity.getString(R.string.input_text_at) + " ";
		hintText = activity.getString(R.string.input_text_topic);
	}

	protected void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!searchActive || clearOnEmpty) {
			return;
		}
	}

	/**
	 * Runs only while search mode is on and clearOnEmpty is set; the typed text is then ignored
	 * and onSearch gets an empty string.
	 */
	protected void afterTextChanged(Editable s) {
		if (!searchActive || !clearOnEmpty) {
			return;
		}
		onSearch("");
	}

	protected abstract void onSearch(String content);

	protected void search(CharSequence key, boolean checkInput) {

		String searchTerm = key.toString();
		// Trimming happens only for a non-empty key. With checkInput set, a key of only spaces
		// trims to empty and no search runs; with checkInput false, empty passes through, as
		// enterSearchMode relies on.
		if (key != null && !"".equals(key)) {
			searchTerm = searchTerm.trim();
		}
		if (checkInput && (searchTerm == null || "".equals(searchTerm))) {
			return;
		}

		onSearch(searchTerm);
	}

	protected void enterSearchMode() {
		// do nothing if the controller is already active
		if (searchActive) {
			return;
		}

		// single-line editor in search mode
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		blogView.setLayoutParams(lp);
		blogView.setLines(1);

		// Clearing first makes setSuggestions start from empty source lists, so no old rows merge
		// with the new ones.
		activity.editAdapter.clearAll();
		// search with empty content as suggestions
		search("", false);

		// do transition animation
		activity.listView.startAnimation(activity.fadeAnimation);
		blogView.startAnimation(activity.fadeAnimation);
		activity.thumbnailImage.startAnimation(activity.fadeAnimation);

		activity.locationContainer.setVisibility(View.GONE);
		activity.separatorView.setVisibility(View.GONE);
		activity.thumbnailImage.setVisibility(View.VISIBLE);
		activity.listView.setVisibility(View.VISIBLE);

		// Set after the initial empty search, so the text hooks stay idle until the layout is in
		// search mode.
		searchActive = true;
		activity.toggleSoftInput(true);
	}

	protected void exitSearchMode() {
		// clear all of suggestions
		activity.editAdapter.clearAll();

		// exit the search mode
		activity.locationContainer.setVisibility(View.VISIBLE);
		activity.thumbnailImage.setVisibility(View.GONE);
		activity.listView.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		activity.contentEditor.setLayoutParams(lp);
		blogView.setLines(200);
		activity.separatorView.setVisibility(View.VISIBLE);
		// There is no active check here, unlike enterSearchMode, so a call while not searching
		// still resets the layout and clears suggestions.
		searchActive = false;
	}

	/**
	 * handle the results of search
	 * 
	 * @param from
	 *            : the request from
	 * @param result
	 *            : first one is list and the second one is match result
	 * @param keyword
	 *            : input key
	 */
	@SuppressWarnings("unchecked")
	void handleResults(int from, Object[] result, String keyword) {

		// result[0] is a HotWordList for 2002 and 2003 or an XmlInfoList2 for 2004 to 2007.
		// result[1] is a list of MatchResult indexed like the words or users, so it must be at
		// least as long.
		List suggestions = new ArrayList();

		switch (from) {
			case 2002:
			case 2003: {
				HotWordList list = (result == null) ? null : ((HotWordList) result[0]);
				List matchResult = (result == null) ? null : ((List) result[1]);

				if (list != null && list.words != null && !list.words.isEmpty()) {
					// For 2003 a leading entry without text is added before the words, with both
					// flags true; 2002 gets none, and every word becomes an entry of type 2000.
					if (2002 != from) {
						suggestions.add(new ComposeRequest(null, null, 2000, from, true, true, keyword));
					}
					for (int i = 0; i < list.words.size(); i++) {
						ComposeRequest suggestion = new ComposeRequest(((HotWord) list.words.get(i)).word,
								(MatchResult) matchResult.get(i), 2000, from, false, true, keyword);
						if (2002 == from) {
							suggestions.add(suggestion);
						} else if (2003 == from) {
							suggestions.add(suggestion);
						}
					}
				} else {
					// With no words, a non-empty keyword yields one entry carrying it with both
					// flags false; an empty keyword passes an empty list on, which setSuggestions
					// still applies.
					if (!TextUtils.isEmpty(keyword)) {
						suggestions.add(new ComposeRequest(null, null, 2000, from, false, false, keyword));
					}
				}
				activity.editAdapter.setSuggestions(from, suggestions);
				break;
			}
			case 2004:
			case 2005:
			case 2006:
			case 2007:

				XmlInfoList2 list = (result == null) ? null : ((XmlInfoList2) result[0]);
				List matchResult = (result == null) ? null : ((List) result[1]);

				if (list == null || list.infos == null || list.infos.size() == 0) {
					if (!TextUtils.isEmpty(keyword)) {
						suggestions.add(new ComposeRequest(null, null, 2001, from, false, false, keyword));
					}
				} else {
					// User results use type 2001; 2004 and 2006 get a leading entry without text,
					// 2005 and 2007 do not, and each user adds its screenName.
					if (2007 != from && 2005 != from) {
						suggestions.add(new ComposeRequest(null, null, 2001, from, true, true, keyword));
					}

					for (int i = 0; i < list.infos.size(); i++) {
						ComposeRequest suggestion = new ComposeRequest(((UserInfo) list.infos.get(i)).screenName,
								(MatchResult) matchResult.get(i), 2001, from, false, true, keyword);
						if (2005 == from || 2007 == from) {
							suggestions.add(suggestion);
						} else if (2006 == from) {
							suggestions.add(suggestion);
						} else if (2004 == from) {
							suggestions.add(suggestion);
						}
					}
				}
				activity.editAdapter.setSuggestions(from, suggestions);
				break;
			default:
				break;
		}
		// The list is shown and scrolled to the top for every from value, including unknown ones
		// that change no suggestions.
		activity.listView.setVisibility(View.VISIBLE);
		activity.listView.setSelection(0);
	}
}
