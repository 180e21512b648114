/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sina.hongweibo.view;

class InterestItemAccessTag {
}
