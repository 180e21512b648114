/*
 * Edit-mode helper for inserting and tracking a topic in the blog editor. insertTopic enters
 * search mode, puts the topic hint at the selection or at the end, and keeps the topic's bounds in
 * searchHelper. onTextChanged moves the upper bound as the text changes and leaves search mode
 * when a deletion reaches the start; onRangeSet leaves it when the selection moves out of range.
 * onSearch sends the text inside the bounds, minus the first and last character, to the sticker
 * helper. parseTopics pulls every '#...#' word from a string.
 */
package com.sina.hongweibo;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.sina.hongweibo.model.HotWord;
import com.sina.hongweibo.model.HotWordList;
import com.sina.hongweibo.view.EditBlogView;
import com.sina.hongweibo.view.RangeCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TopicEditHelper
  extends SearchController
  implements RangeCallback
{
  /**
   * Matches a '#', one or more non-'#' characters, then a closing '#'. "##" does not match, so
   * empty topics are skipped.
   */
  private static final Pattern topicPattern = Pattern.compile("#[^#]+#");
  /**
   * Set while insertTopic edits the text, so the selection change this causes does not end search
   * mode in onRangeSet.
   */
  public boolean replacing = false;
  public boolean active = false;
  /**
   * Set when insertTopic replaces a non-empty selection, so its own delete is not taken as the
   * user deleting past the topic start.
   */
  private boolean ignoreNextDelete = false;

  TopicEditHelper(EditActivity paramEditActivity)
  {
    super(paramEditActivity);
  }

  protected void afterTextChanged(Editable paramEditable)
  {
    // Text changes reach the search logic only while search mode is active.
    if (active) {
      super.afterTextChanged(paramEditable);
    }
  }

  public void insertTopic()
  {
    activity.listView.setOnItemClickListener(new SuggestionClickListener(this));
    // clearOnEmpty is off during the insert and turned back on at the end.
    clearOnEmpty = false;
    EditText localEditText = blogView;
    int i = ((EditBlogView)localEditText).convertOffset(localEditText.getSelectionStart());
    int j = ((EditBlogView)localEditText).convertOffset(localEditText.getSelectionEnd());
    localEditText.getText().toString();
    enterSearchMode();
    searchHelper = new Bounds();
    // A backwards selection is swapped so that i is the start: selecting from 8 back to 3 gives i
    // 3 and j 8.
    if (i > j)
    {
      int k = i;
      i = j;
      j = k;
    }
    String str2 = hintText;
    // The stored hint is used once while enabled, and enabled is then cleared; otherwise a fixed
    // resource string is used.
    if (!enabled) {
      str2 = activity.getString(R.string.input_text_topic_no_hint);
    } else {
      enabled = false;
    }
    // With a valid selection its text is replaced by the topic text; with no selection (-1) the
    // topic is appended at the end instead.
    if ((i != -1) && (j != -1) && (i <= j))
    {
      // replace the selection with the topic text and select its inner part
      if (i != j) {
        ignoreNextDelete = true;
      } else {
        ignoreNextDelete = false;
      }
      // Example: i 4 and a hint of length 6 put the text at 4..9, and the selection 5..9 leaves
      // out the first and last character.
      int k = i + 1;
      int m = i + str2.length() - 1;
      searchHelper.setMinValue(i);
      // The upper bound starts at the old selection end. onTextChanged then shifts it by minus (j
      // - i) for the delete and plus the hint length for the insert, so it ends at i plus the hint
      // length.
      searchHelper.setMaxValue(j);
      replacing = true;
      localEditText.getText().delete(i, j);
      localEditText.getText().insert(i, str2);
      Selection.setSelection(localEditText.getText(), k, m);
    }
    else
    {
      // Appended case: if the text is 20 characters long after appending a 6-character hint, the
      // bounds are 14..20 and the selection is 15..19.
      this.blogView.append(str2);
      int n = this.blogView.getText().toString().length();
      int k = n - str2.length() + 1;
      searchHelper.setMinValue(n - str2.length());
      searchHelper.setMaxValue(n);
      this.blogView.setSelection(k, n - 1);
    }
    clearOnEmpty = true;
  }

  protected void enterSearchMode()
  {
    active = true;
    super.enterSearchMode();
    activity.topicButton.setSelected(true);
  }

  protected void exitSearchMode()
  {
    active = false;
    replacing = false;
    // The cursor moves to the topic's end before searchHelper is cleared, since the bound is read
    // from it.
    activity.contentEditor.setSelection(searchHelper.getMaxValue());
    searchHelper = null;
    super.exitSearchMode();
    activity.topicButton.setSelected(false);
  }

  protected void onSearch(String paramString)
  {
    activity.editAdapter.showFooter = false;
    // With non-empty text and a live range, the trimmed text inside the range is sent under both
    // codes 2002 and 2003; otherwise both get null.
    if ((blogView.getText().toString() != null) && (!blogView.getText().toString().equals("")) && (searchHelper != null))
    {
      paramString = blogView.getText().subSequence(searchHelper.getMinValue() + 1, searchHelper.getMaxValue() - 1).toString();
      activity.stickerHelper.onIndexedText(2002, paramString.trim());
      activity.stickerHelper.onIndexedText(2003, paramString.trim());
      return;
    }
    activity.stickerHelper.onIndexedText(2002, null);
    activity.stickerHelper.onIndexedText(2003, null);
  }

  protected void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if (searchHelper != null)
    {
      // Example: typing one character gives before 0 and count 1, so the upper bound grows by 1;
      // deleting two characters lowers it by 2.
      searchHelper.setMaxValue(searchHelper.getMaxValue() + paramInt3 - paramInt2);
      if (ignoreNextDelete) {
        ignoreNextDelete = false;
      } else if ((paramInt1 <= searchHelper.getMinValue()) && (paramInt3 - paramInt2 < 0)) {
        exitSearchMode();
      }
    }
    // The superclass is told of every change, whether or not search mode is active.
    super.onTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
  }

  public HotWordList parseTopics(String paramString)
  {
    HotWordList localHotWordList = new HotWordList();
    Matcher localMatcher = topicPattern.matcher(paramString);
    while (localMatcher.find())
    {
      int i = localMatcher.start();
      int j = localMatcher.end();
      HotWord localHotWord = new HotWord();
      // The marks are stripped: "#news#" gives "news".
      localHotWord.word = paramString.substring(i + 1, j - 1);
      localHotWordList.words.add(localHotWord);
    }
    return localHotWordList;
  }

  public void onRangeSet(int paramInt1, int paramInt2)
  {
    // A selection outside the topic range ends search mode unless a replacement is in progress;
    // otherwise the replacing flag is cleared, so it shields only one call.
    if ((!replacing) && (searchHelper != null) && (!searchHelper.isInRange(paramInt1, paramInt2))) {
      exitSearchMode();
    } else {
      replacing = false;
    }
  }
}
