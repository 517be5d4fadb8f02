/*
 * Singleton lifecycle hook: onCreate lets ActivityLifecycleAdapter handle the Bundle first, then
 * makes two UserContext calls in a fixed order.
 */
package com.elvoria.user.router.adapter;

import android.os.Bundle;

import com.elvoria.router.lifecycle.ActivityLifecycleAdapter;
import com.elvoria.user.UserContext;

public class UserActivityAdapter extends ActivityLifecycleAdapter {

    /**
     * The JVM builds the instance lazily, when getInstance first loads this holder.
     */
    private static class InnerSingletonHolder {
        private static final UserActivityAdapter instance = new UserActivityAdapter();
    }

    public static UserActivityAdapter getInstance() {
        return UserActivityAdapter.InnerSingletonHolder.instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重试用户活跃上报
        UserContext.getInstance().retryReportUserActive();
        // 用户归因
        UserContext.getInstance().attributeUser();
    }
}
