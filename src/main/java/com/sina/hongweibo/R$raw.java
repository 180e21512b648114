/*
 * Six int constants for raw resource names, with literal values 2131165184 through 2131165189, one
 * apart in name order.
 */
package com.sina.hongweibo;

public final class R$raw {
    public static final int beep = 2131165184;
    public static final int newblogtoast = 2131165185;
    public static final int notificationsound = 2131165186;
    public static final int shake_end = 2131165187;
    public static final int shake_start = 2131165188;
    public static final int skin_config = 2131165189;
}
