/*
 * Requests and shows interstitial ads for one area ID. loadAD runs a chain of gate checks: area
 * ID, channel work flag, queue capacity, a usable Inter slot, user level, in-flight count and
 * adapter readiness. It then marks the slot LOADING and asks the channel adapter for an ad; the
 * listener either marks the slot LOADED and puts the agent on the area's queue in ADQueueManager,
 * or releases the slot. isReady and show take from that queue, and when it is empty they wake the
 * area's producer and fall back to the last ad through isLastInterReady, tryLoadLastAD and
 * showLastInter.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.adapter.PluginInterAdapter;
import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.callback.ChannelInterLoadAdListener;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.common.utils.SDKUtils;
import com.elvoria.common.utils.ToastUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.bean.Inter;
import com.elvoria.framework.control.UserLevel;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.BHTService;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class PluginInterAdapterManager extends AbstractInterPluginAdapter {

    /**
     * 广告平台对应的插屏适配
     */
    public static Map<JCChannel, PluginInterAdapter> interAdapterMap = new ConcurrentHashMap<JCChannel, PluginInterAdapter>();

    public PluginInterAdapterManager(String areaId) {
        super(areaId);
    }

    /**
     * Returns true only once a request has been handed to an adapter; each refusal logs
     * LOAD_VERIFY_ERROR with its reason and returns before any slot state changes.
     */
    @Override
    public boolean loadAD() {

        if (TextUtils.isEmpty(mAreaId)) {
            logAction("请求插屏被拦截", null, null, null, LOAD_VERIFY_ERROR, "当前插屏请求域ID为空");
            return false;
        }

        if(!ADContext.getInstance().checkChannelCanDoWork()){
            logAction("请求插屏被拦截", null, null,null, LOAD_VERIFY_ERROR,
                    "请求插屏被拦截by( s | w | p )");
            return false;
        }

        BlockingQueue<PluginInterAgent> queue = ADQueueManager
                .getInterQueueByAreaId(mAreaId);
        // Refuses when ready agents already fill the pool: with a pool size of 2 and 2 agents
        // queued, nothing more is loaded.
        if (queue == null
                || queue.size() >= mADConfig
                .getInterPoolSizeByAreaId(mAreaId)) {
            logAction("请求插屏被拦截", null, null, null, LOAD_VERIFY_ERROR,
                    queue == null ? "域队列为空" : "可展示队列缓存数 >= 缓存池阈值");
            return false;
        }

        final Inter inter = mADConfig.getInterByAreaIdWithTimeAndFree(mAreaId);
        // A slot in ERROR status is treated like no slot at all.
        if (inter == null || inter.getAdStatus() == ADStatus.ERROR) {
            logAction("请求插屏被拦截", null, null, null,
                    LOAD_VERIFY_ERROR, inter == null ? "请检查后台是否已配置第三方广告平台参数"
                            : "该域下的所有广告位状态 != Free");
            return false;
        }

        //用户等级
        int userLevel = UserLevel.getLevel();
        //用户网络环境低且已有广告正在请求中
        if (userLevel <= 0
                && mADConfig.getLoadingInterByAreaId(mAreaId) >= 1) {
            // At user level 0 or below, only one request per area may be in flight; a second one
            // is refused and reported as event_jc_low_user with the device and network details.
            logAction("请求插屏被拦截", null, null, null,
                    LOAD_VERIFY_ERROR, "用户网络环境导致降级，已有插屏广告正在请求中");
            reportADEvent("event_jc_low_user", structureADInfo(
                    String.format("用户等级【%s】", userLevel),
                    String.format("设备信息【%s-%s】，网络环境【%s】", CommonDeviceUtil.getPhoneBrand(), CommonDeviceUtil.getPhoneModel(), CommonDeviceUtil.getNetworkName(SDKContext.getInstance().getContext())),
                    inter.getJCChannel().getChannelName(), inter.getAdid(), null, null));
            return false;
        }

        // Otherwise the number of in-flight requests is capped at the pool size: with a pool of 3
        // and 3 loading, a fourth request is refused.
        if (mADConfig.getLoadingInterByAreaId(mAreaId) >= mADConfig
                .getInterPoolSizeByAreaId(mAreaId)) {
            logAction("请求插屏被拦截", null, null, null, LOAD_VERIFY_ERROR,
                    "已达到缓存池阈值数量插屏广告正在请求中");
            return false;
        }

        // 获取广告平台适配器
        final PluginInterAdapter adapter = interAdapterMap
                .get(inter.getJCChannel());
        // Without an adapter, or with one whose isWork is false, the slot is left untouched so it
        // can be picked again later.
        if (adapter == null || !adapter.isWork()) {
            logAction("请求插屏被拦截", inter.getWaterfallId(), inter.getAdid(), inter
                            .getJCChannel().getChannelName(), LOAD_VERIFY_ERROR,
                    adapter == null ? "未加载到第三方插屏适配器"
                            : "广告平台SDK未初始化");
            return false;
        }

        try {
            // The sequence number is stored under the ad ID so the result report in the listener
            // can quote it; an exception here is only printed and does not stop the request.
            String adSequenceNo = JCRouter.getInstance().getBHTService().isRequestReport(BHTService.AdType.INTER, inter.getAdid());
            adSeqNoMap.put(inter.getAdid(), adSequenceNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The slot is marked LOADING before the adapter is called, so the listener's later LOADED
        // or FREE update is the one that stays.
        inter.setAdStatus(ADStatus.LOADING);
        inter.setLoadTime(System.currentTimeMillis());
        inter.setPluginInterAdapter(adapter);

        ChannelInterLoadAdListener adloadListener = new ChannelInterLoadAdListener() {

            @Override
            public void sendChannelRequestSuccess(PluginInterAgent interAgent) {
                logAction("请求插屏成功", inter.getWaterfallId(), inter.getAdid(), inter
                                .getJCChannel().getChannelName(), null,
                        null);
                // Each answer, success or failure, undoes the downgrade applied when the request
                // started.
                UserLevel.upgrade();
                inter.setAdStatus(ADStatus.LOADED);
                inter.setPluginInterAgent(interAgent);
                ADSubject.getInstance().notifyInterRequestSuccess(mAreaId);
                // show() takes agents from this queue, so an agent becomes showable only at this
                // point.
                ADQueueManager.addPluginInterAgentToQueue(mAreaId, interAgent);
                JCADInfo successADInfo = structureADInfo(LOAD_SUCCESS, "Request inter success.", inter
                        .getJCChannel().getChannelName(), inter.getAdid(), null, null);
                reportADEvent("event_jc_request_inter_success", successADInfo);
                // Status "0" here is the success code that the failure path keeps away from.
                reportResponse(mAreaId, inter.getWaterfallId(), inter
                                .getJCChannel().getChannelName(), inter.getAdid(),
                        "0", "success", mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.Inter.getTypeKey());
                try {
                    JCRouter.getInstance().getBHTService().isReqResultReport(BHTService.AdType.INTER,
                            adSeqNoMap.get(inter.getAdid()), "success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void sendChannelRequestFailure(PluginInterAdapter adapter, String code, String msg) {
                // 打点广告平台请求插屏失败
                logAction("请求插屏失败", inter.getWaterfallId(), inter.getAdid(),
                        inter.getJCChannel().getChannelName(), code, msg);
                UserLevel.upgrade();
                // With no network the slot stays LOADING instead of being freed; with network it
                // goes back to FREE so it can be chosen again. Both paths drop the adapter
                // reference.
                if (!CommonUtil.isNetConnect(SDKContext.getInstance().getContext())) {
                    inter.setAdStatus(ADStatus.LOADING);
                    inter.setPluginInterAdapter(null);
                } else {
                    inter.setAdStatus(ADStatus.FREE);
                    inter.setPluginInterAdapter(null);
                }
                // handleADLoadingResponse decides from the error code whether the slot's agent is
                // cleared as well.
                if (handleADLoadingResponse(inter, code)) {
                    // 广告平台的插屏广告Agent
                    inter.setPluginInterAgent(null);
                }
                // After a failure, the fallback ad is loaded if it is not already ready.
                if (!isLastInterReady()) {
                    tryLoadLastAD();
                }
                ADSubject.getInstance().notifyInterRequestFailure(mAreaId, code, msg);
                JCADInfo failureADInfo = structureADInfo(LOAD_FAILURE, "Request inter failure.", inter
                        .getJCChannel().getChannelName(), inter.getAdid(), code, msg);
                reportADEvent("event_jc_request_inter_failure", failureADInfo);
                // A failure carrying code "0" is reported as "999" so it cannot be mistaken for
                // the success code.
                reportResponse(mAreaId, inter.getWaterfallId(), inter
                                .getJCChannel().getChannelName(), inter.getAdid(),
                        code.equals("0") ? "999" : code, msg, mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.Inter.getTypeKey());
                try {
                    JCRouter.getInstance().getBHTService().isReqResultReport(BHTService.AdType.INTER,
                            adSeqNoMap.get(inter.getAdid()), msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        logAction("开始请求插屏", inter.getWaterfallId(), inter.getAdid(), inter
                .getJCChannel().getChannelName(), null, null);
        // Paired with the upgrade in both listener callbacks.
        UserLevel.downgrade();
        reportADEvent("event_jc_request_inter", structureADInfo(null, null, inter.getJCChannel().getChannelName(), inter.getAdid(), null, null));
        reportRequest(mAreaId, inter.getWaterfallId(), inter
                        .getJCChannel().getChannelName(), inter.getAdid(),
                mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.Inter.getTypeKey());
        // True is returned once the request is handed to the adapter, whatever its later outcome;
        // the fallback ad is also loaded if it is not ready.
        adapter.requestInterAd(inter.getAdid(), inter.getWaterfallId(), inter.getExtInfo(), adloadListener);
        if (!isLastInterReady()) {
            tryLoadLastAD();
        }
        return true;
    }

    /**
     * 判断是否有插屏广告可以展示
     */
    @Override
    public boolean isReady() {
        // Ready means the area queue holds at least one agent, or the queue is empty but the
        // fallback ad is ready.
        BlockingQueue<PluginInterAgent> queue = ADQueueManager
                .getInterQueueByAreaId(mAreaId);
        if (queue == null) {
            logAction("插屏未准备", null, null, null, READY_VERIFY_ERROR,
                    "该域缓存队列不存在，请确认MS后台广告位参数并正确传入");
            reportADEvent("event_jc_show_inter_failure",
                    structureADInfo(READY_VERIFY_ERROR, "Area blocking queue is null.", null, null, null, null));
            // A missing queue may mean the SDK was never initialised, so initialisation is started
            // from the top activity.
            if (ADContext.getInstance().isNoInited()) {
                ADContext.getInstance().initSDK(SDKContext.getInstance().getTaskTopActivity());
            }
            return false;
        }
        if (queue.isEmpty()) {
            logAction("插屏未准备", null, null, null, READY_VERIFY_ERROR,
                    "该域缓存队列为空，开始尝试请求广告");
            // If the network check fails, this returns false without waking the producer.
            if (!SDKUtils
                    .checkNetToSettingDialog(SDKContext.getInstance().getTaskTopActivity())) {
                return false;
            }

            //用户等级及提示
            int userLevel = UserLevel.getLevel();
            // A low user level only triggers a toast; the refill below still goes ahead.
            if (userLevel <= 0) {
                ToastUtil.centerS("网络不给力，请检查网络设置", SDKContext.getInstance().getContext());
            }

            // 根据域ID拉取广告
            CustomProducer producer = ADProducerFactory
                    .getInterProducerByAreaId(mAreaId);
            // The producer refills the queue later, so this call can still only answer true
            // through the fallback ad.
            if (producer != null) {
                producer.notifyProducer();
            }
            if (isLastInterReady()) {
                return true;
            }
            tryLoadLastAD();
            reportADEvent("event_jc_show_inter_failure",
                    structureADInfo(READY_VERIFY_ERROR, "Area blocking queue is empty.", null, null, null, null));
            return false;
        } else {
            // A non-empty queue counts as ready without checking the agent itself; show() performs
            // that check.
            return true;
        }
    }

    @Override
    public void show(JCInterstitialListener listener) {
        // Uses the top activity known to SDKContext as the host for the ad.
        show(SDKContext.getInstance().getTaskTopActivity(), listener);
    }

    /**
     * 展示插屏广告
     */
    @Override
    public void show(final Activity act,
                     JCInterstitialListener listener) {
        // 从队列中获取可展示的插屏Agent
        PluginInterAgent interAgent = ADQueueManager
                .getNextInterAgentInQueue(mAreaId);
        // With an empty queue, the fallback ad is shown if it is ready, and the listener is stored
        // only in that case; otherwise the fallback is loaded and a show failure is reported.
        if (interAgent == null) {
            logAction("调用插屏展示被拦截", null, null, null, SHOW_VERIFY_ERROR,
                    "该域缓存队列为空");
            if (!isLastInterReady()) {
                tryLoadLastAD();
                reportADEvent("event_jc_show_inter_failure",
                        structureADInfo(SHOW_VERIFY_ERROR, "Area blocking queue is empty.", null, null, null, null));
            } else {
                mListener = listener;
                showLastInter();
            }
            // The queue refill is requested whether or not the fallback was shown, but only if the
            // network check passes.
            if (SDKUtils.checkNetToSettingDialog(act)) {
                // 根据域ID拉取广告
                CustomProducer producer = ADProducerFactory
                        .getInterProducerByAreaId(mAreaId);
                if (producer != null) {
                    producer.notifyProducer();
                }
            }
            return;
        }

        // 广告平台广告未准备
        if (!interAgent.isReady()) {
            // The agent in the queue is not ready, so its slot is set back to FREE, the agent is
            // dropped from the slot, and show calls itself to try the next agent in the queue.
            logAction("调用插屏展示被拦截", interAgent.getWaterfallId(), interAgent
                            .getAdid(), interAgent.getJCChannel().getChannelName(),
                    SHOW_VERIFY_ERROR, "第三方广告平台广告未准备");
            reportADEvent("event_jc_show_inter_failure",
                    structureADInfo(SHOW_VERIFY_ERROR, "Ad Source is not ready.", null, null, null, null));
            // 更新广告位状态,并移除该Agent
            final Inter inter = mADConfig.getInterByAreaIdAndAdid(mAreaId,
                    interAgent.getAdid());
            if (inter != null) {
                inter.setAdStatus(ADStatus.FREE);
                inter.setPluginInterAgent(null);
            }
            // 重新展示
            show(act, listener);
            return;
        }

        // The listener is stored before the agent is shown, so events reaching
        // _channelInterEventListener go to this caller.
        mListener = listener;
        interAgent.setChannelInterEventListener(_channelInterEventListener);
        interAgent.show(act);
    }

}
