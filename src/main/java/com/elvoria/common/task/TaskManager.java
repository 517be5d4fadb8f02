package com.elvoria.common.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread, at once or after a delay, on a shared pool.
 */
public class TaskManager {

    /**
     * Four core threads. Extra tasks queue instead of adding threads, so long blocking work delays
     * the others.
     */
    private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(4);

    private static class InnerSingletonHolder {
        private static final TaskManager INSTANCE = new TaskManager();
    }

    public static TaskManager getInstance() {
        return InnerSingletonHolder.INSTANCE;
    }

    public void run_proxy(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public void run_proxyDelayed(Runnable runnable, long delayMillis) {
        // Returns at once. A delay of 0 or less runs as soon as a thread is free.
        mExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
