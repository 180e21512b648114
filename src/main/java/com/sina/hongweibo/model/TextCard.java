/*
 * A message item carrying one text string that setText stores and getText returns unchanged.
 */
package com.sina.hongweibo.model;

public class TextCard extends MessageItem {

    private String cardText;

    public String getText() {
        return cardText;
    }

    public void setText(String text) {
        this.cardText = text;
    }
}
