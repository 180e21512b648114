/*
 * Maps the app's single interpolator resource name, linear, to its ID.
 */
package com.sina.hongweibo;

public final class R$interpolator {
    public static final int linear = 0x7f050000;
}
