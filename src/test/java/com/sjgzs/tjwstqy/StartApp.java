package com.sjgzs.tjwstqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.obnodex.sdk.proxy.FakerSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * README's start command: runs the app under Robolectric as a user launches it. The Application
 * and the providers come from the manifest, then the launcher runs its splash and permission
 * flow (the user allows), then each activity it starts is opened in turn, then README's example
 * game activity, which ends a level. Surefire's test run
 * leaves it out (it is no *Test class).
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs the delayed posts that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(FakerSplashActivity.class).setup().get();
        System.out.println("[start] launcher " + activity.getClass().getName());
        // Waits out the launcher's delayed steps before checking whether it asked for permissions.
        idle(2500);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("[start] the user allows " + String.join(", ", asked.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A new int[] is all zeros, which is PERMISSION_GRANTED for each permission and
            // matches the grant above.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        // At most three hops, so activities that keep starting others cannot loop forever.
        for (int i = 0; i < 3; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component cannot be built by class name, so the walk stops
            // there.
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("[start] opened " + type.getName());
            idle(500);
        }
        idle(5000);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("[start] opened the example game activity " + game.getClass().getName());
        idle(3000);
        game.levelDone();
        idle(1000);
        Dialog ad = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts as the ad; dismiss() plays the user closing
        // it.
        if (ad != null && ad.isShowing()) {
            System.out.println("[start] the user closes the ad");
            ad.dismiss();
            idle(1000);
        }
        System.out.println("[start] done");
    }
}
