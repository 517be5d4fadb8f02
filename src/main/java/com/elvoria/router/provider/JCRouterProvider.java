/*
 * Abstract ContentProvider used to run startup registration: its onCreate calls the subclass's
 * registration steps in a fixed order and reports success, while every data operation returns null
 * or zero.
 */
package com.elvoria.router.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.elvoria.router.lifecycle.ActivityLifecycleInterface;
import com.elvoria.router.lifecycle.ApplicationLifecycleInterface;

public abstract class JCRouterProvider extends ContentProvider {

    protected ActivityLifecycleInterface activityLifecycleInterface;
    protected ApplicationLifecycleInterface applicationLifecycleInterface;

    @Override
    public boolean onCreate() {
        // Must run first: if registerApplication does not set applicationLifecycleInterface, the
        // attach call on the next line does nothing.
        registerApplication();
        onApplicationAttachBaseContext();
        registerActivity();
        // Service registration comes last, after both lifecycle steps have run.
        registerRouterService();
        return true;
    }

    public abstract void registerApplication();

    public abstract void registerActivity();

    public abstract void registerRouterService();

    private void onApplicationAttachBaseContext() {
        if (applicationLifecycleInterface != null) {
            // Receives getContext() rather than an Application, and goes only to the object in
            // this field, not to any listener collection.
            applicationLifecycleInterface.onProxyAttachBaseContext(getContext());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        
        return null;
   
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
