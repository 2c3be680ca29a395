package me.talvalor.simpletpa.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Fetches the latest version of a Spigot resource. The address before the resource id comes from
 * the system property simpletpa.update-url, which defaults to Spigot's.
 */
public class UpdateChecker {

    private final JavaPlugin plugin;
    private final int resourceId;

    public UpdateChecker(JavaPlugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * Off the main thread, hands the published version to the consumer; when the fetch fails, one
     * log line says so and the consumer isn't called.
     */
    public void getVersion(final Consumer<String> consumer) {
        Bukkit.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            String url = System.getProperty("simpletpa.update-url", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId;
            try (InputStream inputStream = new URL(url).openStream(); Scanner scanner = new Scanner(inputStream)) {
                if (scanner.hasNext()) {
                    consumer.accept(scanner.next());
                }
            } catch (IOException exception) {
                plugin.getLogger().info("Unable to check for updates: " + exception);
            }
        });
    }
}
