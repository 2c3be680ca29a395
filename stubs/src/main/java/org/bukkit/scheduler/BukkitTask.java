// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit.scheduler;

public interface BukkitTask {
}
