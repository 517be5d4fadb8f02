package com.elvoria.common.utils;

import android.content.Context;

import java.io.File;

public class CommonSDCardUtil {

    /**
     * The app's own external files folder (no permission needed), or its internal files folder
     * when no external storage is mounted; ends with "/".
     */
    public static String getRootPath(Context context) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir answers null when shared storage is not available.
        if (root == null) {
            root = context.getFilesDir();
        }
        // The trailing slash lets callers append a file name directly.
        return root.getAbsolutePath() + "/";
    }
}
