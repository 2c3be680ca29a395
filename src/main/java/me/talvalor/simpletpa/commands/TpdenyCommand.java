package me.talvalor.simpletpa.commands;

import java.util.Map;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /tpdeny turns down the request that /tpaccept would take, looked up in the same order.
 */
public class TpdenyCommand implements CommandExecutor {

    SimpleTpa plugin;

    public TpdenyCommand(SimpleTpa plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            plugin.utils.consoleSendMessage(sender);
            return true;
        }

        Player p = (Player) sender;
        if (!plugin.utils.checkDisabledWorlds(p))
            return true;

        if (!p.hasPermission("simpletpa.tpdeny")) {
            plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Permission-Message"));
            return true;
        }

        Map<Player, Player> requests;
        if (plugin.storage.tpaRequest.containsKey(p)) {
            requests = plugin.storage.tpaRequest;
        } else if (plugin.storage.tpaHereRequest.containsKey(p)) {
            requests = plugin.storage.tpaHereRequest;
        } else if (plugin.storage.tpaHereAllRequest.containsKey(p)) {
            requests = plugin.storage.tpaHereAllRequest;
        } else {
            plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Teleport-Requests"));
            return true;
        }

        // Removing the request also stops an accepted teleport that still waits on its delay.
        Player theSender = requests.remove(p);
        plugin.utils.sendMessage(p, plugin.getConfig().getString("Tpdeny-Receiver-Message"));
        // A here-all request went to many players, so its sender isn't told of each one, as with
        // /tpaccept.
        if (theSender != null && requests != plugin.storage.tpaHereAllRequest) {
            plugin.utils.sendMessage(theSender, plugin.getConfig().getString("Tpdeny-Sender-Message").replace("%player%", p.getName()));
        }
        return true;
    }
}
