/*
 * Wraps a Runnable with a fixed wall-clock expiry so that a DelayQueue releases it once that
 * moment has passed and orders waiting tasks by expiry.
 */
package com.elvoria.common.task;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayTask<T extends Runnable> implements Delayed {
	//延迟任务
	private final T  mTask;
	//延迟时间
	private final long mDelay;
	//过期时间
	private final long mExpire;

	public DelayTask(T task , long delayMillis){
		this.mTask = task;
		//延迟时间
		this.mDelay = delayMillis;
		//过期时间
		this.mExpire = System.currentTimeMillis() + mDelay;
	}

	public DelayTask(T task){
		// The default delay is 30000 ms, which is 30 seconds.
		this(task , 30000L);
	}

	public T getTask() {
		return mTask;
	}
	 /**
	  * Returns the delay that was configured, not the time still remaining.
	  */
	 public long getDelay() {
		 return mDelay;
	 }
	@Override
	public long getDelay(TimeUnit unit) {
		// This turns negative once the task has expired. For example, a 30000 ms task queried
		// 31000 ms after creation reports -1000, and DelayQueue treats zero or less as ready.
		long remaining = mExpire - System.currentTimeMillis();
		return unit.convert(remaining , TimeUnit.MILLISECONDS);
	}
	@Override
	public int compareTo(Delayed o) {
		long otherDelay = o.getDelay(TimeUnit.MILLISECONDS);
		long thisDelay = getDelay(TimeUnit.MILLISECONDS);
		long diff = thisDelay - otherDelay;
		
		// Only the sign of the difference is used, so a task that expires earlier sorts ahead of
		// one that expires later.
		return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
	}
	

}
