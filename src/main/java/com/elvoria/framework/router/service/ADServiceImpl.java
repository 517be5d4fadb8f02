/*
 * Implements ADService as a thin front over other classes. Each ad-creation method passes the
 * context and position id straight to the matching ADFactory method, init hands the listener to
 * the ADSubject singleton, and getScenario reads the scenario map from the ADConfig held by
 * ADContext.
 */
package com.elvoria.framework.router.service;

import android.content.Context;

import com.elvoria.framework.ADContext;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.factory.ADFactory;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCBanner;
import com.elvoria.gameadapter.api.JCInter;
import com.elvoria.gameadapter.api.JCNativeAd;
import com.elvoria.gameadapter.api.JCRewardVideo;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCInitListener;
import com.elvoria.gameadapter.listener.JCNativeListener;
import com.elvoria.router.service.ADService;

import java.util.Map;

public final class ADServiceImpl implements ADService {

    @Override
    public void init(JCInitListener initListener) {
        // Only registers the listener. It is called later, when ADSubject's notifyInitSuccess or
        // notifyInitFailure runs, and registering the same listener twice keeps a single entry.
        ADSubject.getInstance().registerInitListener(initListener);
    }

    @Override
    public JCBanner createBannerAd(Context context, String posId) {
        return ADFactory.createJCBanner(context, posId);
    }

    @Override
    public JCInter createInterAd(Context context, String posId) {
        return ADFactory.createJCInter(context, posId);
    }

    @Override
    public JCRewardVideo createRewardVideoAd(Context context, String posId) {
        return ADFactory.createJCRewardVideo(context, posId);
    }

    @Override
    public JCSplash createSplashAd(Context context, String posId) {
        return ADFactory.createJCSplash(context, posId);
    }

    @Override
    public JCNativeAd createNativeAd(Context context, String posId, JCNativeListener listener) {
        return ADFactory.createJCNativeAd(context,posId,listener);
    }

    @Override
    public Map<String, String> getScenario() {
        ADConfig adConfig = ADContext.getInstance().getAdConfig();
        // Returns null, not an empty map, while ADContext holds no config.
        return adConfig!=null?adConfig.getScenarioMap():null;
    }
}
