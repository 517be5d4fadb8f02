/*
 * Builds the on-screen views for native ads delivered through the AnyThink SDK renderer interface.
 * createView supplies the root, either a new RelativeLayout of the configured width and height or,
 * for FILL_EXPRESS_NATIVE, the parent view passed in, and renderAdView then fills that root.
 * Express ads get the SDK's own media view placed in the root; other ads are dispatched on
 * mShowType to a banner or splash builder that adds child views, or to a fill routine that finds
 * existing children by resource name and sets their content. The view fields are overwritten by
 * each render, and destroy detaches the created root.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.elvoria.base.api.agent.PluginNativeAgent;
import com.elvoria.common.utils.CommonUtil;
import com.zensarel.callbackcore.ResourceUtil;
import com.elvoria.common.widget.CustomImageView;
import com.elvoria.common.widget.MarqueTextView;

public class JCToponNativeRender implements ATNativeAdRenderer<CustomNativeAd> {
    private Activity mActivity;
    private RelativeLayout mNativeRenderView;
    private ImageView adContentIV, adLogoIV, closeIV;
    private TextView titleTV;
    private MarqueTextView descTv;
    /**
     * Compared against the PluginNativeAgent show type constants to choose both the root in
     * createView and the layout in renderNotNativeExpress.
     */
    private int mShowType;
    /**
     * Passed straight into LayoutParams, so they are pixel sizes, and the banner and splash
     * layouts derive their child sizes from them.
     */
    private int width, height;
    private ViewGroup mExpressParentView;

    /**
     * These ids only anchor RelativeLayout rules between siblings inside the root, so they need to
     * be unique only within that one layout.
     */
    private final int AD_CONTENT_IV_ID = 1;
    private final int AD_TITLE_TV_ID = 2;
    private final int AD_DESC_TV_ID = 3;
    private final int AD_CLOSE_IV_ID = 4;
    private final int AD_CTA_TV_ID = 5;
    private final int AD_LOGO_IV_ID = 6;

    JCToponNativeRender(Activity pActivity, int pWidth, int pHeight,
                        int pShowType) {
        this.mActivity = pActivity;
        this.width = pWidth;
        this.height = pHeight;
        this.mShowType = pShowType;
    }

    /**
     * Constructor for show type FILL_EXPRESS_NATIVE. Width and height stay 0 and the render view
     * is never created, so the other layouts must not be used with this instance.
     */
    JCToponNativeRender(Activity pActivity, ViewGroup pExpressParentView, int pShowType) {
        this.mActivity = pActivity;
        this.mExpressParentView = pExpressParentView;
        this.mShowType = pShowType;
    }

    /**
     * Both arguments are ignored; views are always built with mActivity.
     */
    @Override
    public View createView(Context context, int networkType) {
        // FILL_EXPRESS_NATIVE: fill-type express native, rendered into the supplied parent view
        if (mShowType == PluginNativeAgent.FILL_EXPRESS_NATIVE) {
            return mExpressParentView;
        }
        mNativeRenderView = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams nativeRenderViewLP = new RelativeLayout.LayoutParams(width, height);
        // An alpha of 00 makes the root fully transparent until a layout paints its own
        // background.
        mNativeRenderView.setBackgroundColor(Color.parseColor("#00FF0000"));
        mNativeRenderView.setLayoutParams(nativeRenderViewLP);
        return mNativeRenderView;
    }

    @Override
    public void renderAdView(View rootView, CustomNativeAd nativeAd) {
        // Express ads render their own content, so only the non-express path uses the show type
        // layouts.
        if (nativeAd.isNativeExpress()) {
            renderNativeExpress(rootView, nativeAd);
        } else {
            renderNotNativeExpress(rootView, nativeAd);
        }
    }

    private void renderNativeExpress(View rootView, CustomNativeAd nativeAd) {
        // The width comes from the root's current size, which is 0 if the root has not been laid
        // out yet.
        View mediaView = nativeAd.getAdMediaView(rootView, rootView.getWidth());
        if (mediaView != null) {
            // A view can have only one parent and addView throws if it still has one, so the media
            // view is detached first; clearing the root then drops any earlier ad.
            removeViewFromParent(mediaView);
            ((ViewGroup) rootView).removeAllViews();
            ((ViewGroup) rootView).addView(mediaView);
        }
    }

    /**
     * Only the root is detached and released; a later createView builds a fresh one.
     */
    void destroy() {
        if (mNativeRenderView != null) {
            removeViewFromParent(mNativeRenderView);
            mNativeRenderView = null;
        }
    }

    /**
     * A show type that matches none of these branches leaves the root as it is.
     */
    private void renderNotNativeExpress(View rootView, CustomNativeAd nativeAd) {
        if (mShowType == PluginNativeAgent.NATIVE) {
            showNativeAD(rootView, nativeAd);
        } else if (mShowType == PluginNativeAgent.NATIVE_BANNER) {
            showNativeBanner(rootView, nativeAd);
        } else if (mShowType == PluginNativeAgent.NATIVE_SPLASH) {
            showNativeSplash(rootView, nativeAd);
        } else if (mShowType == PluginNativeAgent.FILL_EXPRESS_NATIVE) {
            showFillExpressNative(nativeAd, mExpressParentView);
        }
    }

    /**
     * Returns quietly for a null or unattached view; the parent is assumed to be a ViewGroup.
     */
    private void removeViewFromParent(View view) {
        if (view == null || view.getParent() == null) {
            return;
        }
        ((ViewGroup) view.getParent()).removeView(view);
    }

    private void showNativeAD(View rootView, CustomNativeAd nativeAd) {

    }

    /**
     * For example, with width 600 and height 150 pixels the image is 150 wide and 150 minus 6dp
     * high, vertically centred at the left. The title and description sit to its right, and the
     * close icon is at the top right.
     */
    private void showNativeBanner(View rootView, CustomNativeAd nativeAd) {
        /*
         *       ___________________
         *      | ___ ___________   |
         *      || |  _________  |  |
         *      || | |         | |  |
         *      || | |_________| |  |
         *      ||_|__Advertiser_|  |
         *      |___________________|
         */
        rootView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        adContentIV = new ImageView(mActivity);
        RelativeLayout.LayoutParams adContentIVParams = new RelativeLayout.LayoutParams(width / 4,
                height - CommonUtil.dip2px(mActivity, 6));
        adContentIVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        adContentIV.setLayoutParams(adContentIVParams);
        adContentIV.setAdjustViewBounds(true);
        adContentIV.setScaleType(ImageView.ScaleType.FIT_XY);
        adContentIV.setId(AD_CONTENT_IV_ID);
        // The callback may run after this method returns. It keeps this render's view, so a later
        // render reusing this instance does not get an earlier image.
        final ImageView contentIV = adContentIV;
        // The image is filled in whenever loading finishes; if loading fails the app icon is shown
        // instead.
        CommonUtil.getImageBitmap(nativeAd.getMainImageUrl(), new CommonUtil.LoadImageListener() {
            @Override
            public void success(Bitmap bitmap) {
                contentIV.setImageBitmap(bitmap);
            }

            @Override
            public void failure() {
                contentIV.setImageDrawable(ResourceUtil.getAppIcon(mActivity));
            }
        });
        RelativeLayout layout = (RelativeLayout) rootView;
        layout.addView(adContentIV);

        Bitmap adLogo = nativeAd.getAdLogo();
        // The logo is optional; with only a bottom rule it sits in the parent's bottom-left
        // corner, over the lower part of the content image.
        if (adLogo != null) {
            adLogoIV = new ImageView(mActivity);
            RelativeLayout.LayoutParams adLogoIVParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mActivity, 15),
                    CommonUtil.dip2px(mActivity, 15));
            adLogoIVParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adLogoIV.setLayoutParams(adLogoIVParams);
            adLogoIV.setAdjustViewBounds(true);
            adLogoIV.setScaleType(ImageView.ScaleType.FIT_XY);
            adLogoIV.setId(AD_LOGO_IV_ID);
            adLogoIV.setImageBitmap(adLogo);
            layout.addView(adLogoIV);
        }

        titleTV = new TextView(mActivity);
        RelativeLayout.LayoutParams titleTVParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTVParams.addRule(RelativeLayout.ALIGN_TOP, AD_CONTENT_IV_ID);
        titleTVParams.addRule(RelativeLayout.RIGHT_OF, AD_CONTENT_IV_ID);
        titleTVParams.leftMargin = CommonUtil.dip2px(mActivity, 5);
        titleTV.setLayoutParams(titleTVParams);
        titleTV.setText(nativeAd.getTitle());
        titleTV.setTextColor(Color.parseColor("#000000"));
        titleTV.setMaxLines(1);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTV.setId(AD_TITLE_TV_ID);
        titleTV.setGravity(Gravity.CENTER);
        layout.addView(titleTV);

        // Placed under the title, left-aligned with it and bottom-aligned with the image, so it
        // fills the band below the title.
        descTv = new MarqueTextView(mActivity);
        RelativeLayout.LayoutParams descTvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        descTvParams.addRule(RelativeLayout.BELOW, AD_TITLE_TV_ID);
        descTvParams.addRule(RelativeLayout.ALIGN_LEFT, AD_TITLE_TV_ID);
        descTvParams.addRule(RelativeLayout.ALIGN_BOTTOM, AD_CONTENT_IV_ID);
        descTv.setLayoutParams(descTvParams);
        descTv.setText(nativeAd.getDescriptionText());
        descTv.setTextColor(Color.parseColor("#000000"));
        descTv.setMaxLines(1);
        descTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descTv.setGravity(Gravity.CENTER_VERTICAL);

        // A marquee only scrolls on a single-line view that has focus, which is why single line
        // and both focus flags are set; a repeat limit of -1 keeps it scrolling indefinitely.
        descTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        descTv.setSingleLine();
        descTv.setMarqueeRepeatLimit(-1);
        descTv.setFocusable(true);
        descTv.setFocusableInTouchMode(true);
        descTv.setId(AD_DESC_TV_ID);
        layout.addView(descTv);

        // A 12dp icon pinned to the top right with a 3dp top margin; its drawable is looked up by
        // resource name at runtime.
        closeIV = new ImageView(mActivity);
        RelativeLayout.LayoutParams closeIVParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mActivity, 12),
                CommonUtil.dip2px(mActivity, 12));
        closeIVParams.topMargin = CommonUtil.dip2px(mActivity, 3);
        closeIVParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIV.setLayoutParams(closeIVParams);
        closeIV.setAdjustViewBounds(true);
        closeIV.setScaleType(ImageView.ScaleType.FIT_XY);
        closeIV.setId(AD_CLOSE_IV_ID);
        closeIV.setImageResource(ResourceUtil.getDrawableId(mActivity, "jc_topon_native_cancle_btn"));
        layout.addView(closeIV);
    }

    /**
     * For example, with height 900 the title band is 300 pixels and the image below it is 450,
     * leaving 150 pixels empty at the bottom. Bottom gravity keeps the title text close to the
     * image.
     */
    private void showNativeSplash(View rootView, CustomNativeAd nativeAd) {
        /*
         *       ______________
         *      || Advertiser ||
         *      ||____________||
         *      ||            ||
         *      ||            ||
         *      ||            ||
         *      ||            ||
         *      ||____________||
         */
        titleTV = new TextView(mActivity);
        RelativeLayout.LayoutParams titleTVParams = new RelativeLayout.LayoutParams(width, height / 3);
        titleTV.setLayoutParams(titleTVParams);
        titleTV.setText(nativeAd.getTitle());
        titleTV.setTextColor(Color.parseColor("#666666"));
        titleTV.setMaxLines(1);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTV.setId(AD_TITLE_TV_ID);
        titleTV.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        RelativeLayout layout = (RelativeLayout) rootView;
        layout.addView(titleTV);

        adContentIV = new ImageView(mActivity);
        RelativeLayout.LayoutParams adContentIVParams = new RelativeLayout.LayoutParams(width, height / 2);
        adContentIVParams.addRule(RelativeLayout.BELOW, AD_TITLE_TV_ID);
        adContentIV.setLayoutParams(adContentIVParams);
        adContentIV.setAdjustViewBounds(true);
        adContentIV.setId(AD_CONTENT_IV_ID);
        // The app icon is shown straight away as a placeholder and shown again if the main image
        // fails to load.
        final Drawable icon = ResourceUtil.getAppIcon(mActivity);
        adContentIV.setImageDrawable(icon);
        final ImageView contentIV = adContentIV;
        CommonUtil.getImageBitmap(nativeAd.getMainImageUrl(), new CommonUtil.LoadImageListener() {
            @Override
            public void success(Bitmap bitmap) {
                contentIV.setImageBitmap(bitmap);
            }

            @Override
            public void failure() {
                contentIV.setImageDrawable(icon);
            }
        });
        layout.addView(adContentIV);
    }

    //填充型原生
    private void showFillExpressNative(CustomNativeAd nativeAd, ViewGroup pLayout) {
        for (int i = 0; i < pLayout.getChildCount(); i++) {
            View childView = pLayout.getChildAt(i);
            if (childView.getId() == ResourceUtil.getId(mActivity, "jc_fill_express_native_title")) {
                TextView titleTV = (TextView) childView;
                titleTV.setText(nativeAd.getTitle());
            } else if (childView.getId() == ResourceUtil.getId(mActivity, "jc_fill_express_native_content")) {
                ViewGroup contentLayout = (ViewGroup) childView;
                contentLayout.removeAllViews();
                // The width passed is the slot's current size, 0 if it has not been laid out yet.
                View customMedia = nativeAd.getAdMediaView(contentLayout, contentLayout.getWidth());
                if (customMedia != null) {
                    Log.e("JCExtLog", "customMedia");
                    // The slot was emptied above, so filling the same layout twice replaces the
                    // earlier ad's content.
                    contentLayout.addView(customMedia, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    Log.e("JCExtLog", "customImageView");
                    // When the SDK gives no media view, the main image URL is loaded into a new
                    // image view that fills the slot.
                    CustomImageView customImageView = new CustomImageView(mActivity);
                    contentLayout.addView(customImageView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    customImageView.setImageURL(nativeAd.getMainImageUrl());
                }
            } else if (childView.getId() == ResourceUtil.getId(mActivity, "jc_fill_express_native_icon")) {
                ViewGroup iconLayout = (ViewGroup) childView;
                // Emptied first, like the content slot, so a second fill replaces the earlier icon
                // rather than stacking views.
                iconLayout.removeAllViews();
                View iconView = nativeAd.getAdIconView();
                if (iconView != null) {
                    iconLayout.addView(iconView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    CustomImageView customImageView = new CustomImageView(mActivity);
                    iconLayout.addView(customImageView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    customImageView.setImageURL(nativeAd.getIconImageUrl());
                }
            } else if (childView.getId() == ResourceUtil.getId(mActivity, "jc_fill_express_native_logo")) {
                ImageView logoIV = (ImageView) childView;
                logoIV.setImageBitmap(nativeAd.getAdLogo());
            } else if (childView.getId() == ResourceUtil.getId(mActivity, "jc_fill_express_native_desc")) {
                TextView descTv = (TextView) childView;
                descTv.setText(nativeAd.getDescriptionText());
            } else if (childView.getId() == ResourceUtil.getId(mActivity, "jc_fill_express_native_cta")) {
                TextView ctaTv = (TextView) childView;
                ctaTv.setText(nativeAd.getCallToActionText());
            } else if (childView.getId() == ResourceUtil.getId(mActivity, "jc_fill_express_native_adfrom")) {
                TextView fromTv = (TextView) childView;
                fromTv.setText(nativeAd.getAdFrom());
            } else if (childView instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) childView;
                showFillExpressNative(nativeAd, childGroup);
            }
        }
    }
}
