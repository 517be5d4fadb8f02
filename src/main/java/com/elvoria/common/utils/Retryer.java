/*
 * Polls a condition on a Handler until it clears or the attempt budget is used up, then runs a
 * task and hands over to an optional next Retryer, which forms a chain. start asks the callback.
 * On true it reposts the delayed runnable, which increments index and calls start again, until
 * index reaches mRetryCounts and the timeout task runs. On false it runs the main task. The chain
 * continues after either ending, and also right away when the task or the callback is unset. index
 * is never reset, so a reused Retryer resumes its old count.
 */
package com.elvoria.common.utils;

import android.os.Handler;

/**
 * 任务调用次数
 * --- 1、回调返回true，则固定时间间隔进行重试几次（retryCounts），达到次数后执行超时任务，
 * ---    如果有后续任务，则执行后续任务。
 * --- 2、回调返回false，则执行任务，如果有后续任务，则执行后续任务。
 *
 *
 * 无论如何，尝试的临时数据，外部模块自行处理。
 * 参数说明：setRetryCallback (
 *         boolean
 *         true:表示需要继续重试；
 *         false:表示可以执行任务
 *         )
 *
 */

public class Retryer {

    /**
     * new Handler() binds to the Looper of the constructing thread, so the delayed retries run on
     * that thread.
     */
    private Handler mHandler=new Handler();
    private long mDelayTime;//延时任务的时间
    private int index=0;//当前调用次数
    private int mRetryCounts;//调用总次数
    private boolean mIsRetrying = false;//是否在重试过程中
    private Runnable mRunnable;//任务
    private CallBack mCallbackResult;//回调 等于true继续重试，为false执行任务
    private Runnable mTimeoutRunnable;//超时调用
    private Retryer mNextRetryer;//下一个任务

    //定时任务
    private final Runnable runnable=new Runnable() {
        @Override
        public void run() {
            index++;
            start();
        }
    };

    //开始
    public void start(){
        if(mRunnable!=null&&mCallbackResult!=null){
            if(mCallbackResult.retry()){
                // With setRetryCounts(3) and a callback that keeps returning true, the callback is
                // asked four times with three delays between the asks, and then the timeout task
                // runs. A count of 0 goes to the timeout on the first true.
                if(index<mRetryCounts){
                    mIsRetrying = true;
                    mHandler.postDelayed(runnable,mDelayTime);
                }else{
                    mIsRetrying = false;
                    if(mTimeoutRunnable!=null){
                        mTimeoutRunnable.run();
                    }
                    if(mNextRetryer!=null){
                        mNextRetryer.start();
                    }
                }
            }else{
                mIsRetrying = false;
                mRunnable.run();
                if(mNextRetryer!=null){
                    mNextRetryer.start();
                }
            }
        }else{
            mIsRetrying = false;
            if(mNextRetryer!=null){
                mNextRetryer.start();
            }
        }
    }

    public interface CallBack{
        boolean retry();
    }
    // 失败后，调用这里 返回true
    public Retryer setRetryCallback(CallBack back){
        mCallbackResult = back;
        return this;
    }

    public Retryer setDelayTime(long mDelayTime) {
        this.mDelayTime = mDelayTime;
        return this;
    }

    public Retryer setAfterRetryerTask(Runnable run){
        this.mRunnable = run;
        return this;
    }

    public Retryer setRetryCounts(int mRetryCounts) {
        this.mRetryCounts = mRetryCounts;
        return this;
    }

    public Retryer timeout(Runnable run){
        this.mTimeoutRunnable = run;
        return this;
    }

    //设置下一个任务
    public Retryer setNextRetryer(Retryer retryer){
        this.mNextRetryer = retryer;
        return this;
    }

    public boolean isRetrying(){
        return mIsRetrying;
    }

    public void cancel(){
        mIsRetrying = false;
        // Removing the pending runnable and clearing the fields makes a later start fall through
        // to the last branch, which does nothing because the next Retryer is cleared too.
        mHandler.removeCallbacks(runnable);
        mRunnable = null;
        mTimeoutRunnable = null;
        mNextRetryer = null;
        mCallbackResult = null;
    }
}
