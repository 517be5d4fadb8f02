/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.nativead.banner.api;

/** Native banner sizes. AUTO fills the layout params the caller set on the view. */
public enum ATNativeBannerSize {
    BANNER_SIZE_AUTO
}
