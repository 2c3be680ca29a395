/*
 * Handles /tpcancel. Console senders, players in a disabled world and players without
 * simpletpa.tpcancel are turned away first. It then sweeps the three request maps for entries
 * whose value is the sender, removes each one and tells that entry's key. Last, it tells the
 * sender whether anything was withdrawn.
 */
package me.talvalor.simpletpa.commands;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /tpcancel withdraws every request that the sender has sent.
 */
public class TpcancelCommand implements CommandExecutor {

    SimpleTpa plugin;

    public TpcancelCommand(SimpleTpa plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            // The console holds no requests, so it only gets a reply; returning true keeps Bukkit
            // from printing the usage text.
            plugin.utils.consoleSendMessage(sender);
            return true;
        }

        Player p = (Player) sender;
        // When checkDisabledWorlds returns false, the command ends here and sends no reply of its
        // own.
        if (!plugin.utils.checkDisabledWorlds(p))
            return true;

        if (!p.hasPermission("simpletpa.tpcancel")) {
            plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Permission-Message"));
            return true;
        }

        // The request maps are keyed by the receiver, so the sender's requests are the entries
        // whose value is the sender.
        boolean cancelled = false;
        for (Map<Player, Player> requests : Arrays.asList(plugin.storage.tpaRequest, plugin.storage.tpaHereRequest, plugin.storage.tpaHereAllRequest)) {
            // Removing through the iterator is what allows deleting while walking the entry set;
            // calling requests.remove inside this loop would risk a
            // ConcurrentModificationException.
            Iterator<Map.Entry<Player, Player>> entries = requests.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Player, Player> request = entries.next();
                // A here-all request has one entry per receiver, so one sender can match several
                // entries, and each receiver is told on its own.
                if (request.getValue() == p) {
                    entries.remove();
                    plugin.utils.sendMessage(request.getKey(), plugin.getConfig().getString("Tpcancel-Receiver-Message").replace("%player%", p.getName()));
                    cancelled = true;
                }
            }
        }
        // cancelled stays false only when no map held the sender as a value, for example on a
        // second /tpcancel in a row, and that picks the no-requests message.
        plugin.utils.sendMessage(p, plugin.getConfig().getString(cancelled ? "Tpcancel-Sender-Message" : "No-Teleport-Requests"));
        return true;
    }
}
