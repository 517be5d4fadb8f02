/*
 * Banner handle for the game: a listener, load, show on the current or a given activity,
 * visibility switches and release.
 */
package com.elvoria.gameadapter.api;

import android.app.Activity;
import android.view.View;

import com.elvoria.gameadapter.listener.JCBannerListener;

public interface JCBanner {

    void setBannerListener(JCBannerListener listener);

    View getBannerView();

    void loadBanner();

    void showBanner();

    void showBanner(Activity activity);

    void visible();

    void gone();

    void release();
}
