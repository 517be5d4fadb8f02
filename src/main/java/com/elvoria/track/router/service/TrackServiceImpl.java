/*
 * Implements the router's TrackService by handing each call to the tracking module. Generic and ad
 * events go to TrackController, start callbacks go to TrackStart, and each ad lifecycle report
 * goes to TrackAdLogProducer with its matching TrackBehavior. Report methods fill in defaults for
 * the arguments a stage lacks. Show and click also send a separate numbered event keyed by the ad
 * source unit id.
 */
package com.elvoria.track.router.service;

import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.router.service.TrackService;
import com.elvoria.track.TrackController;
import com.elvoria.track.adlog.producer.TrackAdLogProducer;
import com.elvoria.track.constants.TrackBehavior;
import com.elvoria.track.start.TrackStart;

import java.util.Map;

public class TrackServiceImpl implements TrackService {
    @Override
    public void eventInitUmeng() {
        TrackController.initUmeng();
    }

    @Override
    public void upADEvent(String event, JCADInfo adinfo) {
        TrackController.upJinChanADEvent(event, adinfo);
    }

    @Override
    public void upNormalEvent(String event, Map<String, String> param) {
        TrackController.upJinChanNormalEvent(event, param);
    }

    @Override
    public void reportRequest(String areaId, String waterfallId, String mediationAd, String mediationUnitId, int adType, int realAdType) {
        // A request has no ad source yet, so the source is 0, its unit id is empty, and the code
        // and message are null.
        TrackAdLogProducer.INSTANCE.report(
                TrackBehavior.REQUEST,
                areaId,
                waterfallId,
                mediationAd,
                mediationUnitId,
                0,
                "",
                null, null, adType, realAdType);
    }

    @Override
    public void reportResponse(String areaId, String waterfallId, String mediationAd, String mediationUnitId, String code, String msg, int adType, int realAdType) {
        // A response carries the mediation result code and message but, like a request, no ad
        // source.
        TrackAdLogProducer.INSTANCE.report(
                TrackBehavior.RESPONSE,
                areaId, waterfallId, mediationAd, mediationUnitId, 0, "",
                code,
                msg, adType, realAdType);
    }

    @Override
    public void reportShow(String areaId, String waterfallId, String mediationAd, String mediationUnitId, int adSource, String adSourceUnitId, int adType, int realAdType) {
        TrackAdLogProducer.INSTANCE.report(
                TrackBehavior.SHOW,
                areaId, waterfallId, mediationAd, mediationUnitId, adSource, adSourceUnitId, null, null, adType, realAdType);

        // Show also sends "event_1" with the source unit id, and click below sends "event_2" the
        // same way; close sends nothing extra.
        TrackController.upReyunEvent("event_1", adSourceUnitId);
    }

    @Override
    public void reportClick(String areaId, String waterfallId, String mediationAd, String mediationUnitId, int adSource, String adSourceUnitId, int adType, int realAdType) {
        TrackAdLogProducer.INSTANCE.report(
                TrackBehavior.CLICK,
                areaId, waterfallId, mediationAd, mediationUnitId, adSource, adSourceUnitId, null, null, adType, realAdType);
        TrackController.upReyunEvent("event_2", adSourceUnitId);
    }

    @Override
    public void reportClose(String areaId, String waterfallId, String mediationAd, String mediationUnitId, int adSource, String adSourceUnitId, int adType, int realAdType) {
        TrackAdLogProducer.INSTANCE.report(
                TrackBehavior.CLOSE,
                areaId, waterfallId, mediationAd, mediationUnitId, adSource, adSourceUnitId, null, null, adType, realAdType);
    }

    @Override
    public void reportStartCallback(String thirdParty) {
        // Passes the third-party name straight to TrackStart and writes no ad log.
        TrackStart.INSTANCE.sendStartCallback(thirdParty);
    }
}
