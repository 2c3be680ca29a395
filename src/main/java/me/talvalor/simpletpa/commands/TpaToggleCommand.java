/*
 * Switches whether a player receives teleport requests by adding or removing their UUID in
 * tpaToggled, the set the request commands check before sending. Membership means requests are
 * off. With no argument the sender toggles themself, which needs simpletpa.tpatoggle. With a name
 * the sender toggles that online player, which needs simpletpa.tpatoggle.others, and both players
 * are told the result.
 */
package me.talvalor.simpletpa.commands;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpaToggleCommand implements CommandExecutor {
	
	SimpleTpa plugin;

	public TpaToggleCommand(SimpleTpa plugin) {
		this.plugin = plugin;
	}

	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		if (!(sender instanceof Player)) {
            plugin.utils.consoleSendMessage(sender);
		} else {
			Player p = (Player) sender;


			// The two argument checks are exclusive, so exactly one branch runs for a player
			// sender.
			if (args.length == 0) {
				// Sets permission to toggle off tpa requests
				if (p.hasPermission("simpletpa.tpatoggle")) {
					// If is in toggled list
					if (plugin.storage.tpaToggled.contains(p.getUniqueId())) {
						// Leaving the set turns requests back on, which is why removal is paired
						// with the Activated message.
						plugin.storage.tpaToggled.remove(p.getUniqueId());

						plugin.utils.sendMessage(p, plugin.getConfig().getString("TpaToggle-Activated"));
					} else {
						plugin.utils.sendMessage(p, plugin.getConfig().getString("TpaToggle-Deactivated"));
						plugin.storage.tpaToggled.add(p.getUniqueId());
					}

				} else {
					plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Permission-Message"));
				}
			}


			// Only args[0] is read; any extra arguments are ignored.
			if (args.length > 0) {
				if (p.hasPermission("simpletpa.tpatoggle.others")) {

					Player target = Bukkit.getPlayer(args[0]);
					if (target != null) {
						// If is in toggled list
						if (plugin.storage.tpaToggled.contains(target.getUniqueId())) {
							plugin.storage.tpaToggled.remove(target.getUniqueId());

							// %player% is filled with the target's name for the sender and with
							// the sender's name for the target.
							plugin.utils.sendMessage(p, plugin.getConfig().getString("TpaToggle-Activated-Player").replace("%player%", target.getName()));
							plugin.utils.sendMessage(target, plugin.getConfig().getString("TpaToggle-Activated-Player-2").replace("%player%", p.getName()));

						} else {
							plugin.utils.sendMessage(p, plugin.getConfig().getString("TpaToggle-Deactivated-Player").replace("%player%", target.getName()));
							plugin.utils.sendMessage(target, plugin.getConfig().getString("TpaToggle-Deactivated-Player-2").replace("%player%", p.getName()));
							plugin.storage.tpaToggled.add(target.getUniqueId());
						}


					} else {
						plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Is-Null"));
					}

				} else {
					plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Permission-Message"));
				}
			}
		}

		// Always true, so Bukkit never adds its usage text for this command.
		return true;
	}

}
