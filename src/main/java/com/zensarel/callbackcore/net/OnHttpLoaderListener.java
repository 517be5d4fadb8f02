package com.zensarel.callbackcore.net;

import com.zensarel.callbackcore.JCError;

/**
 * Callbacks of AbsHttpLoader, called on its worker thread.
 */
public interface OnHttpLoaderListener {

    /**
     * The same reqCode comes back in every callback, so one listener can tell several requests
     * apart.
     */
    void onLoadStart(int reqCode);

    void onLoadFinish(int reqCode, Object result);

    void onLoadError(int reqCode, String msg, JCError err);

    void onLoadCanceled(int reqCode);
}
