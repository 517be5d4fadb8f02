/*
 * One download per instance. run checks the network, then skips the fetch when the target already
 * matches the MD5. Otherwise it streams into the download file, renames that to the target and
 * reports the outcome. Cancelling has two halves: setCANCEL sets the flag the copy loop tests, and
 * cancel disconnects to unblock a read. Calling cancel alone makes the read throw while the flag
 * is clear, which is reported as a failure.
 */
package com.elvoria.update.download;

import android.text.TextUtils;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.task.SDKTask;
import com.elvoria.common.utils.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into saveDir, first under the download name, then renamed to the file name.
 * Runs on the caller's worker thread; every listener call is posted to the main thread.
 */
public class DownLoadTask implements Runnable {

    private final String mUrl;
    private final String mSaveDir;
    private final String mFileName;
    private final String mDownLoadFileName;
    /**
     * Used only to skip a fetch when the existing target already matches; null or empty means
     * always fetch.
     */
    private final String mMD5;
    private final boolean isIgnoreNetwork;

    private DownLoadFileListener mListener;
    /**
     * Written by setCANCEL and read by the loop in run, so volatile makes the write visible across
     * threads.
     */
    private volatile boolean isCancel = false;
    /**
     * volatile so that cancel, called on another thread, sees the connection run has just opened.
     */
    private volatile HttpURLConnection mConnection;

    public DownLoadTask(String url, String saveDir, String fileName, String downLoadFileName, String md5,
                        boolean isIgnoreNetwork) {
        this.mUrl = url;
        this.mSaveDir = saveDir;
        this.mFileName = fileName;
        this.mDownLoadFileName = downLoadFileName;
        this.mMD5 = md5;
        this.isIgnoreNetwork = isIgnoreNetwork;
    }

    public void setDownLoadFileListener(DownLoadFileListener listener) {
        mListener = listener;
    }

    /**
     * Marks the task cancelled; the copy loop stops before its next write.
     */
    public void setCANCEL() {
        isCancel = true;
    }

    /**
     * Drops the connection, so a read that is blocked returns at once.
     */
    public void cancel() {
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void run() {
        File file = new File(mSaveDir, mFileName);
        File downLoadFile = new File(mSaveDir, mDownLoadFileName);
        String filePath = file.getAbsolutePath();
        long currentSize = 0;
        // Stays -1 if the server sends no length, because getContentLength also returns -1 in that
        // case.
        long totalSize = -1;
        int progress = 0;
        HttpURLConnection connection = null;
        try {
            if (!isIgnoreNetwork && !CommonUtil.isNetConnect(SDKContext.getInstance().getContext())) {
                failed(filePath, "network is not connected", 0, 0, -1);
                return;
            }
            // A file already matching the expected MD5 is not fetched again.
            if (file.exists() && !TextUtils.isEmpty(mMD5) && mMD5.equals(CommonUtil.getFileMD5(file))) {
                long size = file.length();
                // The file's size is passed as both current and total, since nothing was fetched.
                post(() -> mListener.onDownLoadSuccess(mUrl, filePath, size, size));
                return;
            }
            // If the directory can't be made, the FileOutputStream below throws and the catch
            // reports failure.
            new File(mSaveDir).mkdirs();
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            // Published before the blocking calls, so cancel can disconnect during connect or
            // read.
            mConnection = connection;
            // A timeout throws and ends in the catch as a failure, or as a cancel if the flag is
            // set.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int responseCode = connection.getResponseCode();
            // Only 200 counts as success; any other code, such as 206, fails with that code in the
            // message.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                failed(filePath, "response code " + responseCode, 0, 0, -1);
                return;
            }
            totalSize = connection.getContentLength();
            // An effectively final copy is needed because the lambda cannot capture totalSize.
            long startSize = totalSize;
            post(() -> mListener.onDownLoadStart(mUrl, startSize));

            // try-with-resources closes both streams before the cancel check and the rename.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(downLoadFile)) {
                byte[] buffer = new byte[8192];
                int len;
                // The flag is tested before each read, so after setCANCEL at most one more buffer
                // is written.
                while (!isCancel && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    currentSize += len;
                    // A post is made only when the whole percent changes, and none when the length
                    // is unknown. Example: with 4,096,000 bytes in all, after 40,960 bytes,
                    // 40960*100/4096000 = 1, so progress 1 is posted. The product is a long, so it
                    // does not overflow.
                    if (totalSize > 0 && currentSize * 100 / totalSize != progress) {
                        progress = (int) (currentSize * 100 / totalSize);
                        // Copies for the lambda, since progress and currentSize change on the next
                        // pass.
                        int p = progress;
                        long c = currentSize;
                        long t = totalSize;
                        post(() -> mListener.onDownLoadProgress(mUrl, p, c, t));
                    }
                }
            }
            if (isCancel) {
                // The partial download file is removed; any target file is left as it was.
                downLoadFile.delete();
                canceled(filePath, currentSize, progress, totalSize);
                return;
            }
            // If both names are the same, the bytes were written straight into the target and no
            // rename is needed.
            if (!downLoadFile.equals(file) && !downLoadFile.renameTo(file)) {
                failed(filePath, "rename failed", currentSize, progress, totalSize);
                return;
            }
            long c = currentSize;
            long t = totalSize;
            post(() -> mListener.onDownLoadSuccess(mUrl, filePath, c, t));
        } catch (Exception e) {
            // A disconnect from cancel makes a pending read throw; with the flag set, that counts
            // as a cancel.
            if (isCancel) {
                canceled(filePath, currentSize, progress, totalSize);
            } else {
                failed(filePath, e.toString(), currentSize, progress, totalSize);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void failed(String filePath, String errorMsg, long currentSize, int progress, long totalSize) {
        post(() -> mListener.onDownLoadFailed(mUrl, filePath, errorMsg, currentSize, progress, totalSize));
    }

    private void canceled(String filePath, long currentSize, int progress, long totalSize) {
        post(() -> mListener.onDownLoadCancel(mUrl, filePath, currentSize, progress, totalSize));
    }

    private void post(Runnable runnable) {
        // With no listener nothing is posted, so the listener must be set before run starts; the
        // lambdas read mListener later, on the main thread.
        if (mListener != null) {
            SDKTask.getInstance().runOnMainThread(runnable);
        }
    }
}
