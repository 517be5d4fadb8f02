package com.elvoria.update.core;

/**
 * Update module constants; the folder name has no slash at either end.
 */
public class UpdateConst {

    /**
     * 下载apk的保存目录, appended to CommonSDCardUtil.getRootPath (which ends with "/")
     */
    public static final String APK_FILE_DOWNLOAD_FOLDER = "jcdownload";
}
