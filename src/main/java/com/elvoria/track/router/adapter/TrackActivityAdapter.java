/*
 * Forwards activity lifecycle events to tracking through one shared instance: creation sends the
 * start report, and resume and pause reach TrackController after the base adapter handles them.
 */
package com.elvoria.track.router.adapter;

import android.os.Bundle;

import com.elvoria.router.lifecycle.ActivityLifecycleAdapter;
import com.elvoria.track.TrackController;
import com.elvoria.track.start.TrackStart;

public final class TrackActivityAdapter extends ActivityLifecycleAdapter {
    public static TrackActivityAdapter getInstance() {
        return TrackActivityAdapter.InnerSingletonHolder.instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackStart.INSTANCE.sendStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackController.onPause();
    }

    /**
     * The holder defers building the instance until getInstance first touches it, and class
     * initialization makes that happen once.
     */
    private static class InnerSingletonHolder {
        private static final TrackActivityAdapter instance = new TrackActivityAdapter();

        private InnerSingletonHolder() {
        }
    }
}
