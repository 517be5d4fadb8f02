package com.elvoria.common.framework.callback;

import android.app.Application;

/**
 * Activity lifecycle events that SDKContext forwards to its registered listeners.
 */
public interface SDKActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
