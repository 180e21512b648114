/*
 * Empty class with no fields or methods.
 */
package com.sina.hongweibo.view;

class NoOpHolder
{

}
