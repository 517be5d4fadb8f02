package com.elvoria.callback.net;

import android.content.Context;

import com.elvoria.common.net.MsgHttpLoader;

import java.util.Map;

/**
 * Fetches the callback strategy; the server answers with the strategy JSON
 * ({"config":[{"strategy","aims"}],"priority","definition","thirdparty"}) that the caller stores.
 */
public class CallbackLoader extends MsgHttpLoader {

    public CallbackLoader(Context context, String appid, String channel) {
        super(context, appid, channel);
    }

    @Override
    protected String onPrepareURL() {
        // Fixed endpoint. The base info alone identifies the app and device.
        return "https://api.backend.example/v4/scheme/cbstrategy";
    }

    @Override
    protected int onPrepareType() {
        return POST;
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        // No extra parameters, so the POST body is exactly the base info.
        return null;
    }
}
