package com.elvoria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.widget.CustomDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils {
    private static final String TAG = "SDKUtil";
    /**
     * Reads the mActivities map of the current ActivityThread and returns the activity of an
     * unpaused record. Returns null when no record is unpaused or when a reflective lookup fails
     * with one of the caught exceptions.
     */
    public static Activity getActivity() {
        Activity activity = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            // 根据当前线程获取activity
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            // 获取所有的activity
            @SuppressWarnings("unchecked")
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            // The loop does not break, so when several records are unpaused, the last one in the
            // map's iteration order is returned.
            for (Object value : activities.values()) {
                Class<?> activityClientRecordClass = value.getClass();
                Field pausedField = activityClientRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                // 获取activity是否处于暂停状态,如果不是处于暂停状态则取出activity
                if (!pausedField.getBoolean(value)) {
                    Field activityField = activityClientRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = (Activity) activityField.get(value);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return activity;
    }

    public static String getAssetString(Context ctx, String path) {

        String text = null;
        InputStream is = null;

        try {
            //Get the text file
            is = ctx.getResources().getAssets().open(path);

            //Read
            int size = is.available();
            // The buffer is sized from available() and filled by a single read, and the bytes are
            // decoded with the platform default charset. Returns null if opening or reading throws
            // an IOException.
            byte[] buffer = new byte[size];

            is.read(buffer);

            //Convert byte to string
            text = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }

        return text;
    }

    /**
     * 去掉换行后解析json，解析失败返回null
     */
    public static String parseJson (String value) {
        String res = null;
        try {
            if (!TextUtils.isEmpty(value)) {
                // replaceAll takes a regex, which here matches only the newline character, so
                // carriage returns remain. The object is then re-serialized, so "{\n\"a\": 1\n}"
                // comes back as {"a":1}, while empty input or a parse failure yields null.
                value = value.replaceAll("\n", "");
                JSONObject jsonObject = new JSONObject(value);
                res = jsonObject.toString();
            }

        } catch (JSONException e) {
            CommonLogUtil.e("JCExtLog", "[adconfig] config is parse error");
        }
        return res;
    }

    public static void toast(Context context, final String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static boolean checkActivity(String name) {
        return false;
    }
    /**
     * 返回文件中的参数, hashMap
     */
    public static Map<String,String> getAssetConfig (Context context, String path) {
        // The map is returned even when reading fails, and it holds whatever lines were parsed
        // before the exception.
        Map<String,String> resMap = new HashMap<>();
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(path));
            reader = new BufferedReader(inputStreamReader);
            String line;

            while ((line = reader.readLine()) != null) {
                // A later line with the same key overwrites the earlier value.
                parseConf(resMap, line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }



        return resMap;
    }

    /**
     * Splits one trimmed line at its first '=' and skips lines that start with ';' or contain no
     * '='. Key and value keep any spaces around the '=', so "k = v" stores "k " and " v", and
     * "k=a=b" stores "k" and "a=b".
     */
    private static void parseConf(Map<String, String> resMap, String line) {
        if (line == null) {
            return;
        }

        line = line.trim();

        if (line.startsWith(";")) {
            //它的注释;
            return;
        }

        if (!line.matches(".*=.*")) {//判断是否有"=". 不eqauls是因为截取的字符中包含空格
            return;
        }

        int i = line.indexOf("=");
        resMap.put(line.substring(0,i),line.substring(i+1));
    }

    /**
     * 点击返回弹框
     */
    public static void exitDialog(Activity activity) {
        // Confirm only dismisses the dialog; the cancel button calls SdkBehaviorSubject's exit and
        // then sends the task to the background.
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle("退出确认")
                .setMessage("现在还早，要不要再玩一会？")
                .setConfirmButton("继 续", dialog::dismiss)
                .setCancelButton("退 出", () -> {
                    SdkBehaviorSubject.getInstance().exit();
                    // moveTaskToBack(true) sends the whole task to the background even when this
                    // activity is not its root; the activity is not finished.
                    activity.moveTaskToBack(true);
                })
                .show();
    }

    /**
     * Returns true when no prompt is needed, including for a null or finishing activity. Otherwise
     * it shows a dialog whose confirm button opens the system Settings screen, and returns false
     * without waiting for the user's choice.
     */
    public static boolean checkNetToSettingDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }

        int netWorkType = CommonUtil.getAPNType(activity);
        // 网络已连接且网络类型不是0、2、3时无需提示
        if (CommonUtil.isNetConnect(activity) && netWorkType != 0 && netWorkType != 2 && netWorkType != 3) {
            return true;
        }

        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle("温馨提示")
                .setMessage("网络连接失败，游戏部分功能将无法使用，请开启网络!!!")
                .setConfirmButton("确 定", () -> {
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    dialog.dismiss();
                })
                .setCancelButton("取 消", dialog::dismiss)
                .show();
        return false;
    }


    static public class AppStoreUtils{

        /** AppStore发起的应用市场Scheme */
        public static final String SCHEME_MARKET = "market";
        /** AppStore发起的应用市场协议前缀 */
        public static final String PROTOCOL_MARKET = SCHEME_MARKET + "://";
        /** AppStore发起的应用市场拉取host：play.google.com */
        public static final String HOST_GOOGLE_PLAY = "play.google.com";
        /** AppStore发起的应用市场拉取host：market.android.com */
        public static final String HOST_ANDROID_MARKET = "market.android.com";
        /** AppStore发起的应用市场拉取host：google.com */
        public static final String HOST_GOOGLE = "google.com";
        /** AppStore发起的应用市场拉取路径：details? */
        public static final String PATH_DETAILS_2 = "details?";
        /** AppStore发起的应用市场拉取路径：details?id= */
        public static final String PATH_DETAILS = "details?id=";
        /** Google Play 包名 */
        public static final String PACKAGE_NAME_GOOGLE_PLAY = "com.android.vending";

        /** 应用推广产生的应用市场，没有id */
        public static final String MARKET_URI = PROTOCOL_MARKET + "details?id=com.package.name";
        /** 应用推广产生的应用市场有id */
        public static final String MARKET_DETAIL_URI = PROTOCOL_MARKET + "details?id=";

        /**
         * 应用市场Intent对象
         *
         * @param ctx
         * 上下文
         * @return
         */
        public static Intent getIntent(Context ctx) {
            // The fixed details URI serves as a probe for apps that handle the market scheme; ctx
            // is not used, and gotoGooglePlay replaces the data before launching.
            return new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI));
        }

        /**
         * 获取应用市场List
         *
         * @param ctx
         * 上下文
         * @return ResolveInfo集合
         */
        public static List<ResolveInfo> getAppStores(Context ctx) {
            // Returns null on any exception and may also return an empty list, so callers check
            // for both.
            try {
                PackageManager pm = ctx.getPackageManager();
                Intent intent = getIntent((ctx));

                return pm.queryIntentActivities(intent, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 是否应用市场url：同时包含market、https两个方式<BR>
         * 这里判断如下url的格式：
         * market://details?id=com.popularapp.periodcalendar
         * https://play.google.com/store/apps/details?id=com.popularapp.periodcalendar&utm_source=ads
         *
         * @param url
         * url
         * @return true是；false不是
         */
        public static boolean isAppStoreUrl(String url) {
            // True for either a market scheme or a Play host; the two checks are independent, so a
            // market URL with any host counts.
            return isMarketUrl(url) || isGooglePlayUrl(url);
        }

        /**
         * 判断是否应用市场链接
         *
         * @param url
         * @return
         */
        public static boolean isMarketUrl(String url) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    Uri pageUri = Uri.parse(url);
                    // The scheme comparison is case-sensitive, so a URL starting with "MARKET:" is
                    // not recognized.
                    return SCHEME_MARKET.equals(pageUri.getScheme());
                }
            } catch (Throwable t) {
                Log.e(TAG, Log.getStackTraceString(t));
            }

            return false;
        }

        /**
         * 判断是否应用市场链接
         *
         * @param url
         * @return
         */
        public static boolean isGooglePlayUrl(String url) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    Uri pageUri = Uri.parse(url);
                    if (pageUri != null) {
                        if (pageUri.getHost() == null) {
                            return false;
                        }
                        return (pageUri.getHost().equals(HOST_GOOGLE_PLAY) || pageUri.getHost()
                                .equals(HOST_ANDROID_MARKET));
                    }
                }
            } catch (Throwable t) {
                Log.e(TAG, Log.getStackTraceString(t));
            }

            return false;
        }

        /**
         * 转化为应用市场地址<BR>
         * 例如：<BR>
         * 转化 https://play.google.com/store/apps/details?id=com.abcd&utm_source=ads 到 market://details?id=com.abcd
         *
         * @param url
         * 应用市场链接
         * @return 如果应用市场链接可转，转化结果；否则NULL
         */
        public static String convertToMarketUrl(String url) {
            // Market URLs pass through unchanged.
            if (isMarketUrl(url)) {
                return url;
            }
            try {
                // 是应用市场链接
                if (isGooglePlayUrl(url)) {
                    return PROTOCOL_MARKET + url.substring(url.indexOf(PATH_DETAILS_2));
                }
            } catch (Throwable t) {

            }
            return null;
        }

        /**
         * 是否APK下载链接
         *
         * @param url
         * URL
         * @return true是下载；false因为不是
         */
        public static boolean isDownloadAPKUrl(String url) {
            // The check covers the whole string and ignores case, so "a.APK" matches but
            // "a.apk?x=1" does not.
            return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".apk");
        }

        /**
         * 打开应用市场下载应用
         *
         * @param context
         * 上下文
         * @param url
         * 应用市场下载链接
         * @return true：如果启动了应用市场应用；false：如果应用市场没有安装
         */
        public static boolean gotoGooglePlay(Context context, String url) {
            // Returns false without launching when no store resolves or the URL cannot be
            // converted. Any Throwable from startActivity, such as having no matching activity, is
            // logged and also yields false.
            try {
                Log.e(TAG, "try google play: url = " + url);
                // 判断是否安装了应用市场
                List<ResolveInfo> appStores = AppStoreUtils.getAppStores(context);
                if (appStores == null || appStores.size() <= 0) {
                    return false;
                }
                // 转化到 AppStore 支持的 Market 格式，无法转化则返回
                String details = AppStoreUtils.convertToMarketUrl(url);
                if (TextUtils.isEmpty(details)) {
                    return false;
                }
                // 直接调用Google Play支持的URL 方式，可以直接跳转
                Intent intent = AppStoreUtils.getIntent(context);
                intent.setData(Uri.parse(details));
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // When the Google Play package is among the resolvers, the intent is pinned to it;
                // otherwise it stays implicit and the system picks among the store apps.
                for (ResolveInfo appStore : appStores) {
                    if (appStore.activityInfo.packageName.equals(AppStoreUtils.PACKAGE_NAME_GOOGLE_PLAY)) {
                        intent.setPackage(AppStoreUtils.PACKAGE_NAME_GOOGLE_PLAY);
                        break;
                    }
                }

                Log.e("JCExtLog", "open google play: details = " + details);
                context.startActivity(intent);
                return true;
            } catch (Throwable t) {
                Log.e(TAG, Log.getStackTraceString(t));
            }
            return false;
        }


    }
}
