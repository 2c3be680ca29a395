// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /**
     * Each @EventHandler method of the listener gets the events of its parameter's class.
     */
    void registerEvents(Listener listener, Plugin plugin);
}
