/*
 * Reports an install event for the Wifi channel when the SDK initialises. eventInit reads the
 * WifiConfig from the CallBackSDK singleton, builds a WifiHttpLoader for EventType.INSTALL and
 * starts it with a listener that only logs each outcome. The two static strings are read by
 * WifiHttpLoader, which fills the format and appends the result to the base URL.
 */
package com.zensarel.callbackcore.adapters.impls.wifi;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.EventType;
import com.zensarel.callbackcore.JCError;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;
import com.zensarel.callbackcore.net.OnHttpLoaderListener;

public class WifiAdapter extends EventWorkAdapter {

    protected static String reportUrl = "http://c2.wkanx.com/tracking?";
    /**
     * Nine %s slots filled in this order by WifiHttpLoader.onPrepareURL; idfa has no slot, so it
     * is always sent empty as "idfa=".
     */
    protected static String urlformat = "clientid=%s&sid=%s&stime=%s&cid=%s&os=%s&idfa=&mac=%s&imei=%s&event_type=%s&ts=%s";

    @Override
    public void eventInit()
    {
        CallBackConfig.WifiConfig wifiConfig = CallBackSDK.getInstance().getCallBackConfig().getWifiConfig();
        WifiHttpLoader httpLoader = new WifiHttpLoader(CallBackSDK.getInstance().getContext(), wifiConfig, EventType.INSTALL);
        // Request code 111 is handed back to every callback below; the loader has no other link to
        // this call site.
        httpLoader.start(111, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int reqCode) {
                CommonLogUtil.d("cbsdk", "wifi-eventInit-onLoadStart");
            }

            @Override
            public void onLoadFinish(int reqCode, Object data) {
                // data is the trimmed response body returned by WifiHttpLoader.onParseResponse.
                CommonLogUtil.d("cbsdk", "wifi-eventInit-onLoadFinish:" + data.toString());
            }

            @Override
            public void onLoadError(int reqCode, String msg, JCError err) {
                CommonLogUtil.e("cbsdk", "wifi-eventInit-onLoadError:" + msg + "---->" + err.printStackTrace());
            }

            @Override
            public void onLoadCanceled(int reqCode) {
                CommonLogUtil.d("cbsdk", "wifi-eventInit-onLoadCanceled");
            }
        });
    }
}
