/*
 * Implements the router's in-app ad service by mapping each call to an ad object tied to an area
 * id read from the in-app controller. Interstitial, reward video, splash and native ads are
 * created once through the router's ad service and cached in fields. Banners are fetched from the
 * banner controller on every call. Each entry point except the native render, destroy and show
 * calls and the strategy getter first checks that its area id is non-empty and logs and bails out
 * otherwise. Most calls catch exceptions and fall back to doing nothing, false or null.
 */
package com.elvoria.inapp.router.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.DensityUtil;
import com.elvoria.gameadapter.api.JCBanner;
import com.elvoria.gameadapter.api.JCInter;
import com.elvoria.gameadapter.api.JCNativeAd;
import com.elvoria.gameadapter.api.JCRewardVideo;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCNativeListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.inapp.InAppContext;
import com.elvoria.inapp.control.InAppBannerController;
import com.elvoria.inapp.control.InAppController;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.InAppService;

public class InAppServiceImpl implements InAppService {

    /**
     * Created on the first call that finds a non-empty interstitial id and reused afterwards, even
     * if the controller later returns a different id; the reward video and splash fields follow
     * the same rule.
     */
    private JCInter mJCInter;
    private JCRewardVideo mJCRewardVideo;
    /**
     * Holds only the last banner fetched; every banner method fetches it again from the banner
     * controller before use.
     */
    private JCBanner mJCBanner;
    private JCSplash mJCSplash;
    /**
     * Created with the listener passed to the first loadNativeAd call that gets past the id check;
     * listeners given to later calls are not applied to it.
     */
    private JCNativeAd mJCNativeAd;

    @Override
    public boolean isInterReady() {
        try {
            String interId = InAppController.getInstance().getInAppInterAreaId();
            if (TextUtils.isEmpty(interId)) {
                CommonLogUtil.e("JCExtLog", "InApp's inter areaId is empty.");
                return false;
            }
            // The ad is created lazily here, so the first readiness check is also what builds the
            // interstitial.
            if (null == mJCInter)
                mJCInter = JCRouter.getInstance().getADService().createInterAd(SDKContext.getInstance().getContext(), interId);
            // Any failure while creating or querying the ad lands in the catch and is reported as
            // not ready.
            return mJCInter.isReady();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setInterListener(JCInterstitialListener listener) {
        try {
            String interId = InAppController.getInstance().getInAppInterAreaId();
            if (TextUtils.isEmpty(interId)) {
                CommonLogUtil.e("JCExtLog", "InApp's inter areaId is empty.");
                return;
            }
            // Creating the ad here lets a listener be attached before any readiness check, on the
            // same instance that showInter later shows.
            if (null == mJCInter)
                mJCInter = JCRouter.getInstance().getADService().createInterAd(SDKContext.getInstance().getContext(), interId);
            mJCInter.setInterListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showInter() {
        // Relies on isInterReady both to create the ad and to gate showing; when not ready nothing
        // happens, otherwise the ad shows on the main activity recorded in SDKContext.
        if (isInterReady())
            mJCInter.show(SDKContext.getInstance().getELVORIAMainActivity());
    }

    @Override
    public boolean isRewardVideoReady() {
        try {
            String rVideoId = InAppController.getInstance().getInAppRVideoAreaId();
            if (TextUtils.isEmpty(rVideoId)) {
                CommonLogUtil.e("JCExtLog", "InApp's rvideo areaId is empty.");
                return false;
            }
            if (null == mJCRewardVideo)
                mJCRewardVideo = JCRouter.getInstance().getADService().createRewardVideoAd(SDKContext.getInstance().getContext(), rVideoId);
            // Same lazy creation and false-on-exception rule as the interstitial check.
            return mJCRewardVideo.isReady();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRewardVideoListener(JCRewardVideoListener listener) {
        try {
            String rVideoId = InAppController.getInstance().getInAppRVideoAreaId();
            if (TextUtils.isEmpty(rVideoId)) {
                CommonLogUtil.e("JCExtLog", "InApp's rvideo areaId is empty.");
                return;
            }
            if (null == mJCRewardVideo)
                mJCRewardVideo = JCRouter.getInstance().getADService().createRewardVideoAd(SDKContext.getInstance().getContext(), rVideoId);
            mJCRewardVideo.setRewardVideoListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRewardVideo() {
        // Shows only when the readiness check passes, using the main activity stored by the
        // activity adapter's onCreate.
        if (isRewardVideoReady())
            mJCRewardVideo.show(SDKContext.getInstance().getELVORIAMainActivity());
    }

    @Override
    public void loadBanner() {
        try {
            String bannerId = InAppController.getInstance().getInAppBannerAreaId();
            if (TextUtils.isEmpty(bannerId)) {
                CommonLogUtil.e("JCExtLog", "InApp's banner areaId is empty.");
                return;
            }
            // The field is overwritten on each call with whatever the banner controller returns
            // for the current id.
            mJCBanner = InAppBannerController.getInstance().getBanner(bannerId);
            mJCBanner.loadBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBannerListener(JCBannerListener listener) {
        try {
            String bannerId = InAppController.getInstance().getInAppBannerAreaId();
            if (TextUtils.isEmpty(bannerId)) {
                CommonLogUtil.e("JCExtLog", "InApp's banner areaId is empty.");
                return;
            }
            mJCBanner = InAppBannerController.getInstance().getBanner(bannerId);
            mJCBanner.setBannerListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getBannerView() {
        try {
            String bannerId = InAppController.getInstance().getInAppBannerAreaId();
            if (TextUtils.isEmpty(bannerId)) {
                CommonLogUtil.e("JCExtLog", "InApp's banner areaId is empty.");
                return null;
            }
            mJCBanner = InAppBannerController.getInstance().getBanner(bannerId);
            // Returns null both for an empty id and when fetching the banner or its view throws.
            return mJCBanner.getBannerView();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void showBanner() {
        try {
            String bannerId = InAppController.getInstance().getInAppBannerAreaId();
            if (TextUtils.isEmpty(bannerId)) {
                CommonLogUtil.e("JCExtLog", "InApp's banner areaId is empty.");
                return;
            }
            mJCBanner = InAppBannerController.getInstance().getBanner(bannerId);
            mJCBanner.showBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void visibleBanner() {
        try {
            String bannerId = InAppController.getInstance().getInAppBannerAreaId();
            if (TextUtils.isEmpty(bannerId)) {
                CommonLogUtil.e("JCExtLog", "InApp's banner areaId is empty.");
                return;
            }
            mJCBanner = InAppBannerController.getInstance().getBanner(bannerId);
            // Visibility calls act on the banner the controller holds for this id, so they affect
            // the same banner that showBanner displayed.
            mJCBanner.visible();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goneBanner() {
        try {
            String bannerId = InAppController.getInstance().getInAppBannerAreaId();
            if (TextUtils.isEmpty(bannerId)) {
                CommonLogUtil.e("JCExtLog", "InApp's banner areaId is empty.");
                return;
            }
            mJCBanner = InAppBannerController.getInstance().getBanner(bannerId);
            mJCBanner.gone();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showSplash() {
        try {
            String splashId = InAppController.getInstance().getInAppSplashAreaId();
            if (TextUtils.isEmpty(splashId)) {
                CommonLogUtil.e("JCExtLog", "InApp's splash areaId is empty.");
                return;
            }
            // Built on the first call with a non-empty splash id; later calls reuse it and show
            // again.
            if (null == mJCSplash)
                mJCSplash = JCRouter.getInstance().getADService().createSplashAd(SDKContext.getInstance().getContext(), splashId);
            mJCSplash.showSplash();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadNativeAd(int width, int height, JCNativeListener nativeAdListener) {
        try {
            String nativeAdAreaId = InAppController.getInstance().getInAppNativeAreaId();
            // The context is read before the id check, and the same context is used both to create
            // the ad and to convert sizes.
            Context context = SDKContext.getInstance().getContext();
            if (TextUtils.isEmpty(nativeAdAreaId)) {
                CommonLogUtil.e("JCExtLog", "InApp's native areaId is empty.");
                return;
            }
            if (null == mJCNativeAd)
                mJCNativeAd = JCRouter.getInstance().getADService().createNativeAd(context, nativeAdAreaId, nativeAdListener);
            // The given width and height are passed through DensityUtil.px2dip with the SDK
            // context before being handed to the ad's load call.
            int screenWidthDip = DensityUtil.px2dip(context, width);
            int screenHeightDip = DensityUtil.px2dip(context, height);
            mJCNativeAd.loadNativeAd(screenWidthDip, screenHeightDip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renderNative() {
        // Render, show and destroy need a native ad created by an earlier loadNativeAd; render
        // logs when it is missing, while show and destroy return silently.
        if (null == mJCNativeAd)
            CommonLogUtil.e("JCExtLog", "Native is empty.Please call loadNativeAd first");
        else
            mJCNativeAd.render();
    }

    @Override
    public void destroyNative() {
        if (null == mJCNativeAd)
            return;
        // The field is not cleared, so a later loadNativeAd skips creation and loads again on this
        // same object.
        mJCNativeAd.destroyNative();
    }

    @Override
    public void showNative(int x, int y) {
        if (null == mJCNativeAd)
            return;
        mJCNativeAd.show(x, y);
    }

    @Override
    public String getInAppStrategy() {
        // Delegates to InAppContext, whose strategy load is started from the activity adapter's
        // onCreate.
        return InAppContext.getInstance().getInAppStrategy();
    }
}
