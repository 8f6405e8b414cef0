/*
 * Names each new thread with a running number: the first is "App ThreadFactory thread #1", the
 * next #2, and the count continues across every pool sharing the factory.
 */
package com.yy.android.educommon.app;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

//自定义的ThreadFactory，为线程池命名
final class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "App ThreadFactory thread #" + threadNumber.getAndIncrement());
    }
}
