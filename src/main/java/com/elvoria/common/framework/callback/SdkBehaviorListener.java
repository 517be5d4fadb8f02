/*
 * Thirteen behaviour notifications covering reward video, interstitial and banner actions, online
 * time and exit. None of them takes an argument, so listeners read any counts from the contexts
 * themselves.
 */
package com.elvoria.common.framework.callback;

/**
 * SDK behaviour events dispatched by SdkBehaviorSubject.
 */
public interface SdkBehaviorListener {

    void showRewardVideoSuccess();

    void clickRewardVideo();

    void playRewardVideoEnd();

    void closeRewardVideo();

    void showInterSuccess();

    void playInterVideoEnd();

    void clickInter();

    void closeInter();

    void clickBanner();

    void online();

    void totalOnline();

    void todayTotalOnline();

    void exit();
}
