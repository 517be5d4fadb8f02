/*
 * Native results sent to the game: request, render and show, each as success or failure, plus
 * close and click; a successful render hands over the rendered view.
 */
package com.elvoria.gameadapter.listener;

import android.view.View;

public interface JCNativeListener {

    void onRequestNativeSuccess();

    void onRequestNativeFailure(String code, String msg);

    void onRenderSuccess(View view);

    void onRenderFailure(String code, String msg);

    void onShowNativeSuccess();

    void onShowNativeFailure(String code, String msg);

    void onNativeClose();

    void onNativeClicked();
}
