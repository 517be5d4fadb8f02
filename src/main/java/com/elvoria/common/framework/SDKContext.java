/*
 * Keeps one shared SDK state object: the application context, the current top activity, the app id
 * and channel, and launch and online-time counters stored in SharedPreferences. init must run once
 * per process start. It resets the daily counters when the day has changed, bumps the launch
 * counts, derives retention and starts background work that reads the user agent, location and
 * advertising id. setApplication registers an activity lifecycle observer. The observer counts
 * started in-app activities to decide when the app enters or leaves the foreground. It notifies
 * foreground listeners at those moments and forwards every raw activity event to activity
 * listeners.
 */
package com.elvoria.common.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.elvoria.common.constants.Retention;
import com.elvoria.common.control.AssetsCommonHelper;
import com.elvoria.common.core.AdvertisingIdClient;
import com.elvoria.common.framework.callback.SDKActivityLifecycleCallbacks;
import com.elvoria.common.framework.callback.SDKLifecycleCallbacks;
import com.elvoria.common.serv.OnlineExternalService;
import com.elvoria.common.task.TaskManager;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.common.utils.LocationUtils;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.common.utils.TimeUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理SDK Context, 可以在任何地方通过该类获取Context.
 */
public final class SDKContext {

    /**
     * Static and initially true, so the first counted activity start in a process is treated as
     * coming to the foreground.
     */
    private static boolean isRunInBackground = true;
    /**
     * Number of counted activities that have started and not yet stopped; 0 means no in-app
     * activity is visible.
     */
    private static int stateCount = 0;

    /**
     * Sequence source for getStep. It starts at 1 and is atomic, so concurrent callers never get
     * the same value.
     */
    private AtomicInteger step = new AtomicInteger(1);
    private Context context;
    /**
     * Set by the lifecycle observer when a created activity's class or an ancestor has the simple
     * name ELVORIAMainActivity; null until then.
     */
    private Activity elvoriaMainActivity;
    /**
     * Null until setApplication is called.
     */
    private Application mApplication;

    private String appid;
    private String channel;

    private String lifeSessionId; // Generated on each startup
    /**
     * A copy-on-write list, so listeners may register or unregister while open or leave events are
     * being dispatched without breaking the loop.
     */
    private final List<SDKLifecycleCallbacks> mSDKLifecycleCallbacks = new CopyOnWriteArrayList<>();
    // Current top level activity
    private Activity currActivity;

    /**
     * Per-process counter, not persisted. It is raised once per foreground entry.
     */
    private int currStartCounts = 0;

    /**
     * Field caches of the persisted launch counters; they are refreshed by every getter call.
     */
    private int startCounts = 0;
    private int todayStartCounts = 0;

    /**
     * Days since first activation counted from 1, computed in init and lazily by getRetentionAll.
     */
    private int retentionCount = 0;

    private SDKContext() {}

    /**
     * Hold the last value written by the add methods; they stay 0 in a process until an add call
     * happens.
     */
    private int totalOnlineTime;
    private int todayTotalOnlineTime;

    /**
     * Plain list with no duplicate check and no unregister path in this class.
     */
    private List<SDKActivityLifecycleCallbacks> jcActivityLifecycleCallbacks = new ArrayList<>();

    /**
     * Holder idiom: the instance is created on first call, and JVM class initialisation makes that
     * creation thread-safe.
     */
    public static SDKContext getInstance() {
        return SDKContext_HOLDER.INSTANCE;
    }

    public int getStep() {
        // Returns the current value, then increments it: the first call yields 1, the next yields
        // 2.
        return step.getAndIncrement();
    }

    private static class SDKContext_HOLDER {
        private static final SDKContext INSTANCE = new SDKContext();
    }

    /**
     * Initialize all initializable data in SDKContext so that you can get it next time you use it.
     * 该接口在每次进程start后进行初始化
     */
    public void init(Context context) {
        // Stored first because the assets helper and every SharedPreferences call below read this
        // context.
        this.context = context;

        AssetsCommonHelper.initData(context);
        this.setAppid(AssetsCommonHelper.getMGameid());
        this.setChannel(AssetsCommonHelper.getMChannel());

        // Order matters: the daily reset must happen before addStartCounts, so today's count
        // restarts at 1 on a new day. addStartCounts must precede setActiveTimestamp, which
        // detects the first-ever launch by a count of 1. Retention needs the activation timestamp
        // that step may write.
        clearCache();
        addStartCounts();
        setActiveTimestamp();
        setRetention();
        setRetentionAll();

        // Runs last because the session id it builds uses the appid and channel set above.
        initGlobalCommonParam();
    }

    /**
     * Registers a listener notified when the app comes to the foreground or leaves it.
     */
    public void registerSDKLifecycleCallbacks(SDKLifecycleCallbacks cb) {
        // No duplicate check: a listener added twice is notified twice.
        mSDKLifecycleCallbacks.add(cb);
    }

    /**
     * Unregisters a listener added by registerSDKLifecycleCallbacks.
     */
    public void unregisterSDKLifecycleCallbacks(SDKLifecycleCallbacks cb) {
        // Removes only the first matching occurrence.
        mSDKLifecycleCallbacks.remove(cb);
    }

    /**
     * Notifies listeners that the app came to the foreground.
     */
    private void callSDKLifecycleByOpen() {

        // Incremented before listeners run, so an openApp handler reading getCurrStartCounts sees
        // the new value, 1 on the first foreground entry.
        currStartCounts += 1;

        Iterator<SDKLifecycleCallbacks> iterator = mSDKLifecycleCallbacks.iterator();
        while (iterator.hasNext()) {
            SDKLifecycleCallbacks sdkLifecycleCallbacks = iterator.next();
            sdkLifecycleCallbacks.openApp();
        }
    }

    /**
     * Notifies listeners that the app left the foreground.
     */
    public void callSDKLifecycleByLeave() {
        Iterator<SDKLifecycleCallbacks> iterator = mSDKLifecycleCallbacks.iterator();
        while (iterator.hasNext()) {
            SDKLifecycleCallbacks sdkLifecycleCallbacks = iterator.next();
            sdkLifecycleCallbacks.leaveApp();
        }
    }

    /**
     * Returns how many times the app came to the foreground in this process.
     */
    public int getCurrStartCounts() {
        return currStartCounts;
    }

    /**
     * Get session ID - SDK entry unique identifier
     */
    public String getLifeSessionId() {
        // Null until init has run initGlobalCommonParam.
        return lifeSessionId;
    }

    /**
     * Get the most recently created or resumed Activity
     *
     * @return Activity
     */
    public Activity getTaskTopActivity() {
        return currActivity;
    }

    /**
     * Set the internal Activity of the SDK
     */
    public void setELVORIAMainActivity(Activity elvoriaMainActivity) {
        this.elvoriaMainActivity = elvoriaMainActivity;
    }

    public Activity getELVORIAMainActivity() {
        return elvoriaMainActivity;
    }

    /**
     * Context
     *
     * @return Context
     */
    public Context getContext() {
        // Returns the context passed to init until the lifecycle observer sees an activity created
        // or resumed; from then on it returns that activity.
        return context;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 每次打开游戏, 校验缓存是否需要清空.
     */
    private void clearCache() {
        // A stored 0 means no day was ever recorded, which is handled the same as a new day.
        long date = SharedPreferencesUtil.getLong(context, "jcext_appb", "JC_SPU_CACHE_TODAY_DATE", 0L);
        if (date == 0 || !TimeUtils.isToday(date)) {
            // The day has changed
            SharedPreferencesUtil.putLong(context, "jcext_appb", "JC_SPU_CACHE_TODAY_DATE", System.currentTimeMillis());

            // Resets the two daily app counters and two daily ad-show counters kept in the
            // separate "jcext_adb" file; all-time totals are left untouched.
            SharedPreferencesUtil.putInt(context, "jcext_appb", "JC_SPU_TODAY_TOTAL_ONLINE_TIME",  0);
            SharedPreferencesUtil.putInt(context, "jcext_appb", "JC_SPU_TODAY_START_COUNTS",  0);
            SharedPreferencesUtil.putInt(context, "jcext_adb", "JC_SPU_TODAY_SHOW_RVIDEO_COUNTS",  0);
            SharedPreferencesUtil.putInt(context, "jcext_adb", "JC_SPU_TODAY_SHOW_INTER_COUNTS",  0);
        }
    }

    /**
     * Get the number of starts from local cache
     */
    public int getStartCounts() {
        // Reading also overwrites the cached field, so the field always mirrors storage after a
        // call.
        startCounts = SharedPreferencesUtil.getInt(context, "jcext_appb", "JC_SPU_START_COUNTS", 0);
        return startCounts;
    }


    /**
     * Get the number of starts from the local cache (today)
     */
    public int getTodayStartCounts() {
        todayStartCounts = SharedPreferencesUtil.getInt(context, "jcext_appb", "JC_SPU_TODAY_START_COUNTS", 0);
        return todayStartCounts;
    }

    /**
     * The number of starts increases each time you enter, and also adds the number of starts today
     */
    private void addStartCounts() {
        // Read-increment-write on the persisted totals: a stored 4 becomes 5. The daily counter is
        // handled the same way, after clearCache may have zeroed it.
        startCounts = getStartCounts() + 1;
        SharedPreferencesUtil.putInt(context, "jcext_appb", "JC_SPU_START_COUNTS", startCounts);
        todayStartCounts = getTodayStartCounts() + 1;
        SharedPreferencesUtil.putInt(context, "jcext_appb", "JC_SPU_TODAY_START_COUNTS", todayStartCounts);
    }

    /**
     * On the first start, record the timestamp
     */
    private void setActiveTimestamp() {
        int startCounts = getStartCounts();
        // A count of 1 right after addStartCounts means this is the first launch with empty
        // storage, so the activation time is written only once.
        if (startCounts == 1) {
            SharedPreferencesUtil.putLong(context, "jcext_appb", "JC_SPU_ACTIVE_DATE", System.currentTimeMillis());
        }
    }

    public long getActiveTimestamp() {
        // Falls back to the current time when no activation date has been stored.
        return SharedPreferencesUtil.getLong(context, "jcext_appb", "JC_SPU_ACTIVE_DATE", System.currentTimeMillis());
    }

    private void setRetention() {
        // Position is the day difference from activation plus one. For example, if
        // TimeUtils.differentStamp returns 2, the position is 3.
        int retentionPosition = TimeUtils.differentStamp(getActiveTimestamp(),System.currentTimeMillis()) + 1;

        // Storage is written only when the new position maps to a different Retention value than
        // the stored one, so the stored number can lag behind while the category stays the same.
        if (Retention.getRetention(retentionPosition) == getRetention()) {
            return;
        }

        SharedPreferencesUtil.putInt(context, "jcext_us", "JC_SPU_USER_RETENTION", retentionPosition);
    }

    /**
     * Set the number of days since the initial startup
     */
    private void setRetentionAll() {
        retentionCount = TimeUtils.differentStamp(getActiveTimestamp(),System.currentTimeMillis()) + 1;
    }

    public Retention getRetention() {
        // A missing value reads as 0, which is mapped through Retention.getRetention like any
        // other value.
        int val = SharedPreferencesUtil.getInt(context, "jcext_us", "JC_SPU_USER_RETENTION", 0);
        return Retention.getRetention(val);
    }

    /**
     * Get the number of days since the initial startup
     */
    public int getRetentionAll() {
        // 0 means not yet computed; init normally fills it, and this covers calls made before
        // init.
        if (retentionCount == 0) {
            setRetentionAll();
        }
        return retentionCount;
    }

    /**
     * Add to the stored total online time
     */
    public void addTotalOnlineTime(int seconds) {
        // Re-reads storage before adding, so totals from earlier processes are kept. For example,
        // a stored 120 plus 30 seconds writes 150.
        totalOnlineTime = SharedPreferencesUtil.getInt(context, "jcext_appb", "JC_SPU_TOTAL_ONLINE_TIME", 0);
        totalOnlineTime = totalOnlineTime + seconds;
        SharedPreferencesUtil.putInt(context, "jcext_appb", "JC_SPU_TOTAL_ONLINE_TIME", totalOnlineTime);
    }

    public int getTotalOnlineTime() {
        // Returns only the last value computed in this process, not the stored value.
        return totalOnlineTime;
    }

    /**
     * Add to the stored total online time of the day (local cache)
     */
    public void addTodayTotalOnlineTime(int seconds) {
        // Same read-add-write as the total, on the counter that clearCache zeroes when the day
        // changes.
        todayTotalOnlineTime = SharedPreferencesUtil.getInt(context, "jcext_appb",
                "JC_SPU_TODAY_TOTAL_ONLINE_TIME", 0);
        todayTotalOnlineTime = todayTotalOnlineTime + seconds;
        SharedPreferencesUtil.putInt(context, "jcext_appb",
                "JC_SPU_TODAY_TOTAL_ONLINE_TIME", todayTotalOnlineTime);
    }

    /**
     * Get today's total online time
     */
    public int getTodayTotalOnlineTime() {
        // Like getTotalOnlineTime, this returns 0 until addTodayTotalOnlineTime has run in this
        // process.
        return todayTotalOnlineTime;
    }

    /**
     * Save the Application and track the lifecycle of its activities
     */
    public void setApplication(Application application) {
        // Each call registers another observer, so calling it twice would double every count and
        // callback.
        this.mApplication = application;
        this.mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // Find the in-house activity and save it
                // If it's an SDK activity, the lock screen flags are not added
                boolean isSDKIn = false;
                // Walks up the class hierarchy so subclasses of ELVORIAMainActivity also match. The
                // loop stops before Object.
                Class cls = activity.getClass();
                for (; cls != null && cls.getSuperclass() != null; cls = cls.getSuperclass()) {
                    if ("ELVORIAMainActivity".equals(cls.getSimpleName())) {
                        setELVORIAMainActivity(activity);
                        isSDKIn = true;
                        break;
                    }
                }

                // Activities other than the SDK main activity get show-when-locked and
                // turn-screen-on window flags.
                if (!isSDKIn) {
                    // Outside activity
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                }

                // Both created and resumed events replace the shared context with the activity, so
                // getContext follows the current activity.
                context = activity;
                currActivity = activity;

                // Registered activity listeners are called after the SDK's own bookkeeping for
                // every event.
                for (SDKActivityLifecycleCallbacks sdkActivityLifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    sdkActivityLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Out-of-app activities are excluded from the foreground count. The same check in
                // onActivityStopped keeps increments and decrements paired.
                if (!(isRunOutOfAppActivityLifecycle(activity))) {
                    Log.e("SDKContext","体内activity onStarted");
                    // The open event fires only on the transition from background, so switching
                    // between in-app activities does not fire it again.
                    stateCount++;
                    if (isRunInBackground) {// Flag if you enter the inside of the App from the outside
                        back2App();
                    }
                }

                for (SDKActivityLifecycleCallbacks sdkActivityLifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    sdkActivityLifecycleCallbacks.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Resume also updates the top activity, so returning to an existing activity makes
                // it current again without a create event.
                context = activity;
                currActivity = activity;

                for (SDKActivityLifecycleCallbacks sdkActivityLifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    sdkActivityLifecycleCallbacks.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                for (SDKActivityLifecycleCallbacks sdkActivityLifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    sdkActivityLifecycleCallbacks.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (!(isRunOutOfAppActivityLifecycle(activity))) {
                            Log.e("SDKContext","体内activity onStopped");
                    // Decremented only for activities that passed the same check when they
                    // started.
                    stateCount--;
                    // Fires only when the last counted activity stops; switching between
                    // activities keeps the count at 1 or more, and a recreation (e.g. rotation)
                    // does not count as leaving.
                    if (stateCount == 0 && !activity.isChangingConfigurations()) {
                        leaveApp();
                    }
                }

                for (SDKActivityLifecycleCallbacks sdkActivityLifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    sdkActivityLifecycleCallbacks.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                for (SDKActivityLifecycleCallbacks sdkActivityLifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    sdkActivityLifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                for (SDKActivityLifecycleCallbacks sdkActivityLifecycleCallbacks : jcActivityLifecycleCallbacks) {
                    sdkActivityLifecycleCallbacks.onActivityDestroyed(activity);
                }
            }
        });

    }

    /**
     * Whether the activity is an out-of-app activity that is not counted for foreground tracking.
     */
    public boolean isRunOutOfAppActivityLifecycle(Activity activity) {
        // True for the four listed screen classes by exact name, or for any class whose name
        // starts with the listed package prefix.
        return (activity.getClass().getName().equals("com.elvoria.extra.outofapp.activity.NormalScreenActivity")
                || activity.getClass().getName().equals("com.elvoria.extra.outofapp.activity.PowerScreenActivity")
                || activity.getClass().getName().equals("com.elvoria.extra.outofapp.activity.NetworkScreenActivity")
                || activity.getClass().getName().equals("com.elvoria.extra.outofapp.activity.InterstitialScreenActivity"))
                || activity.getClass().getName().startsWith("com.pksmo");
    }

    /**
     * Enter the inside of the App from the outside
     */
    private void back2App() {
        // Listeners run before the flag is cleared, so isRunInBackground still returns true inside
        // an openApp handler.
        getInstance().callSDKLifecycleByOpen();
        isRunInBackground = false;
    }

    /**
     * The App went to the background
     */
    private void leaveApp() {
        // Likewise, isRunInBackground still returns false while leaveApp listeners run.
        getInstance().callSDKLifecycleByLeave();
        isRunInBackground = true;
    }

    public boolean isRunInBackground() {
        return isRunInBackground;
    }

    /**
     * Registers a listener for activity lifecycle events
     */
    public void registerActivityLifecycleCallbacks(SDKActivityLifecycleCallbacks cb) {
        // Listeners are kept for the life of the process; no matching remove exists here.
        jcActivityLifecycleCallbacks.add(cb);
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        // Defaults to "normal" when the key is missing, and the check below also maps a stored
        // empty string to "normal".
        String subChannel = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext_us", "JC_SPU_PLAN_ID", "normal");

        if (TextUtils.isEmpty(subChannel)) {
            subChannel = "normal";
        }
        return subChannel;
    }

    private void initGlobalCommonParam() {
        // Session id is the lowercase MD5 of appid, channel, current time in milliseconds and
        // process id concatenated, so it differs on each process start.
        lifeSessionId = CommonMD5.getLowerMd5(appid + channel + System.currentTimeMillis() + android.os.Process.myPid());

        // Bind the online service
        context.bindService(new Intent(context, OnlineExternalService.class), OnlineExternalService.conn, Context.BIND_AUTO_CREATE);

        // The work is handed to TaskManager with a delay argument of 500 and then moved onto a new
        // thread, keeping the blocking user-agent, location and advertising-id calls off both the
        // caller and the scheduler.
        TaskManager.getInstance().run_proxyDelayed(() -> {
            try {
                new Thread(() -> {
                    // Cache the default user agent
                    CommonDeviceUtil.getDefaultUserAgent_UI(context);
                    // Initialise location information
                    LocationUtils.initLocation(context);
                    // Gaid cache
                    try {
                        // The cached id is read through getContext, which by now may be an
                        // activity rather than the init context.
                        String gaid = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(),
                                "jcext_dev", "JC_SPU_GAID", "");

                        // A cached non-empty id ends the thread here; user agent and location have
                        // already been handled above.
                        if (!TextUtils.isEmpty(gaid)) {
                            return;
                        }

                        // Reflection lets the code use the Google Play services advertising id
                        // client when it is present. Any failure, such as missing classes or a
                        // failing call, falls through to the catch block.
                        Class<?> idClientClazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                        Class<?> infoClazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                        Method getAdvertisingMethod = idClientClazz.getMethod("getAdvertisingIdInfo", Context.class);
                        // getAdvertisingIdInfo is static, hence the null receiver.
                        Object infoClient = getAdvertisingMethod.invoke(null, context);
                        Method idMethod = infoClazz.getMethod("getId");
                        String res = (String) idMethod.invoke(infoClient);
                        CommonDeviceUtil.setGoogleAdId(res);
                    } catch (Exception e) {
                        // Fallback through the bundled AdvertisingIdClient. A null result stores
                        // an empty id, and any further exception leaves the id unset.
                        try {
                            AdvertisingIdClient advertisingIdClient = new AdvertisingIdClient();
                            AdvertisingIdClient.AdInfo adInfo = advertisingIdClient.getAdvertisingIdInfo(context);
                            if (adInfo == null) {
                                CommonDeviceUtil.setGoogleAdId("");
                            } else {
                                CommonDeviceUtil.setGoogleAdId(adInfo.getId());
                            }
                        } catch (Exception e1) {
                            // ignore
                        }
                    }
                }).start();
            } catch (Exception e) {
                // ignore
            }
        }, 500);
    }

}
