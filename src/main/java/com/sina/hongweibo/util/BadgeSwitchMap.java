/*
 * Maps each UserBadge ordinal to a switch case number (Vgirl 1, Blue 2, Yellow 3, Daren 4); None
 * keeps the default 0.
 */
package com.sina.hongweibo.util;

class BadgeSwitchMap {
   static final int[] $SwitchMap$com$sina$hongweibo$util$UserBadge = new int[UserBadge.values().length];

   static {
      // Each assignment has its own catch, so a constant absent from UserBadge leaves its entry 0
      // instead of failing class initialisation.
      try {
         $SwitchMap$com$sina$hongweibo$util$UserBadge[UserBadge.Vgirl.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$sina$hongweibo$util$UserBadge[UserBadge.Blue.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$sina$hongweibo$util$UserBadge[UserBadge.Yellow.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$sina$hongweibo$util$UserBadge[UserBadge.Daren.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}
