package com.kuaishou.dfp.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A plain Application: the store alone, without the SDK's start. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class LoadRetryHelperTest {

    @Test
    public void theThirdUnfinishedLoadReachesTheLimitAndAFinishedLoadClearsTheCount() {
        ConfigStore store = new ConfigStore(RuntimeEnvironment.getApplication());
        store.setLoadFailedTimes(0);
        // each load counts as failed until it finishes: two unfinished loads are still allowed, the third is not
        assertFalse(LoadRetryHelper.checkLoadRetryLimit(store, LoadRetryHelper.STAGE_INIT));
        assertFalse(LoadRetryHelper.checkLoadRetryLimit(store, LoadRetryHelper.STAGE_INIT));
        assertTrue(LoadRetryHelper.checkLoadRetryLimit(store, LoadRetryHelper.STAGE_INIT));
        assertEquals(1, store.getNsEnabled());
        // a retry stage only reads the count
        assertTrue(LoadRetryHelper.checkLoadRetryLimit(store, LoadRetryHelper.STAGE_RETRY));
        assertEquals(3, store.getLoadFailedTimes());
        // a finished load starts over
        LoadRetryHelper.resetLoadFailures(store);
        assertFalse(LoadRetryHelper.checkLoadRetryLimit(store, LoadRetryHelper.STAGE_RETRY));
        assertFalse(LoadRetryHelper.checkLoadRetryLimit(store, LoadRetryHelper.STAGE_INIT));
    }
}
