/*
 * Six int constants for XML resource names, 2131099648 to 2131099653, one apart in name order.
 */
package com.sina.hongweibo;

public final class R$xml {
    public static final int en_setting = 2131099648;
    public static final int searchable = 2131099649;
    public static final int setting = 2131099650;
    public static final int setting_no_interval = 2131099651;
    public static final int weibo_widget_info = 2131099652;
    public static final int weibo_widget_info1 = 2131099653;
}
