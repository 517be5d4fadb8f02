/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.nativead.banner.api;

/** How a native banner is drawn. */
public class ATNativeBannerConfig {
    public ATNativeBannerSize bannerSize = ATNativeBannerSize.BANNER_SIZE_AUTO;
    /** Show a close mark; tapping it empties the banner and sends onAdClose. */
    public boolean isCloseBtnShow;
    /** Show a call-to-action label. */
    public boolean isCtaBtnShow;
}
