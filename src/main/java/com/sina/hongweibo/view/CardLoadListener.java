/*
 * Callbacks that CardLoadTask invokes with a fetched card or, on failure, with the placeholder
 * card.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.model.Card;

public interface CardLoadListener {

   void onCardLoaded(Card card);

   void onCardLoadFailed(Card card);
}
