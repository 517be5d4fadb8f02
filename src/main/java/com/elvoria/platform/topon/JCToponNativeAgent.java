/*
 * Wraps an ATNative loader (mAgent) as a plugin native agent that turns its loaded NativeAd into a
 * view. Each render style takes the current NativeAd, builds a fresh ATNativeAdView and
 * JCToponNativeRender, attaches the SDK event listener and hands the view to setNativeRenderView.
 * Impression, click and video events from the SDK go on to mChannelNativeEventListener, with the
 * ad source taken from ATAdInfo. The lifecycle and visibility methods act on the ad and view kept
 * by the latest render, and do nothing before the first render.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.NativeAd;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.agent.PluginNativeAgent;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.ToastUtil;

public class JCToponNativeAgent extends PluginNativeAgent<ATNative> {
    /**
     * The view built by the latest render; null before the first render and after destroy.
     */
    private ATNativeAdView mATNativeAdView = null;
    /**
     * The ad taken from mAgent at the latest render; onResume, onPause and destroy forward to it.
     */
    private NativeAd nativeAd;
    /**
     * Set to this on each render and passed as the agent argument of every channel callback.
     */
    private PluginNativeAgent pluginNativeAgent;
    /**
     * Read only by the FILL_EXPRESS_NATIVE style, which sizes its renderer from this parent.
     */
    private ViewGroup mExpressParentView;
    private JCToponNativeRender nativeAdRender;

    JCToponNativeAgent(String adId, String waterfallId, JCChannel channel) {
        setAdid(adId);
        setWaterfallId(waterfallId);
        setJCChannel(channel);
    }

    @Override
    public boolean isReady() {
        // Checks that the loader holds a loaded ad, which render needs to build a view.
        return mAgent != null && mAgent.getNativeAd() != null;
    }

    @Override
    public void renderNativeBanner(Activity activity, String extrasJson) {
        // NATIVE_BANNER is the native banner layout. The activity and extrasJson are not used; the
        // top activity from SDKContext is used instead.
        render(NATIVE_BANNER);
    }

    @Override
    public void render() {
        render(NATIVE);
    }

    @Override
    public void renderExpress(ViewGroup pExpressParentView) {
        // Must be stored before render(FILL_EXPRESS_NATIVE), because that style builds the renderer
        // from this parent instead of from mWidth and mHeight.
        mExpressParentView = pExpressParentView;
        render(FILL_EXPRESS_NATIVE);
    }

    /**
     * Every public render entry point ends here; the host activity is the task's top activity from
     * SDKContext, not one from the caller.
     */
    private void render(int pNativeStyle){
        pluginNativeAgent = this;
        Activity activity = SDKContext.getInstance().getTaskTopActivity();
        // Replaces the ad from any earlier render.
        nativeAd = mAgent.getNativeAd();
        if(nativeAd == null){
            if (mChannelNativeEventListener != null) {
                // With no loaded ad, failure code 10001 is reported and no view or renderer is
                // built.
                mChannelNativeEventListener.sendChannelShowFailure(pluginNativeAgent, "10001", "Topon NativeAd is null.");
            }
            return;
        }

        handleATNative(activity, pNativeStyle);
    }

    private void handleATNative(Activity activity, int nativeStyle) {
        nativeAd.setNativeEventListener(mATNativeEventListener);
        mATNativeAdView = new ATNativeAdView(activity);
        removeViewFromParent(mATNativeAdView);
        mATNativeAdView.removeAllViews();

        // Express style sizes to the stored parent view; the other styles use mWidth and mHeight
        // held by the base agent.
        if(FILL_EXPRESS_NATIVE == nativeStyle){
            nativeAdRender = new JCToponNativeRender(activity, mExpressParentView, nativeStyle);
        }else{
            nativeAdRender = new JCToponNativeRender(activity, mWidth, mHeight, nativeStyle);
        }

        // The renderer fills the view before prepare is given that view, and only then is it
        // published to the base agent through setNativeRenderView.
        nativeAd.renderAdView(mATNativeAdView, nativeAdRender);
        nativeAd.prepare(mATNativeAdView);
        setNativeRenderView(mATNativeAdView);
    }

    /**
     * Attached to the ad in handleATNative, so events only arrive after a render.
     */
    private final ATNativeEventListener mATNativeEventListener = new ATNativeEventListener() {
        @Override
        public void onAdImpressed(ATNativeAdView view, ATAdInfo info) {
            if(mChannelNativeEventListener != null){
                // The ad source and unit id are set before the success callback so the listener
                // can read them from the agent.
                setAdSource(info.getNetworkFirmId());
                setAdSourceUnitId(info.getNetworkPlacementId());
                mChannelNativeEventListener.sendChannelShowSuccess(pluginNativeAgent);

            }
        }

        @Override
        public void onAdClicked(ATNativeAdView view, ATAdInfo info) {
            // Each click shows a fixed toast before it is relayed.
            ToastUtil.def("应用正在下载中", SDKContext.getInstance().getContext());
            if(mChannelNativeEventListener != null){
                setAdSource(info.getNetworkFirmId());
                setAdSourceUnitId(info.getNetworkPlacementId());
                mChannelNativeEventListener.sendChannelClicked(pluginNativeAgent);
            }
        }

        @Override
        public void onAdVideoStart(ATNativeAdView view) {
            if(mChannelNativeEventListener != null){
                mChannelNativeEventListener.sendChannelVideoStart(pluginNativeAgent);
            }
        }

        @Override
        public void onAdVideoEnd(ATNativeAdView view) {
            if(mChannelNativeEventListener != null){
                mChannelNativeEventListener.sendChannelVideoEnd(pluginNativeAgent);
            }
        }

        @Override
        public void onAdVideoProgress(ATNativeAdView view, int progress) {
        }
    };


    @Override
    public void onResume() {
        if(nativeAd != null) {
            Log.e("JCExtLog", "onResume");
            nativeAd.onResume();
        }
    }

    @Override
    public void onPause() {
        if(nativeAd != null) {
            Log.e("JCExtLog", "onPause");
            nativeAd.onPause();
        }
    }

    @Override
    public void visible() {
        if (mATNativeAdView != null) {
            mATNativeAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void gone() {
        if (mATNativeAdView != null) {
            mATNativeAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        // The ad is cleared from its view before it is destroyed, then the renderer is released
        // and the view is detached and dropped.
        if (nativeAd != null) {
            nativeAd.clear(mATNativeAdView);
            nativeAd.destory();
        }
        if(nativeAdRender != null){
            nativeAdRender.destroy();
        }

        if(mATNativeAdView != null){
            removeViewFromParent(mATNativeAdView);
            mATNativeAdView =null;
        }
    }

    /**
     * Detaches a view from whatever ViewGroup holds it; a view with no parent is left as is.
     */
    private void removeViewFromParent(View view){
        if(view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
