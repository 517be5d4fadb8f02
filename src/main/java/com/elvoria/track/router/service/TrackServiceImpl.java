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
    public void reportRequest(String orderId, String appName, String slotId, String slotType, int duration, int layer) {
        TrackAdLogProducer.INSTANCE.report(
                TrackBehavior.REQUEST,
                orderId,
                appName,
                slotId,
                slotType,
                0,
                "",
                null, null, duration, layer);
    }

    @Override
    public void reportResponse(String orderId, String appName, String slotId, String slotType, String price, String priceJson, int duration, int layer) {
        TrackAdLogProducer.INSTANCE.report(
                TrackBehavior.RESPONSE,
                orderId, appName, slotId, slotType, 0, "",
                price,
                priceJson, duration, layer);
    }

    @Override
    public void reportShow(String orderId, String appName, String slotId, String slotType, int flowType, String providerName, int duration, int layer) {
        TrackAdLogProducer.INSTANCE.report(
                TrackBehavior.SHOW,
                orderId, appName, slotId, slotType, flowType, providerName, null, null, duration, layer);

        TrackController.upReyunEvent("event_1", providerName);
    }

    @Override
    public void reportClick(String orderId, String appName, String slotId, String slotType, int flowType, String providerName, int duration, int layer) {
        TrackAdLogProducer.INSTANCE.report(
                TrackBehavior.CLICK,
                orderId, appName, slotId, slotType, flowType, providerName, null, null, duration, layer);
        TrackController.upReyunEvent("event_2", providerName);
    }

    @Override
    public void reportClose(String orderId, String appName, String slotId, String slotType, int flowType, String providerName, int duration, int layer) {
        TrackAdLogProducer.INSTANCE.report(
                TrackBehavior.CLOSE,
                orderId, appName, slotId, slotType, flowType, providerName, null, null, duration, layer);
    }

    @Override
    public void reportStartCallback(String callback) {
        TrackStart.INSTANCE.sendStartCallback(callback);
    }
}
