/*
 * Reports install, a configured follow-up event and payment, firing one TTHttpLoader GET request
 * per event. eventInit always sends the install report first, then sends a second report for the
 * event type set in the TT config unless that type is null or INSTALL. eventPay sends the pay
 * report. The URL prefix and query template are static fields read by TTHttpLoader, so both
 * classes must agree on placeholder order. The listeners only log, so a failed report is not
 * retried here.
 */
package com.zensarel.callbackcore.adapters.impls.tt;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.EventType;
import com.zensarel.callbackcore.JCError;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;
import com.zensarel.callbackcore.net.OnHttpLoaderListener;

public class TTAdapter extends EventWorkAdapter {

    /**
     * The prefix ends with '?' because TTHttpLoader appends the formatted query directly after it.
     */
    protected static String reportUrl = "http://ad.toutiao.com/track/activate/?";

    /**
     * The placeholders are filled in this order: callback parameter, IMEI MD5, os, source,
     * conversion time and event code. Adding or reordering one means changing the String.format
     * call in TTHttpLoader to match.
     */
    protected static String urlformat = "callback=%s&muid=%s&os=%s&source=%s&conv_time=%s&event_type=%s";

    @Override
    public void eventInit() {
        CallBackConfig.TTConfig ttConfig = CallBackSDK.getInstance().getCallBackConfig().getTTConfig();
        // The install report uses loader id 999 and the follow-up uses 998, so their callbacks
        // receive different ids.
        new TTHttpLoader(CallBackSDK.getInstance().getContext(), ttConfig, EventType.INSTALL).start(999, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int loaderId) {
                CommonLogUtil.d("cbsdk","eventInit-onLoadStart");
            }

            @Override
            public void onLoadFinish(int loaderId, Object dataObject) {
                CommonLogUtil.d("cbsdk","eventInit-onLoadFinish:"+dataObject.toString());
            }

            @Override
            public void onLoadError(int loaderId, String errorUrl, JCError error) {
                CommonLogUtil.e("cbsdk","eventInit-onLoadError:"+errorUrl+"---->"+error.printStackTrace());
            }

            @Override
            public void onLoadCanceled(int loaderId) {
                CommonLogUtil.d("cbsdk","eventInit-onLoadCanceled");
            }
        });
        final EventType eventType = ttConfig.eventType;
        // Skipping INSTALL keeps the install event from being sent twice. For example,
        // APP_SecondaryRetention leads to a second request carrying event code 6.
        if(eventType!=null && eventType != EventType.INSTALL){
            new TTHttpLoader(CallBackSDK.getInstance().getContext(), ttConfig, eventType).start(998, new OnHttpLoaderListener() {
                @Override
                public void onLoadStart(int loaderId) {
                    CommonLogUtil.d("cbsdk","event"+eventType.getEventKey()+"-onLoadStart");
                }

                @Override
                public void onLoadFinish(int loaderId, Object dataObject) {
                    CommonLogUtil.d("cbsdk","event"+eventType.getEventKey()+"-onLoadFinish:"+dataObject.toString());
                }

                @Override
                public void onLoadError(int loaderId, String errorUrl, JCError error) {
                    CommonLogUtil.e("cbsdk","event"+eventType.getEventKey()+"-onLoadError:"+errorUrl+"---->"+error.printStackTrace());
                }

                @Override
                public void onLoadCanceled(int loaderId) {
                    CommonLogUtil.d("cbsdk","event"+eventType.getEventKey()+"-onLoadCanceled");
                }
            });
        }

    }

    @Override
    public void eventPay() {
        // The pay report uses loader id 888 and reads the TT config afresh on each call.
        new TTHttpLoader(CallBackSDK.getInstance().getContext(), CallBackSDK.getInstance().getCallBackConfig().getTTConfig(), EventType.APP_PAY).start(888, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int loaderId) {
                CommonLogUtil.d("cbsdk","eventPay-onLoadStart");
            }

            @Override
            public void onLoadFinish(int loaderId, Object dataObject) {
                CommonLogUtil.d("cbsdk","eventPay-onLoadFinish:"+dataObject.toString());
            }

            @Override
            public void onLoadError(int loaderId, String errorUrl, JCError error) {
                CommonLogUtil.e("cbsdk","eventPay-onLoadError:"+errorUrl+"---->"+error.printStackTrace());
            }

            @Override
            public void onLoadCanceled(int loaderId) {
                CommonLogUtil.d("cbsdk","eventPay-onLoadCanceled");
            }
        });
    }

}
