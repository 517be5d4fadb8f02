/*
 * Callbacks a game receives when a splash shows, fails to show or closes.
 */
package com.elvoria.gameadapter.listener;

public interface JCSplashListener {

    void onSplashShowSuccess();

    void onSplashShowFailure(String code, String msg);

    void onSplashClose();
}
