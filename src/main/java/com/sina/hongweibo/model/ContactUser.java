package com.sina.hongweibo.model;

/**
 * A contact of the friend list.
 */
public class ContactUser extends ContactMatch {
}
