/*
 * Keeps the device's last known position in static fields shared by the whole process.
 * initLocation picks an enabled provider, preferring network over GPS, and records which one in
 * type. It then either stores the cached fix at once or asks for a single update whose listener
 * stores it later. getInterval and getAccuracy read that stored state, so they report defaults
 * until a fix has arrived.
 */
package com.elvoria.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class LocationUtils {

    /**
     * Time in milliseconds of the last stored fix. It is 0 until one arrives, so getInterval then
     * returns minutes since the epoch.
     */
    public static long currTime = 0L;
    public static double latitude = 0L;
    public static double longitude = 0L;
    public static String type = "";

    /**
     * 距上次定位的分钟数
     */
    public static long getInterval() {
        long newTime = System.currentTimeMillis();
        // Integer division truncates: 119,999 ms gives 1 minute.
        return (newTime - currTime) / (1000 * 60);
    }

    /**
     * 经纬度精度
     */
    public static int getAccuracy() {
        // Counts the characters after the decimal point in the latitude's string form. For
        // 31.2304, length is 5, giving 4 digits and accuracy 10; the unset default 0.0 gives 1
        // digit and 10000.
        int length = ((latitude + "").length()) - ((latitude + "").indexOf("."));
        if (length - 1 <= 0) {
            return 100000;
        }
        int accuracy;
        // Each extra decimal digit divides the value by ten; five or more digits give 1.
        switch (length - 1) {
            case 1:
                accuracy = 10000;
                break;
            case 2:
                accuracy = 1000;
                break;
            case 3:
                accuracy = 100;
                break;
            case 4:
                accuracy = 10;
                break;
            default:
                accuracy = 1;
                break;
        }

        return accuracy;
    }

    /**
     * The caller must already hold a location permission, or the LocationManager calls throw
     * SecurityException.
     */
    @SuppressLint("MissingPermission")
    public static void initLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //1、获取位置提供器，GPS或是NetWork
        List<String> providers = locationManager.getProviders(true);

        String locationProvider;//位置提供器
        // getProviders(true) lists only the enabled providers.
        if (providers == null)// 没有可用的位置提供器
            return;
        else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // type is set before any fix arrives, so it names the chosen provider even if no
            // location is ever stored.
            type = "n";
            locationProvider = LocationManager.NETWORK_PROVIDER;//网络定位
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            type = "g";
            locationProvider = LocationManager.GPS_PROVIDER;//GPS定位
        } else {
            // No enabled network or GPS provider: the stored state is left as it was.
            Log.e("Location", "没有可用的位置提供器");
            return;
        }

        //2、获取上次的位置，一般第一次运行，此值为null
        Location location = locationManager.getLastKnownLocation(locationProvider);
        // A cached fix is stored at once; otherwise the stored values stay unchanged until the
        // listener is called.
        if (location != null) {
            getLocation(location);
        } else {
            // Requests a single update on the main looper, so the listener is removed after the
            // first fix.
            locationManager.requestSingleUpdate(locationProvider, locationListener, Looper.getMainLooper());
        }
    }

    /**
     * 监视地理位置变化
     */
    private static LocationListener locationListener = new LocationListener() {
        //位置发生改变后调用
        @Override
        public void onLocationChanged(Location location) {
            // Runs on the main looper passed to requestSingleUpdate.
            if (location != null) {
                getLocation(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        // provider被enable时触发此函数
        // 比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        //Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }


    };

    /**
     * Stamps the fix with the device clock rather than the Location's own time, so getInterval
     * measures time since the fix was stored.
     */
    private static void getLocation(Location location) {
        currTime = System.currentTimeMillis();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
