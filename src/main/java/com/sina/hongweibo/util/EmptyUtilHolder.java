/*
 * Declares an empty public final class with no fields or methods.
 */
package com.sina.hongweibo.util;

public final class EmptyUtilHolder {
}
