/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

/**
 * Events of a rendered native ad, on the main thread: Impressed once the prepared view is
 * attached, Clicked on each tap. The stand-in has no video, so the video events never come.
 */
public interface ATNativeEventListener {
    void onAdImpressed(ATNativeAdView view, ATAdInfo atAdInfo);

    void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo);

    void onAdVideoStart(ATNativeAdView view);

    void onAdVideoEnd(ATNativeAdView view);

    void onAdVideoProgress(ATNativeAdView view, int progress);
}
