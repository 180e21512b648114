/*
 * Lifecycle of a BackgroundTask; execute is allowed only from PENDING, so each task runs once.
 */
package com.sina.hongweibo.appmarket.data.dao;

public enum TaskStatus {
    PENDING, RUNNING, FINISHED
}
