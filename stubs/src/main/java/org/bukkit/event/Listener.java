// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit.event;

public interface Listener {
}
