/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.standin.StandIn;

/**
 * A splash ad. The loaded ad belongs to this instance. show() puts an orange page with a "Skip"
 * label into the container and dismisses it after {@value #COUNTDOWN_MILLIS} ms or on skip.
 */
public class ATSplashAd {
    private static final long COUNTDOWN_MILLIS = 3000;

    private final String placementId;
    private final ATSplashAdListener listener;
    private boolean loading;
    private boolean loaded;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Answers onAdLoaded or onNoAdError later on the main looper; "2005" while loading. */
    public void loadAd() {
        if (StandIn.isEmpty(placementId)) {
            StandIn.post(() -> {
                if (listener != null) listener.onNoAdError(StandIn.noPlacement());
            });
            return;
        }
        synchronized (this) {
            if (loading) {
                StandIn.post(() -> {
                    if (listener != null) listener.onNoAdError(StandIn.loading());
                });
                return;
            }
            loading = true;
        }
        // Load always succeeds here without any network request, unlike the real SDK, which can
        // fail with no fill.
        StandIn.post(() -> {
            synchronized (this) {
                loading = false;
                loaded = true;
            }
            if (listener != null) listener.onAdLoaded();
        });
    }

    /**
     * Shows the loaded ad in the container (once per load). Without a loaded ad or a container
     * it sends onNoAdError instead.
     */
    public void show(Activity activity, ViewGroup container) {
        boolean taken;
        synchronized (this) {
            taken = loaded;
            loaded = false;
        }
        StandIn.post(() -> {
            if (!taken || container == null) {
                if (listener != null) {
                    listener.onNoAdError(StandIn.showFailed(taken ? "no container to show in" : "no splash ad loaded"));
                }
                return;
            }
            ATAdInfo info = new ATAdInfo(placementId);
            Context ctx = activity != null ? activity : container.getContext();

            FrameLayout page = new FrameLayout(ctx);
            TextView body = StandIn.label(ctx, "Splash Ad", StandIn.COLOR_SPLASH);
            body.setTextSize(24);
            page.addView(body, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView skip = StandIn.label(ctx, "Skip", 0x66000000);
            int pad = (int) (12 * ctx.getResources().getDisplayMetrics().density);
            skip.setPadding(pad, pad / 2, pad, pad / 2);
            FrameLayout.LayoutParams skipLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END);
            skipLp.setMargins(pad, pad, pad, pad);
            page.addView(skip, skipLp);
            container.addView(page, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            boolean[] dismissed = {false};
            Runnable dismiss = () -> {
                if (dismissed[0]) return;
                dismissed[0] = true;
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                if (listener != null) listener.onAdDismiss(info);
            };
            body.setOnClickListener(v -> {
                if (listener != null) listener.onAdClick(info);
            });
            skip.setOnClickListener(v -> dismiss.run());
            StandIn.postDelayed(dismiss, COUNTDOWN_MILLIS);

            if (listener != null) listener.onAdShow(info);
        });
    }
}
