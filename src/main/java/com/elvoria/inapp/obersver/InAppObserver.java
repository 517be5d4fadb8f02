package com.elvoria.inapp.obersver;

import com.elvoria.common.framework.callback.SdkBehaviorAdapter;

/**
 * The in-app module's listener for SDK behaviour, registered when the main activity is created.
 * The in-app strategy carries only area ids, so no behaviour needs handling yet.
 */
public class InAppObserver extends SdkBehaviorAdapter {

    /**
     * One instance for the process, created lazily through the holder below.
     */
    public static InAppObserver getInstance() {
        return InnerSingletonHolder.instance;
    }

    private InAppObserver() {
    }

    private static class InnerSingletonHolder {
        private static final InAppObserver instance = new InAppObserver();
    }
}
