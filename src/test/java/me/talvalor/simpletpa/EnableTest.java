/*
 * Checks what enabling the plugin does: it writes config.yml, registers the commands, runs the
 * update check against a local HTTP server and follows the bStats setting for metrics.
 */
package me.talvalor.simpletpa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

import standin.v1_20_R2.StandInServer;

class EnableTest extends ServerTest {

    /**
     * Stops the plugin and enables it again on a new server with the same folder.
     */
    private String restart() throws Exception {
        // The plugin is disabled first, then a new server loads it from the same temporary folder,
        // so both config files carry over.
        server.stop();
        server = new StandInServer(folder);
        server.load(getClass().getClassLoader());
        // alice joins again so that the returned text includes anything printed to her on join.
        return run("join alice", "wait 0.05");
    }

    @Test
    void enablingSavesConfigAndRegistersCommands() throws Exception {
        assertTrue(new File(folder, "plugins/SimpleTpa/config.yml").isFile());
        assertTrue(run("alice /simpletpa").contains("/tpa <player> - send a teleport request."));
    }

    @Test
    void updateNoticeOnlyForAnotherVersion() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        for (String version : new String[] {"2.0", "1.0"}) {
            // Each context answers with its own version text, so the address prefix decides which
            // version the check sees.
            http.createContext("/" + version + "/", exchange -> {
                exchange.sendResponseHeaders(200, version.length());
                exchange.getResponseBody().write(version.getBytes());
                exchange.close();
            });
        }
        http.start();
        try {
            // getVersion appends the resource id to this property, so the request lands under
            // /2.0/ and reads version 2.0.
            System.setProperty("simpletpa.update-url", "http://localhost:" + http.getAddress().getPort() + "/2.0/");
            // The update check reports only after this wait, so it picks up the address set just
            // before.
            String out = run("wait 0.05");
            assertTrue(server.lines.contains("[SimpleTpa] There is a new update available."));
            assertTrue(out.contains("[alice] [SimpleTpa] There is a new update available:"));
            System.setProperty("simpletpa.update-url", "http://localhost:" + http.getAddress().getPort() + "/1.0/");
            // Only a different version earns a notice, so with 1.0 the test expects neither a
            // notice nor a fetch error.
            String again = restart();
            assertFalse(again.contains("new update") || again.contains("Unable to check"));
        } finally {
            // Points the property away from this HTTP server before it stops, so later checks
            // don't reach it.
            System.setProperty("simpletpa.update-url", "http://localhost:9/");
            http.stop(0);
        }
    }

    @Test
    void metricsFollowBStatsConfig() throws Exception {
        Path bStats = folder.toPath().resolve("plugins/bStats/config.yml");
        assertTrue(server.lines.contains("[Server] Enabled metrics. You may opt-out by changing plugins/bStats/config.yml"));
        // Turns off enabled in the bStats file, which MetricsLite also reads, so the restart must
        // not print the metrics notice.
        Files.writeString(bStats, Files.readString(bStats).replace("enabled: true", "enabled: false"));
        restart();
        assertFalse(String.join("\n", server.lines).contains("Enabled metrics"));
    }
}
