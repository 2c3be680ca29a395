// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Counts in ticks, 20 to a second.
 */
public interface BukkitScheduler {
    /**
     * Runs the task once, on the main thread, after delay ticks.
     */
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

    /**
     * Runs the task on the main thread at the next tick.
     */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /**
     * Runs the task off the main thread.
     */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
