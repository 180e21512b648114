package com.sina.hongweibo;

/**
 * What the editor composes; NotificationItem stores it as codes 1 to 11 in this order.
 */
public enum ComposeType {
	NEW_BLOG,
	TOPIC,
	AT,
	FORWARD,
	SIMPLE_COMMENT,
	COMMENT_COMMENT,
	PRIVATE_MESSAGE,
	FEEDBACK,
	SHARE,
	SIGNLOCATION,
	NEW_PAGE_COMMENT
}
