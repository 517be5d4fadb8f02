/*
 * Sends the activation report when the SDK's init event fires: eventInit builds a
 * TTActivateHttpLoader from the SDK singleton's context and activation config, then starts it. The
 * listener only logs each stage of the request under the cbsdk tag.
 */
package com.zensarel.callbackcore.adapters.impls.tt;

import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.JCError;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;
import com.zensarel.callbackcore.net.OnHttpLoaderListener;

public class TTActivateAdapter extends EventWorkAdapter {

    private final static String TAG = "TTActivateAdapter";

    //应用首次启动时需要上报的激活事件
    protected static final String reportUrl = "https://is.snssdk.com/api/ad/union/activate_event/";


    @Override
    public void eventInit() {
        // Loader id 852 is passed back to every listener callback. The SDK singleton must already
        // hold its context and callback config, because the getters are chained here directly.
        new TTActivateHttpLoader(CallBackSDK.getInstance().getContext(),CallBackSDK.getInstance().getCallBackConfig().getTTActivateConfig()).start(852, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int loaderId) {
                CommonLogUtil.d("cbsdk",TAG+"-EventInit-onLoadStart");
            }

            @Override
            public void onLoadFinish(int loaderId, Object dataObject) {
                CommonLogUtil.d("cbsdk",TAG+"-EventInit-onLoadFinish:"+dataObject.toString());
            }

            @Override
            public void onLoadError(int loaderId, String errorUrl, JCError error) {
                CommonLogUtil.e("cbsdk",TAG+"-EventInit-onLoadError:"+errorUrl+"---->"+error.printStackTrace());
            }

            @Override
            public void onLoadCanceled(int loaderId) {
                CommonLogUtil.d("cbsdk",TAG+"-EventInit-onLoadCanceled");
            }
        });


    }
}
