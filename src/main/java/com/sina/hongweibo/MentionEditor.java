/*
 * Runs the mention picker in the edit screen. insertMention enters search mode, writes a prefix at
 * the caret or over the selection, and records its bounds in searchHelper. onTextChanged keeps the
 * upper bound in step with edits, and onSearch queries stickerHelper with the text between the
 * bounds. A cursor range outside the bounds, or a deletion at or before the start, ends search
 * mode. skipNextCheck and replacingSelection each let one event pass after insertMention's own
 * edit, so that edit does not end the search it just started.
 */
package com.sina.hongweibo;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.view.EditBlogView;
import com.sina.hongweibo.view.RangeCallback;

import java.util.regex.Matcher;

final class MentionEditor extends SearchController implements RangeCallback {

    /**
     * True while a mention search is active; when false, onRangeSet ignores cursor moves and
     * afterTextChanged skips searching.
     */
    public boolean autoMode = false;

    /**
     * Set before insertMention edits the text, so the selection change from that edit is not taken
     * as leaving the mention.
     */
    public boolean skipNextCheck = false;

    /**
     * True when insertMention replaces a non-empty selection. The next text change then skips the
     * start-deletion check once, because removing the selection looks like a deletion at the lower
     * bound.
     */
    private boolean replacingSelection = false;

    MentionEditor(EditActivity activity) {
        super(activity);
    }

    public void insertMention() {
        activity.listView.setOnItemClickListener(new SuggestionItemClickListener(this));

        // clearOnEmpty is off during the setup edits and turned back on at the end.
        clearOnEmpty = false;

        EditText contentEditor = activity.contentEditor;

        int min = ((EditBlogView) contentEditor).adjustPosition(contentEditor.getSelectionStart());
        int max = ((EditBlogView) contentEditor).adjustPosition(contentEditor.getSelectionEnd());

        enterSearchMode();

        searchHelper = new Bounds();

        // The preset prefix is used once; otherwise the mention starts with the "@" text
        String where = prefixText;
        if (!enabled) {
            where = activity.getString(R.string.at_sign) + " ";
        } else {
            enabled = false;
        }

        // If either position is -1, or min is past max, the prefix is appended. Example: text "hi"
        // and prefix "@ " (length 2) give length 4, bounds 2..4 and the caret at 3..3, between "@"
        // and the space.
        if (min == -1 || max == -1 || min > max) {
            blogView.append(where);
            int start = blogView.getText().toString().length();
            searchHelper.setMinValue(start - where.length());
            searchHelper.setMaxValue(start);
            blogView.setSelection(start - where.length() + 1, start - 1);
        } else if (min <= max) {
            if (min != max) {
                replacingSelection = true;
            } else {
                replacingSelection = false;
            }
            searchHelper.setMinValue(min);
            searchHelper.setMaxValue(max);
            skipNextCheck = true;
            contentEditor.getText().delete(min, max);
            // Example: with selection 5..8 and prefix "@ ", the three characters are replaced and
            // the caret is set to 6..6, just after the "@".
            contentEditor.getText().insert(min, where);
            Selection.setSelection(contentEditor.getText(), min + 1,
                    min + where.length() - 1);
        }

        clearOnEmpty = true;
    }

    /**
     * Collects every match of the mention pattern as a UserInfo whose screen name drops the
     * match's first character. Duplicates are kept, and text with no match gives an empty list.
     */
    public XmlInfoList2 parseMentions(String text) {
        XmlInfoList2 list = new XmlInfoList2();
        Matcher matcher = AppUtils.getMentionPattern().matcher(text);
        while (matcher.find()) {
            int begin = matcher.start();
            int end = matcher.end();
            UserInfo info = new UserInfo();
            info.screenName = text.substring(begin + 1, end);
            list.infos.add(info);
        }
        return list;
    }

    @Override
    protected void exitSearchMode() {
        autoMode = false;
        skipNextCheck = false;
        // Moves the caret to the mention's upper bound while searchHelper is still set, then
        // clears it.
        activity.contentEditor.setSelection(searchHelper.getMaxValue());
        searchHelper = null;

        super.exitSearchMode();

        activity.atButton.setSelected(false);
    }

    @Override
    protected void enterSearchMode() {
        autoMode = true;
        super.enterSearchMode();

        activity.atButton.setSelected(true);
    }

    @Override
    protected void onSearch(String keyword) {
        // With empty text or no active mention, lookups 2005 and 2006 get null and the footer is
        // hidden.
        if (blogView.getText().toString() == null
                || blogView.getText().toString().equals("") || searchHelper == null) {
            activity.stickerHelper.onIndexedText(2005, null);
            activity.stickerHelper.onIndexedText(2006, null);
            activity.editAdapter.showFooter = false;
            return;
        }

        // The keyword argument is replaced by the text strictly inside the bounds, skipping one
        // character at each end. For bounds 2..4 over "hi@ " this is the empty range 3..3, which
        // takes the branch below.
        keyword = blogView.getText().subSequence(searchHelper.getMinValue() + 1,
                searchHelper.getMaxValue() - 1).toString();

        if ("".equals(keyword)) {
            activity.stickerHelper.onIndexedText(2005, keyword.trim());
            activity.stickerHelper.onIndexedText(2006, keyword.trim());
            activity.editAdapter.showFooter = false;
        } else {
            activity.stickerHelper.onIndexedText(2007, keyword.trim());
            activity.stickerHelper.onIndexedText(2004, keyword.trim());
            // The footer is shown only while a search is active.
            activity.editAdapter.showFooter = autoMode;
        }
    }

    @Override
    public void onRangeSet(int min, int max) {
        if (!autoMode) {
            return;
        }

        // A cursor range outside the bounds ends the search, except for the one event right after
        // insertMention's own edit.
        if (!skipNextCheck && searchHelper != null) {
            if (!searchHelper.isInRange(min, max)) {
                exitSearchMode();
            }
        } else {
            skipNextCheck = false;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int begin, int count) {
        if (searchHelper != null) {
            // count - begin is the net change in length: typing one character moves max up by 1,
            // and deleting two moves it down by 2.
            searchHelper.setMaxValue(searchHelper.getMaxValue() + count - begin);
            if (replacingSelection) {
                replacingSelection = false;
            } else {
                // A deletion that starts at or before the lower bound reaches the prefix, so
                // search mode ends.
                if (start <= searchHelper.getMinValue() && count - begin < 0) {
                    exitSearchMode();
                }
            }
        }
        super.onTextChanged(text, start, begin, count);
    }

    @Override
    protected void afterTextChanged(Editable s) {
        // Outside search mode the superclass's afterTextChanged does not run.
        if (autoMode) {
            super.afterTextChanged(s);
        }
    }

}
