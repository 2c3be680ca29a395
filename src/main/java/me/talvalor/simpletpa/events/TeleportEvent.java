package me.talvalor.simpletpa.events;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * The place that a player teleports from becomes their /back point, whatever made the teleport.
 */
public class TeleportEvent implements Listener {

    SimpleTpa plugin;

    public TeleportEvent(SimpleTpa plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        if (!plugin.getConfig().getBoolean("disable-back-on-tp")) {
            plugin.storage.backCommandLocation.put(event.getPlayer(), event.getFrom());
        }
    }
}
