/*
 * Reports Qutoutiao install and pay events. Each method starts a QTTHttpLoader with the SDK
 * singleton's context and QTT config, and the listener only logs progress, result or error under
 * the cbsdk tag. Nothing is returned to callers, so the outcome of a report shows only in the log.
 * The loader builds its URL from this class's static reportUrl and urlformat.
 */
package com.zensarel.callbackcore.adapters.impls.qtt;

import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.EventType;
import com.zensarel.callbackcore.JCError;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;
import com.zensarel.callbackcore.net.OnHttpLoaderListener;

/**
 * 趣头条事件回调上报
 */
public class QTTAdapter extends EventWorkAdapter {


    /**
     * Query base; the loader concatenates the formatted parameters straight after its question
     * mark.
     */
    protected static String reportUrl = "http://rcv.aiclk.com/trace?";

    /**
     * Filled in order with the callback parameter as iclicashsid, the event code as op2 and the
     * current time in milliseconds as opt_active_time; t stays fixed.
     */
    protected static String urlformat = "t=active_third&iclicashsid=%s&op2=%s&opt_active_time=%s";

    @Override
    public void eventInit() {
        //初始化
        new QTTHttpLoader(CallBackSDK.getInstance().getContext(), CallBackSDK.getInstance().getCallBackConfig().getQTTConfig(), EventType.INSTALL).start(999, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int requestId) {
                CommonLogUtil.d("cbsdk", "eventInit" + "-onLoadStart");
            }

            @Override
            public void onLoadFinish(int requestId, Object data) {
                CommonLogUtil.d("cbsdk", "eventInit" + "-onLoadFinish:" + data.toString());
            }

            @Override
            public void onLoadError(int requestId,String msg, JCError err) {
                CommonLogUtil.e("cbsdk", "eventInit" + "-onLoadError:" + msg + "---->" + err.printStackTrace());

            }

            @Override
            public void onLoadCanceled(int requestId) {
                CommonLogUtil.d("cbsdk", "eventInit" + "-onLoadCanceled");

            }
        });
    }

    @Override
    public void eventPay() {

        // APP_PAY maps to op2 value 2 in QTTHttpLoader; request id 888 separates this report from
        // the install one in the callbacks.
        new QTTHttpLoader(CallBackSDK.getInstance().getContext(), CallBackSDK.getInstance().getCallBackConfig().getQTTConfig(), EventType.APP_PAY).start(888, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int requestId) {
                CommonLogUtil.d("cbsdk", "eventPay" + "-onLoadStart");
            }

            @Override
            public void onLoadFinish(int requestId, Object data) {
                CommonLogUtil.d("cbsdk", "eventPay" + "-onLoadFinish:" + data.toString());
            }

            @Override
            public void onLoadError(int requestId,String msg, JCError err) {
                CommonLogUtil.e("cbsdk", "eventPay" + "-onLoadError:" + msg + "---->" + err.printStackTrace());

            }

            @Override
            public void onLoadCanceled(int requestId) {
                CommonLogUtil.d("cbsdk", "eventPay" + "-onLoadCanceled");

            }
        });

    }
}
