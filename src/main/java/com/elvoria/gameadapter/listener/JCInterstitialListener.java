/*
 * Interstitial results sent to the game: request, show and video show, each as success or failure
 * with code and message, plus a close with its flag and a click.
 */
package com.elvoria.gameadapter.listener;

public interface JCInterstitialListener {

    void onRequestInterSuccess();

    void onRequestInterFailure(String code, String msg);

    void onShowInterSuccess();

    void onShowInterFailure(String code, String msg);

    void onShowInterVideoSuccess();

    void onShowInterVideoFailure(String code, String msg);

    void onClosedInter(boolean hasClosed);

    void onClickInter();
}
