/*
 * Checks that the two SQLite helpers keep one row per key. MessageDbHelper, made per hub, stores
 * State rows keyed by sender and state and Persist rows keyed by sequence. MessageStatusDbHelper
 * holds one status row per hub MAC. Both are created on the Robolectric application, so each test
 * starts from an empty database.
 */
package com.quavafen.hub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.protocol.ModeCount;
import app.protocol.ReportEntry;
import app.protocol.SecObjectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The per-hub message store and the service's mark store keep one row per key. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a ReportEntry whose start names a logical device sender, whose mode is the state
     * number and whose hash is the sequence.
     */
    private static ReportEntry state(long seq, int sender, int mode) {
        ReportEntry entry = new ReportEntry();
        entry.start = new ModeCount(SecObjectType.SEC_OBJ_DEVICE_LOGICAL, sender);
        entry.mode = (short) mode;
        entry.hash = seq;
        return entry;
    }

    @Test
    public void stateTableKeepsTheLatestPerSenderAndStateAndPersistTheFirstPerSeq() {
        // The helper is bound to hub 0x1234, so its rows are kept apart from other hubs.
        MessageDbHelper db = new MessageDbHelper(0x1234L, context);
        // An empty store reports 0 as its last sequence.
        assertEquals(0, db.getLastSeq());
        db.saveState(state(5, 7, 1), new byte[]{5});
        db.saveState(state(6, 8, 1), new byte[]{6});
        db.saveState(state(9, 7, 1), new byte[]{9}); // same sender and state: replaces seq 5
        db.saveState(state(10, 7, 2), new byte[]{10});
        // The seq of 0 does not matter: sender 8 with state 1 is enough to delete the row saved
        // with seq 6.
        db.deleteState(state(0, 8, 1));
        // Since 0 returns every remaining row: seq 10 (sender 7, state 2) and seq 9 (sender 7,
        // state 1).
        TimedPayload[] states = db.loadMessagesSince("State", 0);
        assertEquals(2, states.length);
        assertArrayEquals(new byte[]{10}, states[0].data); // newest first
        assertArrayEquals(new byte[]{9}, states[1].data);

        db.savePersist(state(3, 0, 0), new byte[]{1});
        // A second save with the same seq 3 keeps the first payload, as the next line checks.
        db.savePersist(state(3, 0, 0), new byte[]{2});
        assertArrayEquals(new byte[]{1}, db.loadMessagesSince("Persist", 2)[0].data);
        // since is exclusive: since 2 finds seq 3, but since 3 finds nothing.
        assertEquals(0, db.loadMessagesSince("Persist", 3).length);
    }

    @Test
    public void messageStatusIsOneRowPerHubUntilDeleted() {
        // Status rows are keyed by hub MAC, with its stateSince and readSeq.
        MessageStatusDbHelper db = new MessageStatusDbHelper(context);
        db.saveStatus(1, 10, 100);
        db.saveStatus(2, 20, 200);
        // Saving hub 1 again replaces its row (10, 100) with (11, 111) rather than adding a second
        // one.
        db.saveStatus(1, 11, 111);
        // Deleting MAC 2 leaves only hub 1's updated row.
        db.deleteByMac(2);
        LaunchInfo[] all = db.loadAll();
        assertEquals(1, all.length);
        assertEquals(1, all[0].hubMac);
        assertEquals(11, all[0].stateSince);
        assertEquals(111, all[0].readSeq);
    }
}
