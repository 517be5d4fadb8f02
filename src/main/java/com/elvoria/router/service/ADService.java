/*
 * Ad module contract reached through the router: one init call taking a listener, one factory per
 * ad kind, and a scenario map.
 */
package com.elvoria.router.service;

import android.content.Context;

import com.elvoria.gameadapter.api.JCBanner;
import com.elvoria.gameadapter.api.JCInter;
import com.elvoria.gameadapter.api.JCNativeAd;
import com.elvoria.gameadapter.api.JCRewardVideo;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCInitListener;
import com.elvoria.gameadapter.listener.JCNativeListener;

import java.util.Map;

/**
 * Ad module service: creates the game-facing ad objects for a position id.
 */
public interface ADService {

    void init(JCInitListener initListener);

    JCBanner createBannerAd(Context context, String posId);

    JCInter createInterAd(Context context, String posId);

    JCRewardVideo createRewardVideoAd(Context context, String posId);

    JCSplash createSplashAd(Context context, String posId);

    /**
     * Only native ads take their listener at creation; the other kinds return an object the game
     * configures afterwards.
     */
    JCNativeAd createNativeAd(Context context, String posId, JCNativeListener listener);

    Map<String, String> getScenario();
}
