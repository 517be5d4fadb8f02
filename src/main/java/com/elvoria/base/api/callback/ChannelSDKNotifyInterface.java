/*
 * Tells the caller of startInitAdChannelSDK how the init ended: success passes the adapter itself,
 * and failure passes an error code and message.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginSDKAdapter;

/**
 * Result of a channel SDK init.
 */
public interface ChannelSDKNotifyInterface {

    void sendChannelSDKInitSuccessCallback(PluginSDKAdapter sdkAdapter);

    void sendChannelSDKInitFailureCallback(String errorCode, String errorMessage);
}
