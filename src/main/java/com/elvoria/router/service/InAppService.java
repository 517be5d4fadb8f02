/*
 * Each ad kind has its own listener setter. Inter and reward video have readiness checks. The
 * banner can be loaded, shown, hidden and made visible again. Native ads are loaded at a size,
 * rendered, placed at x and y, and destroyed.
 */
package com.elvoria.router.service;

import android.view.View;

import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCNativeListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;

/**
 * In-app module service: one slot per ad kind, the area ids come from the in-app strategy.
 */
public interface InAppService {

    void setInterListener(JCInterstitialListener listener);

    boolean isInterReady();

    void showInter();

    void setRewardVideoListener(JCRewardVideoListener listener);

    boolean isRewardVideoReady();

    void showRewardVideo();

    void setBannerListener(JCBannerListener listener);

    void loadBanner();

    View getBannerView();

    void showBanner();

    void goneBanner();

    void visibleBanner();

    void showSplash();

    void loadNativeAd(int width, int height, JCNativeListener nativeAdListener);

    void renderNative();

    void showNative(int x, int y);

    void destroyNative();

    String getInAppStrategy();
}
