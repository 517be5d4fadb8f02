/*
 * Track module contract: the Umeng init, named events, and one report call per ad stage.
 */
package com.elvoria.router.service;

import com.elvoria.gameadapter.api.JCADInfo;

import java.util.Map;

/**
 * Track module service: ad and game events, and the ad request/response/show/click/close log.
 */
public interface TrackService {

    void eventInitUmeng();

    void upADEvent(String event, JCADInfo adinfo);

    void upNormalEvent(String event, Map<String, String> param);

    /**
     * The request and response calls identify an ad only by area, waterfall and mediation unit.
     */
    void reportRequest(String areaId, String waterfallId, String mediationAd, String mediationUnitId, int adType, int realAdType);

    void reportResponse(String areaId, String waterfallId, String mediationAd, String mediationUnitId, String code, String msg, int adType, int realAdType);

    /**
     * Show, click and close add the ad source and its unit id, which are known only once an ad is
     * displayed.
     */
    void reportShow(String areaId, String waterfallId, String mediationAd, String mediationUnitId, int adSource, String adSourceUnitId, int adType, int realAdType);

    void reportClick(String areaId, String waterfallId, String mediationAd, String mediationUnitId, int adSource, String adSourceUnitId, int adType, int realAdType);

    void reportClose(String areaId, String waterfallId, String mediationAd, String mediationUnitId, int adSource, String adSourceUnitId, int adType, int realAdType);

    void reportStartCallback(String thirdParty);
}
