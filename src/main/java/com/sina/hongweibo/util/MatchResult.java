/*
 * Inclusive character range of a match; both ends stay -1 when nothing matched.
 */
package com.sina.hongweibo.util;

public class MatchResult
{
	public int start = -1;
	public int end = -1;
}
