package com.elvoria.common.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A batch upload to the SDK log service, which owns its URL. The body is the subclass's base info
 * (which may be null) and reqParamEx(), with the app, channel and advertiser of the sender.
 */
public abstract class LogHttpLoader extends MsgHttpLoader {

    private final String mChannel;
    private final String mSubChannel;
    private final String mAdvertiserId;
    private final String mAdvertiserName;

    public LogHttpLoader(Context context, String appId, String channel, String subChannel,
                         String advertiserId, String advertiserName) {
        super(context, appId, channel);
        // Kept here too, since MsgHttpLoader's channel is private with no getter.
        this.mChannel = channel;
        this.mSubChannel = subChannel;
        this.mAdvertiserId = advertiserId;
        this.mAdvertiserName = advertiserName;
    }

    /**
     * Redeclared abstract so each log type must supply its own base info. It may return null.
     */
    @Override
    protected abstract JSONObject getBaseInfoObject();

    @Override
    protected String getReqParam() throws JSONException {
        // super.getReqParam() has already merged base info and reqParamEx. These keys are put last
        // and replace any of the same name.
        JSONObject param = new JSONObject(super.getReqParam());
        param.put("appid", getAppId());
        param.put("channel", mChannel);
        param.put("sub_channel", mSubChannel);
        param.put("advertiser_id", mAdvertiserId);
        param.put("advertiser_name", mAdvertiserName);
        return param.toString();
    }

    @Override
    protected String onPrepareURL() {
        return "https://api.backend.example/v1/scheme/log";
    }

    @Override
    protected int onPrepareType() {
        return POST;
    }
}
