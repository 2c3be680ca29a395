/*
 * On quit, removes the leaving player from every request map, both as receiver key and as sender
 * value. It also drops their pending teleport and back waits, so no later lookup finds an offline
 * player.
 */
package me.talvalor.simpletpa.events;

import java.util.Arrays;
import java.util.Map;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * A player who leaves takes their requests, sent and received, and their waiting teleports along.
 */
public class JoinAndLeaveEvents implements Listener {

    SimpleTpa plugin;

    public JoinAndLeaveEvents(SimpleTpa plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        for (Map<Player, Player> requests : Arrays.asList(plugin.storage.tpaRequest, plugin.storage.tpaHereRequest, plugin.storage.tpaHereAllRequest)) {
            // Drops the request this player received.
            requests.remove(p);
            // Drops every request this player sent; a here-all request can leave several such
            // entries.
            requests.values().removeIf(p::equals);
        }
        plugin.storage.locationPlayers.remove(p);
        plugin.storage.locationBackPlayers.remove(p);
    }
}
