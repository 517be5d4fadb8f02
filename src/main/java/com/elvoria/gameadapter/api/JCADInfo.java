/*
 * Plain mutable holder of seven string fields that describe one ad event: the channel, its source
 * ad id, the channel's code and message, the area, and a code and message of its own. It does no
 * checking and no copying; every field is null until its setter runs, and any caller may change it
 * later.
 */
package com.elvoria.gameadapter.api;

/**
 * Ad event details passed to the track module with each ad event.
 */
public class JCADInfo {

    private String adChannel;
    private String sourceAdid;
    private String adChannelCode;
    private String adChannelMsg;
    private String areaId;
    private String code;
    private String msg;

    public String getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(String adChannel) {
        this.adChannel = adChannel;
    }

    public String getSourceAdid() {
        return sourceAdid;
    }

    public void setSourceAdid(String sourceAdid) {
        this.sourceAdid = sourceAdid;
    }

    public String getAdChannelCode() {
        return adChannelCode;
    }

    public void setAdChannelCode(String adChannelCode) {
        this.adChannelCode = adChannelCode;
    }

    public String getAdChannelMsg() {
        return adChannelMsg;
    }

    public void setAdChannelMsg(String adChannelMsg) {
        this.adChannelMsg = adChannelMsg;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
