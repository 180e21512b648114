package com.sina.hongweibo.model;

/**
 * Adds only a text field to MessageItem, and it is set solely through setText.
 */
public class TextCard extends MessageItem {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
