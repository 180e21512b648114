/*
 * Empty package-private class with no members.
 */
package com.sina.hongweibo.net;

class Placeholder {}
