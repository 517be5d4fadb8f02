package com.elvoria.update.download;

/**
 * Download progress of one file; DownLoadTask calls it on the main thread. progress is a
 * percentage, sizes are in bytes (totalSize -1 when the server sends none).
 */
public interface DownLoadFileListener {

    void onDownLoadStart(String url, long totalSize);

    void onDownLoadProgress(String url, int progress, long currentSize, long totalSize);

    /**
     * When an existing file matches the MD5, both sizes are that file's length.
     */
    void onDownLoadSuccess(String url, String localFilePath, long currentSize, long totalSize);

    /**
     * localFilePath is the final name even though the data was written under the download name.
     */
    void onDownLoadFailed(String url, String localFilePath, String errorMsg, long currentSize, int progress, long totalSize);

    void onDownLoadCancel(String url, String localFilePath, long currentSize, int progress, long totalSize);
}
