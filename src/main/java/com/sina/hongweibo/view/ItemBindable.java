package com.sina.hongweibo.view;

/**
 * A list row that binds its item through CardStateCallback, so adapters can treat both alike.
 */
public interface ItemBindable extends CardStateCallback {
}
