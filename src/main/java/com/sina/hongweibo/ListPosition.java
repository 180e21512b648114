/*
 * Declares four list position constants, with no behaviour attached to them.
 */
package com.sina.hongweibo;

enum ListPosition {

    ABOVE_AND_BELOW,
    ABOVE,
    MIDDLE,
    BELOW

}
