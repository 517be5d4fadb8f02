/*
 * Base for splash adapters where the game injects a listener through setSplashListener and
 * subclasses implement the no-argument show(). The inherited ready, load and listener-taking show
 * methods are deprecated stubs that return false or do nothing, and local extra params are always
 * handed out as JSON text.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.elvoria.gameadapter.listener.JCSplashListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractSplashPluginAdapter extends AbstractPluginAdapter<JCSplashListener> {
    AbstractSplashPluginAdapter(String areaId) {
        super(areaId);
    }

    // ----------------- game -------------------
    /**
     * 需要游戏实现，来注入监听
     */
    protected JCSplashListener mSplashListener;

    public void setSplashListener(JCSplashListener listener) {
        mSplashListener = listener;
    }

    /**
     * Subclasses display the splash and report through mSplashListener.
     */
    public abstract void show();

    @Deprecated
    @Override
    public boolean isReady() {
        return false;
    }

    @Deprecated
    @Override
    public void show(JCSplashListener listener) {

    }

    @Deprecated
    @Override
    public void show(Activity activity, JCSplashListener listener) {

    }

    @Deprecated
    @Override
    public boolean loadAD() {
        return false;
    }

    private String localExtraParams;

    public void setLocalExtraParams(String localExtraParams) {
        this.localExtraParams = localExtraParams;
    }

    /**
     * Always returns JSON text: an empty or unparsable stored string gives "{}", otherwise the
     * parsed object re-serialized.
     */
    public String getLocalExtraParams() {
        JSONObject local;
        if (TextUtils.isEmpty(localExtraParams)) {
            local = new JSONObject();
        } else {
            try {
                local = new JSONObject(localExtraParams);
            } catch (JSONException e) {
                local = new JSONObject();
            }
        }
        return local.toString();
    }
}
