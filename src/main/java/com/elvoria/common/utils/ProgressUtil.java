/*
 * Shows at most one non-cancelable progress dialog at a time and tracks it in a static field.
 * showWaitProgress first dismisses any current dialog through hideProgress, then builds a new one
 * from a style, a layout and a view id looked up by name, and uses a default message when msg is
 * null or empty.
 */
package com.elvoria.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zensarel.callbackcore.ResourceUtil;

/**
 * 进度utils
 */
public class ProgressUtil {

    private static Dialog progressDialog = null;

    /**
     * 显示默认提示的（请稍后...）进度条窗
     *
     * @param curActivity
     */
    public static void showWaitProgress(Context curActivity, String msg) {
        hideProgress();
        progressDialog = new Dialog(curActivity, ResourceUtil.getStyleId(curActivity, "jcProgressStyle"));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(ResourceUtil.getLayoutId(curActivity, "jc_common_progress"));
        // A transparent window background leaves only the layout's own drawing visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if(TextUtils.isEmpty(msg)) {
            msg = "请稍后..." ;
        }
        ((TextView) (progressDialog.findViewById(ResourceUtil.getId(curActivity, "jc_common_progress_msg")))).setText(msg);
        progressDialog.show();
    }


    /**
     * 隐藏进度条
     */
    public static void hideProgress() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the field makes later calls return early until another dialog is shown.
        progressDialog = null;
    }
}
