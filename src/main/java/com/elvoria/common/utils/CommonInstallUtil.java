/*
 * Opens the system package installer for an APK at a file path. If the file is missing it shows a
 * toast. Otherwise it builds an ACTION_VIEW intent with the APK MIME type: from Android N on it
 * uses a FileProvider content URI with a read grant, and before that a file URI. If anything fails
 * while the installer is being started, the APK is deleted.
 */
package com.elvoria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public final class CommonInstallUtil {

    public static void installPackage(Context context, String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // Toast needs a thread with a Looper; if this runs elsewhere, the exception is
                // dropped by the empty catch below.
                Toast.makeText(context, "apk file is empty", Toast.LENGTH_SHORT).show();
                return;
            }
            CommonLogUtil.d("installSuperAndroidOPackage", "openFile" + filePath);
            openFile(file, context, "application/vnd.android.package-archive");
        } catch (Exception e) {
            //ignore
        }
    }

    private static void openFile(File file, Context context, String mimeType) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity,
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".elvoria.provider" and must match a
                // FileProvider declared in the manifest. A mismatch makes getUriForFile throw,
                // which leads to the delete below.
                String authority = context.getApplicationContext().getPackageName() + ".elvoria.provider";
                uri = FileProvider.getUriForFile(context, authority, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, mimeType);
            } else {
                uri = Uri.fromFile(file);
                intent.setDataAndType(uri, mimeType);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including when no activity handles the intent, deletes the APK, so the
            // caller has to fetch the file again before retrying.
            file.delete();
        }
    }
}
