/*
 * Declares another empty package-private class, with no fields or methods.
 */
package com.sina.hongweibo.appmarket.adapter;

class EmptyPlaceholder {
    
}
