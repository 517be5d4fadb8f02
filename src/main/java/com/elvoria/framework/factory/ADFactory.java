/*
 * Static entry points that turn a context and an ad area ID into a concrete ad object for each ad
 * kind: interstitial, reward video, banner, splash and native. No call caches anything, so two
 * calls with the same area ID give two independent objects, each with its own adapter. Only the
 * native variant takes its listener up front; the others receive theirs through setters.
 */
package com.elvoria.framework.factory;

import android.content.Context;

import com.elvoria.framework.impl.JCBannerImpl;
import com.elvoria.framework.impl.JCInterImpl;
import com.elvoria.framework.impl.JCNativeAdImpl;
import com.elvoria.framework.impl.JCRewardVideoImpl;
import com.elvoria.framework.impl.JCSplashImpl;
import com.elvoria.gameadapter.api.JCBanner;
import com.elvoria.gameadapter.api.JCInter;
import com.elvoria.gameadapter.api.JCNativeAd;
import com.elvoria.gameadapter.api.JCRewardVideo;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCNativeListener;

/**
 * 广告对象创建工厂
 */
public class ADFactory {

    /**
     * 创建插屏实例
     */
    public static JCInter createJCInter(Context mContext, String areaId){
        // The returned object resolves on construction whether the area is served by interstitial
        // or by reward-video plumbing.
        return new JCInterImpl(mContext,areaId);
    }

    /**
     * 创建激励视频实例
     */
    public static JCRewardVideo createJCRewardVideo(Context mContext, String areaId){
        return new JCRewardVideoImpl(mContext, areaId);
    }

    /**
     * 创建banner实例
     */
    public static JCBanner createJCBanner(Context mContext, String areaId){
        return new JCBannerImpl(mContext, areaId);
    }

    /**
     * 创建开屏视频实例
     */
    public static JCSplash createJCSplash(Context mContext,String areaId){
        return new JCSplashImpl(mContext,areaId);
    }
    /**
     * 创建原生广告实例
     */
    public static JCNativeAd createJCNativeAd(Context mContext, String areaId, JCNativeListener listener){
        return new JCNativeAdImpl(mContext, areaId,listener);
    }
}
