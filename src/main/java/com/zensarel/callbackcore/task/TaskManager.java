package com.zensarel.callbackcore.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread, at once or after a delay, on a shared pool.
 */
public class TaskManager {

    /**
     * The pool has four core threads shared by all callers, and tasks beyond those wait in the
     * queue.
     */
    private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(4);

    private static class InnerSingletonHolder {
        /**
         * The holder class creates the pool on the first getInstance call, and class
         * initialisation makes that thread-safe.
         */
        private static final TaskManager instance = new TaskManager();
    }

    public static TaskManager getInstance() {
        return InnerSingletonHolder.instance;
    }

    public void run(Worker worker) {
        // On a scheduled pool, execute wraps the worker in a future that is not kept. An exception
        // from work() is held in that future and is neither logged nor rethrown.
        mExecutor.execute(worker);
    }

    public void run_proxyDelayed(Runnable runnable, long delayMillis) {
        // The returned future is dropped, so a delayed run cannot be cancelled from here.
        mExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
