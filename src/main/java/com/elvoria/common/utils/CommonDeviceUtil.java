/*
 * Gathers device, network and app facts: time zone, connection type and signal, operator, device
 * id, versions, OS, brand and model, user agent and advertising id. Network answers build on
 * CommonUtil.getAPNType. The signal and advertising-id calls take their context from SDKContext,
 * while the others take it from the caller. The device id and advertising id persist in the
 * jcext_dev preferences, and the user agent is cached in a static field.
 */
package com.elvoria.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.elvoria.common.framework.SDKContext;

import java.util.TimeZone;
import java.util.UUID;

/**
 * Device and app facts for the requests. String answers are never null: "" when the value
 * cannot be read (no permission, no device, no network).
 */
public class CommonDeviceUtil {

    /**
     * Stays empty until a lookup yields text, so a failed lookup is retried on the next call.
     */
    private static String sUserAgent;

    public static String getTimeZone() {
        // Returns a zone ID such as "Asia/Shanghai", not an offset.
        return TimeZone.getDefault().getID();
    }

    /**
     * NONE, WIFI, 2G, 3G, 4G or 5G, after CommonUtil.getAPNType.
     */
    public static String getNetworkName(Context context) {
        // For example, an LTE connection gives code 4 and so "4G"; any code outside 1 to 5,
        // including 0 for no network, gives "NONE".
        switch (CommonUtil.getAPNType(context)) {
            case 1:
                return "WIFI";
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
            case 5:
                return "5G";
            default:
                return "NONE";
        }
    }

    /**
     * Signal strength in dBm of the current connection (wifi RSSI or the first cell signal), read
     * through the SDK context; 0 when unknown.
     */
    public static int getCurrentNetDBM() {
        Context context = SDKContext.getInstance().getContext();
        try {
            int type = CommonUtil.getAPNType(context);
            if (type == 1) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Readings are negative dBm, such as -60, so the 0 fallback is never mistaken for
                // a real value.
                return wm.getConnectionInfo().getRssi();
            }
            // getSignalStrength exists only from API 28, so older devices on mobile data fall
            // through to 0.
            if (type > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                SignalStrength strength = tm.getSignalStrength();
                if (strength != null && !strength.getCellSignalStrengths().isEmpty()) {
                    // Only the first cell signal reported is used.
                    CellSignalStrength cell = strength.getCellSignalStrengths().get(0);
                    return cell.getDbm();
                }
            }
        } catch (Exception e) {
        }
        // Reached when there is no network, no signal list, a device older than API 28, or any
        // exception.
        return 0;
    }

    public static String getOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(tm.getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Android id, or else a random id made once and kept in jcext_dev.
     */
    public static String getDeviceId(Context context) {
        // For example, when the Android id is empty, the first call makes a UUID and stores it,
        // and later calls read it back, so the id stays stable until the app's data is cleared.
        String id = getAndroidID(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SharedPreferencesUtil.getString(context, "jcext_dev", "JC_SPU_DEVICE_ID", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPreferencesUtil.putString(context, "jcext_dev", "JC_SPU_DEVICE_ID", id);
        }
        return id;
    }

    public static String getVersionName(Context context) {
        try {
            return nonNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAndroidID(Context context) {
        try {
            // nonNull turns a null from Settings.Secure into "", which getDeviceId treats as
            // missing.
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public static String getPhoneBrand() {
        return nonNull(Build.BRAND);
    }

    public static String getPhoneModel() {
        return nonNull(Build.MODEL);
    }

    /**
     * Read once and then cached; safe off the main thread because no WebView is created.
     */
    public static String getDefaultUserAgent_UI(Context context) {
        if (TextUtils.isEmpty(sUserAgent)) {
            try {
                sUserAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                // Falls back to the Java runtime's http.agent property when WebSettings throws.
                sUserAgent = System.getProperty("http.agent");
            }
        }
        return nonNull(sUserAgent);
    }

    /**
     * Kept in jcext_dev/JC_SPU_GAID, where SDKContext looks before asking for it again.
     */
    public static void setGoogleAdId(String gaid) {
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext_dev", "JC_SPU_GAID", gaid);
    }

    public static String getGoogleAdId() {
        // Returns "" until setGoogleAdId has stored a value.
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext_dev", "JC_SPU_GAID", "");
    }

    /**
     * Every string getter passes its result through here to keep the never-null rule.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
