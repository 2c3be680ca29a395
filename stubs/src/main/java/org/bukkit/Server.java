// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();

    String getVersion();

    boolean getOnlineMode();

    Collection<? extends Player> getOnlinePlayers();

    /**
     * The player of that exact name in any case, else the online player whose name it begins.
     */
    Player getPlayer(String name);

    /**
     * Null when no world of that name is loaded.
     */
    World getWorld(String name);

    /**
     * Sends the message to every player and the console; returns the number of players.
     */
    int broadcastMessage(String message);

    ConsoleCommandSender getConsoleSender();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Logger getLogger();
}
