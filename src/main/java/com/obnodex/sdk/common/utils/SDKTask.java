/*
 * Singleton that posts Runnables to the main thread through one Handler on the main Looper,
 * created when first needed. The holder class creates INSTANCE when getInstance is first called.
 */
package com.obnodex.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * SDK 线程管理
 */

public class SDKTask {

    /**
     * Created on the first post and reused for every later one.
     */
    private Handler mHandler;

    private static class InnerSingletonHolder {
        // Call for initialization
        private static final SDKTask INSTANCE = new SDKTask();
    }
    public static SDKTask getInstance() {
        return SDKTask.InnerSingletonHolder.INSTANCE;
    }

    public void runOnMainThread(Runnable runnable){
        if (mHandler != null){
            mHandler.post(runnable);
        } else {
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(runnable);
        }
    }

    public void runOnMainThreadDelay(Runnable runnable, long delay){
        if (mHandler != null){
            // The delay is in milliseconds; the runnable runs on the main thread once that time
            // has passed.
            mHandler.postDelayed(runnable,delay);
        } else {
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(runnable,delay);
        }
    }
}
