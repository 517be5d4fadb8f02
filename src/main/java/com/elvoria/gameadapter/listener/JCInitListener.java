/*
 * Tells the game whether initialization succeeded, or failed with a code and message.
 */
package com.elvoria.gameadapter.listener;

public interface JCInitListener {

    void initSuccess();

    void initFailure(String code, String msg);
}
