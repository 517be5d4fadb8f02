/*
 * Watches objects for garbage collection by wrapping each one passed to observerObjectGC in a
 * PhantomReference tied to one shared static queue, and holding that reference in a synchronized
 * set. recyle starts a background thread that, once per second, takes at most one enqueued
 * reference, drops it from the set and logs it, then requests a collection with System.gc(). Each
 * call to recyle starts another polling thread.
 */
package com.elvoria.common.utils;

import android.os.Handler;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PhantomRefrenceUtil {
    private  static final String TAG = PhantomRefrenceUtil.class.getSimpleName();
    private static ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    // Keeps each reference reachable until it is enqueued, or it would be collected with its referent.
    private static Set<Reference<?>> references = Collections.synchronizedSet(new HashSet<>());
    private static boolean stop = false;
    private static Handler handler = new Handler();

    /**
     * 将要监控的对象，加入到该方法中。内部将自动添加到引用队列当中。
     * @param object
     */
    public static void observerObjectGC(Object object){
        // toString runs before the object is wrapped, so a null object fails here with a
        // NullPointerException.
        CommonLogUtil.i(TAG, "Add object to reference queue: " +object.toString());
        PhantomReference<Object> phantomReference = new PhantomReference<Object>(object, referenceQueue);
        references.add(phantomReference);
    }

    /**
     * 开启引用队列检查线程
     */
    public static void recyle(){
        new Thread(()->{
            while (true){
                try {
                    // poll does not block, so when several references are enqueued they drain one
                    // per one-second pass.
                    Reference<?> reference = referenceQueue.poll();
                    if (reference != null){
                        references.remove(reference);
                        CommonLogUtil.e(TAG, reference.toString()+"");
                    }
                    Thread.sleep(1000);
                    System.gc();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
