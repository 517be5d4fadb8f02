/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/** The app's own drawing of a native ad, driven by NativeAd.renderAdView. */
public interface ATNativeAdRenderer<T extends CustomNativeAd> {
    /** networkFirmId is the ad source's network id (the stand-in always passes 0). */
    View createView(Context context, int networkFirmId);

    void renderAdView(View view, T ad);
}
