package com.elvoria.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvoria.router.lifecycle.JCActivityLifecycle;

/**
 * The in-house main activity: a game's main activity extends it, and every lifecycle call is
 * forwarded to JCActivityLifecycle, which relays it to the modules' activity adapters. SDKContext
 * finds it by this simple name.
 */
public class ELVORIAMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first in every forwarded call, so adapters see the activity after the
        // framework's own step.
        super.onCreate(savedInstanceState);
        JCActivityLifecycle.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JCActivityLifecycle.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JCActivityLifecycle.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Values the adapters put in outState come back as savedInstanceState in a later onCreate.
        super.onSaveInstanceState(outState);
        JCActivityLifecycle.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JCActivityLifecycle.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCActivityLifecycle.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JCActivityLifecycle.getInstance().onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent keeps returning the starting intent unless something calls setIntent with this
        // one.
        super.onNewIntent(intent);
        JCActivityLifecycle.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JCActivityLifecycle.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // Adapters run after super.onDestroy, on an activity already torn down; anything held for
        // it, such as the in-app banner, is released here.
        super.onDestroy();
        JCActivityLifecycle.getInstance().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JCActivityLifecycle.getInstance().onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        JCActivityLifecycle.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * No super call: leaving the game is the adapters' job (the in-app adapter asks for a second
     * press, then shows the exit dialog), so back does not finish the activity here.
     */
    @Override
    public void onBackPressed() {
        JCActivityLifecycle.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only changes the manifest lists in configChanges arrive here; the others recreate the
        // activity and reach adapters as onCreate.
        super.onConfigurationChanged(newConfig);
        JCActivityLifecycle.getInstance().onConfigurationChanged(newConfig);
    }
}
