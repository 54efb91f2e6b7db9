/*
 * Checks the log channel pipeline end to end through a real Assembler built by Dagger. The
 * VaderConfig points at a named database and a scripted Uploader, with 100 ms request intervals.
 * One test leaves logs in the store, starts a second run on the same database and expects those
 * logs first, in each channel's order, with ids continuing. The other expects failed uploads to be
 * retried with the same logs until one is taken. await polls every check because uploads happen on
 * the pipeline's own threads.
 */
package com.kuaishou.android.vader.channel;

import android.app.Application;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.assembler.Assembler;
import com.kuaishou.android.vader.dagger.ContextModule;
import com.kuaishou.android.vader.dagger.DaggerVaderComponent;
import com.kuaishou.android.vader.dagger.VaderModule;
import com.kuaishou.android.vader.persistent.LogRecord;
import com.kuaishou.android.vader.persistent.LogRecordDatabase;
import com.kuaishou.android.vader.uploader.LogUploader;
import com.kuaishou.android.vader.uploader.VaderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogChannelTest {

    /** Answers each upload with the next outcome (the last one repeats) and keeps what each upload held. */
    private static final class Uploader implements LogUploader {
        /**
         * Parallel lists: entry i of each describes the i-th upload call. They are copy-on-write
         * because uploads add to them while the test thread reads.
         */
        final List<List<LogRecord>> uploads = new CopyOnWriteArrayList<>();
        final List<Channel> channels = new CopyOnWriteArrayList<>();
        private final Object[] outcomes;

        Uploader(Object... outcomes) {
            this.outcomes = outcomes;
        }

        @Override
        public boolean upload(Channel channel, List<LogRecord> logs) throws IOException {
            // The outcome index is the number of earlier calls, capped at the last outcome. With
            // (IOException, false, true), call 0 throws, call 1 returns false, and call 2 and
            // later return true.
            Object outcome = outcomes[Math.min(uploads.size(), outcomes.length - 1)];
            // Copied so later changes to the list passed in do not alter what was recorded.
            uploads.add(new ArrayList<>(logs));
            channels.add(channel);
            if (outcome instanceof IOException) {
                throw (IOException) outcome;
            }
            return (Boolean) outcome;
        }

        /** The payloads uploaded on a channel by the uploads the server took, in order. */
        List<String> taken(Channel channel) {
            List<String> taken = new ArrayList<>();
            for (int i = 0; i < uploads.size(); i++) {
                // Recomputes each call's outcome the same way; only calls that returned true
                // count, while thrown and false ones are skipped.
                Object outcome = outcomes[Math.min(i, outcomes.length - 1)];
                if (channels.get(i) == channel && Boolean.TRUE.equals(outcome)) {
                    for (LogRecord log : uploads.get(i)) {
                        taken.add(new String(log.payload(), StandardCharsets.UTF_8));
                    }
                }
            }
            return taken;
        }
    }

    private static Assembler start(String database, Uploader uploader) {
        // The logger ignores errors, and the 100 ms intervals keep retries and second runs quick.
        VaderConfig config = VaderConfig.builder().uploader(uploader).logger(e -> { }).databaseName(database)
                .realtimeRequestIntervalMs(100).highFreqRequestIntervalMs(100).normalRequestIntervalMs(100).build();
        return DaggerVaderComponent.builder().contextModule(new ContextModule(RuntimeEnvironment.getApplication()))
                .vaderModule(new VaderModule(config)).build().getAssembler();
    }

    private static void add(Assembler assembler, Channel channel, String... payloads) {
        for (String payload : payloads) {
            assembler.addLog(payload.getBytes(StandardCharsets.UTF_8), channel);
        }
    }

    /**
     * Opens the database directly and reads up to 1000 records of one channel across the whole
     * time range.
     */
    private static List<LogRecord> stored(String database, Channel channel) {
        return new LogRecordDatabase(RuntimeEnvironment.getApplication(), database)
                .channelLogsBetween(channel, 0, Long.MAX_VALUE, 1000);
    }

    /**
     * Reruns the check up to 201 times, 50 ms apart, and rethrows the last AssertionError; other
     * exceptions end the wait at once.
     */
    private static void await(Runnable check) throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (i == 200) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void logsLeftByAnEarlierRunGoFirstInTheirChannelsOrder() throws Exception {
        // a run whose server refuses every upload leaves its logs in the store
        Assembler earlier = start("order.db", new Uploader(false));
        add(earlier, Channel.REAL_TIME, "a");
        add(earlier, Channel.HIGH_FREQ, "b");
        add(earlier, Channel.REAL_TIME, "c");
        add(earlier, Channel.NORMAL, "d");
        add(earlier, Channel.REAL_TIME, "e");
        // Waits until the three real-time logs are stored before starting the second run on the
        // same file.
        await(() -> assertEquals(3, stored("order.db", Channel.REAL_TIME).size()));

        Uploader uploader = new Uploader(true);
        Assembler next = start("order.db", uploader);
        // Leftover real-time logs go out in the order they were added, a, c and then e.
        await(() -> assertEquals(Arrays.asList("a", "c", "e"), uploader.taken(Channel.REAL_TIME)));
        LogRecord f = next.addLog("f".getBytes(StandardCharsets.UTF_8), Channel.REAL_TIME);
        await(() -> assertEquals(Arrays.asList("a", "c", "e", "f"), uploader.taken(Channel.REAL_TIME)));
        await(() -> assertEquals(Arrays.asList("b"), uploader.taken(Channel.HIGH_FREQ)));
        await(() -> assertEquals(Arrays.asList("d"), uploader.taken(Channel.NORMAL)));
        // ids go on from the earlier run's
        assertEquals(5, f.seqId());
        assertEquals(3, f.channelSeqId());
        // Logs the server took are removed from the store.
        await(() -> assertTrue(stored("order.db", Channel.REAL_TIME).isEmpty()));
    }

    @Test
    public void failedUploadsAreRetriedWithTheSameLogsUntilTheServerTakesThem() throws Exception {
        Uploader uploader = new Uploader(new IOException("no network"), false, true);
        Assembler assembler = start("retry.db", uploader);
        add(assembler, Channel.REAL_TIME, "x", "y");

        await(() -> assertEquals(Arrays.asList("x", "y"), uploader.taken(Channel.REAL_TIME)));
        // Exactly three calls: one that threw, one refused and one taken.
        assertEquals(3, uploader.uploads.size());
        // Every record from the first, thrown upload must appear in the third, showing the same
        // logs were sent again.
        for (LogRecord log : uploader.uploads.get(0)) {
            assertTrue(uploader.uploads.get(2).toString(), uploader.uploads.get(2).toString().contains(log.toString()));
        }
        await(() -> assertTrue(stored("retry.db", Channel.REAL_TIME).isEmpty()));
    }
}
