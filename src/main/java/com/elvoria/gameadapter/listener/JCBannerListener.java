/*
 * Banner results sent to the game: request, show and refresh, each as success or failure with code
 * and message, plus a click carrying the ad id.
 */
package com.elvoria.gameadapter.listener;

public interface JCBannerListener {

    void onRequestBannerSuccess();

    void onRequestBannerFailure(String code, String msg);

    void onShowBannerSuccess();

    void onShowBannerFailure(String code, String msg);

    void onRefreshBannerSuccess();

    void onRefreshBannerFailure(String code, String msg);

    void onClickBanner(String adId);
}
