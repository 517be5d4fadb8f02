package com.elvoria.common.utils;

import android.os.Handler;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

/**
 * Tracks objects with phantom references so their collection can be logged by the polling thread
 * started in recyle().
 */
public class PhantomRefrenceUtil {
    private  static final String TAG = PhantomRefrenceUtil.class.getSimpleName();
    private static ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    private static boolean stop = false;
    private static Handler handler = new Handler();

    /**
     * 将要监控的对象，加入到该方法中。内部将自动添加到引用队列当中。
     * @param object
     */
    public static void observerObjectGC(Object object){
        CommonLogUtil.i(TAG, "Add object to reference queue: " +object.toString());
        // The reference is held only in this local, so it can itself be collected before its
        // referent and then never reaches the queue.
        PhantomReference<Object> activityPhantomReference = new PhantomReference<Object>(object, referenceQueue);
    }

    /**
     * 开启引用队列检查线程
     */
    public static void recyle(){
        // Each call starts another endless polling thread, since stop is never read.
        new Thread(()->{
            while (true){
                try {
                    Reference<?> reference = referenceQueue.poll();
                    if (reference != null){
                        CommonLogUtil.e(TAG, reference.toString()+"");
                    }
                    Thread.sleep(1000);
                    // Requests a collection every second so that phantom references get enqueued;
                    // poll() never blocks, so an empty queue just loops.
                    System.gc();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
