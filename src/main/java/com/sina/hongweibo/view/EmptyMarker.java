/*
 * Empty package-private class with no fields, methods or declared constructors.
 */
package com.sina.hongweibo.view;

class EmptyMarker {
}
