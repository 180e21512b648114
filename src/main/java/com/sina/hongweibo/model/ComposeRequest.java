/*
 * Holds a composed text with its target match, position, pinned and hidden flags and tag in public
 * fields, all set at once by the constructor.
 */
package com.sina.hongweibo.model;

import com.sina.hongweibo.util.MatchResult;

public final class ComposeRequest {
    public String text;

    public MatchResult target;

    public int position;

    public boolean pinned = false;

    // 是否为隐藏状态
    public boolean hidden = false;

    public String tag;

    public ComposeRequest(String text2, MatchResult mr, int action2,
            int position2, boolean pinned2, boolean hidden2, String tag2) {
        text = text2;
        target = mr;
        position = position2;
        pinned = pinned2;
        hidden = hidden2;
        tag = tag2;
    }
}
