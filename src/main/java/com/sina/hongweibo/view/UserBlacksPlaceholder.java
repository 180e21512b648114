/*
 * Declares an empty class with no members and no behaviour.
 */
package com.sina.hongweibo.view;

class UserBlacksPlaceholder {
}
