/*
 * Loads, tracks and shows the fallback reward video for one area, and relays that video's playback
 * events to reporting and to the game. tryLoadLastAD takes the area's fallback RewardVideo from
 * mADConfig, marks it LOADING and asks the plugin adapter for its channel to request it. On
 * success the returned agent is stored in a static map keyed by area id. showLastRewardVideo
 * checks that agent is still ready, attaches the shared event listener and shows it on the top
 * activity. The event listener logs and reports each show, end, reward, close and click, then
 * forwards it to mListener; on show failure or close it frees the config entry and can start a new
 * fallback load.
 */
package com.elvoria.framework.core.plugin;

import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.base.api.callback.ChannelRewardVideoEventListener;
import com.elvoria.base.api.callback.ChannelRewardVideoLoadListener;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.framework.bean.RewardVideo;
import com.elvoria.framework.control.NextToShow;
import com.elvoria.framework.control.UserLevel;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.BHTService;
import com.elvoria.router.service.ExtraService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractRewardVideoPluginAdapter extends AbstractPluginAdapter<JCRewardVideoListener> {
    AbstractRewardVideoPluginAdapter(String areaId) {
        super(areaId);
    }

    /**
     * Session id of the latest successful show, an MD5 of the current time and the process id
     * taken in sendChannelShowSuccess; clicks are counted once per session id. Static, so all
     * subclass instances share one current session.
     */
    private static String mRewardVideoShowSession;
    /**
     * Area id to loaded fallback agent, shared by all instances; filled on request success and
     * pruned by isLastRewardVideoReady once an agent stops being ready.
     */
    private static Map<String, PluginRewardVideoAgent> lastRewardVideoReadyMap = new ConcurrentHashMap<>();
    /**
     * Session ids whose first click has already been reported; one id is added per clicked show
     * and nothing here removes them.
     */
    private static List<String> mRewardVideoClickSessionList = new ArrayList<>();

    /**
     * Game-side listener; every forward checks it for null, so reporting still happens when it is
     * unset.
     */
    JCRewardVideoListener mListener;

    // -----------------plugin -------------------
    ChannelRewardVideoEventListener _channelRewardVideoEventListener=new ChannelRewardVideoEventListener() {
        // Runs when the agent's ad is on screen: reports the show, marks the config entry SHOWING,
        // opens a new click session, bumps show counters, then tells the game.
        @Override
        public void sendChannelShowSuccess(PluginRewardVideoAgent channelAgent) {
            logAction("展示激励视频成功",channelAgent.getWaterfallId(),channelAgent.getAdid(),channelAgent.getJCChannel().getChannelName(),null,null);

            JCADInfo adInfo = structureADInfo(SHOW_SUCCESS,"Show rvideo success.",
                    channelAgent.getJCChannel().getChannelName(), channelAgent.getAdid(),null,null);
            reportADEvent("event_jc_show_rvideo_success", adInfo);

            // The area's ad-type lookup is dereferenced without a null check, so the area must be
            // present in mADConfig.
            reportShow(mAreaId,channelAgent.getWaterfallId(),channelAgent.getJCChannel().getChannelName(),
                    channelAgent.getAdid(),channelAgent.getAdSource(), channelAgent.getAdSourceUnitId(),
                    mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());

            RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdAndAdid(mAreaId, channelAgent.getAdid());
            if (rewardVideo != null) {
                rewardVideo.setAdStatus(ADStatus.SHOWING);
            }
            // A fresh session per show lets the first click of this show be reported even if an
            // earlier show was clicked.
            mRewardVideoShowSession = CommonMD5.getMD5(System.currentTimeMillis() + "" + android.os.Process.myPid());

            AdBehaviorContext.getInstance().addOnlineShowRewardVideoCounts();
            SdkBehaviorSubject.getInstance().callRewardVideoShowSuccess();

            if(mListener != null){
                mListener.onShowVideoSuccess();
            }
        }

        // Runs when the agent cannot show: reports the failure, tells the game, frees the entry
        // and wakes the area's producer.
        @Override
        public void sendChannelShowFailure(PluginRewardVideoAgent channelAgent, String errorCode, String errorMsg) {
            logAction("展示激励视频失败",channelAgent.getWaterfallId(),channelAgent.getAdid(),channelAgent.getJCChannel().getChannelName(),errorCode,errorMsg);

            JCADInfo adInfo = structureADInfo(SHOW_ERROR,"Show rvideo failure.",
                    channelAgent.getJCChannel().getChannelName(), channelAgent.getAdid(),null,null);
            reportADEvent("event_jc_show_rvideo_failure", adInfo);

            RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdAndAdid(mAreaId, channelAgent.getAdid());

            if(mListener != null){
                mListener.onShowVideoFailure(errorCode,errorMsg);
            }

            // Setting FREE and dropping the agent makes the entry requestable again; an entry with
            // priority 999 immediately triggers a new tryLoadLastAD.
            if (rewardVideo != null) {
                rewardVideo.setAdStatus(ADStatus.FREE);
                rewardVideo.setPluginRewardVideoAgent(null);
                if (rewardVideo.getPriority() == 999) {
                    tryLoadLastAD();
                }
            }

            // The producer for this area is notified so it can refill after the slot was freed.
            CustomProducer producer = ADProducerFactory.getRewardVideoProducerByAreaId(mAreaId);
            if (producer != null) {
                producer.notifyProducer();
            }

        }

        // Runs when playback finishes: reports the end, tells the game, counts the completed play
        // per adid, then makes the install and end-card reports.
        @Override
        public void sendChannelShowEnd(PluginRewardVideoAgent channelAgent) {
            logAction("播放激励视频结束",channelAgent.getWaterfallId(),channelAgent.getAdid(),channelAgent.getJCChannel().getChannelName(),null,null);

            JCADInfo adInfo = structureADInfo(OTHER,"Show rvideo end.",
                    channelAgent.getJCChannel().getChannelName(), channelAgent.getAdid(),null,null);
            reportADEvent("event_jc_show_rvideo_end", adInfo);

            if(mListener != null){
                mListener.onShowVideoEnd();
            }

            AdBehaviorContext.getInstance().addOnlinePlayRewardVideoEndCounts(channelAgent.getAdid());
            SdkBehaviorSubject.getInstance().callPlayRewardVideoEnd();

            RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdAndAdid(mAreaId, channelAgent.getAdid());

            // rewardVideo can be null here; the resulting NullPointerException is caught together
            // with any router failure, so the install calls are skipped without breaking the
            // event.
            try {
                // 互推安装
                ExtraService service = JCRouter.getInstance().getExtraService();
                service.tryInstall(rewardVideo.getAdid(), 0, 1);
                service.tryInstallPlugin();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // adSeqNoMap holds the sequence number returned by the request report in
            // tryLoadLastAD, looked up by adid.
            try {
                // 播放结束上报
                JCRouter.getInstance().getBHTService().isShowedEndCardReport(
                        BHTService.AdType.RVIDEO, adSeqNoMap.get(channelAgent.getAdid()));
            } catch (Exception error) {
                error.printStackTrace();
            }
        }

        // Relays the reward to the game; isComplete is passed through unchanged.
        @Override
        public void sendChannelRewarded(PluginRewardVideoAgent channelAgent, boolean isComplete) {
            logAction("激励视频发送奖励",channelAgent.getWaterfallId(),channelAgent.getAdid(),channelAgent.getJCChannel().getChannelName(),null,null);

            JCADInfo adInfo = structureADInfo(OTHER,"Rewarded.",
                    channelAgent.getJCChannel().getChannelName(), channelAgent.getAdid(),null,null);
            reportADEvent("event_jc_rewarded", adInfo);

            if(mListener != null){
                mListener.onRewarded(isComplete);
            }
        }

        // Runs when the ad closes: reports the close, tells the game, frees the entry, may reload
        // the fallback, wakes the producer and finally calls NextToShow.
        @Override
        public void sendChannelClosed(PluginRewardVideoAgent channelAgent, boolean isError) {

            // The close report to the BHT service is sent first, before logging and the other
            // reports.
            try {
                // 总关闭的上报
                JCRouter.getInstance().getBHTService().isCloseReport(BHTService.AdType.RVIDEO,adSeqNoMap.get(channelAgent.getAdid()));
            } catch (Exception error) {
                error.printStackTrace();
            }
            logAction("关闭激励视频",channelAgent.getWaterfallId(),channelAgent.getAdid(),channelAgent.getJCChannel().getChannelName(),null,null);

            JCADInfo adInfo = structureADInfo(OTHER,"Close rvideo.",
                    channelAgent.getJCChannel().getChannelName(), channelAgent.getAdid(),null,null);
            reportADEvent("event_jc_close_rvideo", adInfo);

            reportClose(mAreaId, channelAgent.getWaterfallId(), channelAgent.getJCChannel().getChannelName(),
                    channelAgent.getAdid(), channelAgent.getAdSource(), channelAgent.getAdSourceUnitId(),
                    mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());

            SdkBehaviorSubject.getInstance().callCloseRewardVideo();

            if(mListener != null){
                mListener.onVideoClosed();
            }

            RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdAndAdid(mAreaId, channelAgent.getAdid());
            if (rewardVideo != null) {
                rewardVideo.setAdStatus(ADStatus.FREE);
                rewardVideo.setPluginRewardVideoAgent(null);
                if (rewardVideo.getPriority() == 999) {
                    tryLoadLastAD();
                }
            }

            CustomProducer producer = ADProducerFactory.getRewardVideoProducerByAreaId(mAreaId);
            if (producer != null) {
                producer.notifyProducer();
            }
            // Called last, after the slot is freed and the producer notified.
            NextToShow.startNextToShow(mAreaId);
        }

        // Runs on every click; reporting and counting happen once per show session, while the game
        // listener and the BHT click report run for each click.
        @Override
        public void sendChannelClick(PluginRewardVideoAgent channelAgent) {
            logAction("点击激励视频",channelAgent.getWaterfallId(),channelAgent.getAdid(),channelAgent.getJCChannel().getChannelName(),null,null);

            // Example: two clicks during one show; the first finds the session id absent, adds it
            // and reports, the second finds it and skips to the listener. A click with no show
            // session yet (null) is not reported.
            if (mRewardVideoShowSession != null && !mRewardVideoClickSessionList.contains(mRewardVideoShowSession)) {
                mRewardVideoClickSessionList.add(mRewardVideoShowSession);

                JCADInfo adInfo = structureADInfo(OTHER,"Click rvideo.",
                        channelAgent.getJCChannel().getChannelName(), channelAgent.getAdid(),null,null);
                reportADEvent("event_jc_click_rvideo", adInfo);

                reportClick(mAreaId, channelAgent.getWaterfallId(), channelAgent.getJCChannel().getChannelName(),
                        channelAgent.getAdid(), channelAgent.getAdSource(), channelAgent.getAdSourceUnitId(),
                        mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());

                AdBehaviorContext.getInstance().addOnlineClickRewardVideoCounts(channelAgent.getAdid());
                SdkBehaviorSubject.getInstance().callClickRewardVideo();

                RewardVideo rewardVideo = mADConfig.getRewardVideoByAreaIdAndAdid(mAreaId, channelAgent.getAdid());
                try {
                    //互推点击行为上报
                    ExtraService service = JCRouter.getInstance().getExtraService();
                    service.tryInstall(rewardVideo.getAdid(), 1, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(mListener != null){
                mListener.onVideoClick();
            }
            try {
                // 点击上报
                JCRouter.getInstance().getBHTService().isClickedReport(BHTService.AdType.RVIDEO,adSeqNoMap.get(channelAgent.getAdid()));
            } catch (Exception error) {
                error.printStackTrace();
            }

        }
    };

    /**
     * Requests the area's fallback reward video through its channel's plugin adapter and wires a
     * load listener that records the outcome on the config entry, in lastRewardVideoReadyMap and
     * in the reports.
     */
    void tryLoadLastAD() {
        RewardVideo lastRewardVideo = mADConfig.getLastRewardVideoByAreaId(mAreaId);

        if (lastRewardVideo == null) {
            logAction("请求激励视频被拦截",null,null,null,LOAD_VERIFY_ERROR,"后台该域未配置兜底激励视频");
            return;
        }
        // SHOWING and LOADING both return early so the same entry is never requested twice at
        // once; any other status proceeds to a new request.
        if (lastRewardVideo.getAdStatus() == ADStatus.SHOWING) {
            return;
        }
        if (lastRewardVideo.getAdStatus() == ADStatus.LOADING) {
            return;
        }

        // The adapter is chosen by the entry's channel; a missing or not-working adapter leads to
        // the blocked-request log below.
        PluginRewardVideoAdapter pluginRewardVideoAdapter = PluginRewardVideoAdapterManager.videoAdapterMap.
                get(lastRewardVideo.getJCChannel());

        if ( pluginRewardVideoAdapter != null && pluginRewardVideoAdapter.isWork()) {

            // The request report returns a sequence number stored by adid for the later result,
            // click, end and close reports; if it throws, any earlier number for that adid stays.
            try {
                // 广告请求上报
                adSeqNoMap.put(lastRewardVideo.getAdid(), JCRouter.getInstance().getBHTService()
                        .isRequestReport(BHTService.AdType.RVIDEO,lastRewardVideo.getAdid()));

            } catch (Exception error) {
                error.printStackTrace();
            }

            // Status and load time are set before requestVideo, so a second call during the
            // request stops at the LOADING check.
            lastRewardVideo.setAdStatus(ADStatus.LOADING);
            lastRewardVideo.setLoadTime(System.currentTimeMillis());

            lastRewardVideo.setPluginRewardVideoAdapter(pluginRewardVideoAdapter);

            // The listener captures this entry and mAreaId, so its results always apply to the
            // request it was made for.
            ChannelRewardVideoLoadListener listener = new ChannelRewardVideoLoadListener() {
                @Override
                public void sendChannelRequestSuccess(PluginRewardVideoAgent rewardVideoAgent) {
                    logAction("请求激励视频成功",lastRewardVideo.getWaterfallId(),lastRewardVideo.getAdid(),lastRewardVideo.getJCChannel().getChannelName(),null,null);

                    // upgrade runs on both success and failure, pairing with the downgrade made
                    // before the request.
                    UserLevel.upgrade();
                    lastRewardVideo.setAdStatus(ADStatus.LOADED);
                    // Replaces any earlier agent stored for this area; showLastRewardVideo reads
                    // it from here.
                    lastRewardVideoReadyMap.put(mAreaId, rewardVideoAgent);
                    ADSubject.getInstance().notifyRewardVideoRequestSuccess(mAreaId);

                    JCADInfo adInfo = structureADInfo(LOAD_SUCCESS,"Request rvideo success.",
                            lastRewardVideo.getJCChannel().getChannelName(), lastRewardVideo.getAdid(),null,null);
                    reportADEvent("event_jc_request_rvideo_success", adInfo);

                    reportResponse(mAreaId, lastRewardVideo.getWaterfallId(), lastRewardVideo.getJCChannel().getChannelName(),
                            lastRewardVideo.getAdid(), "0", "success", mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());

                    try {
                        // 广告请求结果上报
                        JCRouter.getInstance().getBHTService().isReqResultReport(
                                BHTService.AdType.RVIDEO,adSeqNoMap.get(lastRewardVideo.getAdid()),"success");
                    } catch (Exception error) {
                        error.printStackTrace();
                    }

                }

                @Override
                public void sendChannelRequestFailure(PluginRewardVideoAdapter adapter,String errorCode, String errorMsg) {
                    logAction("请求激励视频失败",lastRewardVideo.getWaterfallId(),lastRewardVideo.getAdid(),lastRewardVideo.getJCChannel().getChannelName(),errorCode,errorMsg);

                    UserLevel.upgrade();
                    // Freeing the entry and dropping its agent lets a later tryLoadLastAD request
                    // it again.
                    lastRewardVideo.setAdStatus(ADStatus.FREE);
                    lastRewardVideo.setPluginRewardVideoAgent(null);
                    ADSubject.getInstance().notifyRewardVideoRequestFailure(mAreaId, errorCode, errorMsg);

                    JCADInfo adInfo = structureADInfo(LOAD_FAILURE,"Request rvideo failure.",
                            lastRewardVideo.getJCChannel().getChannelName(),
                            lastRewardVideo.getAdid(),errorCode,errorMsg);
                    reportADEvent("event_jc_request_rvideo_failure", adInfo);

                    // An errorCode of "0" is sent as "999" so a failure is never reported with the
                    // success code "0" used above; errorCode must be non-null for equals.
                    reportResponse(mAreaId, lastRewardVideo.getWaterfallId(), lastRewardVideo.getJCChannel().getChannelName(),
                            lastRewardVideo.getAdid(), errorCode.equals("0") ? "999" : errorCode, errorMsg,
                            mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());

                    try {
                        // 广告请求结果上报
                        JCRouter.getInstance().getBHTService().isReqResultReport(
                                BHTService.AdType.RVIDEO,adSeqNoMap.get(lastRewardVideo.getAdid()),errorMsg);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }

                }
            };

            logAction("开始请求激励视频",lastRewardVideo.getWaterfallId(),lastRewardVideo.getAdid(),lastRewardVideo.getJCChannel().getChannelName(),null,null);

            // Lowered before the request starts; each listener outcome raises it again.
            UserLevel.downgrade();

            reportADEvent("event_jc_request_rvideo",
                    structureADInfo(null, null,
                            lastRewardVideo.getJCChannel().getChannelName(),
                            lastRewardVideo.getAdid(),null,null));

            reportRequest(mAreaId, lastRewardVideo.getWaterfallId(), lastRewardVideo.getJCChannel().getChannelName(),
                    lastRewardVideo.getAdid(), mADConfig.getAreaADTypeByAreaId(mAreaId).getTypeKey(), ADType.RVideo.getTypeKey());

            pluginRewardVideoAdapter.requestVideo(lastRewardVideo.getAdid(),lastRewardVideo.getWaterfallId(),lastRewardVideo.getExtInfo(), listener);

        } else {
            // The reason text depends on whether no adapter was found for the channel or the
            // adapter reports it is not working.
            logAction("请求激励视频被拦截",lastRewardVideo.getWaterfallId(),lastRewardVideo.getAdid(),lastRewardVideo.getJCChannel().getChannelName(),LOAD_VERIFY_ERROR,
                    pluginRewardVideoAdapter == null ? "未加载到第三方激励视频适配器" : "广告平台SDK未初始化");
        }
    }

    /**
     * Returns true only when a non-null agent is stored for this area and reports ready; a stored
     * agent that is no longer ready is removed so later calls fail fast.
     */
    boolean isLastRewardVideoReady() {
        if (!lastRewardVideoReadyMap.containsKey(mAreaId)) {
            return false;
        }
        PluginRewardVideoAgent agent = lastRewardVideoReadyMap.get(mAreaId);
        if (agent == null) {
            return false;
        }
        if (agent.isReady()) {
            return true;
        } else {
            lastRewardVideoReadyMap.remove(mAreaId);
            return false;
        }
    }

    /**
     * Shows the stored fallback agent if it is ready, attaching the shared event listener first so
     * show, close and click events reach the handlers above.
     */
    void showLastRewardVideo() {
        if (!isLastRewardVideoReady()) {
            return;
        }
        PluginRewardVideoAgent agent = lastRewardVideoReadyMap.get(mAreaId);
        if (agent == null) {
            return;
        }
        agent.setChannelRewardVideoEventListener(_channelRewardVideoEventListener);
        agent.show(SDKContext.getInstance().getTaskTopActivity());
    }
}
