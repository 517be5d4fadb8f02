/*
 * Reports Kuaishou install and pay events by starting one KSHttpLoader per event and only logging
 * how it ends. Both event methods read the context and KS config from the CallBackSDK singleton,
 * so that singleton must already hold a config when either runs. The loader builds its URL from
 * the static reportUrl and urlformat fields declared here.
 */
package com.zensarel.callbackcore.adapters.impls.ks;

import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.EventType;
import com.zensarel.callbackcore.JCError;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;
import com.zensarel.callbackcore.net.OnHttpLoaderListener;

/**
 * 快手事件回调上报
 */
public class KSAdapter extends EventWorkAdapter {


    /**
     * Base of the activation endpoint; KSHttpLoader appends the formatted query directly, so this
     * value must keep its trailing question mark.
     */
    protected static String reportUrl = "http://ad.partner.gifshow.com/track/activate?";

    /**
     * Placeholders are filled in order with the event type code, the current time in milliseconds
     * and the callback parameter.
     */
    protected static String urlformat = "event_type=%s&event_time=%s&callback=%s";
    protected static String tag = "KSAdapter" + "-callback";

    @Override
    public void eventInit() {

        //初始化
        new KSHttpLoader(CallBackSDK.getInstance().getContext(), CallBackSDK.getInstance().getCallBackConfig().getKSConfig(), EventType.INSTALL).start(998, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int requestId) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-onLoadStart");
            }

            @Override
            public void onLoadFinish(int requestId, Object data) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-onLoadFinish:" + data.toString());
            }

            @Override
            public void onLoadError(int requestId, String msg, JCError err) {
                CommonLogUtil.e("cbsdk", tag + "eventInit-onLoadError:" + msg + "---->" + err.printStackTrace());

            }

            @Override
            public void onLoadCanceled(int requestId) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-onLoadCanceled");

            }
        });
    }

    @Override
    public void eventPay() {

        // Same flow as eventInit but with APP_PAY, which KSHttpLoader maps to event_type 3, and
        // request id 887.
        new KSHttpLoader(CallBackSDK.getInstance().getContext(), CallBackSDK.getInstance().getCallBackConfig().getKSConfig(), EventType.APP_PAY).start(887, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int requestId) {
                CommonLogUtil.d("cbsdk", tag + "eventPay-onLoadStart");
            }

            @Override
            public void onLoadFinish(int requestId, Object data) {
                CommonLogUtil.d("cbsdk", tag + "eventPay-onLoadFinish:" + data.toString());
            }

            @Override
            public void onLoadError(int requestId, String msg, JCError err) {
                CommonLogUtil.e("cbsdk", tag + "eventPay-onLoadError:" + msg + "---->" + err.printStackTrace());

            }

            @Override
            public void onLoadCanceled(int requestId) {
                CommonLogUtil.d("cbsdk", tag + "eventPay-onLoadCanceled");

            }
        });

    }
}
