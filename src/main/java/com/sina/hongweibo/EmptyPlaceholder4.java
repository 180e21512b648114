/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sina.hongweibo;

class EmptyPlaceholder4 {
}
