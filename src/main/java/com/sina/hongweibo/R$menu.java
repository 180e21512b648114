/*
 * Five int constants, one per menu name, with literal values 2131689472 to 2131689476 in name
 * order.
 */
package com.sina.hongweibo;

public final class R$menu {
    public static final int detailweibo = 2131689472;
    public static final int main = 2131689473;
    public static final int switchuser = 2131689474;
    public static final int user = 2131689475;
    public static final int userinfo = 2131689476;
}
