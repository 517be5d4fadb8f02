/*
 * Checks that records written through the Room repositories are read back by the DAOs directly. An
 * ad log is inserted, read and deleted. A download media record is then inserted, has its status
 * updated by file name, and is inserted a second time under the same id. Direct DAO reads go
 * through offMainThread, which runs the query on another thread and blocks for its result. The
 * single-row assertion requires the ad log table to be empty when the test starts.
 */
package com.elvoria.common.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvoria.common.room.entity.AdLog;
import com.elvoria.common.room.entity.DownloadMedia;
import com.elvoria.common.room.repository.AdLogRepository;
import com.elvoria.common.room.repository.DownloadMediaRepository;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

@RunWith(AppTestRunner.class)
public class RepositoryTest {

    @Test
    public void recordsWrittenThroughRepositoriesComeBackFromTheDaos() throws Exception {
        AdLog log = new AdLog();
        log.setKey("show");
        log.setUnitId("1001");
        AdLogRepository.INSTANCE.insert(log);
        List<AdLog> logs = offMainThread(() -> AppDatabase.Companion.getInstance().getAdLogDao().getAllAdLog());
        assertEquals(1, logs.size());
        assertEquals("1001", logs.get(0).getUnitId());
        AdLogRepository.INSTANCE.deleteList(logs);
        assertEquals(0, AdLogRepository.INSTANCE.getAllAdLog().size());

        DownloadMedia media = new DownloadMedia("m1");
        media.setFileName("game.apk");
        media.setAdSourceUnitId("unit");
        media.setStatus(0);
        DownloadMediaRepository.INSTANCE.insertDownloadMedia(media);
        // The update is keyed by file name, not by the id "m1", so it must match the name set
        // above.
        DownloadMediaRepository.INSTANCE.updateDownloadMediaStatus("game.apk", 2);
        assertEquals(Integer.valueOf(2), offMainThread(() -> media("m1")).getStatus());

        // A second insert of the same id keeps the stored record.
        media.setStatus(0);
        DownloadMediaRepository.INSTANCE.insertDownloadMedia(media);
        assertEquals(Integer.valueOf(2), offMainThread(() -> media("m1")).getStatus());
        // An id that was never inserted gives null from getItemId rather than an exception.
        assertNull(offMainThread(() -> media("m2")));
    }

    private static DownloadMedia media(String id) {
        return AppDatabase.Companion.getInstance().getDownloadMediaDao().getItemId(id);
    }

    /** Room refuses the main thread, as on a device. */
    private static <T> T offMainThread(Supplier<T> query) throws Exception {
        // supplyAsync runs the query on the common fork-join pool, and get blocks the test thread
        // until it finishes; an exception from the query comes back wrapped in ExecutionException.
        return CompletableFuture.supplyAsync(query).get();
    }
}
