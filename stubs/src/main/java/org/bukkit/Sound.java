// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT
}
