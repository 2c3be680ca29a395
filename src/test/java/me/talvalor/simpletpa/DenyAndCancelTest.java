/*
 * Checks what /tpdeny and /tpcancel print to both sides, and that answered requests leave storage.
 * Players alice and bob come from ServerTest, and carol joins where a broadcast needs two
 * receivers.
 */
package me.talvalor.simpletpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DenyAndCancelTest extends ServerTest {

    private static final String NONE = "You have no teleport requests.";

    @Test
    void denyTurnsDownTpaAndTpahere() throws Exception {
        // The same reply texts must hold for a /tpa and for a /tpahere request.
        for (String request : new String[] {"alice /tpa bob", "alice /tpahere bob"}) {
            run(request);
            String out = run("bob /tpdeny");
            assertTrue(out.contains("[bob] [SimpleTpa] You denied the teleport request."));
            assertTrue(out.contains("[alice] [SimpleTpa] bob denied your teleport request."));
            assertTrue(run("bob /tpaccept").contains(NONE));
        }
    }

    @Test
    void cancelWithdrawsTpaAndTpahereall() throws Exception {
        // carol joins so that the later /tpahereall reaches two receivers.
        run("join carol", "alice /tpa bob");
        String out = run("alice /tpcancel");
        assertTrue(out.contains("[bob] [SimpleTpa] alice cancelled the teleport request."));
        assertTrue(out.contains("[alice] [SimpleTpa] You cancelled your teleport requests."));
        assertTrue(run("bob /tpaccept").contains(NONE));
        run("alice /tpahereall");
        out = run("alice /tpcancel");
        // One /tpcancel withdraws the here-all request from every receiver and tells each of them.
        assertTrue(out.contains("[bob] [SimpleTpa] alice cancelled") && out.contains("[carol] [SimpleTpa] alice cancelled"));
        assertTrue(plugin().storage.tpaHereAllRequest.isEmpty());
    }

    @Test
    void nothingPending() throws Exception {
        // With nothing pending, both commands give the no-requests message and cancel nothing.
        assertTrue(run("bob /tpdeny").contains("[bob] [SimpleTpa] " + NONE));
        String out = run("alice /tpcancel");
        assertTrue(out.contains("[alice] [SimpleTpa] " + NONE));
        assertFalse(out.contains("cancelled"));
    }
}
