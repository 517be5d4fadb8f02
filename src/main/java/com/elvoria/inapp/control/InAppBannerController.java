package com.elvoria.inapp.control;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.gameadapter.api.JCBanner;
import com.elvoria.router.JCRouter;

/**
 * Holds the in-app banner, so the main activity can release it when it is destroyed.
 */
public class InAppBannerController {

    private JCBanner mJCBanner;

    private static class InnerSingletonHolder {
        private static final InAppBannerController instance = new InAppBannerController();
    }

    public static InAppBannerController getInstance() {
        return InnerSingletonHolder.instance;
    }

    private InAppBannerController() {
    }

    /**
     * The banner is created on first use with the area id given then.
     */
    public JCBanner getBanner(String areaId) throws Exception {
        // A later call with another areaId still returns this banner until release is called.
        if (null == mJCBanner)
            mJCBanner = JCRouter.getInstance().getADService().createBannerAd(SDKContext.getInstance().getContext(), areaId);
        return mJCBanner;
    }

    public void release() {
        if (null == mJCBanner)
            return;
        mJCBanner.release();
        // Cleared so the next getBanner call creates a new banner with the area id given then.
        mJCBanner = null;
    }
}
