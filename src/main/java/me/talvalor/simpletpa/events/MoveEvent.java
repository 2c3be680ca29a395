package me.talvalor.simpletpa.events;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Cancels an accepted teleport or a delayed /back when the waiting player walks off the block
 * where they stood. The scheduled tasks do nothing once the entry is gone.
 */
public class MoveEvent implements Listener {

    SimpleTpa plugin;

    public MoveEvent(SimpleTpa plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player p = event.getPlayer();
        if (leftBlock(plugin.storage.locationPlayers.get(p), event.getTo()) || leftBlock(plugin.storage.locationBackPlayers.get(p), event.getTo())) {
            plugin.storage.locationPlayers.remove(p);
            plugin.storage.locationBackPlayers.remove(p);
            plugin.utils.sendMessage(p, plugin.getConfig().getString("Moved-Teleport-Cancelled"));
        }
    }

    /**
     * Turning the head keeps the block, so it is no move.
     */
    private boolean leftBlock(Location waiting, Location to) {
        return waiting != null && (waiting.getBlockX() != to.getBlockX() || waiting.getBlockY() != to.getBlockY() || waiting.getBlockZ() != to.getBlockZ());
    }
}
