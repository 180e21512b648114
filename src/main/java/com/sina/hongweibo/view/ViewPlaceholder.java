/*
 * An empty package-private class with only the implicit default constructor.
 */
package com.sina.hongweibo.view;

class ViewPlaceholder {
}
