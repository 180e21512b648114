package com.sina.hongweibo.model;

/**
 * Returned by CardList.getCategory. Loaction is matched by that exact constant name.
 */
public enum PageCategory {

    Loaction, Book;
}
