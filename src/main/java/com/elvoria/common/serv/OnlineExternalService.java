/*
 * Counts how long the app spends in the foreground, in five-second steps. The Ticker thread wakes
 * once a second and, on every fifth wake, posts HANDLER_TICK to mHandler. The handler runs tick on
 * the thread that created it. tick does nothing while the app is in the background; otherwise it
 * adds 5 to ONLINE_SECOND and tells SdkBehaviorSubject. A second counter adds up these ticks and
 * hands every 10 seconds to SDKContext's daily and overall totals. onDestroy interrupts the thread
 * to stop the loop.
 */
package com.elvoria.common.serv;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.utils.CommonUtil;

public class OnlineExternalService extends Service {
    /**
     * Grows by 5 on each foreground tick and is never reset in this class.
     */
    public static int ONLINE_SECOND = 0;
    /**
     * Holds only 0 or 5 between flushes, because totalOnlineHandle resets it as soon as it reaches
     * 10.
     */
    private static int TOTAL_ONLINE_SECOND_TICK = 0;
    Ticker mTicker;
    private static final int HANDLER_TICK = 10;
    /**
     * Counts ticker wakes from 1 to 5. Starting at 1, it reaches 5 after four one-second sleeps,
     * so the first message is sent after about 4 seconds and then every 5 seconds.
     */
    int times = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The handler has to exist before Ticker starts, because run() calls
            // mHandler.sendEmptyMessage with no null check.
            initHandler(OnlineExternalService.this);
            // A new ticker is made only when there is none or the old one has been interrupted, so
            // a repeated onCreate does not start a second counting loop.
            if (mTicker == null || mTicker.isInterrupted()) {
                mTicker = new Ticker();
                mTicker.start();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Error error) {
            error.printStackTrace();
        }
    }

    Handler mHandler;

    @SuppressLint("HandlerLeak")
    private void initHandler(final Context context) {
        if (mHandler == null) {
            // The no-argument Handler binds to the looper of the current thread. onCreate runs on
            // the main thread, so tick and both counters are only touched there.
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == HANDLER_TICK) {
                        tick(context);
                    }
                    super.handleMessage(msg);
                }

            };
        }
    }

    private void tick(final Context context) {

        try {
            // Background time is skipped completely, so neither counter grows while the app is not
            // in the foreground.
            if (!CommonUtil.isAppForeground(context)) {
                return;
            }
            // 在线时长
            onlineHandle();
            // 当天累计在线时长
            totalOnlineHandle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onlineHandle() {
        ONLINE_SECOND += 5;
        SdkBehaviorSubject.getInstance().online();
    }


    private void totalOnlineHandle() {
        TOTAL_ONLINE_SECOND_TICK += 5;
        // The counter grows by 5 from 0, so it equals 10 on every second foreground tick. Each
        // time, 10 seconds go to both the daily and the overall total before the reset.
        if (TOTAL_ONLINE_SECOND_TICK == 10) {
            SDKContext.getInstance().addTodayTotalOnlineTime(TOTAL_ONLINE_SECOND_TICK);
            SdkBehaviorSubject.getInstance().todayTotalOnline();
            SDKContext.getInstance().addTotalOnlineTime(TOTAL_ONLINE_SECOND_TICK);
            SdkBehaviorSubject.getInstance().totalOnline();
            TOTAL_ONLINE_SECOND_TICK = 0;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mTicker != null) {
            // The interrupt ends the while loop in Ticker.run. If the thread is sleeping, the
            // InterruptedException handler sets the flag again.
            mTicker.interrupt();
        }
    }

    class Ticker extends Thread {
        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    if (times >= 5) {
                        mHandler.sendEmptyMessage(HANDLER_TICK);
                        times = 1;
                    } else {
                        times++;
                    }
                    sleep(1000);
                } catch (InterruptedException e) {
                    // sleep clears the flag when interrupted; set it again so the loop ends.
                    interrupt();
                } catch (OutOfMemoryError mem) {
                    mem.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.run();
        }
    }

    public static ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

}
