/*
 * Downloads the app's own update package, checks it against the expected MD5 and passes a matching
 * file to the package installer. startDownload builds a signed request URL from device and SDK
 * values, creates a DownLoadTask that writes into UpdateController's save folder, and wraps the
 * caller's listener so every callback is logged and forwarded. Two static flags are shared across
 * calls: intercept turns away a new start while one is running, and retried allows one automatic
 * re-download after a checksum mismatch. cancelTask acts on the most recently created task.
 */
package com.elvoria.update.download;

import android.content.Context;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.task.TaskManager;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.CommonInstallUtil;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.update.core.UpdateController;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownLoadManager {

    /**
     * Set when a download starts and cleared only in the success, failed and cancel callbacks;
     * while it is set, startDownload returns at once.
     */
    private static AtomicBoolean intercept = new AtomicBoolean(false);
    /**
     * True once a mismatch-triggered retry has been issued.
     */
    private static AtomicBoolean retried = new AtomicBoolean(false);
    /**
     * The latest task; each start, a retry included, replaces it.
     */
    private static DownLoadTask mDownLoadTask = null;

    /**
     * Decrypted once at class load with a fixed key; the result is used as the String.format
     * pattern for the seven request values below.
     */
    private static final String downloadUrlFormat = CommonMD5.aesDecrypt("QObJF8CS28PYfZFU6GGTlPTgY48ecGzer0DLOWzByA/XruSMaYOnC0Ocmod7 7c6PhtvxUJl1IkdtLiy8oRD8FA==", "0123456789abecef");

    /**
     * 开始下载任务
     */
    public static void startDownload(final Context context, final DownLoadAPKInfo downLoadAPKInfo, final boolean isIgnoreNetwork, final DownLoadFileListener fileListener) {
        if (downLoadAPKInfo == null) {
            CommonLogUtil.e("JCExtLog", "Return download apk info is null. JCCheckUpdate close");
            return;
        }

        if (intercept.get()) {
            CommonLogUtil.e("JCExtLog", "Return downloading...");
            return;
        }

        intercept.set(true);

        String appid = SDKContext.getInstance().getAppid();
        String channel = SDKContext.getInstance().getChannel();
        String versionCode = String.valueOf(CommonDeviceUtil.getVersionCode(context));
        String androidId = CommonDeviceUtil.getAndroidID(context);
        String deviceOsV = CommonDeviceUtil.getOsVersion();
        String t = String.valueOf(System.currentTimeMillis());

        // Joined without separators, in the same order as the format arguments. The sign is the
        // lowercase MD5 of this string, and t, the current time in milliseconds, makes it differ
        // on each request.
        String par = appid + channel + versionCode + androidId + deviceOsV + t;
        String sign = CommonMD5.getLowerMd5(par);

        String urlSourceStr = String.format(downloadUrlFormat, appid, channel, versionCode, androidId,
                deviceOsV, t, sign);

        String downLoadApkUrl = "https://api.update-service.example/v1/scheme/cv/apksource" + urlSourceStr;

        // The target is the save folder plus packageName + ".apk", the same file that
        // cleanSaveFilePath deletes.
        String pathName = UpdateController.getInstance().getUpdateSaveFilePath(context);
        String fileName = context.getPackageName() + ".apk";
        CommonLogUtil.d("JCExtLog", "startDownLoadAPK:");
        mDownLoadTask = new DownLoadTask(downLoadApkUrl, pathName, fileName,
                fileName, downLoadAPKInfo.getApkMD5(), isIgnoreNetwork);
        mDownLoadTask.setDownLoadFileListener(new DownLoadFileListener() {
            @Override
            public void onDownLoadStart(String url, long totalSize) {
                CommonLogUtil.i("JCExtLog", "[onDownLoadStart] [" + url +
                        "] [" + totalSize + "]");
                if (fileListener != null) {
                    fileListener.onDownLoadStart(url, totalSize);
                }
            }

            @Override
            public void onDownLoadProgress(String url, int progress, long currentSize, long totalSize) {
                CommonLogUtil.i("JCExtLog", "[onDownLoadProgress] [" + url +
                        "] [" + progress + "%]");
                if (fileListener != null) {
                    fileListener.onDownLoadProgress(url, progress, currentSize, totalSize);
                }
            }

            @Override
            public void onDownLoadSuccess(String url, String localFilePath, long currentSize, long totalSize) {
                CommonLogUtil.i("JCExtLog", "[onDownLoadSuccess] [" + url +
                        "] [" + localFilePath + "]  [100%]");
                // Cleared before verification so that a retry's recursive startDownload is not
                // turned away by the intercept check.
                intercept.set(false);

                // The caller is told of success before the checksum is compared, so it is notified
                // even when the file is then deleted below.
                if (null != fileListener) {
                    fileListener.onDownLoadSuccess(url, localFilePath, currentSize, totalSize);
                }

                File downloadFile = new File(localFilePath);
                String localFileMd5 = CommonUtil.getFileMD5(downloadFile);
                // 确保本地文件存在时才进行校验,且删除已经用过的文件

                // 获取远程文件md5
                String remoteFileMd5 = downLoadAPKInfo.getApkMD5();

                boolean isFileExists = downloadFile.exists();
                // A match needs an existing file, a non-empty local MD5, and equality with the
                // expected MD5 from the config.
                boolean isFileMatched = isFileExists && localFileMd5 != null
                        && localFileMd5.length() > 0 && localFileMd5.equals(remoteFileMd5);
                // 文件完整一致才进行安装,不一致就重新下载
                if (isFileMatched) {
                    // Reset after success so that a later update may again retry once.
                    retried.set(false);
                    // 进行自动安装
                    CommonInstallUtil.installPackage(context, localFilePath);
                } else if (isFileExists) {
                    // 只重新下载一次, 再次不一致就停止
                    boolean retry = !retried.getAndSet(true);
                    // getAndSet returns the old flag: false on the first mismatch, giving retry =
                    // true, and true on the second, giving false.
                    CommonLogUtil.e("JCExtLog", "[onDownLoadFailed] localFileMd5: [" + localFileMd5 +
                            "] remoteFileMd5: [" + remoteFileMd5 + "] [" + (retry ? "Retry download" : "No retry") + "]");

                    // The mismatched file is removed in both cases, so no unverified package stays
                    // in the folder.
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }

                    if (retry) {
                        startDownload(context, downLoadAPKInfo, isIgnoreNetwork, fileListener);
                    } else {
                        // After the second mismatch no further download starts, and clearing the
                        // flag gives a fresh startDownload its own single retry.
                        retried.set(false);
                    }
                } else {
                    // A missing file ends the attempt with no retry; intercept was already cleared
                    // above.
                    CommonLogUtil.e("JCExtLog", "[onDownLoadFailed] local file not found: [" + localFilePath + "]");
                }
            }

            @Override
            public void onDownLoadFailed(String url, String localFilePath, String errorMessage, long currentSize, int progress, long totalSize) {
                CommonLogUtil.i("JCExtLog", "[onDownLoadFailed] [" + url +
                        "] [" + localFilePath + "] [" + errorMessage + "] [" + progress + "%]");
                // Failure and cancel only release the guard and forward the callback; they neither
                // retry nor touch retried.
                intercept.set(false);

                if (fileListener != null) {
                    fileListener.onDownLoadFailed(url, localFilePath, errorMessage,
                            currentSize, progress, totalSize);
                }

            }

            @Override
            public void onDownLoadCancel(String url, String localFilePath, long currentSize, int progress, long totalSize) {
                CommonLogUtil.i("JCExtLog", "[onDownLoadCancel] [" + url +
                        "] [" + localFilePath + "]  [" + progress + "%]");
                intercept.set(false);

                if (fileListener != null) {
                    fileListener.onDownLoadCancel(url, localFilePath, currentSize, progress, totalSize);
                }

            }
        });
        TaskManager.getInstance().run_proxy(mDownLoadTask);
    }


    public static void cancelTask() {
        // 任务取消
        if (mDownLoadTask == null) {
            // No task has been created yet, so there is nothing to cancel.
            return;
        }
        // intercept stays set until the task reports back through one of the callbacks above.
        mDownLoadTask.setCANCEL();
        mDownLoadTask.cancel();
    }
}
