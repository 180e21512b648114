/*
 * Declares an empty package-private class with no members.
 */
package com.sina.hongweibo.view;

class EmptyPlaceholderA {}
