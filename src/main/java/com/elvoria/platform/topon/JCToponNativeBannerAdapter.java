/*
 * Loads native banner views per ad id and caches one ATNativeBannerView per id in static maps
 * shared by every adapter instance. The first request for an id builds the view, sizes it from the
 * nativeBannerSize JSON, wraps it in a JCToponNativeBannerAgent, attaches the SDK listener and
 * caches it, then calls itself so that the cached path starts the load. Load success and failure
 * go to the listener stored for that id by the latest request. Show, click, close and refresh
 * events go to the event listener set on the agent that was created with the view.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.banner.api.ATNativeBannerConfig;
import com.anythink.nativead.banner.api.ATNativeBannerListener;
import com.anythink.nativead.banner.api.ATNativeBannerSize;
import com.anythink.nativead.banner.api.ATNativeBannerView;
import com.elvoria.base.api.adapter.PluginNativeBannerAdapter;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.agent.PluginNativeBannerAgent;
import com.elvoria.base.api.callback.ChannelNativeBannerLoadListener;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JCToponNativeBannerAdapter extends PluginNativeBannerAdapter {
    /**
     * Used to create banner views and to convert their size from dp to pixels.
     */
    private Activity mActivity;
    /**
     * Always this; passed as the adapter in failure callbacks, including those from inside the
     * anonymous listener.
     */
    private PluginNativeBannerAdapter mPluginNativeBannerAdapter;

    JCToponNativeBannerAdapter(Activity pActivity, PluginSDKAdapter pSdkAdapter) {
        init(pSdkAdapter);

        this.mActivity = pActivity;
        this.mPluginNativeBannerAdapter = this;
    }

    /**
     * Static, so a view built by one adapter instance is reused by any instance asked for the same
     * ad id; this class only ever adds entries.
     */
    private static Map<String, ATNativeBannerView> mATNativeBannerViewMap = new ConcurrentHashMap<String, ATNativeBannerView>();
    /**
     * The load listener of the latest request per ad id. A cached view's load callbacks go to it,
     * so a repeat request with a new listener hears its own result.
     */
    private static Map<String, ChannelNativeBannerLoadListener> mLoadListenerMap = new ConcurrentHashMap<String, ChannelNativeBannerLoadListener>();
    @Override
    public void requestNativeBanner(String pAdid, String nativeBannerSize, final ChannelNativeBannerLoadListener pChannelNativeBannerLoadListener) {
        // An empty ad id with a listener reports failure code 10001 and stops.
        if (TextUtils.isEmpty(pAdid) && pChannelNativeBannerLoadListener != null) {
            pChannelNativeBannerLoadListener.sendChannelRequestNativeBannerFailure(mPluginNativeBannerAdapter, "10001", "topon NativeBanner adid is empty.");
            return;
        }

        // A null listener removes the entry, so the result of this load is dropped rather than
        // sent to an older caller.
        if (pChannelNativeBannerLoadListener != null) {
            mLoadListenerMap.put(pAdid, pChannelNativeBannerLoadListener);
        } else {
            mLoadListenerMap.remove(pAdid);
        }

        // With a cached view, only a new load starts. Its load result goes to the listener passed
        // to this call; the other events go to the agent registered when the view was created.
        if(mATNativeBannerViewMap.containsKey(pAdid) && mATNativeBannerViewMap.get(pAdid)!=null){
            ATNativeBannerView bannerView = mATNativeBannerViewMap.get(pAdid);
            if (bannerView != null) {
                bannerView.loadAd(null);
                return;
            }
        }
        // First request for this id: build the view that every later request with the same id will
        // reuse.
        ATNativeBannerView bannerView = new ATNativeBannerView(mActivity);
        try {
            // Width and height are read in dp, with 0 for a missing key, and converted to pixels;
            // on malformed JSON the error is only printed and the view is cached and loaded
            // without these layout params.
            JSONObject json = new JSONObject(nativeBannerSize);
            int pxWidth = CommonUtil.dip2px(mActivity,json.optInt("width"));
            int pxHeight = CommonUtil.dip2px(mActivity,json.optInt("height"));
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(pxWidth, pxHeight));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // One agent per cached view; its event listener is the only target of the non-load events
        // below.
        final PluginNativeBannerAgent pluginNativeBannerAgent = new JCToponNativeBannerAgent(pAdid,getSDKAdapter().getAdChannel(), bannerView);
        ATNativeBannerConfig bannerConfig = new ATNativeBannerConfig();
        // Auto size, with the close and call-to-action buttons shown.
        bannerConfig.bannerSize = ATNativeBannerSize.BANNER_SIZE_AUTO;
        bannerConfig.isCloseBtnShow = true;
        bannerConfig.isCtaBtnShow = true;

        bannerView.setBannerConfig(bannerConfig);
        bannerView.setUnitId(pAdid);
        bannerView.setAdListener(new ATNativeBannerListener() {
            @Override
            public void onAdLoaded() {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad NativeBanner request success.");
                // Looked up when the callback fires rather than captured, so a later request for
                // the same id gets this result.
                ChannelNativeBannerLoadListener loadListener = mLoadListenerMap.get(pAdid);
                if (loadListener != null) {
                    loadListener.sendChannelRequestNativeBannerSuccess(pluginNativeBannerAgent);
                }
            }

            @Override
            public void onAdError(String errMsg) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad NativeBanner request failure.【ErrMsg: " + errMsg + "】");
                ChannelNativeBannerLoadListener loadListener = mLoadListenerMap.get(pAdid);
                if (loadListener != null) {
                    // Load errors use code 10002; refresh errors use 10003.
                    loadListener.sendChannelRequestNativeBannerFailure(mPluginNativeBannerAdapter, "10002", errMsg);
                }
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad NativeBanner click.");
                if (pluginNativeBannerAgent.mChannelNativeBannerEventListener != null) {
                    pluginNativeBannerAgent.mChannelNativeBannerEventListener.onNativeBannerClicked(pluginNativeBannerAgent);
                }
            }

            @Override
            public void onAdClose() {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad NativeBanner close.");
                if (pluginNativeBannerAgent.mChannelNativeBannerEventListener != null) {
                    pluginNativeBannerAgent.mChannelNativeBannerEventListener.onNativeBannerClose(pluginNativeBannerAgent);
                }
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad NativeBanner show.");
                if (pluginNativeBannerAgent.mChannelNativeBannerEventListener != null) {
                    pluginNativeBannerAgent.mChannelNativeBannerEventListener.onNativeBannerShow(pluginNativeBannerAgent);
                }
            }

            @Override
            public void onAutoRefresh(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad NativeBanner refresh.");
                if (pluginNativeBannerAgent.mChannelNativeBannerEventListener != null) {
                    pluginNativeBannerAgent.mChannelNativeBannerEventListener.onNativeBannerAutoRefreshed(pluginNativeBannerAgent);
                }
            }

            @Override
            public void onAutoRefreshFail(String errMsg) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad NativeBanner refresh failure.【ErrMsg: " + errMsg + "】");
                if (pluginNativeBannerAgent.mChannelNativeBannerEventListener != null) {
                    pluginNativeBannerAgent.mChannelNativeBannerEventListener.onNativeBannerAutoRefreshFail(pluginNativeBannerAgent, "10003",errMsg);
                }
            }
        });
        // Must be cached before the call below, or that call would miss the cache and keep
        // building new views without end.
        mATNativeBannerViewMap.put(pAdid, bannerView);
        // Re-enter: the cached view is now found and its load is started
        requestNativeBanner(pAdid, nativeBannerSize, pChannelNativeBannerLoadListener);
    }

    @Override
    public boolean isWork() {
        // Reports the shared state held in JCToponAdHelper.isWork.
        return JCToponAdHelper.isWork;
    }
}
