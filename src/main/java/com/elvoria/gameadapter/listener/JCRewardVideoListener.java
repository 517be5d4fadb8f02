/*
 * Callbacks a game receives for one reward video: request and show results, end of play, close,
 * click, and whether the reward counts.
 */
package com.elvoria.gameadapter.listener;

public interface JCRewardVideoListener {

    void onRequestVideoSuccess();

    void onRequestVideoFailure(String code, String msg);

    void onShowVideoSuccess();

    void onShowVideoFailure(String code, String msg);

    void onShowVideoEnd();

    void onVideoClosed();

    void onVideoClick();

    void onRewarded(boolean valid);
}
