/*
 * Looks up resources of the running app by name at runtime. Each get*Id method asks
 * Resources.getIdentifier for one resource type inside the context's own package name.
 * getStringByResName chains that lookup into reading the string, and getAppIcon reads the
 * application icon through PackageManager.
 */
package com.zensarel.callbackcore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtil {

    /**
     * getIdentifier yields 0 for an unknown name, and getString(0) then throws
     * Resources.NotFoundException, so a missing name fails here instead of returning null.
     */
    public static String getStringByResName(Context mContext, String resName) {

        return mContext.getResources().getString(getStringId(mContext, resName));
    }

    /**
     * Returns 0 when no layout has that name; the other id helpers below follow the same rule for
     * their own resource types.
     */
    public static int getLayoutId(Context mContext, String resName) {
        Resources resources = mContext.getResources();

        return resources.getIdentifier(resName, "layout", mContext
                .getPackageName());
    }

    public static int getStringId(Context mContext, String resName) {
        Resources resources = mContext.getResources();

        return resources.getIdentifier(resName, "string", mContext
                .getPackageName());
    }

    public static int getDrawableId(Context mContext, String resName) {
        Resources resources = mContext.getResources();

        return resources.getIdentifier(resName, "drawable", mContext
                .getPackageName());
    }

    public static int getStyleId(Context mContext, String resName) {
        Resources resources = mContext.getResources();

        return resources.getIdentifier(resName, "style", mContext
                .getPackageName());
    }

    /**
     * Does the same lookup as the other helpers, but the int is boxed and typed as Object, so
     * callers must cast it back.
     */
    public static Object getStyleableId(Context mContext, String resName) {
        Resources resources = mContext.getResources();

        return resources.getIdentifier(resName, "styleable", mContext
                .getPackageName());
    }

    public static int getAnimId(Context mContext, String resName) {
        Resources resources = mContext.getResources();

        return resources.getIdentifier(resName, "anim", mContext
                .getPackageName());
    }

    public static int getId(Context mContext, String resName) {
        Resources resources = mContext.getResources();

        return resources.getIdentifier(resName, "id", mContext
                .getPackageName());
    }

    public static int getColorId(Context mContext, String resName) {
        Resources resources = mContext.getResources();

        return resources.getIdentifier(resName, "color", mContext
                .getPackageName());
    }

    public static int getRawId(Context mContext, String resName) {
        Resources resources = mContext.getResources();

        return resources.getIdentifier(resName, "raw", mContext
                .getPackageName());
    }

    /**
     * Returns null when the package manager cannot find this app's own package; otherwise returns
     * the icon, loaded through the same PackageManager.
     */
    public static Drawable getAppIcon(Context mContext) {
        try {
            PackageManager pm = mContext.getPackageManager();
            return pm.getApplicationInfo(mContext.getPackageName(), 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

}
