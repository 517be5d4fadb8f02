/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The material of one native ad: plain, non-empty texts; no media, icon or logo views, and empty
 * image URLs (so renderers fall back to their placeholders). Never an express ad.
 */
public class CustomNativeAd {
    public CustomNativeAd() {
    }

    public boolean isNativeExpress() {
        return false;
    }

    /** No media view; the renderer uses getMainImageUrl() instead. */
    public View getAdMediaView(Object... args) {
        return null;
    }

    /** No icon view; the renderer uses getIconImageUrl() instead. */
    public View getAdIconView() {
        return null;
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getTitle() {
        return "Stand-in native ad";
    }

    public String getDescriptionText() {
        return "A plain local ad used in place of the TopOn SDK.";
    }

    public String getCallToActionText() {
        return "Open";
    }

    public String getAdFrom() {
        return "Stand-in";
    }

    /** No logo; callers check for null. */
    public Bitmap getAdLogo() {
        return null;
    }
}
