/*
 * Contract that each module's activity adapter implements to receive the host activity's
 * lifecycle, result and input calls.
 */
package com.elvoria.router.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity calls the host forwards; the shared list holds every registered listener, which
 * JCActivityLifecycle walks for each call.
 */
public interface ActivityLifecycleInterface {

    /**
     * Interface fields are implicitly public static final, so this is one list for the whole
     * process, shared by every implementation.
     */
    List<ActivityLifecycleInterface> activityLifecycleInterfaces = new ArrayList<>();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onWindowFocusChanged(boolean focus);

    /**
     * The host activity does not call super for back, so these listeners alone decide what a back
     * press does.
     */
    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);
}
