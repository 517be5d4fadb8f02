/*
 * Rewarded video handle for the game: a listener, readiness check, and show on the current or a
 * given activity.
 */
package com.elvoria.gameadapter.api;

import android.app.Activity;

import com.elvoria.gameadapter.listener.JCRewardVideoListener;

public interface JCRewardVideo {

    void setRewardVideoListener(JCRewardVideoListener listener);

    boolean isReady();

    void show();

    void show(Activity activity);
}
