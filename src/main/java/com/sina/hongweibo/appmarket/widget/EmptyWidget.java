/*
 * Declares a package-private class with no members.
 */
package com.sina.hongweibo.appmarket.widget;

class EmptyWidget {}
