/*
 * Four independent checks of utility code under the app's test runner. They cover week and day
 * arithmetic in TimeUtils, a reflective call into SDKUtils with a support-library activity,
 * PhantomRefrenceUtil enqueuing a watched object once it is collected, and DelayTaskQueueManager
 * continuing to run tasks after one of them throws.
 */
package com.elvoria.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.elvoria.common.task.DelayTaskQueueManager;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class UtilsTest {

    @Test
    public void weeksAndDaysCountTheYear() throws Exception {
        Calendar lastYear = Calendar.getInstance();
        int week = lastYear.get(Calendar.WEEK_OF_YEAR);
        lastYear.add(Calendar.YEAR, -1);
        // Moving back one year and then pinning the current week number gives a time in this same
        // week of last year, which must not count as this week.
        lastYear.set(Calendar.WEEK_OF_YEAR, week);
        assertTrue(TimeUtils.isThisWeek(System.currentTimeMillis()));
        assertFalse(TimeUtils.isThisWeek(lastYear.getTimeInMillis()));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The pair crosses a year boundary: from 2021-01-01 back to 2020-12-31 the expected result
        // is -1, so the second stamp minus the first is counted in days.
        assertEquals(-1, TimeUtils.differentStamp(day.parse("2021-01-01").getTime(), day.parse("2020-12-31").getTime()));
    }

    @Test
    public void reflectedCallTakesASupportLibraryActivity() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The emulated network is mobile of an unknown kind, so the method shows its prompt.
        assertEquals(false, ReflectUtil.invoke(SDKUtils.class.getName(), "checkNetToSettingDialog", screen));
    }

    @Test
    public void observedObjectReachesTheQueueWhenCollected() throws Exception {
        // Nothing else holds the new object, so it can be collected as soon as this call returns.
        PhantomRefrenceUtil.observerObjectGC(new Object());
        Field queue = PhantomRefrenceUtil.class.getDeclaredField("referenceQueue");
        queue.setAccessible(true);
        System.gc();
        // System.gc is only a request, so remove waits at most 5000 ms, and a null result fails
        // the assertion.
        assertNotNull(((ReferenceQueue<?>) queue.get(null)).remove(5000));
    }

    @Test
    public void delayedTasksRunAfterOneThrows() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // This task throws at delay 0; the next one can count the latch down only if the manager
        // keeps working after the exception.
        DelayTaskQueueManager.getInstance().put(() -> { throw new IllegalStateException("task failed"); }, 0);
        DelayTaskQueueManager.getInstance().put(ran::countDown, 100);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
