/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.core.standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.AdError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared plumbing of the stand-in (not part of the TopOn API): main-looper posting, error codes
 * and the plain views that stand for ads.
 */
public final class StandIn {
    /** Answered when a load for the same placement (or view) is still running. */
    public static final String CODE_LOADING = "2005";
    /** Answered when the placement id is empty or null. */
    public static final String CODE_NO_PLACEMENT = "3001";
    /** Answered when show is called with no ready ad or no usable Activity/container. */
    public static final String CODE_SHOW_FAILED = "4001";
    /** Answered by a load that failNextLoad marked: the network had no ad to give. */
    public static final String CODE_NO_FILL = "3003";

    public static final int COLOR_BANNER = Color.rgb(0x15, 0x65, 0xC0);        // blue
    public static final int COLOR_INTERSTITIAL = Color.rgb(0x4A, 0x14, 0x8C);  // purple
    public static final int COLOR_REWARD = Color.rgb(0x1B, 0x5E, 0x20);        // green
    public static final int COLOR_SPLASH = Color.rgb(0xBF, 0x36, 0x0C);        // deep orange
    public static final int COLOR_NATIVE_BANNER = Color.rgb(0x5D, 0x40, 0x37); // brown

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** One entry per load still to fail, by placement id (see failNextLoad). */
    private static final List<String> NO_FILL = new CopyOnWriteArrayList<>();
    /** Rewarded videos still to be left before their end (see leaveNextVideoEarly). */
    private static final AtomicInteger LEFT_EARLY = new AtomicInteger();

    private StandIn() {
    }

    /** Runs r on the main looper, always after the current call has returned. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static AdError noPlacement() {
        return new AdError(CODE_NO_PLACEMENT, "placement id is empty");
    }

    public static AdError loading() {
        return new AdError(CODE_LOADING, "a load for this placement is already running");
    }

    /**
     * The next interstitial, banner or native banner load of this placement answers no fill (as a network without an
     * ad for the user does). Calling it n times fails the next n loads.
     */
    public static void failNextLoad(String placementId) {
        NO_FILL.add(placementId);
    }

    /** True, once per failNextLoad call, when this load is to answer no fill. */
    public static boolean takeNoFill(String placementId) {
        return NO_FILL.remove(placementId);
    }

    /**
     * The next rewarded video shown is left by the user before its end (as a user who presses
     * Close early does): it starts, but sends no PlayEnd and no onReward. Calling it n times does
     * this to the next n videos.
     */
    public static void leaveNextVideoEarly() {
        LEFT_EARLY.incrementAndGet();
    }

    /** True, once per leaveNextVideoEarly call, when this video is left before its end. */
    public static boolean takeLeftEarly() {
        return LEFT_EARLY.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
    }

    public static AdError noFill() {
        return new AdError(CODE_NO_FILL, "no fill");
    }

    public static AdError showFailed(String why) {
        return new AdError(CODE_SHOW_FAILED, why);
    }

    /** A centred white label on a coloured background: the visible body of a stand-in ad. */
    public static TextView label(Context context, String text, int background) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(background);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    /**
     * Shows a full-screen Dialog on the activity: a coloured page saying what it is, whose body
     * calls onClick, and a "Close" button. onClosed runs once, when the dialog is dismissed (by
     * the button or by Back). Throws if the activity cannot host a window.
     */
    public static Dialog showFullScreen(Activity activity, String title, int background,
                                        Runnable onClick, Runnable onClosed) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(background);

        TextView body = label(activity, title, background);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        body.setOnClickListener(v -> onClick.run());
        page.addView(body, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        page.addView(close, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(page);
        dialog.setCancelable(true);
        boolean[] closed = {false};
        dialog.setOnDismissListener(d -> {
            if (!closed[0]) {
                closed[0] = true;
                onClosed.run();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    /** True when the activity can still show a window. */
    public static boolean canShowOn(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
