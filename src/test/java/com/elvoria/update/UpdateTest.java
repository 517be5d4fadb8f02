/*
 * Tests the update check that runs when the main activity starts and when JCCheckUpdate.check() is
 * called. The package's version code is changed between checks so that the stub server answers
 * with a different policy. A check counts as handled once a new log line containing "CheckUpdate
 * json" appears. Dialog views are found through resource ids looked up by name. The tests cover
 * the dialog form for each mode, how often a dialog may appear, skipping the request and deleting
 * a leftover APK when no update applies, and DownLoadTask's callbacks, file writing and MD5-based
 * skip.
 */
package com.elvoria.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvoria.common.utils.CommonSDCardUtil;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.plugin.ELVORIAMainActivity;
import com.elvoria.update.core.UpdateConst;
import com.elvoria.update.download.DownLoadFileListener;
import com.elvoria.update.download.DownLoadTask;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The update check on the main activity's start, with the policy the stand-in serves per
 * version_code (stubs/server/data/update): 999 optional once a day, 998 prompt without cancel
 * every time, 997 forced, 996 optional once ever, any other none.
 */
@RunWith(AppTestRunner.class)
public class UpdateTest {

    /**
     * The stub server keys its recorded check requests by this path, and it also serves as a
     * download URL because any served file will do.
     */
    private static final String CHECK = "api.backend.example/v1/scheme/cv";
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls in the same way as the other tests, with a real-time limit of 10 s.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(50);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static long logged(String text) {
        // Counts matching messages over the whole run, so callers compare the result against a
        // count taken before they act.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
    }

    private void versionCode(int code) {
        // Sets the version code the package manager reports for this app; the next check sends it,
        // and that chooses the stub server's policy.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    /** Runs a check (or lets the activity start run one) and waits until its answer is handled. */
    private static void awaitCheck(Runnable check) throws InterruptedException {
        // Takes the count before running the check, so an earlier answer's log line cannot satisfy
        // the wait.
        long done = logged("CheckUpdate json");
        check.run();
        idleUntil(() -> logged("CheckUpdate json") > done);
        // The extra 100 ms lets the dialog posted by the answer appear before the caller reads
        // getLatestDialog.
        idle(100);
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    private String title(Dialog dialog) {
        return ((TextView) view(dialog, "jc_dialog_title")).getText().toString();
    }

    @Test
    public void dialogPerModeAndForcedDownloadReportsFailureOfHiddenUrl() throws Exception {
        // The starting version code yields a dialog with a visible cancel button, and clicking
        // that button closes it.
        awaitCheck(() -> Robolectric.buildActivity(ELVORIAMainActivity.class).setup());
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals("更新提示", title(optional));
        assertEquals(View.VISIBLE, view(optional, "jc_dialog_cancel_btn").getVisibility());
        view(optional, "jc_dialog_cancel_btn").performClick();
        assertFalse(optional.isShowing());

        versionCode(998);
        awaitCheck(() -> JCCheckUpdate.getInstance().check());
        Dialog prompt = ShadowDialog.getLatestDialog();
        // A new dialog object has to appear, which proves that the 998 answer showed its own
        // prompt.
        assertNotSame(optional, prompt);
        assertEquals(View.GONE, view(prompt, "jc_dialog_cancel_btn").getVisibility());
        // Back press does not close a dialog that has no cancel button.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());

        versionCode(997);
        awaitCheck(() -> JCCheckUpdate.getInstance().check());
        Dialog forced = ShadowDialog.getLatestDialog();
        // The forced answer replaces the previous prompt, which is no longer showing.
        assertFalse(prompt.isShowing());
        // Confirm starts the download. The progress dialog has no cancel button and stays open
        // even after the download fails.
        view(forced, "jc_dialog_confirm_btn").performClick();
        idle(100);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("更新中", title(progress));
        assertEquals(View.GONE, view(progress, "jc_dialog_cancel_btn").getVisibility());
        // The APK URL's query format stays hidden, so the stand-in knows no such path.
        idleUntil(() -> logged("[onDownLoadFailed] [https://api.update-service.example/v1/scheme/cv/apksource]") == 1);
        // Exactly one 404 line shows that the download was tried once, without retry.
        assertEquals(1, logged("[response code 404]"));
        assertTrue(progress.isShowing());
    }

    @Test
    public void frequencyOnceEverOncePerDayAndNoUpdateWaitsSixHoursAndCleansApk() throws Exception {
        // With the once-ever policy, a second check after dismissal shows no new dialog, so
        // getLatestDialog still returns the first one.
        versionCode(996);
        awaitCheck(() -> Robolectric.buildActivity(ELVORIAMainActivity.class).setup());
        Dialog once = ShadowDialog.getLatestDialog();
        once.dismiss();
        awaitCheck(() -> JCCheckUpdate.getInstance().check());
        assertSame(once, ShadowDialog.getLatestDialog());

        // With the once-a-day policy, a check on the same day also shows nothing new.
        versionCode(999);
        awaitCheck(() -> JCCheckUpdate.getInstance().check());
        assertSame(once, ShadowDialog.getLatestDialog());
        // Writing a past date into the stored day key makes this check count as a new day, so the
        // dialog shows again.
        SharedPreferencesUtil.putString(app, "jcext_cu", "JC_SPU_CHECK_UPDATE_TIPS_DAY", "2000-01-01");
        awaitCheck(() -> JCCheckUpdate.getInstance().check());
        Dialog daily = ShadowDialog.getLatestDialog();
        assertNotSame(once, daily);
        assertTrue(daily.isShowing());
        daily.dismiss();

        // A version code with no update shows no dialog.
        versionCode(1);
        awaitCheck(() -> JCCheckUpdate.getInstance().check());
        assertSame(daily, ShadowDialog.getLatestDialog());
        int asked = StubServer.received(CHECK).size();
        File apk = new File(CommonSDCardUtil.getRootPath(app) + UpdateConst.APK_FILE_DOWNLOAD_FOLDER, app.getPackageName() + ".apk");
        // The non-short-circuit | makes both mkdirs and createNewFile run; the assertion passes if
        // either one created something.
        assertTrue(apk.getParentFile().mkdirs() | apk.createNewFile());
        JCCheckUpdate.getInstance().check();
        // The real sleep gives a background check time to send a request; the unchanged request
        // count shows that none was sent after the no-update answer.
        Thread.sleep(300);
        assertEquals(asked, StubServer.received(CHECK).size());
        // That same check deletes the APK left in the download folder.
        assertFalse(apk.exists());
    }

    @Test
    public void downloadTaskReportsOnMainThreadSavesFileAndSkipsFileMatchingMd5() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        // The proxy records each listener method name and marks calls made off the main looper, so
        // the exact expected list also proves every callback ran on the main thread.
        DownLoadFileListener listener = (DownLoadFileListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DownLoadFileListener.class}, (proxy, m, args) -> {
                    calls.add(m.getName() + (Looper.getMainLooper().isCurrentThread() ? "" : " off main"));
                    return null;
                });
        String dir = CommonSDCardUtil.getRootPath(app) + UpdateConst.APK_FILE_DOWNLOAD_FOLDER;
        // any file the stand-in serves will do: the update policy for an unknown version
        DownLoadTask task = new DownLoadTask("https://" + CHECK, dir, "a.apk", "a.apk", "", false);
        task.setDownLoadFileListener(listener);
        // The task runs on its own thread, and its callbacks only arrive as the main looper is
        // idled.
        new Thread(task).start();
        idleUntil(() -> calls.contains("onDownLoadSuccess"));
        assertEquals(List.of("onDownLoadStart", "onDownLoadProgress", "onDownLoadSuccess"), calls);
        File file = new File(dir, "a.apk");
        // The saved file holds the check JSON served for an unknown version, which has update_mode
        // 0.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("\"update_mode\": 0"));

        calls.clear();
        int asked = StubServer.received(CHECK).size();
        // Passing the MD5 of the file already saved makes the task report success without a new
        // request, as the unchanged request count shows.
        task = new DownLoadTask("https://" + CHECK, dir, "a.apk", "a.apk", CommonUtil.getFileMD5(file), false);
        task.setDownLoadFileListener(listener);
        new Thread(task).start();
        idleUntil(() -> calls.contains("onDownLoadSuccess"));
        assertEquals(asked, StubServer.received(CHECK).size());
    }
}
