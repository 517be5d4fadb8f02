package com.elvoria.gameadapter.api;

import android.view.ViewGroup;

public interface JCNativeAd {

    void loadNativeAd(int width, int height);

    void render();

    void renderExpress(ViewGroup nativeLayout);

    void onResume();

    void onPause();

    /**
     * Used by ELVORIAProxy2; ELVORIASimpleProxy goes through destroyNative. Both stay, since they
     * reach different adapter calls.
     */
    void destroy();

    /**
     * PluginNativeAdapterManager.show(x, y) takes its pair as left and top margins in pixels.
     */
    void show(int width, int height);

    void destroyNative();
}
