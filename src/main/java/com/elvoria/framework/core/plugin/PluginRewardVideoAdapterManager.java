/*
 * Manages rewarded video ads for one area ID. loadAD runs a chain of guards and then asks a
 * per-channel adapter to fetch an ad. isReady checks the area's cached agent queue, and show takes
 * the next agent from that queue and plays it. A successful load moves the RewardVideo slot to
 * LOADED and pushes its agent into the ADQueueManager queue that isReady and show read. When that
 * queue has nothing, both fall back to the last-resort ad through tryLoadLastAD or
 * showLastRewardVideo, and wake the area's producer with notifyProducer.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.base.api.callback.ChannelRewardVideoLoadListener;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.common.utils.SDKUtils;
import com.elvoria.common.utils.ToastUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.bean.RewardVideo;
import com.elvoria.framework.control.UserLevel;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.BHTService;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adds the load, readiness and show logic on top of AbstractRewardVideoPluginAdapter, whose fields
 * mAreaId, mADConfig, mListener and adSeqNoMap and whose logging and reporting helpers are used
 * throughout.
 */
public class PluginRewardVideoAdapterManager extends AbstractRewardVideoPluginAdapter {

    /**
     * Static and concurrent, so every area's manager shares one channel-to-adapter registry;
     * loadAD refuses to request for a channel that has no entry here.
     */
    public static Map<JCChannel, PluginRewardVideoAdapter> videoAdapterMap = new ConcurrentHashMap<>();

    /**
     * The area ID is kept by the base class as mAreaId, and loadAD refuses to run while it is
     * empty.
     */
    public PluginRewardVideoAdapterManager(String areaId) {
        super(areaId);
    }

    /**
     * Returns true only when a request was actually handed to a channel adapter; the ad itself
     * arrives later through the listener built below. Each false return is preceded by a logAction
     * call with LOAD_VERIFY_ERROR describing which guard stopped it.
     */
    @Override
    public boolean loadAD() {
        if (TextUtils.isEmpty(mAreaId)) {
            logAction("\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR,
                    "\u5f53\u524d\u6fc0\u52b1\u89c6\u9891\u8bf7\u6c42\u57dfID\u4e3a\u7a7a");
            return false;
        }
        // A global gate from ADContext; when it says channels cannot work, no area may request.
        if (!ADContext.getInstance().checkChannelCanDoWork()) {
            logAction("\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR,
                    "\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891\u88ab\u62e6\u622aby( s | w | p )");
            return false;
        }
        BlockingQueue<PluginRewardVideoAgent> rewardVideoAdQueue = ADQueueManager.getRewardVideoQueueByAreaId(mAreaId);
        // A missing queue, or one already holding as many agents as the configured pool size,
        // stops the request: with a pool size of 3 and 3 queued agents nothing more is loaded.
        if (rewardVideoAdQueue == null || rewardVideoAdQueue.size() >= mADConfig.getRewardVideoPoolSizeByAreaId(mAreaId)) {
            logAction("\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR,
                    (rewardVideoAdQueue == null ? "\u57df\u961f\u5217\u4e3a\u7a7a" : "\u53ef\u5c55\u793a\u961f\u5217\u7f13\u5b58\u6570 >= \u7f13\u5b58\u6c60\u9608\u503c"));
            return false;
        }
        // The config picks the RewardVideo slot to request for this area; no slot, or a slot in
        // ERROR status, ends the attempt.
        final RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdWithTimeAndFree(mAreaId);
        if (rewardVideo == null || rewardVideo.getAdStatus() == ADStatus.ERROR) {
            logAction("\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR,
                    (rewardVideo == null ? "\u8bf7\u68c0\u67e5\u540e\u53f0\u662f\u5426\u5df2\u914d\u7f6e\u7b2c\u4e09\u65b9\u5e7f\u544a\u5e73\u53f0\u53c2\u6570" : "\u8be5\u57df\u4e0b\u7684\u6240\u6709\u5e7f\u544a\u4f4d\u72b6\u6001 != Free"));
            return false;
        }
        int userLevel = UserLevel.getLevel();
        // At a user level of 0 or below, at most one request per area may be in flight, so a
        // second one is dropped and an event records level, device brand, model and network name.
        if (userLevel <= 0 && mADConfig.getLoadingRewardVideoByAreaId(mAreaId) >= 1) {
            logAction("\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR, "\u7528\u6237\u7f51\u7edc\u73af\u5883\u5bfc\u81f4\u964d\u7ea7\uff0c\u5df2\u6709\u6fc0\u52b1\u5e7f\u544a\u6b63\u5728\u8bf7\u6c42\u4e2d");
            reportADEvent("event_jc_low_user", structureADInfo(
                    String.format("\u7528\u6237\u7b49\u7ea7\u3010%s\u3011", userLevel), String.format("\u8bbe\u5907\u4fe1\u606f\u3010%s-%s\u3011\uff0c\u7f51\u7edc\u73af\u5883\u3010%s\u3011", CommonDeviceUtil.getPhoneBrand(), CommonDeviceUtil.getPhoneModel(), CommonDeviceUtil.getNetworkName(SDKContext.getInstance().getContext())),
                    rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(), null, null
            ));
            return false;
        }
        // Otherwise concurrent loads are capped at the pool size: with a pool size of 2 and 2
        // requests loading, this one is refused.
        if (mADConfig.getLoadingRewardVideoByAreaId(mAreaId) >= mADConfig.getRewardVideoPoolSizeByAreaId(mAreaId)) {
            logAction("\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891\u88ab\u62e6\u622a", null, null, null, LOAD_VERIFY_ERROR, "\u5df2\u8fbe\u5230\u7f13\u5b58\u6c60\u9608\u503c\u6570\u91cf\u6fc0\u52b1\u5e7f\u544a\u6b63\u5728\u8bf7\u6c42\u4e2d");
            return false;
        }
        // The adapter is looked up by the slot's channel; a missing adapter or one whose isWork is
        // false stops the request, and this log carries waterfall ID, adid and channel.
        PluginRewardVideoAdapter adapter = videoAdapterMap.get(rewardVideo.getJCChannel());
        if (adapter == null || !adapter.isWork()) {
            logAction("\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891\u88ab\u62e6\u622a", rewardVideo.getWaterfallId(), rewardVideo.getAdid(), rewardVideo.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR,
                    (adapter == null ? "\u672a\u52a0\u8f7d\u5230\u7b2c\u4e09\u65b9\u6fc0\u52b1\u89c6\u9891\u9002\u914d\u5668" : "\u5e7f\u544a\u5e73\u53f0SDK\u672a\u521d\u59cb\u5316"));
            return false;
        }
        // The slot is marked LOADING with its start time and adapter before the asynchronous
        // request starts.
        rewardVideo.setAdStatus(ADStatus.LOADING);
        rewardVideo.setLoadTime(System.currentTimeMillis());
        rewardVideo.setPluginRewardVideoAdapter(adapter);
        // Stores a per-adid value from BHTService so both callbacks can pass it to
        // isReqResultReport; if the call throws, the stack trace is printed and no entry is
        // written.
        try { adSeqNoMap.put(rewardVideo.getAdid(), JCRouter.getInstance().getBHTService().isRequestReport(BHTService.AdType.RVIDEO, rewardVideo.getAdid())); } catch (Exception e) { e.printStackTrace(); }
        ChannelRewardVideoLoadListener loadListener = new ChannelRewardVideoLoadListener() {
            @Override
            public void sendChannelRequestSuccess(PluginRewardVideoAgent pluginRewardVideoAgent) {
                logAction("\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891\u6210\u529f", rewardVideo.getWaterfallId(), rewardVideo.getAdid(), rewardVideo.getJCChannel().getChannelName(), null, null);
                // Undoes the downgrade made just before the request, so each request that calls
                // back restores the level whether it succeeded or failed.
                UserLevel.upgrade();
                rewardVideo.setAdStatus(ADStatus.LOADED);
                // The agent is attached to the slot before it is queued, so anything reacting to
                // the success notice or reading the queue sees a complete LOADED slot.
                rewardVideo.setPluginRewardVideoAgent(pluginRewardVideoAgent);
                ADSubject.getInstance().notifyRewardVideoRequestSuccess(mAreaId);
                ADQueueManager.addPluginRewardVideoAgentToQueue(mAreaId, pluginRewardVideoAgent);
                JCADInfo jcadInfo = structureADInfo(LOAD_SUCCESS, "Request rvideo success.", rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(), null, null);
                reportADEvent("event_jc_request_rvideo_success", jcadInfo);

                // A success response is reported with code "0".
                reportResponse(mAreaId, rewardVideo.getWaterfallId(), rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(),
                        "0", "success", mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());
                try { JCRouter.getInstance().getBHTService().isReqResultReport(BHTService.AdType.RVIDEO, adSeqNoMap.get(rewardVideo.getAdid()), "success"); } catch (Exception e) { e.printStackTrace(); }
            }

            @Override
            public void sendChannelRequestFailure(PluginRewardVideoAdapter adapter, String errorCode, String errorMsg) {
                logAction("\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891\u5931\u8d25", rewardVideo.getWaterfallId(), rewardVideo.getAdid(), rewardVideo.getJCChannel().getChannelName(), errorCode, errorMsg);
                UserLevel.upgrade();
                // Without a network connection the slot is left in LOADING rather than returned to
                // FREE; with a connection it goes back to FREE. In both cases the agent is
                // cleared.
                if (!CommonUtil.isNetConnect(SDKContext.getInstance().getContext())) {
                    rewardVideo.setAdStatus(ADStatus.LOADING);
                    rewardVideo.setPluginRewardVideoAgent(null);
                } else {
                    rewardVideo.setAdStatus(ADStatus.FREE);
                    rewardVideo.setPluginRewardVideoAgent(null);
                }
                // handleADLoadingResponse gets the error code and may adjust the slot further;
                // when it returns true the agent is cleared once more.
                if (handleADLoadingResponse(rewardVideo, errorCode)) {
                    rewardVideo.setPluginRewardVideoAgent(null);
                }
                // A failed request also starts loading the last-resort ad if that one is not ready
                // yet.
                if (!isLastRewardVideoReady()) {
                    tryLoadLastAD();
                }
                ADSubject.getInstance().notifyRewardVideoRequestFailure(mAreaId, errorCode, errorMsg);
                JCADInfo jcadInfo = structureADInfo(LOAD_FAILURE, "Request rvideo failure.", rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(), errorCode, errorMsg);
                reportADEvent("event_jc_request_rvideo_failure", jcadInfo);

                // A failure that arrives with error code "0" is reported as "999", so a failure
                // never carries the code that success reports use.
                reportResponse(mAreaId, rewardVideo.getWaterfallId(), rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(),
                        (errorCode.equals("0") ? "999" : errorCode), errorMsg, mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());
                try { JCRouter.getInstance().getBHTService().isReqResultReport(BHTService.AdType.RVIDEO, adSeqNoMap.get(rewardVideo.getAdid()), errorMsg); } catch (Exception e) { e.printStackTrace(); }
            }
        };
        logAction("\u5f00\u59cb\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891", rewardVideo.getWaterfallId(), rewardVideo.getAdid(), rewardVideo.getJCChannel().getChannelName(), null, null);
        // Lowered here and raised again in either callback, which keeps the level check above tied
        // to outstanding requests.
        UserLevel.downgrade();
        reportADEvent("event_jc_request_rvideo", structureADInfo(null, null, rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(), null, null));

        reportRequest(mAreaId, rewardVideo.getWaterfallId(), rewardVideo.getJCChannel().getChannelName(), rewardVideo.getAdid(),
                mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());
        // The result comes back through loadListener, not through this call, so the true returned
        // below only means the request was sent.
        adapter.requestVideo(rewardVideo.getAdid(), rewardVideo.getWaterfallId(), rewardVideo.getExtInfo(), loadListener);
        // Whenever the last-resort ad is not ready, it is loaded alongside the regular request.
        if (!isLastRewardVideoReady()) {
            tryLoadLastAD();
        }
        return true;
    }

    @Override
    public boolean isReady() {
        reportADEvent("event_jc_rvideo_ready_entrance", structureADInfo(READY_ENTRANCE, "Is ready entrance.", null, null, null, null));
        BlockingQueue<PluginRewardVideoAgent> rewardVideoAdQueue = ADQueueManager.getRewardVideoQueueByAreaId(mAreaId);
        if (rewardVideoAdQueue == null) {
            logAction("\u6fc0\u52b1\u89c6\u9891\u672a\u51c6\u5907", null, null, null, READY_VERIFY_ERROR, "\u8be5\u57df\u7f13\u5b58\u961f\u5217\u4e0d\u5b58\u5728");
            reportADEvent("event_jc_show_rvideo_failure", structureADInfo(READY_VERIFY_ERROR, "Area blocking queue is null.", null, null, null, null));
            // 没有拉到广告时，尝试初始化SDK
            if (ADContext.getInstance().isNoInited()) { // SDK未初始化，尝试重新初始化SDK
                ADContext.getInstance().initSDK(SDKContext.getInstance().getTaskTopActivity());
            }
            return false;
        } else {
            if (rewardVideoAdQueue.isEmpty()) {
                logAction("\u6fc0\u52b1\u89c6\u9891\u672a\u51c6\u5907", null, null, null, READY_VERIFY_ERROR, "\u8be5\u57df\u7f13\u5b58\u961f\u5217\u4e3a\u7a7a\uff0c\u5f00\u59cb\u5c1d\u8bd5\u8bf7\u6c42\u5e7f\u544a");
                // If the network check fails, the method returns false before the producer is
                // woken or the fallback is consulted.
                if (!SDKUtils.checkNetToSettingDialog(SDKContext.getInstance().getTaskTopActivity())) {
                    return false;
                }
                // A toast is shown at a user level of 0 or below, the same level at which loadAD
                // allows only one request in flight.
                if (UserLevel.getLevel() <= 0) {
                    ToastUtil.centerS("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", SDKContext.getInstance().getContext());
                }
                // Wakes the area's producer so the empty queue can be refilled; an area with no
                // producer is skipped.
                CustomProducer rewardVideoProducer = ADProducerFactory.getRewardVideoProducerByAreaId(mAreaId);
                if (rewardVideoProducer != null) {
                    rewardVideoProducer.notifyProducer();
                }
                // An empty queue still counts as ready when the last-resort ad can be shown
                // instead; otherwise that ad starts loading and false is returned.
                if (isLastRewardVideoReady()) {
                    reportADEvent("event_jc_rvideo_ready_entrance", structureADInfo(READY_TRUE, "Is ready return true.", null, null, null, null));
                    return true;
                } else {
                    tryLoadLastAD();
                    reportADEvent("event_jc_show_rvideo_failure", structureADInfo(READY_VERIFY_ERROR, "Area blocking queue is empty.", null, null, null, null));
                    return false;
                }
            } else {
                reportADEvent("event_jc_rvideo_ready_entrance", structureADInfo(READY_TRUE, "Is ready return true.", null, null, null, null));
                return true;
            }
        }
    }

    @Override
    public void show(JCRewardVideoListener mListener) {
        show(SDKContext.getInstance().getTaskTopActivity(), mListener);
    }

    @Override
    public void show(Activity activity, final JCRewardVideoListener mListener) {
        reportADEvent("event_jc_rvideo_show_entrance", structureADInfo(SHOW_ENTRANCE, "Show rvideo entrance.", null, null, null, null));
        // Asks the queue for the next agent to play; null means nothing is cached for this area.
        PluginRewardVideoAgent pluginRewardVideoAgent = ADQueueManager.getNextRewardVideoAgentInQueue(mAreaId);
        if (pluginRewardVideoAgent == null) {
            logAction("\u8c03\u7528\u6fc0\u52b1\u89c6\u9891\u5c55\u793a\u88ab\u62e6\u622a", null, null, null, SHOW_VERIFY_ERROR, "\u8be5\u57df\u7f13\u5b58\u961f\u5217\u4e3a\u7a7a, \u5f00\u59cb\u5c1d\u8bd5\u8bf7\u6c42\u5e7f\u544a");
            // With nothing cached, the last-resort ad is shown if ready, using the caller's
            // listener; otherwise it starts loading and a failure is reported.
            if (!isLastRewardVideoReady()) {
                tryLoadLastAD();
                reportADEvent("event_jc_show_rvideo_failure", structureADInfo(SHOW_VERIFY_ERROR, "Area blocking queue is empty.", null, null, null, null));
            } else {
                this.mListener = mListener;
                showLastRewardVideo();
            }
            // The network check runs after the fallback attempt, so a failed check only skips
            // waking the producer.
            if (!SDKUtils.checkNetToSettingDialog(SDKContext.getInstance().getTaskTopActivity())) {
                return;
            }
            CustomProducer rewardVideoProducer = ADProducerFactory.getRewardVideoProducerByAreaId(mAreaId);
            if (rewardVideoProducer != null) {
                rewardVideoProducer.notifyProducer();
            }
        } else {
            if (pluginRewardVideoAgent.isReady()) {
                // The caller's listener is stored before the agent gets the shared channel event
                // listener and before show is called.
                this.mListener = mListener;
                pluginRewardVideoAgent.setChannelRewardVideoEventListener(_channelRewardVideoEventListener);
                pluginRewardVideoAgent.show(activity);
            } else {
                logAction("\u8c03\u7528\u6fc0\u52b1\u89c6\u9891\u5c55\u793a\u88ab\u62e6\u622a", pluginRewardVideoAgent.getWaterfallId(), null, null, SHOW_VERIFY_ERROR, "\u7b2c\u4e09\u65b9\u5e7f\u544a\u5e73\u53f0\u5e7f\u544a\u672a\u51c6\u5907\uff0c\u5c1d\u8bd5\u83b7\u53d6\u961f\u5217\u4e0b\u4e00\u7ea7\u5e7f\u544a");
                reportADEvent("event_jc_show_rvideo_failure", structureADInfo(SHOW_VERIFY_ERROR, "Ad Source is not ready.",
                        pluginRewardVideoAgent.getJCChannel().getChannelName(), pluginRewardVideoAgent.getAdid(), null, null));
                // The config slot behind an agent that is not ready is freed and loses its agent,
                // so loadAD can request that adid again.
                RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdAndAdid(mAreaId, pluginRewardVideoAgent.getAdid());
                if (rewardVideo != null) {
                    rewardVideo.setAdStatus(ADStatus.FREE);
                    rewardVideo.setPluginRewardVideoAgent(null);
                }
                // Recursing asks the queue again with the same activity and listener; it stops at
                // a ready agent or at null, which takes the fallback branch above.
                show(activity, mListener);
            }
        }
    }
}
