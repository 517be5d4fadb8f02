/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.standin.StandIn;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * One loaded native ad. renderAdView lets the app's renderer draw it into an ATNativeAdView;
 * prepare makes that view clickable and sends Impressed once it is attached.
 */
public class NativeAd {
    private static final int STAND_IN_FIRM_ID = 0;

    final String placementId;
    private final CustomNativeAd material = new CustomNativeAd();
    private ATNativeEventListener listener;
    private ATNativeAdView preparedView;
    private View.OnAttachStateChangeListener attachWatcher;

    NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    /**
     * renderer.createView, then adds that view into view unless it already has a parent, then
     * renderer.renderAdView. After this the ad is no longer returned by ATNative.getNativeAd().
     */
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        ATNative.taken(this);
        View content = renderer.createView(view.getContext(), STAND_IN_FIRM_ID);
        if (content != null && content.getParent() == null) {
            view.addView(content);
        }
        renderer.renderAdView(content, material);
    }

    /** Makes view report clicks, and sends Impressed once it is attached to a window. */
    public void prepare(ATNativeAdView view) {
        clear(preparedView);
        if (view == null) {
            return;
        }
        preparedView = view;
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(view, new ATAdInfo(placementId));
        });
        if (view.isAttachedToWindow()) {
            StandIn.post(() -> impressed(view));
            return;
        }
        attachWatcher = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                attachWatcher = null;
                StandIn.post(() -> impressed(view));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        view.addOnAttachStateChangeListener(attachWatcher);
    }

    private void impressed(ATNativeAdView view) {
        if (view == preparedView && view.isAttachedToWindow() && listener != null) {
            listener.onAdImpressed(view, new ATAdInfo(placementId));
        }
    }

    /** Undoes prepare for view: no more clicks or impression from it. */
    public void clear(ATNativeAdView view) {
        if (view == null || view != preparedView) {
            return;
        }
        view.setOnClickListener(null);
        view.setClickable(false);
        if (attachWatcher != null) {
            view.removeOnAttachStateChangeListener(attachWatcher);
            attachWatcher = null;
        }
        preparedView = null;
    }

    /** (Spelled as the callers spell it.) Releases the ad; no further events are sent. */
    public void destory() {
        clear(preparedView);
        listener = null;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
