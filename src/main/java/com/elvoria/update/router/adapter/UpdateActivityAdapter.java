/*
 * Activity lifecycle adapter that starts an update check each time its onCreate is called, kept as
 * a lazily created singleton.
 */
package com.elvoria.update.router.adapter;

import android.os.Bundle;

import com.elvoria.router.lifecycle.ActivityLifecycleAdapter;
import com.elvoria.update.JCCheckUpdate;

public class UpdateActivityAdapter extends ActivityLifecycleAdapter {

    public static UpdateActivityAdapter getInstance() {
        return UpdateActivityAdapter.InnerSingletonHolder.instance;
    }

    /**
     * The JVM creates the instance during class initialization on the first getInstance call.
     */
    private static class InnerSingletonHolder {
        private static final UpdateActivityAdapter instance = new UpdateActivityAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate runs before the check.
        JCCheckUpdate.getInstance().check();
    }
}
