/*
 * Declares an empty class with no fields or methods.
 */
package com.sina.hongweibo;

class EmptyHolder
{
}
