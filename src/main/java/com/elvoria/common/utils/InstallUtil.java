/*
 * Helpers for handling APK files. copyFile duplicates a file through NIO channels, and
 * getApkPackageName reads the package name from an archive. install opens the system installer on
 * a file path, and isAppInstalled scans the installed packages for a name. Each method is
 * stateless and works only from its arguments and the given Context.
 */
package com.elvoria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class InstallUtil {

    public static boolean copyFile(String sourceFilePath, String targetFilePath) {
        // Start time for the elapsed figure logged in the finally block, which runs on success and
        // on the exception path alike.
        long spend = System.currentTimeMillis();
        CommonLogUtil.e("JCExtLog", "Bht.Install --> copy start");
        File sourceFile = new File(sourceFilePath);
        if (!sourceFile.exists()) {
            CommonLogUtil.e("JCExtLog", "s f null");
            return false;
        }
        File targetFile = new File(targetFilePath);
        // Creates missing parent directories so FileOutputStream can open the target;
        // getParentFile() is null for a path with no directory part.
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        // Registers the target for deletion when the virtual machine terminates normally; the copy
        // itself still proceeds.
        targetFile.deleteOnExit();
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(sourceFile).getChannel();
            outputChannel = new FileOutputStream(targetFile).getChannel();
            // Copies from the source channel into the target starting at position 0, asking for
            // the full source size in one call. FileOutputStream has already truncated any
            // existing target.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (Exception e) {
            e.printStackTrace();
            CommonLogUtil.e("JCExtLog", "Bht.Install --> error occur while copy");
            // Any failure while opening or copying returns false, after the finally block closes
            // whichever channels were opened.
            return false;
        } finally {
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            CommonLogUtil.e("JCExtLog", "Bht.Install --> copy end spend::" + (System.currentTimeMillis() - spend));
        }
        return true;
    }

    public static void install(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".elvoria.itprovider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }

    public static String getApkPackageName(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            CommonLogUtil.e("JCExtLog", "ELVORIA.Install get apk package name error, apk is not exists --> " + filePath);
            return null;
        }
        // Parses the archive without installing it; GET_ACTIVITIES also fills in activity info,
        // which is not read here.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.packageName;
        } else {
            // Returns null when the file is missing but an empty string when it exists and cannot
            // be parsed, so callers must check for both.
            return "";
        }
    }

    /**
     * 判断应用是否安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Linear scan over all installed packages; packageName must be non-null or equals throws.
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String pn = packageInfoList.get(i).packageName;
                if (packageName.equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }
}
