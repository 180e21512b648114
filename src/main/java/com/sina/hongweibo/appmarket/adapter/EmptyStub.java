/*
 * Declares a package-private class that has no fields or methods.
 */
package com.sina.hongweibo.appmarket.adapter;

class EmptyStub {
}
