/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.standin.StandIn;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads native ads for one placement. The loaded ad is kept per placement id, shared by every
 * instance, and getNativeAd() keeps returning it until it is rendered.
 */
public class ATNative {
    private static final Set<String> LOADING = ConcurrentHashMap.newKeySet();
    private static final Map<String, NativeAd> UNSHOWN = new ConcurrentHashMap<>();

    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Kept but unused: the app's renderer sizes the ad itself. */
    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /** Answers Loaded or LoadFail later on the main looper; "2005" if this placement is loading. */
    public void makeAdRequest() {
        if (StandIn.isEmpty(placementId)) {
            StandIn.post(() -> {
                if (listener != null) listener.onNativeAdLoadFail(StandIn.noPlacement());
            });
            return;
        }
        if (UNSHOWN.containsKey(placementId)) {
            StandIn.post(() -> {
                if (listener != null) listener.onNativeAdLoaded();
            });
            return;
        }
        if (!LOADING.add(placementId)) {
            StandIn.post(() -> {
                if (listener != null) listener.onNativeAdLoadFail(StandIn.loading());
            });
            return;
        }
        StandIn.post(() -> {
            UNSHOWN.putIfAbsent(placementId, new NativeAd(placementId));
            LOADING.remove(placementId);
            if (listener != null) listener.onNativeAdLoaded();
        });
    }

    /** The loaded, not yet rendered ad of this placement, or null. Does not take it. */
    public NativeAd getNativeAd() {
        return StandIn.isEmpty(placementId) ? null : UNSHOWN.get(placementId);
    }

    /** Called when an ad is rendered: getNativeAd() stops returning it. */
    static void taken(NativeAd ad) {
        UNSHOWN.remove(ad.placementId, ad);
    }
}
