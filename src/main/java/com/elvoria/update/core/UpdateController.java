/*
 * Keeps the update feature's saved state in one shared-preferences file: the time of the last
 * check, the saved check configuration, a count of update tips with the day of the last one, and
 * the folder for the downloaded package. Callers test isTimeToUpdateCheck and then record the
 * check with saveCheckUpdateTime. updateTipsNum both raises the count and stamps the day that
 * isDayToShowUpdateTips compares against. The download path is computed once and cached in the
 * single shared instance.
 */
package com.elvoria.update.core;

import android.content.Context;
import android.text.TextUtils;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonSDCardUtil;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.common.utils.SharedPreferencesUtil;

import java.io.File;

public class UpdateController {

    /**
     * Six hours in milliseconds: 6 × 3600 × 1000 = 21,600,000.
     */
    private static final long CACHE_TIME = 6 * 3600 * 1000L;
    /**
     * Filled on the first call to getUpdateSaveFilePath and never recomputed afterwards.
     */
    private String mJCDownloadCachePath;

    public static UpdateController getInstance() {
        // The holder class is initialised on the first call, so the instance is created once, on
        // first use.
        return InnerSingleInstance.INSTANCE;
    }

    private static class InnerSingleInstance {
        private static final UpdateController INSTANCE = new UpdateController();
    }

    /**
     * 检测更新后，保存标记，以检测是否达到频率设置
     */
    public void saveCheckUpdateTime() {
        long time = System.currentTimeMillis();
        SharedPreferencesUtil.putLong(SDKContext.getInstance().getContext(), "jcext_cu",
                "JC_SPU_CHECK_UPDATE_TIME", time);
    }

    /**
     * 是否满足基本的检测更新条件
     */
    public boolean isTimeToUpdateCheck() {

        // With no saved time the default 0 makes the interval the whole current epoch time, so the
        // first check ever passes.
        long lastTime = SharedPreferencesUtil.getLong(SDKContext.getInstance().getContext(),
                "jcext_cu", "JC_SPU_CHECK_UPDATE_TIME", 0L);

        long intervalTime = System.currentTimeMillis() - lastTime;
        // Strictly greater: a check exactly 21,600,000 ms after the last one still returns false.
        if (intervalTime > CACHE_TIME) {
            // 时间大于6小时可以再次检测
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存检测更新的信息
     */
    public void saveCheckUpdateConfig(String configJson) {
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext_cu",
                "JC_SPU_CHECK_UPDATE_CONFIG", configJson);
    }

    /**
     * 取得检测更新的信息
     */
    public String getCheckUpdateConfig() {
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(),
                "jcext_cu", "JC_SPU_CHECK_UPDATE_CONFIG", "");
    }

    public void updateTipsNum() {
        // 更新当前检测更新的次数并记录日期
        int tipsNums = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(), "jcext_cu",
                "JC_SPU_CHECK_UPDATE_TIPS_NUMS", 0);
        // Read-then-write: the stored count becomes the old value plus one, counting from 0 when
        // nothing is stored.
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(), "jcext_cu",
                "JC_SPU_CHECK_UPDATE_TIPS_NUMS", tipsNums + 1);
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext_cu",
                "JC_SPU_CHECK_UPDATE_TIPS_DAY", CommonUtil.getStrDayTime());
    }

    public int getUpdateTipsNum() {
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(),
                "jcext_cu", "JC_SPU_CHECK_UPDATE_TIPS_NUMS", 0);
    }

    /**
     * 是否同一天展示提示提示信息
     * 同一天就不显示
     */
    public boolean isDayToShowUpdateTips() {
        boolean isDay = false;
        String day = CommonUtil.getStrDayTime();
        String lastDay = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(),
                "jcext_cu", "JC_SPU_CHECK_UPDATE_TIPS_DAY", "");
        // An empty stored day, meaning no tip has been recorded yet, differs from today's string,
        // so the first call returns true.
        if (!day.equals(lastDay)) {
            isDay = true;
        }
        return isDay;

    }

    public String getUpdateSaveFilePath(Context context) {
        // Only the first call's context is used; later calls return the cached path whatever
        // context they pass.
        if (TextUtils.isEmpty(mJCDownloadCachePath)) {
            // 下载apk的保存路径
            mJCDownloadCachePath = CommonSDCardUtil.getRootPath(context) + UpdateConst.APK_FILE_DOWNLOAD_FOLDER;
        }
        return mJCDownloadCachePath;
    }

    public void cleanSaveFilePath() {
        try {
            Context context = SDKContext.getInstance().getContext();
            // Same folder and package-name file name that DownLoadManager downloads into, so this
            // removes that package; any exception is swallowed.
            File file = new File(getUpdateSaveFilePath(context), context.getPackageName() + ".apk");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ignore) {

        }
    }
}
