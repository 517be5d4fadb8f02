/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.nativead.banner.api;

import com.anythink.core.api.ATAdInfo;

/**
 * Native banner events, on the main thread: onAdLoaded or onAdError after loadAd; onAdShow once
 * the loaded view is attached and visible; onAdClick per tap; onAdClose from the close mark. The
 * stand-in never auto-refreshes.
 */
public interface ATNativeBannerListener {
    void onAdLoaded();

    void onAdError(String errorMsg);

    void onAdClick(ATAdInfo atAdInfo);

    void onAdClose();

    void onAdShow(ATAdInfo atAdInfo);

    void onAutoRefresh(ATAdInfo atAdInfo);

    void onAutoRefreshFail(String errorMsg);
}
