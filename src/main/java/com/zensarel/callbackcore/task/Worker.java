package com.zensarel.callbackcore.task;

/**
 * A unit of background work run by TaskManager.
 */
public abstract class Worker implements Runnable {

    public abstract void work();

    @Override
    public void run() {
        // run only delegates, so subclasses put their code in work.
        work();
    }
}
