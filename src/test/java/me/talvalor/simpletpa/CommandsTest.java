/*
 * Drives the plugin's commands through console lines on the server that ServerTest sets up, where
 * the assertions show alice and bob starting at 0 64 0 in world. Each test checks the printed
 * lines and sometimes the plugin's storage maps. The timings rest on wait lines: a 3 second
 * teleport delay, a 60 second request timeout and a 10 second cooldown.
 */
package me.talvalor.simpletpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @Test
    void tpaAcceptedAfterDelay() throws Exception {
        // Moving bob away first means the later "now at" line proves a teleport to him.
        run("tp bob 100 64 100");
        assertTrue(run("alice /tpa bob").contains("[bob] [ACCEPT] (/tpaccept) | [DENY] (/tpdeny)"));
        // At 2.95 seconds nothing has happened; the next 0.05 reaches 3.0 and the teleport fires,
        // which pins the delay at exactly 3 seconds.
        assertFalse(run("bob /tpaccept", "wait 2.95").contains("alice is now at"));
        assertTrue(run("wait 0.05").contains("alice is now at 100.0 64.0 100.0 in world"));
        // The teleport made alice's start, 0 64 0, her back point, and /back waits the same 3
        // seconds.
        assertTrue(run("alice /back", "wait 3").contains("alice is now at 0.0 64.0 0.0 in world"));
    }

    @Test
    void unansweredRequestTimesOut() throws Exception {
        run("alice /tpa bob");
        // Pins the timeout at 60 seconds: nothing at 59.95, then the timeout message at 60.0.
        assertFalse(run("wait 59.95").contains("timed out"));
        assertTrue(run("wait 0.05").contains("[alice] [SimpleTpa] Your teleport request timed out."));
        // The timed-out request is gone, so bob has nothing left to accept.
        assertTrue(run("bob /tpaccept").contains("You have no teleport requests."));
    }

    @Test
    void tpahereAndTpahereallMoveThoseWhoAccept() throws Exception {
        // carol turns requests off, so /tpahere to her is refused and /tpahereall skips her; bob
        // accepts and moves to alice at 50 64 50.
        run("join carol", "op carol", "carol /tpatoggle", "tp alice 50 64 50", "alice /tpahere bob", "bob /tpaccept");
        assertTrue(run("wait 3").contains("bob is now at 50.0 64.0 50.0 in world"));
        assertTrue(run("alice /tpahere carol").contains("That player does not take teleport requests."));
        // bob goes back to 0 64 0 so that his second arrival at 50 64 50 can be told apart.
        String out = run("tp bob 0 64 0", "alice /tpahereall");
        assertTrue(out.contains("[bob] [SimpleTpa] alice wants you to teleport to them."));
        assertFalse(out.contains("[carol]"));
        assertTrue(run("bob /tpaccept", "wait 3").contains("bob is now at 50.0 64.0 50.0 in world"));
    }

    @Test
    void tpatoggleForOneselfAndOthers() throws Exception {
        String refused = "[alice] [SimpleTpa] That player does not take teleport requests.";
        // The first /tpatoggle turns requests off and the second turns them on again.
        assertTrue(run("bob /tpatoggle").contains("You no longer take teleport requests."));
        assertTrue(run("alice /tpa bob").contains(refused));
        assertTrue(run("bob /tpatoggle", "alice /tpa bob").contains("Sent a teleport request to bob."));
        // carol gets only the others permission, and bob's /tpdeny drops the request that alice
        // just sent him.
        run("join carol", "perm carol simpletpa.tpatoggle.others", "bob /tpdeny");
        // Toggling another player tells that player who did it.
        assertTrue(run("carol /tpatoggle alice").contains("[alice] [SimpleTpa] carol turned your teleport requests off."));
        assertTrue(run("bob /tpa alice").contains("[bob] [SimpleTpa] That player does not take teleport requests."));
        assertTrue(run("carol /tpatoggle alice").contains("[carol] [SimpleTpa] alice takes teleport requests again."));
        assertTrue(run("bob /tpa alice").contains("Sent a teleport request to alice."));
    }

    @Test
    void back() throws Exception {
        // A player who has not moved yet has no back point.
        assertTrue(run("alice /back").contains("You have no place to go back to."));
        run("tp alice 10 64 10");
        assertTrue(run("alice /back", "wait 3").contains("alice is now at 0.0 64.0 0.0 in world"));
        // With delay-back-command at 0, /back teleports at once, and the previous /back made 10 64
        // 10 the new back point.
        config("delay-back-command", "0");
        assertTrue(run("alice /back").contains("alice is now at 10.0 64.0 10.0 in world"));
        assertTrue(run("alice /back bob").contains("That player has no place to go back to."));
        // Each teleport replaces bob's back point, so after the second one it is 5 64 5 in nether.
        run("tp bob 5 64 5 nether", "tp bob 1 64 1 world");
        assertTrue(run("alice /back bob").contains("bob is now at 5.0 64.0 5.0 in nether"));
        // This teleport makes nether bob's back point again, and unloading that world makes /back
        // refuse.
        run("tp bob 1 64 1 world", "unload nether");
        assertTrue(run("bob /back").contains("The world of your back point is not loaded."));
    }

    @Test
    void simpletpaHelpDebugAndReload() throws Exception {
        assertTrue(run("alice /simpletpa").contains("/simpletpa debug - shows info about the plugin"));
        assertTrue(run("alice /simpletpa debug").contains("Server Version(NMS): v1_20_R2"));
        // ServerTest.config rewrites the key and reloads, so the next /tpa reply uses the new text
        // with %player% filled in.
        config("Sending-Teleport-Request", "'Off to %player%!'");
        assertTrue(run("alice /tpa bob").contains("[alice] [SimpleTpa] Off to bob!"));
        // carol joined without op, so she is refused the reload.
        assertTrue(run("join carol", "carol /simpletpa reload").contains("[carol] [SimpleTpa] You do not have permission to do that."));
    }

    @Test
    void stopEmptiesStorage() throws Exception {
        run("alice /tpa bob", "bob /tpatoggle", "tp alice 1 64 1");
        // After the server stops and the plugin is disabled, the assertions require the request,
        // toggle and back maps to be empty.
        server.stop();
        assertTrue(plugin().storage.tpaRequest.isEmpty());
        assertTrue(plugin().storage.tpaToggled.isEmpty());
        assertTrue(plugin().storage.backCommandLocation.isEmpty());
    }

    @Test
    void cooldowns() throws Exception {
        // carol is no op and holds only simpletpa.tpa, so a second /tpa within 10 seconds hits the
        // cooldown.
        run("join carol", "perm carol simpletpa.tpa", "carol /tpa alice");
        assertTrue(run("carol /tpa bob").contains("[carol] [SimpleTpa] Wait 10 more seconds before you use this again."));
        // With simpletpa.cooldown.tpa.0 the cooldown is zero, so the same /tpa now goes through.
        run("perm carol simpletpa.cooldown.tpa.0");
        assertTrue(run("carol /tpa bob").contains("Sent a teleport request to bob."));
        // dave has simpletpa.bypasscooldown, and alice denies his first request so the second one
        // is judged on the cooldown alone.
        run("join dave", "perm dave simpletpa.tpa", "perm dave simpletpa.bypasscooldown", "dave /tpa alice", "alice /tpdeny");
        assertTrue(run("dave /tpa alice").contains("Sent a teleport request to alice."));
    }

    @Test
    void refusedRequests() throws Exception {
        // A console line with no player name runs the command as the console.
        assertTrue(run("tpa bob").contains("Only players can use this command."));
        assertTrue(run("join carol", "carol /tpa bob").contains("You do not have permission to do that."));
        assertTrue(run("alice /tpa nobody").contains("That player is not online."));
        String out = run("alice /tpa alice");
        assertTrue(out.contains("You cannot send a request to yourself."));
        // A refused self-request also ends its output with the usage line.
        assertTrue(out.endsWith("[alice] /tpa <player>"));
        // A vanished player counts as offline to /tpa.
        assertTrue(run("vanish carol", "alice /tpa carol").contains("That player is not online."));
        // A target in disabled_world is refused, and so is a sender there on the next line.
        assertTrue(run("tp bob 0 64 0 disabled_world", "alice /tpa bob").contains("That player is in a world where teleports are disabled."));
        assertTrue(run("bob /tpa alice").contains("[bob] [SimpleTpa] Teleports are disabled in this world."));
        // No refused attempt left a request behind.
        assertTrue(plugin().storage.tpaRequest.isEmpty());
    }

    @Test
    void worldDisabledBeforeHereTeleportKeepsOtherRequest() throws Exception {
        run("join carol", "op carol");
        for (String request : new String[] {"alice /tpahere bob", "alice /tpahereall"}) {
            // In each round bob accepts the here request and carol sends him a /tpa, and alice
            // then moves into disabled_world before the 3 second delay ends.
            run("tp alice 0 64 0 world", request, "bob /tpaccept", "carol /tpa bob", "tp alice 0 64 0 disabled_world", "wait 3");
            // The waiting teleport and its here request must be dropped, while carol's request to
            // bob survives.
            assertTrue(plugin().storage.locationPlayers.isEmpty());
            assertTrue(plugin().storage.tpaHereRequest.isEmpty());
            assertFalse(plugin().storage.tpaHereAllRequest.containsKey(server.getPlayer("bob")));
            assertEquals("carol", plugin().storage.tpaRequest.get(server.getPlayer("bob")).getName());
            // Clears carol's request so the next round starts from the same state.
            run("bob /tpdeny");
        }
    }
}
