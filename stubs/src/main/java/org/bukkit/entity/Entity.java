// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    Location getLocation();
}
