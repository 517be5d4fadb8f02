/*
 * Wraps a cached ATNativeBannerView and places it in an activity's content. show parses a position
 * JSON with width and height in dp, a location and a topmargin, then adds the view as a content
 * view, centred horizontally and anchored to the top or bottom with that margin. visible and gone
 * only toggle the view, and destroy only detaches it; the view itself stays cached in the
 * adapter's map.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.banner.api.ATNativeBannerView;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.agent.PluginNativeBannerAgent;
import com.elvoria.common.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JCToponNativeBannerAgent extends PluginNativeBannerAgent<ATNativeBannerView> {

    JCToponNativeBannerAgent(String pAdid, JCChannel pJCChannel, ATNativeBannerView pBannerView) {
        super(pBannerView);

        setAdid(pAdid);
        setJCChannel(pJCChannel);
    }

    @Override
    public boolean isReady() {
        // Checks only that a view is held, not that its load has finished.
        return mAgent != null;
    }

    @Override
    public void show(Activity pActivity, String nativeBannerPosition) {
        try {
            JSONObject json = new JSONObject(nativeBannerPosition);
            int pxWidth = CommonUtil.dip2px(pActivity,json.optInt("width"));
            int pxHeight = CommonUtil.dip2px(pActivity,json.optInt("height"));

            String location = json.optString("location");
            // topmargin is read in dp and converted in addBannerToActivity.
            int topmargin = json.optInt("topmargin");

            // Any location other than "top", including a missing key, which optString reads as an
            // empty string, places the banner at the bottom.
            addBannerToActivity(pActivity, pxWidth, pxHeight, location.equals("top"), topmargin);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 将 ATNativeBannerView 插入到 Activity 顶部或底部
     */
    private void addBannerToActivity(Activity activity, int width, int height, boolean isTop, int topMargin) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;

            // Reuses the FrameLayout params that the adapter set when it sized the view.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mAgent.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            // Centres the banner; for example, a 1080 px screen and a 960 px banner give a left
            // margin of (1080 - 960) / 2 = 60.
            layoutParams.leftMargin = (screenWidth - width) / 2;

            if (isTop) {
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = CommonUtil.dip2px(activity,topMargin);
            } else {
                layoutParams.gravity = Gravity.BOTTOM;
                // At the bottom, the same topmargin value is used as the bottom margin.
                layoutParams.bottomMargin = CommonUtil.dip2px(activity,topMargin);
            }
            mAgent.setLayoutParams(layoutParams);
            // The alpha byte is 00, so the background is fully transparent.
            mAgent.setBackgroundColor(Color.parseColor("#00FF0000"));
            // An exception here is only logged, so a failed placement shows nothing.
            activity.addContentView(mAgent, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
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
        // Only detaches the view from its parent, so the cached view can be added to an activity
        // again by a later show.
        if(mAgent.getParent() != null) {
            ((ViewGroup) mAgent.getParent()).removeView(mAgent);
        }
    }
}
