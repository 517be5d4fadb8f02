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

    void reportRequest(String orderId, String appName, String slotId, String slotType, int duration, int layer);

    void reportResponse(String orderId, String appName, String slotId, String slotType, String price, String priceJson, int duration, int layer);

    void reportShow(String orderId, String appName, String slotId, String slotType, int flowType, String providerName, int duration, int layer);

    void reportClick(String orderId, String appName, String slotId, String slotType, int flowType, String providerName, int duration, int layer);

    void reportClose(String orderId, String appName, String slotId, String slotType, int flowType, String providerName, int duration, int layer);

    void reportStartCallback(String callback);
}
