/*
 * Badge kinds picked by StatusMapper.resolveBadge; None means no badge.
 */
package com.sina.hongweibo.util;

public enum UserBadge {
   None,
   Yellow,
   Blue,
   Daren,
   Vgirl;
}
