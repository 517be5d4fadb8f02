/*
 * Permission helpers. getPermissions reads what the app's manifest requests, and getDangerousPers
 * narrows that list to runtime-permission groups. checkPermissionAllGranted tests a list against
 * the current grants and removes granted entries from the caller's list. Chained, they leave the
 * dangerous permissions still to be requested.
 */
package com.elvoria.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PermissionUtil {

    /**
     * @param pers   List 对象
     */
    public static boolean checkPermissionAllGranted(Activity activity, LinkedList<String> pers) {
        // 判断是否全部授权
        boolean hasPermissionDismiss = true;//全部已授权
        // Iterator.remove drops granted entries during the loop without
        // ConcurrentModificationException; afterwards pers holds only the missing permissions.
        for (Iterator<String> it = pers.iterator(); it.hasNext(); ) {
            String perm = it.next();
            if (ActivityCompat.checkSelfPermission(activity,perm) != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授权
                hasPermissionDismiss = false;
            } else {
                // 已经授权则从权限集合移除该权限
                it.remove();
            }
        }

        // True when nothing was missing, which includes an empty list.
        return hasPermissionDismiss;
    }

    /**
     * 获取应用声明的所有权限
     */
    public static String[] getPermissions(Context context) {
        String[] permissions = {};
        try {
            PackageManager pm = context.getPackageManager();
            // The first lookup finds this app's own PackageInfo; its package name is then queried
            // again with GET_PERMISSIONS to fill in requestedPermissions.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            PackageInfo packageinfo = pm.getPackageInfo(pi.packageName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests no permissions, and
            // getDangerousPers needs a non-null array.
            permissions = packageinfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Stays an empty array when the package lookup fails.
        return permissions;
    }

    /**
     * 筛选出危险权限
     */
    public static String[] getDangerousPers(String[] perms) {
        List<String> values = new ArrayList<String>();
        // Kept entries follow input order and duplicates stay. For example, {INTERNET, CAMERA,
        // READ_SMS} yields {CAMERA, READ_SMS}.
        for (String perm : perms) {
            if (perm.equals(Manifest.permission.READ_CALENDAR)
                    || perm.equals(Manifest.permission.WRITE_CALENDAR)) {
                values.add(perm);
            } else if (perm.equals(Manifest.permission.CAMERA)) {
                values.add(perm);
            } else if (perm.equals(Manifest.permission.READ_CONTACTS)
                    || perm.equals(Manifest.permission.WRITE_CONTACTS)
                    || perm.equals(Manifest.permission.GET_ACCOUNTS)) {
                values.add(perm);
            } else if (perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    || perm.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                values.add(perm);
            } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                values.add(perm);
            } else if (perm.equals(Manifest.permission.READ_PHONE_STATE)
                    || perm.equals(Manifest.permission.CALL_PHONE)
                    || perm.equals(Manifest.permission.READ_CALL_LOG)
                    || perm.equals(Manifest.permission.WRITE_CALL_LOG)
                    || perm.equals(Manifest.permission.ADD_VOICEMAIL)
                    || perm.equals(Manifest.permission.USE_SIP)
                    || perm.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                values.add(perm);
            } else if (perm.equals(Manifest.permission.BODY_SENSORS)) {
                values.add(perm);
            } else if (perm.equals(Manifest.permission.SEND_SMS)
                    || perm.equals(Manifest.permission.RECEIVE_SMS)
                    || perm.equals(Manifest.permission.READ_SMS)
                    || perm.equals(Manifest.permission.RECEIVE_WAP_PUSH)
                    || perm.equals(Manifest.permission.RECEIVE_MMS)) {
                values.add(perm);
            } else if (perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                values.add(perm);
            }
        }
        // toArray copies the result into a new array of exactly its size.
        return values.toArray(new String[values.size()]);
    }

    /**
     * 对外检测是否有网络权限
     *
     * @param context 上下文
     * @return 是否有网络权限
     */
    public static boolean hasNetPermission(Context context) {
        if(context == null) {
            // A null context reports the permission as present.
            return true;
        }
        // INTERNET is a normal permission, granted at install whenever the manifest declares it.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }
}
