/*
 * Singleton that fans callback events out to one adapter per configured platform. init stores the
 * context and CallBackConfig, then creates an EventWorkAdapter for each PlatformType in the
 * config's set and keys it in the map. Each event method walks that map and, for every adapter,
 * hands TaskManager.run_proxyDelayed a Runnable with a delay argument of 1000, so adapters receive
 * the event later rather than inside the call. Events raised before init find an empty map and do
 * nothing.
 */
package com.zensarel.callbackcore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zensarel.callbackcore.adapters.CallbackEvents;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;
import com.zensarel.callbackcore.adapters.impls.gdt.GDTSDKAdapter;
import com.zensarel.callbackcore.adapters.impls.ks.KSAdapter;
import com.zensarel.callbackcore.adapters.impls.pap.PapAdapter;
import com.zensarel.callbackcore.adapters.impls.qtt.QTTAdapter;
import com.zensarel.callbackcore.adapters.impls.reyun.ReYunAdapter;
import com.zensarel.callbackcore.adapters.impls.tt.TTActivateAdapter;
import com.zensarel.callbackcore.adapters.impls.tt.TTAdapter;
import com.zensarel.callbackcore.adapters.impls.tt.TTOceanAdapter;
import com.zensarel.callbackcore.adapters.impls.tt.TTSdkAdapter;
import com.zensarel.callbackcore.adapters.impls.wifi.WifiAdapter;
import com.zensarel.callbackcore.task.TaskManager;

import java.util.HashMap;

public class CallBackSDK implements CallbackEvents {

    Context mContext;
    CallBackConfig mCallBackConfig;
    /**
     * Filled only by init; HashMap gives no iteration order, so adapters are scheduled in no set
     * order, and a second init replaces the adapters for platforms it lists again but keeps those
     * it does not list.
     */
    HashMap<PlatformType, EventWorkAdapter> mPlatformTypeEventWorkAdapterHashMap = new HashMap<>();

    @Override
    public void eventInit() {
        for (PlatformType platformType : mPlatformTypeEventWorkAdapterHashMap.keySet()) {
            // Looked up once on the caller's thread and captured by the Runnable; the null check
            // inside covers a missing entry, though init only stores newly created adapters.
            EventWorkAdapter eventWorkAdapter = mPlatformTypeEventWorkAdapterHashMap.get(platformType);
            TaskManager.getInstance().run_proxyDelayed(new Runnable() {
                @Override
                public void run() {
                    if (eventWorkAdapter != null) {
                        eventWorkAdapter.eventInit();
                    }
                }
            }, 1000);


        }
    }

    /**
     * Same scheduling as eventInit: one delayed task per adapter.
     */
    @Override
    public void eventPay() {
        for (PlatformType platformType : mPlatformTypeEventWorkAdapterHashMap.keySet()) {
            EventWorkAdapter eventWorkAdapter = mPlatformTypeEventWorkAdapterHashMap.get(platformType);
            TaskManager.getInstance().run_proxyDelayed(new Runnable() {
                @Override
                public void run() {
                    if (eventWorkAdapter != null) {
                        eventWorkAdapter.eventPay();
                    }
                }
            }, 1000);

        }
    }

    /**
     * The activity is captured by each scheduled Runnable and stays referenced until that task
     * runs.
     */
    @Override
    public void eventOnResume(Activity activity) {
        for (PlatformType platformType : mPlatformTypeEventWorkAdapterHashMap.keySet()) {
            EventWorkAdapter eventWorkAdapter = mPlatformTypeEventWorkAdapterHashMap.get(platformType);
            TaskManager.getInstance().run_proxyDelayed(new Runnable() {
                @Override
                public void run() {
                    if (eventWorkAdapter != null) {
                        eventWorkAdapter.eventOnResume(activity);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Same per-adapter scheduling as eventOnResume, which also keeps the activity referenced until
     * each task runs.
     */
    @Override
    public void eventOnPause(Activity activity) {
        for (PlatformType platformType : mPlatformTypeEventWorkAdapterHashMap.keySet()) {
            EventWorkAdapter eventWorkAdapter = mPlatformTypeEventWorkAdapterHashMap.get(platformType);
            TaskManager.getInstance().run_proxyDelayed(new Runnable() {
                @Override
                public void run() {
                    if (eventWorkAdapter != null) {
                        eventWorkAdapter.eventOnPause(activity);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void eventRegister() {
        for (PlatformType platformType : mPlatformTypeEventWorkAdapterHashMap.keySet()) {
            EventWorkAdapter eventWorkAdapter = mPlatformTypeEventWorkAdapterHashMap.get(platformType);
            TaskManager.getInstance().run_proxyDelayed(new Runnable() {
                @Override
                public void run() {
                    if (eventWorkAdapter != null) {
                        eventWorkAdapter.eventRegister();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Call only after init: mCallBackConfig is null until then, and this call would throw
     * NullPointerException. The value is CallBackConfig's static level, set by the latest
     * builder() call.
     */
    public int getLogLevel() {
        return mCallBackConfig.getLogLevel();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The JVM creates the single instance lazily, on the first getInstance call, without explicit
     * locking.
     */
    private static class InnerSingletonHolder {
        private static final CallBackSDK instance = new CallBackSDK();
    }

    public static CallBackSDK getInstance() {
        return InnerSingletonHolder.instance;
    }


    public CallBackConfig getCallBackConfig() {
        return mCallBackConfig;
    }

    /**
     * Each call overwrites the context and config and puts new adapters over any existing ones for
     * the same platforms; each distinct type gets exactly one adapter because mPlatformTypes is a
     * set.
     */
    public void init(Context context, CallBackConfig callBackConfig) {
        mContext = context;
        mCallBackConfig = callBackConfig;
        // Logs under the tag "cb" at info level on every call, before any adapter is built.
        Log.i("cb", "init");
        for (PlatformType platformType : callBackConfig.mPlatformTypes) {
            switch (platformType) {
                case SDK_TT:
                    mPlatformTypeEventWorkAdapterHashMap.put(platformType, new TTAdapter());
                    break;
                case SDK_QTT:
                    mPlatformTypeEventWorkAdapterHashMap.put(platformType, new QTTAdapter());
                    break;
                case SDK_KS:
                    mPlatformTypeEventWorkAdapterHashMap.put(platformType, new KSAdapter());
                    break;
                case SDK_GDT:
                    mPlatformTypeEventWorkAdapterHashMap.put(platformType, new GDTSDKAdapter());
                    break;
                case SDK_REYUN:
                    Log.i("reyun", "init reyun");
                    mPlatformTypeEventWorkAdapterHashMap.put(platformType, new ReYunAdapter());
                    break;
                case SDK_TTSDK:
                    mPlatformTypeEventWorkAdapterHashMap.put(platformType, new TTSdkAdapter());
                    break;
                case SDK_WIFI:
                    mPlatformTypeEventWorkAdapterHashMap.put(platformType, new WifiAdapter());
                    break;
                case SDK_TTACTIVATE:
                    mPlatformTypeEventWorkAdapterHashMap.put(platformType, new TTActivateAdapter());
                    break;
                case SDK_PAP:
                    mPlatformTypeEventWorkAdapterHashMap.put(platformType, new PapAdapter());
                    break;
                case SDK_TTOCEAN:
                    mPlatformTypeEventWorkAdapterHashMap.put(platformType, new TTOceanAdapter());
                    break;
                // Any PlatformType value not listed above gets no adapter, so events are never
                // delivered for it.
                default:
                    break;
            }
        }
    }


}
