/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.standin.StandIn;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An interstitial for one placement. Loaded ads are kept per placement id, shared by every
 * instance, until one of them is shown. show() puts a full-screen Dialog on the Activity.
 */
public class ATInterstitial {
    private static final Set<String> LOADING = ConcurrentHashMap.newKeySet();
    private static final Set<String> READY = ConcurrentHashMap.newKeySet();

    private final String placementId;
    private volatile ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return !StandIn.isEmpty(placementId) && READY.contains(placementId);
    }

    /** Answers Loaded or LoadFail later on the main looper; "2005" if this placement is loading, no fill after StandIn.failNextLoad. */
    public void load() {
        if (StandIn.isEmpty(placementId)) {
            StandIn.post(() -> {
                ATInterstitialListener l = listener;
                if (l != null) l.onInterstitialAdLoadFail(StandIn.noPlacement());
            });
            return;
        }
        if (StandIn.takeNoFill(placementId)) {
            StandIn.post(() -> {
                ATInterstitialListener l = listener;
                if (l != null) l.onInterstitialAdLoadFail(StandIn.noFill());
            });
            return;
        }
        if (READY.contains(placementId)) {
            StandIn.post(() -> {
                ATInterstitialListener l = listener;
                if (l != null) l.onInterstitialAdLoaded();
            });
            return;
        }
        if (!LOADING.add(placementId)) {
            StandIn.post(() -> {
                ATInterstitialListener l = listener;
                if (l != null) l.onInterstitialAdLoadFail(StandIn.loading());
            });
            return;
        }
        StandIn.post(() -> {
            READY.add(placementId);
            LOADING.remove(placementId);
            ATInterstitialListener l = listener;
            if (l != null) l.onInterstitialAdLoaded();
        });
    }

    /**
     * Takes the ready ad (isAdReady() is false from here on) and, on the main looper, shows it:
     * Show, VideoStart, VideoEnd; Clicked on a tap; Close when the dialog is dismissed. Without a
     * ready ad or a usable Activity, VideoError is sent instead.
     */
    public void show(Activity activity) {
        boolean taken = !StandIn.isEmpty(placementId) && READY.remove(placementId);
        StandIn.post(() -> {
            ATInterstitialListener l = listener;
            if (!taken) {
                if (l != null) l.onInterstitialAdVideoError(StandIn.showFailed("no interstitial ready"));
                return;
            }
            if (!StandIn.canShowOn(activity)) {
                if (l != null) l.onInterstitialAdVideoError(StandIn.showFailed("no activity to show on"));
                return;
            }
            ATAdInfo info = new ATAdInfo(placementId);
            try {
                StandIn.showFullScreen(activity, "Interstitial Ad", StandIn.COLOR_INTERSTITIAL,
                        () -> {
                            ATInterstitialListener cl = listener;
                            if (cl != null) cl.onInterstitialAdClicked(info);
                        },
                        () -> {
                            ATInterstitialListener cl = listener;
                            if (cl != null) cl.onInterstitialAdClose(info);
                        });
            } catch (RuntimeException e) {
                if (l != null) l.onInterstitialAdVideoError(StandIn.showFailed("cannot show: " + e));
                return;
            }
            l = listener;
            if (l != null) {
                l.onInterstitialAdShow(info);
                l.onInterstitialAdVideoStart(info);
                l.onInterstitialAdVideoEnd(info);
            }
        });
    }
}
