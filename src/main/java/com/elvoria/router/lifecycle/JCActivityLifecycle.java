/*
 * Singleton dispatcher that forwards every activity lifecycle callback to each entry of the shared
 * activityLifecycleInterfaces collection, in that collection's iteration order, skipping null
 * entries. Listeners join the collection themselves, as ActivityLifecycleAdapter subclasses do in
 * their constructors, while this class never adds itself, so its own events do not loop back into
 * it. An exception thrown by one listener leaves the loop, so later listeners miss that event.
 */
package com.elvoria.router.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public final class JCActivityLifecycle implements ActivityLifecycleInterface {
    /**
     * Lazy holder: the instance is created on the first getInstance call, once, under JVM class
     * initialization.
     */
    private static class InnerSingleInstance {
        private static final JCActivityLifecycle INSTANCE = new JCActivityLifecycle();
    }

    public static JCActivityLifecycle getInstance() {
        return InnerSingleInstance.INSTANCE;
    }

    /**
     * Private, so getInstance returns the only instance.
     */
    private JCActivityLifecycle() {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // For ActivityLifecycleAdapter subclasses, the first one reached stores the activity in
        // their shared reference, and the ones after it find it already set and leave it.
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            // Null entries are tolerated and skipped in every dispatch method, not only here.
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onCreate(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                // The same permissions and grantResults arrays go to every listener, so a change
                // made by one listener is seen by those after it.
                activityLifecycleInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                // All listeners write into one outState Bundle, so two listeners using the same
                // key overwrite each other, the later one winning.
                activityLifecycleInterface.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onStart() {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onResume();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onStop() {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onStop();
            }
        }
    }

    /**
     * Every listener's onDestroy runs; for ActivityLifecycleAdapter subclasses this clears the
     * shared main-activity reference once that activity is destroyed.
     */
    @Override
    public void onDestroy() {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onDestroy();
            }
        }
    }

    @Override
    public void onRestart() {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onRestart();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onWindowFocusChanged(focus);
            }
        }
    }

    @Override
    public void onBackPressed() {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                // Back presses are only announced here; since every listener method returns void,
                // no listener can report that it handled the press.
                activityLifecycleInterface.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityLifecycleInterface activityLifecycleInterface : activityLifecycleInterfaces) {
            if (activityLifecycleInterface != null) {
                activityLifecycleInterface.onConfigurationChanged(newConfig);
            }
        }
    }
}
