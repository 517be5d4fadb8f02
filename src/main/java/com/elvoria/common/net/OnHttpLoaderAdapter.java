/*
 * Implements every OnHttpLoaderListener callback with an empty body, so a subclass overrides only
 * the callbacks it needs and the other events are dropped.
 */
package com.elvoria.common.net;

import com.elvoria.common.core.JCError;

/**
 * Empty OnHttpLoaderListener, for callers that want only some callbacks.
 */
public class OnHttpLoaderAdapter implements OnHttpLoaderListener {

    @Override
    public void onLoadStart(int reqCode) {
    }

    @Override
    public void onLoadFinish(int reqCode, Object result) {
    }

    @Override
    public void onLoadError(int reqCode, String msg, JCError err) {
    }

    @Override
    public void onLoadCanceled(int reqCode) {
    }
}
