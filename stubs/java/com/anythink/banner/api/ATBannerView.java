/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.standin.StandIn;

/**
 * A banner: a FrameLayout the caller sizes and places. loadAd() fills it with a blue "Ad" label
 * and sends Loaded; Show follows once per load, when the view is attached and visible.
 */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private boolean loading;
    private boolean loaded;
    private boolean showReported;

    public ATBannerView(Context context) {
        super(context);
    }

    /** Same as setPlacementId (older name). */
    public void setUnitId(String unitId) {
        this.placementId = unitId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /** Answers Loaded or Failed later on the main looper; "2005" while this view is loading, no fill after StandIn.failNextLoad. */
    public void loadAd() {
        final String id = placementId;
        if (StandIn.isEmpty(id)) {
            StandIn.post(() -> {
                if (listener != null) listener.onBannerFailed(StandIn.noPlacement());
            });
            return;
        }
        if (StandIn.takeNoFill(id)) {
            StandIn.post(() -> {
                if (listener != null) listener.onBannerFailed(StandIn.noFill());
            });
            return;
        }
        if (loading) {
            StandIn.post(() -> {
                if (listener != null) listener.onBannerFailed(StandIn.loading());
            });
            return;
        }
        loading = true;
        // The stub fills the view with a local label and never refreshes it on its own. TopOn
        // fetches a network ad and can auto-refresh it.
        StandIn.post(() -> {
            loading = false;
            removeAllViews();
            TextView ad = StandIn.label(getContext(), "Ad \u00b7 Banner", StandIn.COLOR_BANNER);
            ad.setOnClickListener(v -> {
                if (listener != null) listener.onBannerClicked(new ATAdInfo(id));
            });
            addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loaded = true;
            showReported = false;
            if (listener != null) listener.onBannerLoaded();
            reportShowIfSeen();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandIn.post(this::reportShowIfSeen);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            StandIn.post(this::reportShowIfSeen);
        }
    }

    private void reportShowIfSeen() {
        if (loaded && !showReported && isAttachedToWindow() && isShown()) {
            showReported = true;
            if (listener != null) listener.onBannerShow(new ATAdInfo(placementId));
        }
    }
}
