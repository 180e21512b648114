/*
 * Names pool threads "ImageTask #1", "ImageTask #2" and so on; the atomic counter keeps the
 * numbers unique when threads are created from several callers.
 */
package com.sina.hongweibo.appmarket.data.image;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片线程工厂类
 * 
 */
final class NamedThreadFactory implements ThreadFactory
{
    private final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r)
    {
        return new Thread(r, "ImageTask #" + counter.getAndIncrement());
    }
}
