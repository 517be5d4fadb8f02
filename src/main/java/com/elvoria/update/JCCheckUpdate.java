/*
 * Checks for a newer app package, prompts the player and downloads the update, all through one
 * shared instance. check() loads the cached config and skips the network while that config says no
 * update and the check interval has not passed. Otherwise a CheckUpdateLoader fetches fresh
 * config, which is cached and handed to update(). update() and handleFrequency() use the mode and
 * frequency to decide whether to show the tip dialog, and its confirm button starts
 * DownLoadManager. In mode 3 a progress dialog follows the download and can install the file once
 * it reaches 100.
 */
package com.elvoria.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elvoria.common.core.JCError;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.net.OnHttpLoaderListener;
import com.elvoria.common.task.SDKTask;
import com.elvoria.common.utils.CommonInstallUtil;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.widget.CustomDialog;
import com.elvoria.update.core.UpdateController;
import com.elvoria.update.download.DownLoadAPKInfo;
import com.elvoria.update.download.DownLoadFileListener;
import com.elvoria.update.download.DownLoadManager;
import com.elvoria.update.net.CheckUpdateLoader;

public class JCCheckUpdate {

    private static class InnerSingletonHolder {
        private static final JCCheckUpdate instance = new JCCheckUpdate();
    }

    public static JCCheckUpdate getInstance() {
        return InnerSingletonHolder.instance;
    }

    private JCCheckUpdate() {

    }

    /**
     * Parsed update config, replaced from the cache in check() and again by each server response,
     * and read by every later step.
     */
    private DownLoadAPKInfo mDownLoadAPKInfo;
    private CustomDialog updateTipDialog;
    private CustomDialog updateProgressDialog;
    /**
     * Progress text format, where the %s receives the percentage with a % sign; for example, 42
     * becomes "42%".
     */
    private String updateProgressDesc = "正在下载中: %s";

    private void setDownLoadAPKInfo(String config) {
        mDownLoadAPKInfo = new DownLoadAPKInfo(config);
    }

    public void check() {
        Context context = SDKContext.getInstance().getContext();
        if (context == null) {
            CommonLogUtil.e("JCExtLog", "Return context is null. JCCheckUpdate close");
            return;
        }
        String info = UpdateController.getInstance().getCheckUpdateConfig();
        if (!TextUtils.isEmpty(info)) {
            setDownLoadAPKInfo(info);
        }
        // Mode 0 means no update, so a throttled check only clears the stored save path. With no
        // cached config, any other mode or an elapsed interval, the server is asked.
        if (mDownLoadAPKInfo != null
                && mDownLoadAPKInfo.getUpdateMode() == 0
                && !UpdateController.getInstance().isTimeToUpdateCheck()) {
            //无需更新且未到检查时间，清除保存路径记录
            UpdateController.getInstance().cleanSaveFilePath();
            return;
        }
        CheckUpdateLoader loader = new CheckUpdateLoader(context, SDKContext.getInstance().getAppid(),
                SDKContext.getInstance().getChannel());
        loader.start(0, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int reqCode) {
                CommonLogUtil.d("JCExtLog", "CheckUpdate onLoadStart");
            }

            @Override
            public void onLoadFinish(int reqCode, Object response) {
                CommonLogUtil.d("JCExtLog", "CheckUpdate onLoadFinish");
                // A null response is only logged and leaves the cached config and check time
                // unchanged.
                if (response != null) {
                    String info = response.toString();
                    setDownLoadAPKInfo(info);
                    // Time and config are saved before update(), so the throttle in check() sees
                    // this response on the next call.
                    UpdateController.getInstance().saveCheckUpdateTime();
                    UpdateController.getInstance().saveCheckUpdateConfig(info);
                    update();
                    CommonLogUtil.i("JCExtLog", "CheckUpdate json---->:" + info);
                } else {
                    CommonLogUtil.e("JCExtLog", "CheckUpdate f!");
                }
            }

            @Override
            public void onLoadError(int reqCode, String msg, JCError err) {
                CommonLogUtil.d("JCExtLog", "CheckUpdate onLoadError");
            }

            @Override
            public void onLoadCanceled(int reqCode) {
                CommonLogUtil.d("JCExtLog", "CheckUpdate onLoadCanceled");
            }
        });
    }

    /**
     * Mode 0 does nothing, and modes 1 and 2 are throttled by handleFrequency. Mode 3 shows the
     * tip at once, and unknown modes are ignored.
     */
    private void update() {
        switch (mDownLoadAPKInfo.getUpdateMode()) {
            case 0:
                CommonLogUtil.d("JCExtLog", "JCCheckUpdate Return no need update");
                return;
            case 1:
            case 2:
                handleFrequency();
                return;
            case 3:
                showUpdateDialog(SDKContext.getInstance().getTaskTopActivity(), mDownLoadAPKInfo.getUpdateDesc(),
                        3);
                return;
            default:
                break;
        }
    }

    /**
     * Frequency 1 shows the tip only while the stored tip count is zero, and each shown tip calls
     * updateTipsNum. Frequency 2 defers to isDayToShowUpdateTips, 3 shows the tip every time, and
     * other values show nothing.
     */
    private void handleFrequency() {
        switch (mDownLoadAPKInfo.getUpdateFrequency()) {
            case 1:
                if (UpdateController.getInstance().getUpdateTipsNum() == 0) {
                    showUpdateDialog(SDKContext.getInstance().getTaskTopActivity(), mDownLoadAPKInfo.getUpdateDesc(),
                            mDownLoadAPKInfo.getUpdateMode());
                }
                return;
            case 2:
                if (UpdateController.getInstance().isDayToShowUpdateTips()) {
                    showUpdateDialog(SDKContext.getInstance().getTaskTopActivity(), mDownLoadAPKInfo.getUpdateDesc(),
                            mDownLoadAPKInfo.getUpdateMode());
                }
                return;
            case 3:
                showUpdateDialog(SDKContext.getInstance().getTaskTopActivity(), mDownLoadAPKInfo.getUpdateDesc(),
                        mDownLoadAPKInfo.getUpdateMode());
                return;
            default:
                break;
        }
    }

    /**
     * The dialog is built on the main thread because it is UI, and a tip that is still visible is
     * dismissed first so two are not shown together.
     */
    private void showUpdateDialog(Activity activity, String desc, int mode) {
        SDKTask.getInstance().runOnMainThread(() -> {
            if (updateTipDialog != null) {
                if (updateTipDialog.isShowing()) {
                    updateTipDialog.dismiss();
                    updateTipDialog = null;
                }
            }
            updateTipDialog = new CustomDialog(activity);
            updateTipDialog.setTitle("更新提示")
                    .setMessage(TextUtils.isEmpty(desc) ? "亲爱的玩家，我们修复了一些已知问题，请更新到最新版本!" : desc)
                    .setConfirmButton("确 定", onConfirmClickListener)
                    .setCancelButton("取 消", null);
            // Mode 1 shows the dialog as built. Modes 2 and 3 adjust the cancel button with
            // setCancelNoClose before show and setCancelGone after it. Both paths count the tip,
            // while any other mode builds the dialog without showing it.
            switch (mode) {
                case 1:
                    updateTipDialog.show();
                    UpdateController.getInstance().updateTipsNum();
                    break;
                case 2:
                case 3:
                    updateTipDialog.setCancelNoClose();
                    updateTipDialog.show();
                    updateTipDialog.setCancelGone();
                    UpdateController.getInstance().updateTipsNum();
                    break;
            }
        });
    }

    /**
     * Its confirm button doubles as the install action and does nothing until progress is 100 and
     * onDownLoadSuccess has stored installPath.
     */
    private void showUpdateProgressDialog(Activity activity) {
        SDKTask.getInstance().runOnMainThread(() -> {
            if (updateProgressDialog != null) {
                if (updateProgressDialog.isShowing()) {
                    updateProgressDialog.dismiss();
                    updateProgressDialog = null;
                }
            }
            updateProgressDialog = new CustomDialog(activity);
            updateProgressDialog.setTitle("更新中")
                    .setMessage("请稍后...")
                    .setConfirmButton("请稍后", () -> {
                        if (updateProgressDialog.getProgress() == 100
                                && !TextUtils.isEmpty(installPath)) {
                            CommonInstallUtil.installPackage(activity, installPath);
                        }
                    });
            updateProgressDialog.setCancelNoClose();
            updateProgressDialog.show();
            updateProgressDialog.setCancelGone();
        });
    }

    /**
     * Confirm closes the tip and starts the download in every mode, but only mode 3 opens the
     * progress dialog, so installation is offered only through that dialog's button.
     */
    private CustomDialog.OnConfirmClickListener onConfirmClickListener = new CustomDialog.OnConfirmClickListener() {
        @Override
        public void doConfirm() {
            updateTipDialog.dismiss();
            if (mDownLoadAPKInfo.getUpdateMode() == 3) {
                showUpdateProgressDialog(SDKContext.getInstance().getTaskTopActivity());
            }
            DownLoadManager.startDownload(SDKContext.getInstance().getContext(), mDownLoadAPKInfo, false, new DownLoadFileListener() {
                @Override
                public void onDownLoadProgress(String url, int progress, long currentSize, long totalSize) {
                    if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                        updateProgressDialog.setProgress(progress);
                        updateProgressDialog.changeMessage(String.format(updateProgressDesc, progress + "%"));
                    }
                }

                @Override
                public void onDownLoadStart(String url, long totalSize) {
                    // Each new download clears the previous path, so the install button waits for
                    // this download's success.
                    installPath = "";
                }

                @Override
                public void onDownLoadSuccess(String url, String localFilePath, long currentSize, long totalSize) {
                    // The path is kept only while the progress dialog is visible, since only its
                    // button reads it; the button is then relabelled for installing.
                    if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
                        installPath = localFilePath;
                        updateProgressDialog.setConfirmBtnText("安装");
                    }
                }

                @Override
                public void onDownLoadFailed(String url, String localFilePath, String errorMsg, long currentSize, int progress, long totalSize) {
                    // Failure and cancel both clear the path, so the install button does nothing.
                    installPath = "";
                }

                @Override
                public void onDownLoadCancel(String url, String localFilePath, long currentSize, int progress, long totalSize) {
                    installPath = "";
                }
            });
        }
    };

    /**
     * Local file of the last successful download, read by the progress dialog's button; empty
     * means there is nothing to install.
     */
    private String installPath = "";

}
