/*
 * Lifecycle in order: execute accepts only PENDING and sets RUNNING, and finish sets FINISHED.
 */
package com.sina.hongweibo.appmarket.data.image;

public enum TaskStatus {
	PENDING,RUNNING,FINISHED;
}
