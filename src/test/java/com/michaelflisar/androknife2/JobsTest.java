/*
 * Checks BaseJob's start, repost and cache rules against the app's JobManager and bus, with each
 * test on a fresh string key. Results reach the test through onResult, which collects every String
 * posted on the bus while the test is registered. Assertions compare that list, the job's run
 * count, the queue size and BaseApp's cache for the key. The first test lets a job finish and
 * checks that a second job with the same key reuses the cached value. The second test keeps jobs
 * queued to check key locking, cancelling and cache clearing.
 */
package com.michaelflisar.androknife2;

import com.michaelflisar.androknife2.baseClasses.BaseApp;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.gotweaks.app.MainApp;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * BaseJob on the job manager of the app's BaseApp (MainApp), keyed by a string.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    // a tiny job: posts its result (cached or not); with "network" it stays queued, since MainApp's
    // network check always reports no connection
    static class ResultJob extends BaseJob {
        final String result;
        final boolean cache;
        /**
         * Counts onInternalRun calls; it is atomic because the job manager may run the job on
         * another thread.
         */
        final AtomicInteger runs = new AtomicInteger();

        ResultJob(String key, String result, boolean network, boolean cache) {
            // Priority 1. Requiring network keeps the job queued in these tests.
            super(new Params(1).setRequiresNetwork(network), key);
            this.result = result;
            this.cache = cache;
        }

        @Override
        protected void onInternalRun() {
            runs.incrementAndGet();
            if (cache)
                postResult(result);
            else
                postResultNoCache(result);
        }
    }

    /**
     * Static, so each test in the run gets a different key and its cache and queue entries stay
     * apart.
     */
    private static int sRun = 0;
    private final List<String> posted = new ArrayList<>();
    private String key;
    private JobManager jobs;

    @Before
    public void setUp() {
        key = "t4-job-" + (sRun++);
        // Registered before any job starts so no posted result is missed; tearDown must undo it.
        BusProvider.getInstance().register(this);
        jobs = BaseApp.getJobManager();
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Receives every String posted on the bus, not only job results.
     */
    @Subscribe
    public void onResult(String result) {
        posted.add(result);
    }

    @Test
    public void jobRunsOnTheJobManagerThenItsCachedResultIsReposted() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.getBaseApp());

        ResultJob first = new ResultJob(key, "A", false, true);
        // false: nothing was cached for the new key, so the job was queued instead of reposting.
        assertFalse(first.startOrRepost());
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, running the main looper on each pass so results delivered through
        // it reach onResult.
        while (posted.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("A"), posted);
        assertEquals(1, first.runs.get());
        assertEquals("A", BaseApp.getCached(key));

        // same key: not started again, the cached result is posted / returned instead
        ResultJob second = new ResultJob(key, "B", false, true);
        // true means the cached A was posted again rather than a new job being added.
        assertTrue(second.startOrRepost());
        assertEquals("A", second.<String>startOrGetCached());
        // 0: neither call left a job in the queue.
        assertEquals(0, jobs.count());
        assertEquals(Arrays.asList("A", "A"), posted);

        // runSync runs on this thread, outside the job manager
        second.runSync();
        assertEquals(Arrays.asList("A", "A", "B"), posted);
        assertEquals("B", BaseApp.getCached(key));
        // Only runSync ran the second job, and only once.
        assertEquals(1, second.runs.get());
    }

    @Test
    public void queuedJobHoldsItsKeyUntilCancelledAndCacheOnlyWhenAsked() {
        ResultJob queued = new ResultJob(key, "X", true, true);
        // null: there is no cached value, so the job was added and stays queued.
        assertNull(queued.startOrGetCached());
        assertEquals(1, jobs.count());
        // a job of that key is still queued: nothing added, nothing posted
        assertFalse(new ResultJob(key, "Y", true, true).startOrRepost());
        assertNull(new ResultJob(key, "Y", true, true).startOrGetCached());
        assertEquals(1, jobs.count());

        // cancel frees the key; start(true) drops the queued job of the key and adds itself
        queued.cancel(false);
        // After cancel(false) the key is free, so this job is added.
        assertTrue(new ResultJob(key, "Z", true, true).start(false));
        assertTrue(new ResultJob(key, "Z", true, true).start(true));
        // A job with the key is queued again, so start(false) adds nothing.
        assertFalse(new ResultJob(key, "Z", true, true).start(false));
        queued.cancel(false);

        // no cache: posted only
        new ResultJob(key, "N", false, false).runSync();
        assertNull(BaseApp.getCached(key));
        new ResultJob(key, "C", false, true).runSync();
        queued.cancel(false);
        assertEquals("C", BaseApp.getCached(key));
        queued.cancel(true);
        assertNull(BaseApp.getCached(key));
        // Only the two runSync jobs ever ran; the queued jobs never posted.
        assertEquals(Arrays.asList("N", "C"), posted);
    }
}
