package com.elvoria.common.net;

import com.elvoria.common.core.JCError;

/**
 * Callbacks of MsgHttpLoader and LogHttpLoader, called on their worker thread.
 */
public interface OnHttpLoaderListener {

    /**
     * Each callback carries reqCode, so one listener can serve several requests.
     */
    void onLoadStart(int reqCode);

    void onLoadFinish(int reqCode, Object result);

    void onLoadError(int reqCode, String msg, JCError err);

    void onLoadCanceled(int reqCode);
}
