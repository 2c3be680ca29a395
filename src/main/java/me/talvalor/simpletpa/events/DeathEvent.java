/*
 * Stores where a player died in backCommandLocation, replacing any earlier back point, so /back
 * can return there after respawn.
 */
package me.talvalor.simpletpa.events;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * The place of death becomes the player's /back point.
 */
public class DeathEvent implements Listener {

    SimpleTpa plugin;

    public DeathEvent(SimpleTpa plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // The location is read while the death event runs, before respawn moves the player.
        plugin.storage.backCommandLocation.put(event.getEntity(), event.getEntity().getLocation());
    }
}
