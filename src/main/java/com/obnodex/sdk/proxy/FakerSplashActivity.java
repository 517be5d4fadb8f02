/*
 * Shows a launch screen that reads two application meta-data entries, a flag and the game's main
 * activity class name. It then runs a runtime-permission flow, a fade-in splash image, or the
 * splash followed by the permission flow, and ends by starting the game activity and finishing
 * itself. The permission flow gathers the permissions requested in the manifest, keeps those in a
 * fixed dangerous set, drops the ones already granted and requests the rest. A denial leads either
 * to a rationale dialog that asks again or to a settings dialog that leaves the app.
 * mDanPermissionList is shared state: doRuntimePermission builds it, checkPermissionAllGranted
 * prunes it in place, and the request and the rationale check read it.
 */
package com.obnodex.sdk.proxy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class FakerSplashActivity extends Activity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int JC_PERMISSION_REQUEST_CODE = 999;

    private LinearLayout mSplashView;
    private PermissionTip mTip;           //权限提示文案
    /**
     * Holds the dangerous permissions still to be granted; checkPermissionAllGranted removes
     * granted entries from this same list, so after a check only ungranted ones remain.
     */
    private LinkedList<String> mDanPermissionList; //危险权限清单
    private int mScreenOrientation;     //当前屏幕方向
    /**
     * Starts empty and is not assigned anywhere in this class, so addSplashView takes the branch
     * that reads orientation from the game activity's manifest entry.
     */
    private String splashOrientation = "";
    /**
     * Fully qualified class name from meta-data; startGameActivity loads it by reflection, and
     * addSplashView looks up its ActivityInfo to pick the orientation.
     */
    private String gameMainActivity;
    /**
     * Chooses the startup path: "permission" or empty, "splash_and_permission", or "splash".
     */
    private String mFlag;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings come before super.onCreate and before any content is added, because
        // requestWindowFeature must be called before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        //没有statusBar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        //当前游戏的attributes
        try {
            PackageManager pm = FakerSplashActivity.this.getPackageManager();
            // GET_META_DATA is needed; without it the returned info carries no metaData bundle.
            ApplicationInfo info = pm.getApplicationInfo(FakerSplashActivity.this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            mFlag = data.getString("Faker_Splash_Flag");
            gameMainActivity = data.getString("Faker_GameMainActivity");
            // A missing or empty name throws a NullPointerException, which the
            // NameNotFoundException handler below does not catch, so it propagates out of
            // onCreate.
            if (TextUtils.isEmpty(gameMainActivity)) {
                throw new NullPointerException("game mainActivity is null");
            }

            // Example: with the flag absent, doRuntimePermission runs at once; with "splash",
            // startAnimation runs and the game starts when the fade ends.
            if ("permission".equals(mFlag) || TextUtils.isEmpty(mFlag)) {
                this.doRuntimePermission();
            } else {
                this.startAnimation();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前手机所在的国家
     *
     * @param context 上下文
     * @return 国家code，如：中国为CN，美国为US
     */
    private String getCountryCode(Context context) {
        // Reads the deprecated Configuration.locale field and returns that locale's country code.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * ************************************************************************
     * 权限申请的流程
     * 1. 申请动态权限
     * 2. 只检测在manifest.xml文件中声明过的危险权限
     * 3. 在检测过程中，倘若有权限被拒绝，
     * 若仍可向用户解释，则弹框提示这些是必要权限，并再次申请
     * 否则说明用户选择了不再提醒，则弹框引导跳转到设置界面开启权限，并退出游戏
     * 4. 如果没有检测通过，则继续询问权限
     * 5. 否则通过
     * *************************************************************************
     */

    /**
     * 初始化权限控件的显示内容
     */
    private void initPermissionTip() {
        // Must run before any dialog in onRequestPermissionsResult is shown, since those dialogs
        // read mTip; doRuntimePermission calls it before it requests anything.
        mTip = new PermissionTip();
        mTip.mTitle1 = "权限申请";
        mTip.mTitle2 = "提示";
        mTip.mTitle3 = "温馨提示";
        mTip.mMsg1 = "\n为了游戏的正常运行及体验，请您授予游戏的必要权限.";
        mTip.mMsg2 = "\n这些是游戏的必要权限，拒绝游戏将无法正常运行，请同意后继续";
        mTip.mMsg3 = "\n去设置中授予权限.";
        mTip.mOkBtnStr = "确定";
        mTip.mCancelBtnStr = "取消";
        mTip.mSettingBtnStr = "设置";
    }

    private void getPermissions() {
        // Copies the current list into an array; because checks prune the list, a repeat request
        // covers only the permissions still missing.
        String[] perArray = new String[mDanPermissionList.size()];
        mDanPermissionList.toArray(perArray);
        ActivityCompat.requestPermissions(this, perArray, JC_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (JC_PERMISSION_REQUEST_CODE == requestCode) {
            // With an empty result array the method returns without a dialog and without starting
            // the game.
            if (grantResults.length < 1) {
                return;
            }
            // Stays true only if every entry is granted; a single denial sends control to the
            // dialog branch.
            boolean pass = true;
            for (int gp : grantResults) {
                if (gp != PERMISSION_GRANTED) {
                    pass = false;
                    break;
                }
            }
            if (pass) {
                startGameActivity();
            } else {
                // Called for its side effect: newly granted permissions are removed from
                // mDanPermissionList, so the rationale check and any new request see only those
                // still denied. Example: CAMERA and RECORD_AUDIO requested, user grants only
                // CAMERA, and the list becomes [RECORD_AUDIO].
                PermissionUtil.checkPermissionAllGranted(this, mDanPermissionList);
                // Remains true only if every remaining permission still allows a rationale; one
                // permission for which shouldShowRequestPermissionRationale returns false selects
                // the settings dialog.
                boolean shouldExplain = true;
                for (String per : mDanPermissionList) {
                    boolean checkResult = shouldShowRequestPermissionRationale(per);
                    if (!checkResult) {
                        shouldExplain = false;
                        break;
                    }
                }
                if (shouldExplain) {
                    AlertDialog.Builder ADB = new AlertDialog.Builder(this);
                    // Not cancelable, so the only way out is the OK button, which requests again
                    // and brings control back to this callback.
                    ADB.setCancelable(false);
                    ADB.setTitle(mTip.mTitle2);
                    ADB.setMessage(mTip.mMsg2);
                    ADB.setPositiveButton(mTip.mOkBtnStr, (dialog, which) -> {
                        //再次申请权限
                        getPermissions();
                    });
                    ADB.show();
                } else {
                    // This dialog is not cancelable either; both of its buttons finish the
                    // activity, and neither starts the game.
                    AlertDialog.Builder mSettingDialog = new AlertDialog.Builder(this);
                    mSettingDialog.setCancelable(false);
                    mSettingDialog.setTitle(mTip.mTitle3);
                    mSettingDialog.setMessage(mTip.mMsg3);

                    mSettingDialog.setPositiveButton(mTip.mSettingBtnStr, (dialog, which) -> {
                        //直接跳转到应用详情界面
                        Intent intent = new Intent();
                        // Opens this app's system details page, addressed by "package:" plus the
                        // package name, then finishes; the game is not started from here.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                        //退出应用
                        finish();
                    });
                    mSettingDialog.setNegativeButton(mTip.mCancelBtnStr, (dialog, which) -> {
                        //也直接退出应用
                        finish();
                    });
                    mSettingDialog.show();
                }
            }
        }
    }

    /**
     * 动态申请所有权限
     */
    private void doRuntimePermission() {
        // Runtime permissions start at API 23 (M); on older devices manifest permissions are
        // granted at install, so the game starts straight away.
        int phoneVersion = Build.VERSION.SDK_INT;
        //6.0之前直接进入游戏
        if (phoneVersion < Build.VERSION_CODES.M) {
            //直接进入游戏
            startGameActivity();
        } else {
            //检查所有权限是否开启
            initPermissionTip();
            // Manifest permissions are filtered to the dangerous set, then wrapped in a LinkedList
            // because the fixed-size list from Arrays.asList does not support the iterator removal
            // done in checkPermissionAllGranted.
            String[] pers = PermissionUtil.getPermissions(FakerSplashActivity.this);
            String[] dangerousPers = PermissionUtil.getDangerousPers(pers);
            mDanPermissionList = new LinkedList<>(Arrays.asList(dangerousPers));
            // Also true for an empty list, since the loop never runs; in that case the game starts
            // without any request.
            boolean checkResult = PermissionUtil.checkPermissionAllGranted(FakerSplashActivity.this, mDanPermissionList);
            if (checkResult) {
                //表示所有的权限均已开启，直接进入游戏
                FakerSplashActivity.this.startGameActivity();
            } else {
                //申请权限
                getPermissions();
            }
        }
    }


    public static class PermissionUtil {
        /**
         * 检查是否拥有了所有权限
         *
         * @param mDanPermissionList 权限集合
         * @return true 拥有了所有权限  or false
         */
        static boolean checkPermissionAllGranted(Activity act, LinkedList<String> mDanPermissionList) {
            //遍历检查所有权限是否开启,并筛选出没有授权的权限
            boolean result = true;
            // An explicit Iterator lets granted entries be removed during the loop without a
            // ConcurrentModificationException; the caller's list is changed in place.
            Iterator<String> iterator = mDanPermissionList.iterator();
            while (iterator.hasNext()) {
                String single = iterator.next();
                int res = ActivityCompat.checkSelfPermission(act, single);
                if (res != PERMISSION_GRANTED) {
                    // Does not break here, so the loop still removes every granted entry after the
                    // first missing one.
                    result = false;
                } else {
                    iterator.remove();
                }
            }

            return result;
        }

        /**
         * 通过manifest获取所有权限
         *
         * @param cont 上下文
         * @return 权限集合
         */
        static String[] getPermissions(Context cont) {

            //将 permissions 存放在集合中
            String[] permissions;
            try {
                PackageManager pm = cont.getPackageManager();
                //目标应用的包名
                String packageName = pm.getPackageInfo(cont.getPackageName(), 0).packageName;
                //获取指定包名的权限信息,设置需要获取的信息的 flag
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                //获取 Manifest 中使用<use-permission/>声明的权限
                permissions = packageInfo.requestedPermissions;
                //未声明任何权限时为null
                return permissions != null ? permissions : new String[]{};//获取的所有权限
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Reached only when the package lookup fails; the empty array means no dangerous
            // permissions, so the caller starts the game directly.
            return new String[]{};
        }

        /**
         * 获取已在AndroidManifest.xml清单中声明了的 Android6.0+ 版本的
         * 危险权限集合，即用户需要手动开启的权限
         *
         * @param permissions 权限集合
         * @return 危险权限集合
         */
        static String[] getDangerousPers(String[] permissions) {
            // Keeps the input order. Example: ["android.permission.INTERNET",
            // "android.permission.CAMERA"] gives ["android.permission.CAMERA"], because INTERNET
            // is not in the set below.
            List<String> dangerousPermissionList = new ArrayList<>();
            for (String per : permissions) {
                if ((per.equals(Manifest.permission.READ_CALENDAR)) ||
                        (per.equals(Manifest.permission.WRITE_CALENDAR)) ||
                        (per.equals(Manifest.permission.CAMERA)) ||
                        (per.equals(Manifest.permission.READ_CONTACTS)) ||
                        (per.equals(Manifest.permission.WRITE_CONTACTS)) ||
                        (per.equals(Manifest.permission.GET_ACCOUNTS)) ||
                        (per.equals(Manifest.permission.ACCESS_FINE_LOCATION)) ||
                        (per.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) ||
                        (per.equals(Manifest.permission.RECORD_AUDIO)) ||
                        (per.equals(Manifest.permission.READ_PHONE_STATE)) ||
                        (per.equals(Manifest.permission.CALL_PHONE)) ||
                        (per.equals(Manifest.permission.READ_CALL_LOG)) ||
                        (per.equals(Manifest.permission.WRITE_CALL_LOG)) ||
                        (per.equals(Manifest.permission.ADD_VOICEMAIL)) ||
                        (per.equals(Manifest.permission.USE_SIP)) ||
                        (per.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) ||
                        (per.equals(Manifest.permission.BODY_SENSORS)) ||
                        (per.equals(Manifest.permission.SEND_SMS)) ||
                        (per.equals(Manifest.permission.RECEIVE_SMS)) ||
                        (per.equals(Manifest.permission.READ_SMS)) ||
                        (per.equals(Manifest.permission.RECEIVE_WAP_PUSH)) ||
                        (per.equals(Manifest.permission.RECEIVE_MMS)) ||
                        (per.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) ||
                        (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    dangerousPermissionList.add(per);
                }
            }
            return dangerousPermissionList.toArray(new String[dangerousPermissionList.size()]);
        }

        static boolean hasNetPermission(Context cont) {
            // A null context returns true; otherwise the result is the self-check for INTERNET.
            if (cont == null) {
                return true;
            }
            int result = ActivityCompat.checkSelfPermission(cont, Manifest.permission.INTERNET);
            return result == PackageManager.PERMISSION_GRANTED;
        }
    }


    /**
     * 内部类，权限描述
     */
    private class PermissionTip {
        /**
         * Plain holder filled once by initPermissionTip; mTitle2 and mMsg2 feed the rationale
         * dialog, while mTitle3, mMsg3 and the settings and cancel labels feed the settings
         * dialog.
         */
        String mTitle1;
        String mTitle2;
        String mTitle3;
        String mMsg1;
        String mMsg2;
        String mMsg3;
        String mOkBtnStr;
        String mCancelBtnStr;
        String mSettingBtnStr;
    }

    private void startAnimation() {
        // Must come first so that mSplashView exists when the animation is attached to it.
        addSplashView();
        // Fades from fully transparent to opaque over 2000 ms and runs once; with a repeat count
        // of 0 the REVERSE mode has no effect.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(2000);
        // The animation starts when the view is first drawn, so the listener set just after is
        // already in place when it ends.
        mSplashView.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // For "splash_and_permission" the permission flow starts only after the fade; any
                // flag other than these two leaves the splash shown with no further step.
                if ("splash_and_permission".equals(mFlag)) {
                    doRuntimePermission();
                } else if ("splash".equals(mFlag)) {
                    startGameActivity();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 添加启动界面
     */
    private void addSplashView() {
        try {
            //如果已经添加了，则不再添加
            if (mSplashView != null) {
                return;
            }
            mSplashView = new LinearLayout(FakerSplashActivity.this);
            boolean isLandscape;
            //假如不为空
            if (!TextUtils.isEmpty(splashOrientation)) {
                isLandscape = splashOrientation.equals("landscape");
                if (isLandscape) {
                    FakerSplashActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    FakerSplashActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                // Matches the splash to the game activity's declared orientation; getActivityInfo
                // throws NameNotFoundException if that class is not declared, and the catch below
                // only prints the trace.
                ComponentName cn = new ComponentName(FakerSplashActivity.this.getPackageName(), gameMainActivity);
                ActivityInfo activityInfo = FakerSplashActivity.this.getPackageManager().getActivityInfo(cn, 0);
                // Only LANDSCAPE and SENSOR_LANDSCAPE count as landscape; any other value, such as
                // unspecified, selects portrait.
                isLandscape = activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                if (isLandscape) {
                    FakerSplashActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    FakerSplashActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
            // The drawables "jc_splash_landscape" and "jc_splash_portrait" must exist in this
            // package; otherwise getDrawableIdByName throws.
            int id = getDrawableIdByName(FakerSplashActivity.this, isLandscape ? "jc_splash_landscape" : "jc_splash_portrait");
            mSplashView.setBackgroundResource(id);
            // On this first add the new view has no parent yet, so destroySplashView returns early
            // without clearing the field and the add goes ahead.
            runOnUiThread(() -> {
                //先移除，再添加
                destroySplashView();
                LinearLayout.LayoutParams paramsTmp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mSplashView.setLayoutParams(paramsTmp);
                FakerSplashActivity.this.addContentView(mSplashView, paramsTmp);
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 摧毁启动界面
     */
    private void destroySplashView() {
        // Removes the view and clears the field only when the view is attached; an unattached view
        // stays in the field.
        if (mSplashView != null) {
            ViewGroup parent = (ViewGroup) mSplashView.getParent();
            if (parent == null) {
                return;
            }
            parent.removeView(mSplashView);
            mSplashView = null;
        }
    }

    /**
     * 按名称获取drawable资源id
     *
     * @param context 上下文
     * @param name    资源文件名称
     * @return 资源id
     */
    private int getDrawableIdByName(Context context, final String name) {
        Resources resources = context.getResources();
        final String pkgName = context.getPackageName();
        // getIdentifier returns 0 when no resource matches, and that case is turned into a
        // RuntimeException instead of returning an id of 0.
        int id = resources.getIdentifier(name, "drawable", pkgName);
        if (id == 0) {
            Log.e("JCSplashActivity", "资源文件读取不到！");
            throw new RuntimeException("资源文件读取不到！");
        }
        return id;
    }

    private void startGameActivity() {
        try {
            // Loads the game activity by its stored name; on ClassNotFoundException the trace is
            // printed and this activity stays open.
            Class<?> game = Class.forName(gameMainActivity);
            Intent intent = new Intent(this, game);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so pressing Back in the game does
            // not return here.
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }


}
