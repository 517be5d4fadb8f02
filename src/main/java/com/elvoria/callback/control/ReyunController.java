/*
 * Helpers for the Reyun Tracking SDK: one writes a given Context into its static m_context field
 * by reflection, and the other saves its device id through the user service.
 */
package com.elvoria.callback.control;

import android.content.Context;

import com.elvoria.router.JCRouter;
import com.reyun.tracking.sdk.Tracking;

import java.lang.reflect.Field;

public class ReyunController {

    public static void hookReyunContext(Context context) {
        try {
            Class<?> clazz = Tracking.class;
            Field contextField = clazz.getDeclaredField("m_context");
            contextField.setAccessible(true);
            // The null target works because m_context is static; failures are printed and ignored.
            contextField.set(null, context);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void saveReyunDeviceId() {
        try {
            JCRouter.getInstance().getUserService().saveReyunUserId(Tracking.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
