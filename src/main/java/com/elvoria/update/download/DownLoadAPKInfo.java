/*
 * Holds the description of an update package: its size, expected MD5, description text, update
 * mode and recommended frequency. It is built either from explicit values or by parsing a JSON
 * configuration string, and it logs its contents once constructed. DownLoadManager reads the MD5
 * from it to verify the downloaded file.
 */
package com.elvoria.update.download;

import android.text.TextUtils;

import com.elvoria.common.utils.CommonLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadAPKInfo {
    /**
     * apk的大小
     */
    private int apkSize;


    /**
     * apk的安装文件MD5
     */
    private String apkMD5 = "";

    /**
     * apk更新内容描述
     */
    private String updateDesc;


    /**
     * 更新模式
     */
    private int updateMode;

    /**
     * 推荐更新的频率
     */
    private int updateFrequency;

    public DownLoadAPKInfo(int apkSize, String apkMD5, String updateDesc, int updateMode, int updateFrequency) {
        this.apkSize = apkSize;
        this.apkMD5 = apkMD5;
        this.updateDesc = updateDesc;
        this.updateMode = updateMode;
        this.updateFrequency = updateFrequency;
        CommonLogUtil.d("JCExtLog", "CheckUpdate config --> " + toString());
    }

    /**
     * Missing keys fall back to optInt's 0 and optString's empty string; update_mode is given 0
     * explicitly.
     */
    public DownLoadAPKInfo(String configJson) {
        try {
            // An empty string is only logged here and parsing still goes ahead; the JSONObject
            // constructor below then throws, so no setter runs.
            if (TextUtils.isEmpty(configJson)) {
                CommonLogUtil.e("JCExtLog", "CheckUpdate config is empty !!!!!");
            }
            JSONObject object = new JSONObject(configJson);
            setApkSize(object.optInt("apk_size"));
            setApkMD5(object.optString("apk_md5"));
            setUpdateDesc(object.optString("apk_desc"));
            setUpdateMode(object.optInt("update_mode", 0));
            setUpdateFrequency(object.optInt("update_frequency"));
            CommonLogUtil.d("JCExtLog", "CheckUpdate config --> " + toString());
        } catch (JSONException e) {
            e.printStackTrace();
            CommonLogUtil.e("JCExtLog", "CheckUpdate config is not json --->" + e.getMessage());
        }

    }

    public int getApkSize() {
        return apkSize;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    public void setApkMD5(String apkMD5) {
        this.apkMD5 = apkMD5;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public int getUpdateFrequency() {
        return updateFrequency;
    }

    public void setUpdateFrequency(int updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    @Override
    public String toString() {
        return "DownLoadAPKInfo{" +
                "apkSize=" + apkSize +
                ", apkMD5='" + apkMD5 + '\'' +
                ", updateDesc='" + updateDesc + '\'' +
                ", updateMode=" + updateMode +
                ", updateFrequency=" + updateFrequency +
                '}';
    }
}
