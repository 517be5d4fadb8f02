/*
 * Requests TopOn banners and reports their load and display events to the framework. The first
 * request for an adid builds an ATBannerView, sizes it, attaches a listener, caches it in a static
 * map and then calls requestBannerAd again, so the second pass finds the cached view and calls
 * loadAd. Load results go to whichever listener was stored last for that adid, while show, click,
 * close and refresh events go to the agent's event listener. Each show, click and auto-refresh
 * also records the ad source's eCPM in AdSourceEcpmRepository.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.elvoria.base.api.adapter.PluginBannerAdapter;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.callback.ChannelBannerLoadListener;
import com.elvoria.common.room.entity.AdSourceEcpm;
import com.elvoria.common.room.repository.AdSourceEcpmRepository;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TopOn banner
 */

public class JCToponBannerAdapter extends PluginBannerAdapter {
    /**
     * Always this; it identifies the adapter in failure callbacks.
     */
    private final PluginBannerAdapter mPluginBannerAdapter;
    private final Activity mActivity;

    /**
     * One view per adid, shared by all instances because it is static; this class never removes
     * entries, so later requests for an adid reuse the first view, its listener and the agent
     * created with it.
     */
    private static final Map<String, ATBannerView> mATBannerViewMap = new ConcurrentHashMap<>();
    /**
     * The load listener of the latest request per adid. A cached view's load callbacks go to it,
     * so a repeat request with a new listener hears its own result.
     */
    private static final Map<String, ChannelBannerLoadListener> mLoadListenerMap = new ConcurrentHashMap<>();

    /**
     * The init adapter stored here supplies the channel given to each agent through
     * getSDKAdapter().getAdChannel().
     */
    JCToponBannerAdapter(Activity activity, PluginSDKAdapter initAdapter) {
        init(initAdapter);
        this.mActivity = activity;
        mPluginBannerAdapter = this;
    }

    @Override
    public boolean isWork() {
        // Reports the shared flag that JCToponInitAdapter sets after a successful ATSDK.init.
        return JCToponAdHelper.isWork;
    }


    @Override
    public void requestBannerAd(String adid, final String size, String extra, ChannelBannerLoadListener pChannelBannerNotifyAdListener) {

        // An empty adid with a listener ends here with code 10001.
        if (TextUtils.isEmpty(adid) && pChannelBannerNotifyAdListener != null) {
            pChannelBannerNotifyAdListener.sendChannelRequestBannerFailure(mPluginBannerAdapter, "10001", "topon banner adid is empty.");
            return;
        }

        // Must run before the cached-view branch, because loadAd results are delivered through
        // this map; a null listener removes the entry, so that load's result is reported to no one
        // instead of to an earlier caller.
        if (pChannelBannerNotifyAdListener != null) {
            mLoadListenerMap.put(adid, pChannelBannerNotifyAdListener);
        } else {
            mLoadListenerMap.remove(adid);
        }

        // 已创建过的视图直接重新加载
        if (mATBannerViewMap.containsKey(adid) && (mATBannerViewMap.get(adid) != null)) {
            ATBannerView atBannerView = mATBannerViewMap.get(adid);
            if (atBannerView != null) {
                // The listener attached when the view was created looks up mLoadListenerMap at
                // callback time, so this reload's result reaches the listener just stored.
                atBannerView.loadAd();
                return;
            }
        }


        // Reached only when no view is cached for the adid.
        final ATBannerView atBannerView = new ATBannerView(mActivity);

        try {
            // size is JSON in dp such as {"width":320,"height":50}; missing keys give 0, and bad
            // JSON is reported as a failure.
            JSONObject jsonObject = new JSONObject(size);

            // optInt returns 0 for a missing key, so the layout gets a zero size in that
            // dimension.
            int w = jsonObject.optInt("width");
            int h = jsonObject.optInt("height");

            // w and h are dp; width and height are the pixel values passed to the layout params.
            int width = CommonUtil.dip2px(mActivity, w);
            int height = CommonUtil.dip2px(mActivity, h);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            atBannerView.setLayoutParams(params);

            // extra must be JSON too; a JSONException here also ends the request with a failure,
            // before the view is cached.
            JSONObject extraJson = new JSONObject(extra);
            // optString returns an empty string when waterfall_id is absent.
            String waterfallId = extraJson.optString("waterfall_id");
            // Created once per view; the listener below captures it, so every later load and show
            // of this adid reports through this same agent.
            final JCToponBannerAgent toponBannerAgent = new JCToponBannerAgent(atBannerView, adid, waterfallId, getSDKAdapter().getAdChannel());

            atBannerView.setUnitId(adid);
            // Set only once per view; a cached view keeps this listener for all later loadAd
            // calls.
            atBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad banner request success.");
                    // Reads the map rather than the captured argument so a repeat request hears
                    // its own result.
                    ChannelBannerLoadListener loadListener = mLoadListenerMap.get(adid);
                    if (loadListener != null) {
                        loadListener.sendChannelRequestBannerSuccess(toponBannerAgent);
                    }
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad banner request failure.\u3010ATErrCode: " + adError.getCode()
                            + "=>ATErrMsg: " + adError.getDesc() + "=>AdSourceErrCode: " + adError.getPlatformCode()
                            + "=>AdSourceErrMsg" + adError.getPlatformMSG() + "\u3011");
                    ChannelBannerLoadListener loadListener = mLoadListenerMap.get(adid);
                    if (loadListener != null) {
                        // Forwards TopOn's error code together with the source network's message.
                        loadListener.sendChannelRequestBannerFailure(mPluginBannerAdapter, adError.getCode(), adError.getPlatformMSG());
                    }
                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {
                    CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad banner click.");
                    // The eCPM row is stored before the listener check, so it is recorded even
                    // when no event listener is set.
                    AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(
                            atAdInfo.getNetworkPlacementId(),
                            atAdInfo.getTopOnPlacementId(),
                            atAdInfo.getEcpm()
                    ));
                    // Events are forwarded only when the agent has an event listener; the source
                    // fields are refreshed first so the receiver sees the network that filled this
                    // impression.
                    if (toponBannerAgent.mChannelBannerEventListener != null) {
                        toponBannerAgent.setAdSource(atAdInfo.getNetworkFirmId());
                        toponBannerAgent.setAdSourceUnitId(atAdInfo.getNetworkPlacementId());
                        toponBannerAgent.mChannelBannerEventListener.sendChannelClick(toponBannerAgent);
                    }
                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                    CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad banner show.");
                    AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(
                            atAdInfo.getNetworkPlacementId(),
                            atAdInfo.getTopOnPlacementId(),
                            atAdInfo.getEcpm()
                    ));
                    if (toponBannerAgent.mChannelBannerEventListener != null) {
                        toponBannerAgent.setAdSource(atAdInfo.getNetworkFirmId());
                        toponBannerAgent.setAdSourceUnitId(atAdInfo.getNetworkPlacementId());
                        toponBannerAgent.mChannelBannerEventListener.sendChannelShowBannerSuccess(toponBannerAgent);
                    }
                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad banner close.");
                    // Close is forwarded without recording an eCPM row.
                    if (toponBannerAgent.mChannelBannerEventListener != null) {
                        toponBannerAgent.setAdSource(atAdInfo.getNetworkFirmId());
                        toponBannerAgent.setAdSourceUnitId(atAdInfo.getNetworkPlacementId());
                        toponBannerAgent.mChannelBannerEventListener.sendChannelClose(toponBannerAgent);
                    }
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                    CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad banner refreshed.");
                    // Each automatic refresh is recorded like a new show.
                    AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(
                            atAdInfo.getNetworkPlacementId(),
                            atAdInfo.getTopOnPlacementId(),
                            atAdInfo.getEcpm()
                    ));
                    if (toponBannerAgent.mChannelBannerEventListener != null) {
                        toponBannerAgent.setAdSource(atAdInfo.getNetworkFirmId());
                        toponBannerAgent.setAdSourceUnitId(atAdInfo.getNetworkPlacementId());
                        toponBannerAgent.mChannelBannerEventListener.sendChannelRefreshed(toponBannerAgent);
                    }
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad banner refresh failure.\u3010ATErrCode: " + adError.getCode()
                            + "=>ATErrMsg: " + adError.getDesc() + "=>AdSourceErrCode: " + adError.getPlatformCode()
                            + "=>AdSourceErrMsg" + adError.getPlatformMSG() + "\u3011");
                    // Refresh failures keep the previous ad source fields on the agent.
                    if (toponBannerAgent.mChannelBannerEventListener != null) {
                        toponBannerAgent.mChannelBannerEventListener.sendChannelRefreshFailure(toponBannerAgent, adError.getCode(), adError.getPlatformMSG());
                    }
                }

            });

            // Must precede the recursive call: the second pass takes the cached branch and calls
            // loadAd, and without the put it would recurse without end.
            mATBannerViewMap.put(adid, atBannerView);
            // Stores the same listener again, then loads the cached view.
            requestBannerAd(adid, size, extra, pChannelBannerNotifyAdListener);
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors are reported as 10002 with the exception text; the new view is dropped
            // because it was never cached.
            if (pChannelBannerNotifyAdListener != null) {
                pChannelBannerNotifyAdListener.sendChannelRequestBannerFailure(mPluginBannerAdapter, "10002", e.getMessage());
            }
        }

    }
}
