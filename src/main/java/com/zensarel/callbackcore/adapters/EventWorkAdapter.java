/*
 * Gives four CallbackEvents hooks empty bodies, so subclasses override only the ones they need.
 */
package com.zensarel.callbackcore.adapters;

import android.app.Activity;

abstract public class EventWorkAdapter implements CallbackEvents {

    @Override
    public void eventOnResume(Activity activity) {

    }

    @Override
    public void eventOnPause(Activity activity) {

    }

    @Override
    public void eventRegister() {

    }

    @Override
    public void eventPay() {

    }
}
