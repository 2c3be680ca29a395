// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Handlers of PlayerMoveEvent don't get it: each event class has its own handlers.
 */
public class PlayerTeleportEvent extends PlayerMoveEvent {
    public PlayerTeleportEvent(Player player, Location from, Location to) {
        super(player, from, to);
    }
}
