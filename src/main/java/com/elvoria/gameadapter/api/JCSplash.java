/*
 * Splash handle for the game: a listener, local extra parameters, and show.
 */
package com.elvoria.gameadapter.api;

import com.elvoria.gameadapter.listener.JCSplashListener;

public interface JCSplash {

    void setSplashListener(JCSplashListener listener);

    void showSplash();

    void localExtraParams(String params);
}
