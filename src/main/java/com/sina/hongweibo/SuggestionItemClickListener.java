/*
 * Handles taps in the mention suggestion list of a MentionEditor, using the two marker positions
 * held by its searchHelper. A TextView row opens LookAroundListActivity for a result, seeded with
 * the text between the markers. A normal SuggestionItemView row replaces that text in blogView and
 * leaves the cursor just past the closing marker. Nothing happens when searchHelper is null.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sina.hongweibo.view.SuggestionItemView;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    
    SuggestionItemClickListener(MentionEditor editor) {
        this.editor = editor;
    }
    
    private final MentionEditor editor;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(view instanceof TextView && editor.searchHelper != null) {
            // 搜索更多
            int start = editor.searchHelper.getMinValue();
            int end = editor.searchHelper.getMaxValue();
            
            Intent lookAroundListActivityIntent = new Intent(editor.activity, LookAroundListActivity.class);
            lookAroundListActivityIntent.putExtra("mode", 5);
            // The keyword excludes both markers, so it runs from start + 1 to end - 1.
            lookAroundListActivityIntent.putExtra("keyword", editor.blogView.getText().subSequence(start + 1, end -1).toString());

            editor.activity.startActivityForResult(lookAroundListActivityIntent, 103);
            
        } else if(editor.searchHelper != null) {
            // 用选中项替换两个标记符之间的关键字，并把光标移到替换后的结束标记符之后。
            SuggestionItemView listItem = (SuggestionItemView) view;

            // Special rows and rows without text are ignored, and the editor stays in search mode.
            if(!listItem.isSpecial() && listItem.getText() != null) {
                String replacedStr = listItem.getText();

                int start = editor.searchHelper.getMinValue();
                int end = editor.searchHelper.getMaxValue();
                int historyKeywordLength = end - start;

                editor.exitSearchMode();
                editor.blogView.getText().replace(start + 1, end - 1, replacedStr);

                int replacedStrLength = replacedStr.length() + end;

                // This reduces to start + replacedStr.length() + 2; for example, start 3, end 8
                // and "Tom" give 6 + 8 - 5 + 2 = 8.
                int selection = replacedStrLength - historyKeywordLength + 2;
                editor.blogView.setSelection(selection, selection);
            }
        }
    }
}
