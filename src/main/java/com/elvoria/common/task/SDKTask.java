/*
 * A singleton that runs Runnables on the main thread through one Handler, which is created on
 * first use and bound to the main looper.
 */
package com.elvoria.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * SDK 线程设计
 */
public class SDKTask {
    private Handler mHandler;
    private static class InnerSingletonHolder{
        private static final SDKTask INSTANCE = new SDKTask();
    }
    public static SDKTask getInstance(){
        return InnerSingletonHolder.INSTANCE;
    }

    /**
     * 主线程 执行
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable){
        // The handler is bound to Looper.getMainLooper whatever thread calls it, so posted work
        // always runs on the main thread.
        if(mHandler != null){
            mHandler.post(runnable);
        }else{
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(runnable);
        }
    }

    /**
     * 主线程 延迟执行
     * @param runnable
     */
    public void runOnMainThreadDelay(Runnable runnable,long time){
        if(mHandler != null){
            // time is in milliseconds, and Handler.postDelayed counts it against uptime, which
            // does not advance during deep sleep.
            mHandler.postDelayed(runnable,time);
        }else{
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(runnable,time);
        }
    }
}
