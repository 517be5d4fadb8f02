/*
 * Base class for activity lifecycle listeners: building any subclass instance adds it to the
 * shared activityLifecycleInterfaces collection declared in ActivityLifecycleInterface, from which
 * JCActivityLifecycle dispatches each event. Only the two-argument onCreate and onDestroy have
 * behavior: the first records a weakly held activity shared by every subclass, then calls the
 * one-argument onCreate hook, and the second drops that reference once the activity is destroyed.
 */
package com.elvoria.router.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityLifecycleAdapter implements ActivityLifecycleInterface {

    /**
     * Static, so all subclasses share one remembered activity; weak, so holding it does not keep a
     * finished activity in memory.
     */
    private static WeakReference<Activity> elvoriaMainActivity;

    protected ActivityLifecycleAdapter() {
        // Registration runs in the base constructor, before any subclass constructor body, so a
        // listener can receive events before its own fields are set.
        register();
    }

    private void register() {
        if (!activityLifecycleInterfaces.contains(this)) {
            activityLifecycleInterfaces.add(this);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Keeps the first activity: if A is created and then B, A stays stored; only after A's
        // reference is cleared or collected does the next onCreate store a new one.
        if (null == ActivityLifecycleAdapter.elvoriaMainActivity || ActivityLifecycleAdapter.elvoriaMainActivity.get() == null) {
            ActivityLifecycleAdapter.elvoriaMainActivity = new WeakReference<Activity>(activity);
        }
        onCreate(savedInstanceState);
    }

    /**
     * Returns null if called before any onCreate or after the remembered activity's onDestroy.
     */
    public Activity getELVORIAMainActivity() {
        return elvoriaMainActivity == null ? null : elvoriaMainActivity.get();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop() {

    }

    /**
     * A destroy event clears the shared reference only once the stored activity is destroyed, not
     * when it came from a different activity.
     */
    @Override
    public void onDestroy() {
        Activity activity = getELVORIAMainActivity();
        if (activity == null || activity.isDestroyed()) {
            elvoriaMainActivity = null;
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onWindowFocusChanged(boolean focus) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

}
