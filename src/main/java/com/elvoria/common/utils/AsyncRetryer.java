/*
 * Runs an asynchronous task with a limited number of reruns. start runs the task on the calling
 * thread, and the task itself must call retry on failure. retry reruns the task until the budget
 * is used up, then runs the timeout hook instead. finish sends the user callback either to the
 * main thread or through TaskManager.run_proxy, depending on mode.
 */
package com.elvoria.common.utils;

import com.elvoria.common.task.SDKTask;
import com.elvoria.common.task.TaskManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务重试器 -- 可选主线程或者回调线程执行回调
 */
public class AsyncRetryer {


    private Runnable taskRunn, timeoutRunn;
    /**
     * Defaults to 0, so without setRetryCounts the first retry call goes straight to the timeout
     * hook.
     */
    private int counts;
    /**
     * 已重试次数
     */
    private AtomicInteger index = new AtomicInteger(0);
    /**
     * 框架提供的回调
     */
    private Callback callback;
    /**
     * 回调在哪个线程执行
     */
    private int modeCallbackThread = MODE_MAIN;
    public static final int MODE_MAIN = 1;
    public static final int MODE_THREAD = 2;

    /**
     * 用来代理 Callback
     */
    private Callback proxyCallback = new Callback() {
        // The proxy reads callback at dispatch time, so setCallback can still change it after
        // finish is queued; a null callback is skipped.
        @Override
        public void finish() {
            if (callback != null) {
                callback.finish();
            }
        }
    };
    private AsyncRetryer() {
    }

    /**
     * 函数式接口
     */
    public interface Callback {
        void finish();
    }

    public static AsyncRetryer build() {
        return new AsyncRetryer();
    }

    /**
     * 设置重试次数
     *
     * @param counts
     * @return
     */
    public AsyncRetryer setRetryCounts(int counts) {
        this.counts = counts;
        return this;
    }

    /**
     * AsyncRetryer 的回调函数，必须以finish结束，否则无法确认任务结束
     *
     * @param callback
     * @return
     */
    public AsyncRetryer setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 给予外部显示超时的回调
     *
     * @param runn
     * @return
     */
    public AsyncRetryer timeout(Runnable runn) {
        timeoutRunn = runn;
        return this;
    }

    /**
     * 设置回调执行的线程：MODE_MAIN 或 MODE_THREAD
     */
    public AsyncRetryer mode(int modeCallbackThread) {
        this.modeCallbackThread = modeCallbackThread;
        return this;
    }


    /**
     * 告诉调用者，Callback已经结束了，异步可行
     */
    public void finish() {
        // A mode value other than MODE_MAIN or MODE_THREAD sends nothing, so the callback is never
        // called.
        if (modeCallbackThread == MODE_MAIN) {
            SDKTask.getInstance().runOnMainThread(() -> {
                proxyCallback.finish();
            });
        } else if (modeCallbackThread == MODE_THREAD) {
            TaskManager.getInstance().run_proxy(() -> {
                proxyCallback.finish();
            });
        }
    }

    /**
     * 次数未用完时再次执行任务，否则执行超时回调
     */
    public void retry() {
        // getAndIncrement checks the old value. With counts = 2, the first two retry calls (index
        // 0 and 1) rerun the task and the third (index 2) runs the timeout hook. If no task was
        // started, the null check short-circuits and index is not incremented.
        if (taskRunn == null || index.getAndIncrement() >= counts) {
            if (timeoutRunn != null) {
                timeoutRunn.run();
            }
            return;
        }
        // The rerun happens on whatever thread called retry, not on a thread chosen by mode.
        taskRunn.run();
    }

    /**
     * 在调用线程中直接执行任务
     *
     * @param runnable
     */
    public void start(Runnable runnable) {
        taskRunn = runnable;
        if (taskRunn != null) {
            taskRunn.run();
        }
    }
}
