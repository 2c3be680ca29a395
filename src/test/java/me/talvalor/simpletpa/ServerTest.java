package me.talvalor.simpletpa;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.v1_20_R2.StandInServer;

/**
 * Enables the plugin on the stand-in server, as the server loads it, with alice and bob joined as
 * ops; each test types console lines and reads what they print.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder);
        server.load(getClass().getClassLoader());
        run("join alice", "join bob", "op alice", "op bob");
    }

    /**
     * Runs the console lines and returns what they printed.
     */
    String run(String... lines) throws Exception {
        int from = server.lines.size();
        for (String line : lines) {
            server.handle(line);
        }
        return String.join("\n", server.lines.subList(from, server.lines.size()));
    }

    /**
     * Sets a key of the data folder's config.yml, then reloads it.
     */
    void config(String key, String value) throws Exception {
        Path file = folder.toPath().resolve("plugins/SimpleTpa/config.yml");
        Files.writeString(file, Files.readString(file).replaceAll("(?m)^" + key + ":.*", key + ": " + value));
        run("simpletpa reload");
    }

    SimpleTpa plugin() {
        return (SimpleTpa) server.plugin;
    }
}
