/*
 * Checks the version handler's effects through the server's output: a sound for the receiver of a
 * request, 50 PORTAL particles at both ends of a teleport, and invulnerability for both players.
 * That invulnerability ends 5 seconds after the teleport.
 */
package me.talvalor.simpletpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionHandlerTest extends ServerTest {

    @Test
    void soundParticlesAndInvincibility() throws Exception {
        run("tp bob 100 64 100");
        assertTrue(run("alice /tpa bob").contains("bob hears ENTITY_ENDERMAN_TELEPORT"));
        String out = run("bob /tpaccept", "wait 3");
        assertTrue(out.contains("50 PORTAL particles at 0.0 64.0 0.0 in world"));
        assertTrue(out.contains("50 PORTAL particles at 100.0 64.0 100.0 in world"));
        assertTrue(out.contains("alice is invulnerable") && out.contains("bob is invulnerable"));
        // Nothing changes at 4.95 seconds after the teleport; at 5.0 both players become
        // vulnerable again.
        assertFalse(run("wait 4.95").contains("vulnerable"));
        out = run("wait 0.05");
        assertTrue(out.contains("alice is vulnerable") && out.contains("bob is vulnerable"));
    }
}
