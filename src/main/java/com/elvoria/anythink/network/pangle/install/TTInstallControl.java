/*
 * Records Pangle download progress, finished downloads and installs as media records keyed by the
 * lowercase MD5 of the file name joined to the ad source unit id. onDownloadActive hands that key
 * and a ClickMedia factory to the router's extra service on a TaskManager task. onDownloadFinished
 * builds a DownloadMedia with status 1 and inserts it through DownloadMediaRepository. onInstalled
 * then moves records for that file name to status 2.
 */
package com.elvoria.anythink.network.pangle.install;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.room.entity.ClickMedia;
import com.elvoria.common.room.entity.DownloadMedia;
import com.elvoria.common.room.repository.DownloadMediaRepository;
import com.elvoria.common.task.TaskManager;
import com.elvoria.common.utils.CommonMD5;
import com.elvoria.common.utils.InstallUtil;
import com.elvoria.router.JCRouter;

import java.io.File;

public class TTInstallControl {

    private TTInstallControl() {
    }

    /**
     * The holder class is initialised on the first call, so every caller shares one instance.
     */
    public static TTInstallControl getInstance() {
        return TTInstallControl.SingleInstance.INSTANCE;
    }

    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName, String adSourceUnitId, int adType) {
        TaskManager.getInstance().run_proxy(() -> {
            // The name and unit id are joined with no separator, the same way as in
            // onDownloadFinished, so both callbacks give one download the same key; for example
            // "a.apk" with "u1" hashes "a.apku1".
            final String mediaKey = CommonMD5.getLowerMd5(fileName + adSourceUnitId);
            try {
                // The factory ignores its key argument and uses the captured mediaKey; any
                // exception from the service is only printed, so the task never throws.
                JCRouter.getInstance().getExtraService().delayInstallTask(mediaKey, key -> {
                    ClickMedia media = new ClickMedia(mediaKey);
                    media.setFileName(fileName);
                    media.setFileSize(totalBytes);
                    media.setCurrSize(currBytes);
                    media.setAppName(appName);

                    media.setPlatform("Pangle");
                    media.setAdSourceUnitId(adSourceUnitId);
                    media.setAdType(adType);
                    return media;
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    public void onDownloadFinished(long totalBytes, String fileName, String appName, String adSourceUnitId, int adType) {
        // Unlike onDownloadActive, this runs on the caller's thread, including the APK parse and
        // the insert.
        final String mediaKey = CommonMD5.getLowerMd5(fileName + adSourceUnitId);
        DownloadMedia media = new DownloadMedia(mediaKey);
        media.setFileName(fileName);
        media.setDownloadFinishedTime(System.currentTimeMillis());
        // File.lastModified gives 0 when the file does not exist or cannot be read.
        media.setLastModifiedTime(new File(fileName).lastModified());
        media.setPackageName(InstallUtil.getApkPackageName(SDKContext.getInstance().getContext(), fileName));
        media.setAppName(appName);
        media.setAdType(adType);
        media.setPlatform("Pangle");
        // Status 1 marks a finished download; onInstalled later sets it to 2 for the same file
        // name.
        media.setStatus(1);
        media.setAdSourceUnitId(adSourceUnitId);
        DownloadMediaRepository.INSTANCE.insertDownloadMedia(media);
    }

    public void onInstalled(String fileName, String appName) {
        // Called as Pangle's listener reports an install (fileName, appName). Matches the record
        // by fileName alone, so every download of that file is set to status 2.
        DownloadMediaRepository.INSTANCE.updateDownloadMediaStatus(fileName, 2);
    }

    private static class SingleInstance {
        private static final TTInstallControl INSTANCE = new TTInstallControl();
    }
}
