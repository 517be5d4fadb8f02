package com.elvoria.anythink.network.pangle.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvoria.anythink.network.pangle.active.TTActiveControl;
import com.elvoria.common.room.AppDatabase;
import com.elvoria.common.room.entity.DownloadMedia;
import com.elvoria.common.utils.CommonMD5;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Executors;

/**
 * The Pangle download hooks, called as a Pangle download listener calls them: active and finished
 * (totalBytes, [currBytes,] fileName, appName) and installed (fileName, appName), plus the ad
 * source unit and ad type.
 */
@RunWith(AppTestRunner.class)
public class TTInstallControlTest {

    private static final String APK = "/sdcard/Download/stub-game.apk";
    private static final String UNIT = "stub-pangle-unit";

    /** Room refuses the main thread, as the repository's callers do not use it. */
    private static DownloadMedia record() throws Exception {
        // The record key is the lowercase MD5 of the file path followed by the unit.
        String id = CommonMD5.getLowerMd5(APK + UNIT);
        // get() blocks until the read ends, so the assertion sees its result.
        return Executors.newSingleThreadExecutor()
                .submit(() -> AppDatabase.Companion.getInstance().getDownloadMediaDao().getItemId(id)).get();
    }

    @Test
    public void downloadFinishedWritesTheRecordAndInstalledUpdatesIt() throws Exception {
        TTInstallControl control = TTInstallControl.getInstance();
        // Progress goes to the extra service (a module not in this tree), so nothing is written.
        control.onDownloadActive(1000, 400, APK, "Stub Game", UNIT, 1);
        // This gives any asynchronous write time to land before the test checks that none
        // happened.
        Thread.sleep(200);
        assertNull(record());

        control.onDownloadFinished(1000, APK, "Stub Game", UNIT, 1);
        DownloadMedia media = record();
        // The status is 1 after a finished download and 2 after install.
        assertEquals(Integer.valueOf(1), media.getStatus());
        assertEquals("Stub Game", media.getAppName());
        assertEquals("Pangle", media.getPlatform());

        control.onInstalled(APK, "Stub Game");
        TTActiveControl.INSTANCE.onInstalled(APK, "Stub Game");
        assertEquals(Integer.valueOf(2), record().getStatus());
    }
}
