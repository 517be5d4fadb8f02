package com.elvoria.plugin.listener;

/**
 * The game's native ad listener for ELVORIASimpleProxy; unlike JCNativeListener, render success
 * carries no view, since the proxy places the ad itself through showNativeAd.
 */
public interface JCProxyNativeListener {

    /**
     * Request, render and show each report success, or failure with a string code and message.
     */
    void onRequestNativeSuccess();

    void onRequestNativeFailure(String code, String msg);

    void onRenderSuccess();

    void onRenderFailure(String code, String msg);

    void onShowNativeSuccess();

    void onShowNativeFailure(String code, String msg);

    void onNativeClose();

    void onNativeClicked();
}
