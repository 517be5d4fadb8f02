/*
 * Wraps a cached ATBannerView for the framework and places it on an activity. show parses
 * bannerProps JSON in dp, converts width and height to pixels and adds the view over the
 * activity's content, centred horizontally and pinned to the top or bottom. visible and gone
 * toggle the view, and destroy detaches it from its parent so it can be added again.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.agent.PluginBannerAgent;
import com.elvoria.common.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TopOn Banner agent
 */

public class JCToponBannerAgent extends PluginBannerAgent<ATBannerView> {
    JCToponBannerAgent(ATBannerView object, String adID, String waterfallId, JCChannel channel) {
        super(object);
        setAdid(adID);
        setWaterfallId(waterfallId);
        setJCChannel(channel);
    }

    @Override
    public boolean isReady() {
        // Ready whenever a view exists; load success and failure are reported by the adapter's
        // callbacks, not tracked here.
        return mAgent != null;
    }

    @Override
    public void show(Activity activity, String bannerProps) {
        try {
            // A bannerProps parse error is only printed; no show failure is sent.
            JSONObject jsonObject = new JSONObject(bannerProps);
            int width = jsonObject.optInt("width");
            int height = jsonObject.optInt("height");
            // Any location other than "top", including a missing key, puts the banner at the
            // bottom.
            boolean location = "top".equals(jsonObject.optString("location"));
            // Still in dp here; addBannerToActivity converts it.
            int topMargin = jsonObject.optInt("topmargin");
            addBannerToActivity(activity, CommonUtil.dip2px(activity, width), CommonUtil.dip2px(activity, height), location, topMargin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getBannerView() {
        return mAgent;
    }

    /**
     * 增加Banner视图
     *
     * @param context   context
     * @param width     宽
     * @param height    高
     * @param location  位置 true为上 false 下
     * @param topMargin 边距，单位：dp
     */
    private void addBannerToActivity(Activity context, int width, int height, boolean location, int topMargin) {
        // Any failure, such as null layout params or a view that already has a parent, is
        // reported as a show failure and the banner is not shown.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Screen width in pixels, used to centre the banner.
            int screenWidth = dm.widthPixels;
            View bannerView = mAgent;
            // Relies on the FrameLayout.LayoutParams set in requestBannerAd; another params type
            // throws and is reported.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
            // Width is already in pixels; with a 1080 px screen and a 640 px banner the left
            // margin set below is (1080 - 640) / 2 = 220.
            layoutParams.width = width;
            layoutParams.height = height;
            // 水平居中
            layoutParams.leftMargin = (screenWidth - width) / 2;
            // 顶部时为距上边距，底部时为距下边距，单位：dp
            if (location) {
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                // topmargin is converted from dp only here and for the bottom margin.
                layoutParams.topMargin = CommonUtil.dip2px(context, topMargin);
            } else {
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                // At the bottom the same value becomes the distance from the lower edge.
                layoutParams.bottomMargin = CommonUtil.dip2px(context, topMargin);
            }
            bannerView.setLayoutParams(layoutParams);
            // Alpha 00 makes this colour fully transparent.
            bannerView.setBackgroundColor(Color.parseColor("#00FF0000"));
            // Adds the view on top of the activity's existing content; the view must not already
            // have a parent, so destroy must run before showing it again.
            context.addContentView(bannerView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            if (mChannelBannerEventListener != null) {
                mChannelBannerEventListener.sendChannelShowBannerFailure(this, "30001", e.getMessage());
            }
        }
    }

    @Override
    public void visible() {
        if (mAgent != null) {
            mAgent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void gone() {
        if (mAgent != null) {
            mAgent.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        if (mAgent != null) {
            // Only detaches the view; it stays in the adapter's cache and is reused by the next
            // request for the adid.
            if (mAgent.getParent() != null) {
                //先移除
                ((ViewGroup) mAgent.getParent()).removeView(mAgent);
            }
        }
    }
}
