/*
 * Checks the report record store on a plain Application: records go in through insert, come back
 * through queryRecords and queryPriorRecords filtered and ordered by level, flag and age, and
 * leave through deleteRecords and cleanUp. Every use goes through getInstance, and the @Before
 * step empties the records table before each test. The insert helper backdates each record's
 * timestamp by a given age, so the age rules can be reached without waiting.
 */
package com.kuaishou.dfp.report.db;

import com.kuaishou.dfp.report.model.ReportRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A plain Application: the store alone, without the SDK's start. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ReportDatabaseTest {

    @Before
    public void emptyStore() {
        // the store stays open between the tests of this class
        db().getWritableDatabase().delete("records", null, null);
    }

    private static ReportDatabase db() {
        return ReportDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Only data, level, flag and age vary; type is fixed at 1. The age in milliseconds is
     * subtracted from now, so an age of DELAY_MS + 1000 makes a record older than the delay. The
     * row id is narrowed to int so that deleteRecords can take it back.
     */
    private static int insert(String data, int level, int flag, long age) {
        ReportRecord rcd = new ReportRecord();
        rcd.data = data;
        rcd.level = level;
        rcd.flag = flag;
        rcd.type = 1;
        rcd.timestamp = System.currentTimeMillis() - age;
        return (int) db().insert(rcd);
    }

    /**
     * Reduces records to their data strings, so each assertion checks both which records came back
     * and their order.
     */
    private static List<String> data(List<ReportRecord> records) {
        List<String> names = new ArrayList<>();
        for (ReportRecord rcd : records) {
            names.add(rcd.data);
        }
        return names;
    }

    @Test
    public void recordsComeHighestLevelFirstThenOldestAndOnlyWifiTakesWifiOnlyOnes() {
        insert("a", 1, 1, 0);
        insert("b", 5, 1, 0);
        insert("c", 1, 0, 0);
        insert("d", 5, 1, ReportDatabase.DELAY_MS + 1000);
        // The level-5 records b and d come before the level-1 records a and c. With 2 as the
        // second argument all four return; with 1 the flag-0 record c is left out.
        assertEquals(Arrays.asList("b", "d", "a", "c"), data(db().queryRecords(false, 2)));
        assertEquals(Arrays.asList("b", "d", "a"), data(db().queryRecords(false, 1)));
        // a delayed upload takes only what waited long enough; the prior query only levels 5 and up
        assertEquals(Arrays.asList("d"), data(db().queryRecords(true, 2)));
        assertEquals(Arrays.asList("b", "d"), data(db().queryPriorRecords()));
    }

    @Test
    public void sentRecordsAreDeletedAndWeekOldOnesCleanedUp() {
        // The id that insert returned is what deleteRecords later removes.
        int sent = insert("sent", 1, 1, 0);
        insert("kept", 1, 1, 0);
        // Eight days is 8 × 24 × 3600 × 1000 = 691,200,000 ms back, which is past the week-old
        // limit the test name gives.
        insert("old", 1, 1, 8L * 24 * 3600 * 1000);
        db().deleteRecords(Arrays.asList(sent));
        db().cleanUp();
        assertEquals(Arrays.asList("kept"), data(db().queryRecords(false, 2)));
        // After the delete and cleanUp, only "kept" is left, so the count is 1.
        assertEquals(1, db().getRecordCount());
    }
}
