/*
 * Shared helpers for dp-to-pixel conversion, image download with callbacks on the main thread,
 * file MD5, a local date string, network classification, a foreground check and manifest meta-data
 * lookup. getImageBitmap runs on TaskManager's shared pool and answers through
 * SDKTask.runOnMainThread. getFileMD5 formats its digest with CommonMD5.toHex, so file and string
 * digests share one lowercase hex form. The codes from getAPNType are the ones CommonDeviceUtil
 * turns into network names and signal readings.
 */
package com.elvoria.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.elvoria.common.task.SDKTask;
import com.elvoria.common.task.TaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

    /**
     * Answers of getImageBitmap, always on the main thread, so they may touch views.
     */
    public interface LoadImageListener {
        /**
         * Receives the decoded bitmap, which is never null.
         */
        void success(Bitmap bitmap);

        /**
         * Called both for a network error and for data that does not decode as an image.
         */
        void failure();
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Downloads and decodes the image on a worker thread, then answers on the main thread.
     */
    public static void getImageBitmap(final String url, final LoadImageListener listener) {
        TaskManager.getInstance().run_proxy(() -> {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // The connect and read steps each wait at most 10 seconds; a timeout is caught and
                // ends in failure().
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                InputStream is = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, which leads to failure()
                // below.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {
                CommonLogUtil.e("JCExtLog", "load image failed: " + url + " " + e);
            } finally {
                if (connection != null) {
                    // Runs on success and failure alike, releasing the connection.
                    connection.disconnect();
                }
            }
            // Copied into a final local so the main-thread lambda can capture it.
            final Bitmap result = bitmap;
            SDKTask.getInstance().runOnMainThread(() -> {
                if (result != null) {
                    listener.success(result);
                } else {
                    listener.failure();
                }
            });
        });
    }

    /**
     * Lowercase hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        // A null argument, a directory or a missing file returns null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads the file in 8 KB chunks, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only the len bytes actually read are hashed; the last read is usually shorter
                // than the buffer.
                digest.update(buffer, 0, len);
            }
            return CommonMD5.toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Today's date as yyyy-MM-dd, in local time.
     */
    public static String getStrDayTime() {
        // Locale.US keeps the digits ASCII whatever the device locale is; the time zone is still
        // the default one.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static boolean isNetConnect(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or any exception thrown on the way, gives false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 0 no network, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G; another connection (ethernet...) counts as 1.
     */
    public static int getAPNType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return 1;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN is counted with LTE as 4G.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return 4;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return 5;
                default:
                    // Every other mobile subtype, including UMTS, HSPA and unknown ones, is
                    // reported as 3G.
                    return 3;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whether this app's process is the one the user sees.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list counts as not foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                // Only IMPORTANCE_FOREGROUND counts; a visible or service importance gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Also reached when this process's pid is not in the list.
        return false;
    }

    /**
     * The application's meta-data value for key as text (numbers too), or "" when it is absent.
     */
    public static String getMainfestParams(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all.
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return "";
            }
            // String.valueOf turns an integer meta-data value of 5 into "5" and a boolean into
            // "true".
            return String.valueOf(info.metaData.get(key));
        } catch (Exception e) {
            return "";
        }
    }
}
