/*
 * Hooks the attribution callback module into the main activity's lifecycle. It applies the
 * callback strategy on create and passes resume and pause to JCCallback.
 */
package com.elvoria.callback.router.adapter;

import android.os.Bundle;

import com.elvoria.callback.JCCallback;
import com.elvoria.callback.control.CallbackHandler;
import com.elvoria.router.lifecycle.ActivityLifecycleAdapter;

public class CallbackActivityAdapter extends ActivityLifecycleAdapter {

    /**
     * One shared instance, created lazily on first call.
     */
    public static CallbackActivityAdapter getInstance() {
        return CallbackActivityAdapter.InnerSingletonHolder.instance;
    }

    private static class InnerSingletonHolder {
        private static final CallbackActivityAdapter instance = new CallbackActivityAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 回传策略
        CallbackHandler.handle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hook receives no activity argument, so the main activity comes from the adapter base
        // class.
        JCCallback.eventOnResume(getELVORIAMainActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        JCCallback.eventOnPause(getELVORIAMainActivity());
    }
}
