/*
 * Loads the fallback interstitial configured for an ad area through its channel adapter, keeps the
 * loaded agent, shows it, and turns the channel's show, click, video and close callbacks into
 * logs, reports, listener calls and ad status changes. tryLoadLastAD must succeed first: only its
 * success callback puts the agent into lastInterReadyMap, which isLastInterReady and showLastInter
 * read. showLastInter attaches _channelInterEventListener, so every later callback for that agent
 * arrives there. The static fields are shared by all instances, so areas share one show session
 * and one click history. A show failure or a close frees the Inter and, for the priority-999
 * fallback, starts a new load.
 */
package com.elvoria.framework.core.plugin;

import com.elvoria.base.api.adapter.PluginInterAdapter;
import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.callback.ChannelInterEventListener;
import com.elvoria.base.api.callback.ChannelInterLoadAdListener;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.framework.bean.Inter;
import com.elvoria.framework.control.NextToShow;
import com.elvoria.framework.control.UserLevel;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.BHTService;
import com.elvoria.router.service.ExtraService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 说明：插屏插件基类
 */
public abstract class AbstractInterPluginAdapter extends AbstractPluginAdapter<JCInterstitialListener>{
    /**
     * Keyed by area id and shared by every instance. It holds the agent from the latest successful
     * fallback load. ConcurrentHashMap rejects null values, so a stored agent is never null.
     */
    private static Map<String, PluginInterAgent> lastInterReadyMap = new ConcurrentHashMap<>();
    /**
     * Receives the show, click and close callbacks for the game. It may be null, and every use
     * checks for that.
     */
    JCInterstitialListener mListener;
    /**
     * Set on each show success and used by the click handler to tell shows apart. It stays null
     * until the first successful show, so a click before then is counted under the null session.
     */
    private static String mInterShowSession;
    /**
     * Holds the sessions that have already reported a click. The shown code only adds entries.
     */
    private static List<String> mInterClickSessionList = new ArrayList<>();

    AbstractInterPluginAdapter(String areaId) {
        super(areaId);
    }

    /**
     * 尝试加载后台兜底广告
     */
    void tryLoadLastAD() {
        // 从配置中获取兜底广告
        Inter inter = mADConfig.getLastInterByAreaId(mAreaId);
        // 后台没有配置兜底广告则直接返回
        if (inter == null) {
            // When no fallback is configured, only the interception is logged, with null
            // waterfall, ad id and channel.
            logAction("请求插屏被拦截", null, null, null, LOAD_VERIFY_ERROR, "后台该域未配置兜底插屏");
            return;
        }

        // 兜底插屏广告可能已经播放过、或者也正在缓存中
        if (inter.getAdStatus() == ADStatus.SHOWING) {
            return;
        }

        if (inter.getAdStatus() == ADStatus.LOADING) {
            return;
        }

        // 获取兜底插屏的适配器
        PluginInterAdapter adapter = PluginInterAdapterManager.interAdapterMap.get(inter.getJCChannel());
        if (adapter != null && adapter.isWork()) {
            // 向大数据发起请求数据的上报
            try {
                // The sequence number is stored under the ad id. The request-result, show-end,
                // click and close reports read it back by ad id. A router failure is caught here,
                // so the load goes ahead without a sequence number.
                adSeqNoMap.put(inter.getAdid(), JCRouter.getInstance().getBHTService().isRequestReport(BHTService.AdType.INTER, inter.getAdid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 更改广告状态为加载中
            inter.setAdStatus(ADStatus.LOADING);
            // 记录加载开始时间
            inter.setLoadTime(System.currentTimeMillis());
            // 设置适配器
            inter.setPluginInterAdapter(adapter);

            // 广告加载的回调
            ChannelInterLoadAdListener requestListener = new ChannelInterLoadAdListener() {

                // On success the Inter becomes LOADED and the agent is put into lastInterReadyMap.
                // The agent is not stored on the Inter itself, so showing goes through the map.
                @Override
                public void sendChannelRequestSuccess(PluginInterAgent agent) {
                    logAction("请求插屏成功", inter.getWaterfallId(), inter.getAdid(), inter.getJCChannel().getChannelName(), null, null);
                    UserLevel.upgrade();
                    // 改变广告状态为已加载
                    inter.setAdStatus(ADStatus.LOADED);
                    // 记录异步回调执行时就是加载成功的广告对象
                    lastInterReadyMap.put(mAreaId, agent);

                    ADSubject.getInstance().notifyInterRequestSuccess(mAreaId);
                    JCADInfo successADInfo = structureADInfo(LOAD_SUCCESS, "Request inter success.", inter.getJCChannel().getChannelName(), inter.getAdid(), null, null);
                    reportADEvent("event_jc_request_inter_success", successADInfo);
                    // Success is always reported with code "0" and message "success".
                    reportResponse(mAreaId, inter.getWaterfallId(),inter.getJCChannel().getChannelName(), inter.getAdid(), "0", "success",
                            mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),ADType.Inter.getTypeKey());
                    try {
                        JCRouter.getInstance().getBHTService().isReqResultReport(BHTService.AdType.INTER,
                                adSeqNoMap.get(inter.getAdid()), "success");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On failure the Inter returns to FREE, so the next tryLoadLastAD can retry.
                // lastInterReadyMap is not touched, so an older agent for this area stays there
                // until isReady turns false.
                @Override
                public void sendChannelRequestFailure(PluginInterAdapter adapter, String errorCode, String errorMessage) {
                    logAction("请求插屏失败", inter.getWaterfallId(), inter.getAdid(), inter.getJCChannel().getChannelName(), errorCode, errorMessage);
                    UserLevel.upgrade();
                    // 改变广告状态为空闲
                    inter.setAdStatus(ADStatus.FREE);
                    inter.setPluginInterAgent(null);

                    ADSubject.getInstance().notifyInterRequestFailure(mAreaId, errorCode, errorMessage);
                    JCADInfo failureADInfo = structureADInfo(LOAD_FAILURE, "Request inter failure.", inter.getJCChannel().getChannelName(), inter.getAdid(), errorCode, errorMessage);
                    reportADEvent("event_jc_request_inter_failure", failureADInfo);
                    // A channel code of "0" is reported as "999" so that a failure never carries
                    // the success code; for example "0" becomes "999" while "3" stays "3".
                    reportResponse(mAreaId, inter.getWaterfallId(),inter.getJCChannel().getChannelName(), inter.getAdid(), errorCode.equals("0") ? "999" : errorCode, errorMessage,
                            mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),ADType.Inter.getTypeKey());
                    try {
                        JCRouter.getInstance().getBHTService().isReqResultReport(BHTService.AdType.INTER,
                                adSeqNoMap.get(inter.getAdid()), errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            logAction("开始请求插屏", inter.getWaterfallId(), inter.getAdid(), inter.getJCChannel().getChannelName(), null, null);
            // Each request calls downgrade once here. Each outcome, success or failure, calls
            // upgrade once.
            UserLevel.downgrade();
            reportADEvent("event_jc_request_inter", structureADInfo(null, null, inter.getJCChannel().getChannelName(), inter.getAdid(), null, null));

            // The request is reported before adapter.requestInterAd runs. Even if the adapter
            // calls back at once, the request report comes before the response report.
            reportRequest(mAreaId, inter.getWaterfallId(), inter.getJCChannel().getChannelName(), inter.getAdid(), mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),ADType.Inter.getTypeKey());

            // 请求广告
            adapter.requestInterAd(inter.getAdid(), inter.getWaterfallId(), inter.getExtInfo(), requestListener);
        } else {
            // The Inter's status stays as it was on this path, because LOADING is set only on the
            // request path. The message tells a missing adapter apart from an adapter whose SDK is
            // not working.
            logAction("请求插屏被拦截", inter.getWaterfallId(), inter.getAdid(), inter.getJCChannel().getChannelName(), LOAD_VERIFY_ERROR,
                    adapter == null ? "未加载到第三方插屏适配器" : "广告平台SDK未初始化");
        }
    }

    /**
     * 判断兜底插屏是否准备好
     */
    boolean isLastInterReady() {
        // Returns true only when an agent is stored for this area and that agent still reports
        // isReady.
        if (!lastInterReadyMap.containsKey(mAreaId)) {
            return false;
        }

        PluginInterAgent agent = lastInterReadyMap.get(mAreaId);
        if (agent == null) {
            return false;
        }

        // A stale agent is removed, so later calls fail fast at the containsKey check until a new
        // load succeeds.
        if (!agent.isReady()) {
            // 兜底广告可能已经没有缓存播放了
            lastInterReadyMap.remove(mAreaId);
            return false;
        }

        return true;
    }

    /**
     * The agent stays in the map after show. A repeat call relies on the agent's isReady turning
     * false to block a second display.
     */
    void showLastInter() {
        if (!isLastInterReady()) {
            return;
        }

        PluginInterAgent agent = lastInterReadyMap.get(mAreaId);
        // The map is read again after the readiness check. Another thread may have removed the
        // entry in between.
        if (agent == null) {
            return;
        }
        // The listener is attached before show, so callbacks that fire during show are not lost.
        // The ad is shown on the top activity from SDKContext.
        agent.setChannelInterEventListener(_channelInterEventListener);
        agent.show(SDKContext.getInstance().getTaskTopActivity());
    }

    /**
     * The listener is an instance field, so its callbacks use this adapter's mAreaId, mListener
     * and mADConfig.
     */
    ChannelInterEventListener _channelInterEventListener = new ChannelInterEventListener() {
        @Override
        public void sendChannelShowSuccess(PluginInterAgent pluginInterAgent) { // 展示插屏成功
            logAction("展示插屏成功", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), null, null);
            JCADInfo adInfo = structureADInfo(SHOW_SUCCESS, "Show inter success.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_show_inter_success", adInfo);
            reportShow(mAreaId, pluginInterAgent.getWaterfallId(), pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), pluginInterAgent.getAdSource(), pluginInterAgent.getAdSourceUnitId(), mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),ADType.Inter.getTypeKey());
            // The Inter is looked up by area and the agent's ad id. Setting SHOWING makes
            // tryLoadLastAD return early for it until a close or a show failure frees it.
            Inter inter = mADConfig.getInterByAreaIdAndAdid(mAreaId, pluginInterAgent.getAdid());
            if (inter != null) {
                // 设置当前插屏广告状态为『正在展示中』，用于屏蔽再次请求、显示相同的广告
                inter.setAdStatus(ADStatus.SHOWING);
            }

            // The session is the MD5 of the time in milliseconds followed by the process id; for
            // example time 1000 and pid 42 give the string "100042". Two shows in the same
            // millisecond therefore share one session and report only one click between them.
            mInterShowSession = CommonMD5.getMD5("" + System.currentTimeMillis() + android.os.Process.myPid());
            AdBehaviorContext.getInstance().addOnlineShowInterCounts();
            SdkBehaviorSubject.getInstance().callInterShowSuccess();
            if (mListener != null) {
                mListener.onShowInterSuccess();
            }
        }

        // The game listener is told about the failure before the Inter is freed and the producer
        // is notified.
        @Override
        public void sendChannelShowFailure(PluginInterAgent pluginInterAgent, String errorCode, String errorMessage) { //展示插屏失败
            logAction("展示插屏失败", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), errorCode, errorMessage);
            JCADInfo adInfo = structureADInfo(SHOW_ERROR, "Show inter failure.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_show_inter_failure", adInfo);
            if (mListener != null) {
                mListener.onShowInterFailure(errorCode, errorMessage);
            }

            Inter inter = mADConfig.getInterByAreaIdAndAdid(mAreaId, pluginInterAgent.getAdid());
            if (inter != null) {
                inter.setAdStatus(ADStatus.FREE);
                inter.setPluginInterAgent(null);
                // Priority 999 marks the fallback Inter, which reloads itself here. Other Inters
                // are left to the area's producer below.
                if (inter.getPriority() == 999) {
                    tryLoadLastAD();
                }
            }

            // 通知生产者准备广告
            CustomProducer customInterProducer = ADProducerFactory.getInterProducerByAreaId(mAreaId);
            if (customInterProducer != null) {
                customInterProducer.notifyProducer();
            }
        }

        // The video success and failure callbacks only log, report and forward to the listener.
        // They change no ad status.
        @Override
        public void sendChannelShowInterVideoSuccess(PluginInterAgent pluginInterAgent) {
            logAction("展示插屏视频成功", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), null, null);
            JCADInfo adInfo = structureADInfo(SHOW_SUCCESS, "Show inter video success.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_show_interVideo", adInfo);
            if (mListener != null) {
                mListener.onShowInterVideoSuccess();
            }
        }

        @Override
        public void sendChannelShowInterVideoFailure(PluginInterAgent pluginInterAgent, String errorCode, String errorMessage) {
            logAction("展示插屏视频失败", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), errorCode, errorMessage);
            JCADInfo adInfo = structureADInfo(SHOW_ERROR, "Show inter video failure.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_show_interVideo_failure", adInfo);
            if (mListener != null) {
                mListener.onShowInterVideoFailure(errorCode, errorMessage);
            }
        }

        // Video end updates the behaviour counters and the extra and report services but keeps the
        // status SHOWING. The close callback frees it.
        @Override
        public void sendChannelShowInterEnd(PluginInterAgent pluginInterAgent) {
            logAction("完播插屏视频", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), null, null);
            JCADInfo adInfo = structureADInfo(SHOW_ERROR, "Show inter video end.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_show_intervideo_end", adInfo);
            AdBehaviorContext.getInstance().addOnlineShowInterEndCounts(pluginInterAgent.getAdid());
            SdkBehaviorSubject.getInstance().callPlayInterVideoEnd();
            Inter inter = mADConfig.getInterByAreaIdAndAdid(mAreaId, pluginInterAgent.getAdid());
            try {
                ExtraService extraService = JCRouter.getInstance().getExtraService();
                // inter may be null when the ad id is not configured for this area. The resulting
                // exception is caught.
                extraService.tryInstall(inter.getAdid(), 0, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The agent's ad id is used here, as on the click and close paths.
                JCRouter.getInstance().getBHTService().isShowedReport(BHTService.AdType.INTER, adSeqNoMap.get(pluginInterAgent.getAdid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonLogUtil.i("bht.tag", "sendChannelShowInterEnd");
        }

        // Close reports first and calls the listener, then frees the Inter. While onClosedInter
        // runs, the Inter is still SHOWING, so a tryLoadLastAD reached from the listener returns
        // without loading.
        @Override
        public void sendChannelClosed(PluginInterAgent pluginInterAgent, boolean triggeredByUser) { // 插屏关闭
            logAction("关闭插屏", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), null, null);
            JCADInfo adInfo = structureADInfo(OTHER, "Close inter.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
            reportADEvent("event_jc_close_inter", adInfo);
            reportClose(mAreaId, pluginInterAgent.getWaterfallId(), pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), pluginInterAgent.getAdSource(), pluginInterAgent.getAdSourceUnitId(), mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),ADType.Inter.getTypeKey());
            try {
                JCRouter.getInstance().getBHTService().isCloseReport(BHTService.AdType.INTER, adSeqNoMap.get(pluginInterAgent.getAdid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            SdkBehaviorSubject.getInstance().callCloseInter();
            if (mListener != null) {
                mListener.onClosedInter(triggeredByUser);
            }

            Inter inter = mADConfig.getInterByAreaIdAndAdid(mAreaId, pluginInterAgent.getAdid());
            if (inter != null) {
                // 解开屏蔽，允许下次展示
                inter.setAdStatus(ADStatus.FREE);
                inter.setPluginInterAgent(null);
                // Only the fallback reloads itself, and only after it has been set FREE; otherwise
                // the check at the top of tryLoadLastAD would block the load.
                if (inter.getPriority() == 999) {
                    tryLoadLastAD();
                }
            }

            // 通知生产者准备广告
            CustomProducer customInterProducer = ADProducerFactory.getInterProducerByAreaId(mAreaId);
            if (customInterProducer != null) {
                customInterProducer.notifyProducer();
            }

            // This starts last, after the status reset and the producer notification.
            NextToShow.startNextToShow(mAreaId);
        }

        // Only the first click per show session is reported, counted and sent to the extra
        // service. onClickInter and the click report to the report service run on every click. For
        // example, two clicks in one show give one reportClick but two onClickInter calls.
        @Override
        public void sendChannelClick(PluginInterAgent pluginInterAgent) { //插屏点击
            logAction("点击插屏", pluginInterAgent.getWaterfallId(), pluginInterAgent.getAdid(), pluginInterAgent.getJCChannel().getChannelName(), null, null);
            // 每次展示只上报一次点击
            if (mInterClickSessionList != null && !mInterClickSessionList.contains(mInterShowSession)) {
                mInterClickSessionList.add(mInterShowSession);
                JCADInfo adInfo = structureADInfo(OTHER, "Click inter.", pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), null, null);
                reportADEvent("event_jc_click_inter", adInfo);
                reportClick(mAreaId, pluginInterAgent.getWaterfallId(), pluginInterAgent.getJCChannel().getChannelName(), pluginInterAgent.getAdid(), pluginInterAgent.getAdSource(), pluginInterAgent.getAdSourceUnitId(), mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(),ADType.Inter.getTypeKey());
                AdBehaviorContext.getInstance().addOnlineClickInterCounts(pluginInterAgent.getAdid());
                SdkBehaviorSubject.getInstance().callClickInter();
                Inter inter = mADConfig.getInterByAreaIdAndAdid(mAreaId, pluginInterAgent.getAdid());
                try {
                    ExtraService extraService = JCRouter.getInstance().getExtraService();
                    // If inter is null or tryInstall throws, the exception is caught and
                    // tryInstallPlugin is skipped for that click.
                    extraService.tryInstall(inter.getAdid(), 1, 2);
                    extraService.tryInstallPlugin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mListener != null) {
                mListener.onClickInter();
            }
            try {
                JCRouter.getInstance().getBHTService().isClickedReport(BHTService.AdType.INTER, adSeqNoMap.get(pluginInterAgent.getAdid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
