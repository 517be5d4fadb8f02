/*
 * Reads device identifiers from Android system services, the network interfaces and WebView
 * settings. Each reader wraps its lookup in a try block and passes possibly-null results through
 * nonNull, so a failed or absent value becomes an empty string instead of an exception.
 */
package com.zensarel.callbackcore;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers for the callback requests. Every method answers a non-null String, "" when
 * the value cannot be read (no permission, no device, no network).
 */
public class CommonDeviceUtil {

    /** Needs READ_PHONE_STATE. */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony manager or a denied permission throws here, and the catch turns
            // that into an empty string.
            return nonNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /** Needs ACCESS_WIFI_STATE. */
    public static String getMacAddress(Context context) {
        try {
            // The WIFI service is fetched from the application context; a null manager or
            // connection info throws into the catch.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return nonNull(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /** The first IPv4 address of this device that is not a loopback one. */
    public static String getRealIp() {
        try {
            // Interfaces are walked in enumeration order and the first match wins, so with several
            // networks up the result depends on that order; IPv6 addresses are skipped. A null
            // enumeration makes Collections.list throw, which the catch absorbs.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no interface has a non-loopback IPv4 address or the enumeration failed.
        return "";
    }

    public static String getDefaultUserAgent_UI(Context context) {
        try {
            // If WebSettings.getDefaultUserAgent throws, the catch falls back to the JVM's
            // http.agent property, and nonNull covers that property being unset.
            return nonNull(WebSettings.getDefaultUserAgent(context));
        } catch (Exception e) {
            return nonNull(System.getProperty("http.agent"));
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
