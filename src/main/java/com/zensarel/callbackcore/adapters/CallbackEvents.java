/*
 * Only the resume and pause hooks receive an activity; the other events take no arguments, so
 * implementations fetch their own settings, as the adapters here do from CallBackSDK.
 */
package com.zensarel.callbackcore.adapters;

import android.app.Activity;

/**
 * 回传事件：激活、生命周期、注册、付费
 */
public interface CallbackEvents {

    void eventInit();

    void eventOnResume(Activity activity);

    void eventOnPause(Activity activity);

    void eventRegister();

    void eventPay();
}
