/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.standin.StandIn;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A rewarded video for one placement. Loaded ads are kept per placement id, shared by every
 * instance, until one of them is shown. show() puts a full-screen Dialog on the Activity.
 */
public class ATRewardVideoAd {
    private static final Set<String> LOADING = ConcurrentHashMap.newKeySet();
    private static final Set<String> READY = ConcurrentHashMap.newKeySet();

    private final String placementId;
    private volatile ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return !StandIn.isEmpty(placementId) && READY.contains(placementId);
    }

    /** Answers Loaded or Failed later on the main looper; "2005" if this placement is loading. */
    public void load() {
        if (StandIn.isEmpty(placementId)) {
            StandIn.post(() -> {
                ATRewardVideoListener l = listener;
                if (l != null) l.onRewardedVideoAdFailed(StandIn.noPlacement());
            });
            return;
        }
        if (READY.contains(placementId)) {
            StandIn.post(() -> {
                ATRewardVideoListener l = listener;
                if (l != null) l.onRewardedVideoAdLoaded();
            });
            return;
        }
        if (!LOADING.add(placementId)) {
            StandIn.post(() -> {
                ATRewardVideoListener l = listener;
                if (l != null) l.onRewardedVideoAdFailed(StandIn.loading());
            });
            return;
        }
        StandIn.post(() -> {
            READY.add(placementId);
            LOADING.remove(placementId);
            ATRewardVideoListener l = listener;
            if (l != null) l.onRewardedVideoAdLoaded();
        });
    }

    /**
     * Takes the ready ad (isAdReady() is false from here on) and, on the main looper, shows it:
     * PlayStart, PlayEnd, onReward (PlayStart alone for a video StandIn.leaveNextVideoEarly marks);
     * PlayClicked on a tap; Closed when the dialog is dismissed.
     * Without a ready ad or a usable Activity, PlayFailed is sent instead.
     */
    public void show(Activity activity) {
        boolean taken = !StandIn.isEmpty(placementId) && READY.remove(placementId);
        StandIn.post(() -> {
            ATRewardVideoListener l = listener;
            ATAdInfo info = new ATAdInfo(placementId);
            if (!taken) {
                if (l != null) l.onRewardedVideoAdPlayFailed(StandIn.showFailed("no rewarded video ready"), info);
                return;
            }
            if (!StandIn.canShowOn(activity)) {
                if (l != null) l.onRewardedVideoAdPlayFailed(StandIn.showFailed("no activity to show on"), info);
                return;
            }
            try {
                StandIn.showFullScreen(activity, "Rewarded Video Ad", StandIn.COLOR_REWARD,
                        () -> {
                            ATRewardVideoListener cl = listener;
                            if (cl != null) cl.onRewardedVideoAdPlayClicked(info);
                        },
                        () -> {
                            ATRewardVideoListener cl = listener;
                            if (cl != null) cl.onRewardedVideoAdClosed(info);
                        });
            } catch (RuntimeException e) {
                if (l != null) l.onRewardedVideoAdPlayFailed(StandIn.showFailed("cannot show: " + e), info);
                return;
            }
            l = listener;
            if (l != null) {
                l.onRewardedVideoAdPlayStart(info);
                if (!StandIn.takeLeftEarly()) {
                    l.onRewardedVideoAdPlayEnd(info);
                    l.onReward(info);
                }
            }
        });
    }
}
