/*
 * Exercises the move, death, teleport and quit listeners through console lines, checking cancel
 * messages, /back points and emptied request maps.
 */
package me.talvalor.simpletpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ListenersTest extends ServerTest {

    private static final String MOVED = "[alice] [SimpleTpa] You moved, so the teleport is cancelled.";

    @Test
    void walkingOffTheBlockCancelsWaitingTeleports() throws Exception {
        run("tp bob 100 64 100", "tp alice 0 64 0", "alice /tpa bob", "bob /tpaccept");
        // Going from x 0 to x 2 changes the block, so the waiting teleport is cancelled and no
        // arrival follows after 3 seconds.
        assertTrue(run("alice walk 2 64 0").contains(MOVED));
        assertFalse(run("wait 3").contains("alice is now at"));
        run("alice /tpa bob", "bob /tpaccept");
        // alice stands at 2 64 0, and 2.5 and 0.5 floor to blocks 2 and 0, so she stays on the
        // same block and the teleport still happens.
        assertFalse(run("alice walk 2.5 64 0.5").contains(MOVED));
        assertTrue(run("wait 3").contains("alice is now at 100.0 64.0 100.0 in world"));
        run("alice /back");
        // A delayed /back is cancelled by leaving the block too, since MoveEvent checks both
        // waiting maps.
        assertTrue(run("alice walk 90 64 90").contains(MOVED));
        assertFalse(run("wait 3").contains("alice is now at"));
    }

    @Test
    void deathPlaceIsBackPoint() throws Exception {
        run("tp bob 10 64 10");
        // bob died at 10 64 10, so that is his back point even though he respawned at 0 64 0.
        assertTrue(run("bob die").contains("bob died and respawned at 0.0 64.0 0.0 in world"));
        assertTrue(run("bob /back", "wait 3").contains("bob is now at 10.0 64.0 10.0 in world"));
    }

    @Test
    void anyTeleportGivesBackPointUnlessDisabled() throws Exception {
        run("tp alice 20 64 20");
        assertTrue(run("alice /back", "wait 3").contains("alice is now at 0.0 64.0 0.0 in world"));
        // With disable-back-on-tp set to true, a plain teleport leaves bob without a back point.
        config("disable-back-on-tp", "true");
        run("tp bob 20 64 20");
        assertTrue(run("bob /back").contains("You have no place to go back to."));
    }

    @Test
    void quittingDropsRequests() throws Exception {
        // alice both sent and received a request before quitting, so both must be gone.
        run("alice /tpa bob", "bob /tpahere alice", "quit alice");
        assertTrue(run("bob /tpaccept").contains("You have no teleport requests."));
        assertTrue(plugin().storage.tpaHereRequest.isEmpty());
    }
}
