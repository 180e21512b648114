package com.sina.hongweibo.appmarket.data.dao;

import java.util.concurrent.Callable;

/**
 * Callable whose params are set by execute before it is queued.
 */
abstract class BaseTaskCallable implements Callable {
    Object[] params;
}
