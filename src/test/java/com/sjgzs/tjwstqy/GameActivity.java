/*
 * Sets up a game activity on top of ELVORIAMainActivity: once the base class has finished its own
 * onCreate, it registers an interstitial listener for placement "1001" and records a game-start
 * event. At each level break, levelDone shows that interstitial only if the facade reports it
 * ready.
 */
package com.sjgzs.tjwstqy;

import android.os.Bundle;
import android.util.Log;

import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.plugin.ELVORIAMainActivity;
import com.elvoria.plugin.ELVORIAProxy2;

/**
 * README's example of a game's main activity: it extends ELVORIAMainActivity and uses the
 * facades. StartApp opens it after the demo app's screens.
 */
public class GameActivity extends ELVORIAMainActivity {
    private static final String TAG = "GameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered in onCreate, before levelDone can run. It logs the load
        // result, a successful show and the close under TAG, and ignores the other events.
        ELVORIAProxy2.initInter("1001", new JCInterstitialListener() {
            public void onRequestInterSuccess() { Log.i(TAG, "interstitial ready"); }
            public void onRequestInterFailure(String code, String msg) { Log.i(TAG, "interstitial failed " + code); }
            public void onShowInterSuccess() { Log.i(TAG, "interstitial shown"); }
            public void onShowInterFailure(String code, String msg) { }
            public void onShowInterVideoSuccess() { }
            public void onShowInterVideoFailure(String code, String msg) { }
            public void onClosedInter(boolean hasClosed) { Log.i(TAG, "interstitial closed"); }
            public void onClickInter() { }
        });
        // The event's parameters are passed as a JSON object in a string, here level 1.
        ELVORIAProxy2.trackEvent("game_start", "{\"level\":1}");
    }

    /** The game's break between levels. */
    public void levelDone() {
        // If the ad is not ready, the level break passes with no ad and no later retry.
        if (ELVORIAProxy2.isInterReady("1001")) {
            ELVORIAProxy2.showInter("1001");
        }
    }
}
