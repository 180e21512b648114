package com.sina.hongweibo;

/** 
 * Automatically generated file. DO NOT MODIFY 
 */
public final class R$bool {
    /**
     * Type byte is 0x0c. centered is entry 0x0001 and snap is 0x0000, the reverse of the listing
     * order.
     */
    public static final int market_default_circle_indicator_centered=0x7f0c0001;
    public static final int market_default_circle_indicator_snap=0x7f0c0000;
}
