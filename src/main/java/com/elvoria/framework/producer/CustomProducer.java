package com.elvoria.framework.producer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 由于CustomProducer要加载广告，所以可能面临阻塞，所以要写成继承Runnable接口
 */
public abstract class CustomProducer<T> implements Runnable{

    /**
     * The queue's monitor is the shared lock for the wait in run and the notifyAll in
     * notifyProducer. Nothing here adds to or takes from the queue.
     */
    private final BlockingQueue<T> blockingQueue;
    protected final String areaId;
    private boolean running = true;
    private AtomicBoolean stop = new AtomicBoolean(false);
    private final int PRODUCER_SLEEP_TIME = 2000;

    CustomProducer(String areaId, BlockingQueue<T> queue){
        this.blockingQueue = queue;
        this.areaId = areaId;
    }

    /**
     * Producer累加了一个缓存，所以要让它暂停生产
     */
    public void stop() {
        this.stop.set(true);
    }

    protected void setRunning(boolean running){
        this.running = running;
    }

    /**
     * 如果消费者已经把缓存消费完了，那么就把状态设置成false，消费完一个之后就通知生产者继续生产
     */
    public void notifyProducer() {
        // Clearing stop and notifying under the same lock keeps a waiting producer from missing
        // this wakeup.
        synchronized (blockingQueue) {
            stop.set(false);
            blockingQueue.notifyAll();
        }
    }

    public abstract boolean produce();

    @Override
    public void run() {
        // running is read without synchronization, so setRunning(false) from another thread may
        // not be seen. Once seen, the loop exits after the current wait and sleep end.
        while(running) {
            try {
                synchronized (blockingQueue) {
                    //如果produce返回true，那么状态就是已生产，而stop还是false，那么就不wait
                    // stop is read first, so a stopped producer loads nothing until notified.
                    while(stop.get() || !produce()) {
                        blockingQueue.wait();
                    }
                }
                // There is a fixed 2000 ms pause between successful rounds. It runs outside the
                // lock so notifyProducer is not held up.
                Thread.sleep(PRODUCER_SLEEP_TIME);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
