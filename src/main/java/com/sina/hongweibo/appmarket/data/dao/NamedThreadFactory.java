/*
 * Names pool threads DownTask #1, #2 and so on; the atomic counter keeps the numbers distinct even
 * when threads are created concurrently.
 */
package com.sina.hongweibo.appmarket.data.dao;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "DownTask #" + count.getAndIncrement());
    }
}
