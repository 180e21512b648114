/*
 * Checked exception type that declares no members of its own.
 */
package com.sina.hongweibo.net;

public class NetworkException extends Exception {
}
