/*
 * Hooks the in-app module into the host activity's lifecycle through one lazily created singleton.
 * On create it records the main activity, registers the in-app observer and starts loading the
 * strategy. Back presses run a double-press exit check on the main thread, and on destroy the
 * banner controller is released.
 */
package com.elvoria.inapp.router.adapter;

import android.os.Bundle;
import android.util.Log;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.task.SDKTask;
import com.elvoria.common.utils.SDKUtils;
import com.elvoria.inapp.InAppContext;
import com.elvoria.inapp.control.InAppBannerController;
import com.elvoria.inapp.obersver.InAppObserver;
import com.elvoria.router.lifecycle.ActivityLifecycleAdapter;

public class InAppActivityAdapter extends ActivityLifecycleAdapter {

    private static class InnerSingletonHolder {
        private static final InAppActivityAdapter instance = new InAppActivityAdapter();
    }

    public static InAppActivityAdapter getInstance() {
        return InnerSingletonHolder.instance;
    }

    /**
     * Time in milliseconds of the last back press that showed the toast; starting at 0 means the
     * first press always shows it.
     */
    private long clickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKContext.getInstance().setELVORIAMainActivity(getELVORIAMainActivity());
        SdkBehaviorSubject.getInstance().registerSdkBehavior(InAppObserver.getInstance());
        InAppContext.getInstance().loadInAppStrategy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SDKTask.getInstance().runOnMainThread(() -> {
            long currentTime = System.currentTimeMillis();
            // A second press within 2000 ms of the toast opens the exit dialog, e.g. toast at
            // t=10000 and press at t=11500 gives 1500, so the dialog is shown.
            if (currentTime - clickTime > 2000) {
                SDKUtils.toast(SDKContext.getInstance().getContext(), "再按一次退出程序");
                clickTime = currentTime;
            } else {
                SDKUtils.exitDialog(SDKContext.getInstance().getTaskTopActivity());
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("JCExtLog", "InApp Banner release");
        InAppBannerController.getInstance().release();
    }
}
