/*
 * A singleton that owns one static DelayQueue and one consumer thread. put wraps a Runnable in a
 * DelayTask; the consumer blocks on take until the earliest task expires, then runs it on the
 * consumer thread itself. Tasks therefore run one at a time, in expiry order.
 */
package com.elvoria.common.task;

import android.util.Log;

import java.util.concurrent.DelayQueue;

public class DelayTaskQueueManager {
    /**
     * Assigned in the private constructor, so it is null until getInstance has been called once.
     */
    public static DelayQueue<DelayTask<?>> taskDelayQueue;
    //延迟任务执行的线程
    private final Thread mDelayTaskConsumer = new Thread(() -> {
        // Loops for the life of the process. An exception thrown by a task is printed and the loop
        // goes on to the next task.
        while (true) {
            try {
                Log.i("JCInstall", "延时队列还有" + taskDelayQueue.size() + "个任务");
                DelayTask<?> task = taskDelayQueue.take();
                if (task != null) {
                    Log.i("JCInstall", "取出任务，当前队列还有" + taskDelayQueue.size() + "个任务");
                    Runnable t = task.getTask();
                    if (t != null) {
                        // The task runs on the consumer thread, so a slow task holds back every
                        // task that expires after it.
                        t.run();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    private DelayTaskQueueManager() {
        //创建延迟队列
        taskDelayQueue = new DelayQueue<>();
        // The thread object is fresh at construction, so this check always passes and the thread
        // starts once per singleton.
        if (!mDelayTaskConsumer.isAlive()) {//延迟任务消费线程未处于存活，开启
            Log.i("JCInstall", "DelayTask Thread 不存活，启动");
            mDelayTaskConsumer.start();
        }
    }

    public static DelayTaskQueueManager getInstance() {
        return DelayTaskQueueSingleInstance.INSTANCE;
    }

    public void put(Runnable runnable) {
        // Uses the 30-second default delay of DelayTask.
        DelayTask<?> task = new DelayTask(runnable);
        taskDelayQueue.put(task);
    }


    public void put(Runnable runnable, long delayTimeMs) {
        DelayTask<?> task = new DelayTask(runnable, delayTimeMs);
        taskDelayQueue.put(task);
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM builds the
     * instance, and starts its consumer thread, exactly once.
     */
    private static class DelayTaskQueueSingleInstance {
        private static final DelayTaskQueueManager INSTANCE = new DelayTaskQueueManager();
    }

}
