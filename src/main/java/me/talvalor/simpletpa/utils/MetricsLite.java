package me.talvalor.simpletpa.utils;

import java.io.File;

import org.bstats.bukkit.Metrics;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics for the plugin. bStats keeps its settings in plugins/bStats/config.yml, where
 * server owners can turn it off.
 */
public class MetricsLite {

    private final boolean enabled;

    public MetricsLite(JavaPlugin plugin, int serviceId) {
        new Metrics(plugin, serviceId);
        enabled = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder().getParentFile(), "bStats/config.yml")).getBoolean("enabled", true);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
