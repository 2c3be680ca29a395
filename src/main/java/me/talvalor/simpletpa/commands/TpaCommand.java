package me.talvalor.simpletpa.commands;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Handles /tpa <player>: cooldown, checks on the target, then a request that expires after
 * keep-alive seconds.
 */
public class TpaCommand implements CommandExecutor {

    SimpleTpa plugin;

    public TpaCommand(SimpleTpa plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            plugin.utils.consoleSendMessage(sender);
            return true;
        }

        Player p = (Player) sender;
        /**
         * Check to see if the world isnt disabled
         */
        if (!plugin.utils.checkDisabledWorlds(p))
            return true;

        /**
         * tpa cooldown
         */
        if (!p.hasPermission("simpletpa.bypasscooldown")) {
            int cooldown = plugin.getConfig().getInt("tpa-cooldown");

            // "simpletpa.cooldown.tpa.<n>" overrides tpa-cooldown. If several match, the last one
            // iterated wins. A non-numeric suffix, such as a wildcard, is skipped.
            for (PermissionAttachmentInfo PAI : p.getEffectivePermissions()) {
                if (PAI.getPermission().startsWith("simpletpa.cooldown.tpa.")) {
                    try {
                        cooldown = Integer.parseInt(PAI.getPermission().toLowerCase().replace("simpletpa.cooldown.tpa.",""));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            if (plugin.storage.tpaCooldown.containsKey(p.getUniqueId())) {
                // Whole seconds, truncated toward zero.
                long difference = (System.currentTimeMillis() - plugin.storage.tpaCooldown.get(p.getUniqueId())) / 1000;

                if (difference < cooldown) {
                    plugin.utils.sendMessage(p,plugin.getConfig().getString("Cooldown-Message").
                            replace("%time%", String.valueOf(cooldown - difference)));
                    return true;
                }
            }
        }

        /**
         * Tpa Command function
         */

        if (args.length > 0) {
            if (p.hasPermission("simpletpa.tpa")) {
                // Bukkit resolves names by best partial match, so a name prefix can select a
                // player.
                Player target = Bukkit.getServer().getPlayer(args[0]);
                if (target != null) {
                    // Runs before every rejection below, so it applies even when no request is
                    // sent.
                    plugin.utils.checkGamemode(target);
                    /**
                     * Check to see if the target is the sender
                     */
                    if (target == p) {
                        plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Is-Player"));
                        return false;
                    }
                    /**
                     * Check to see if the player is vanished
                     */
                    if (plugin.utils.isVanished(target)) {
                        plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Is-Null"));
                        return false;
                    }

                    if (plugin.getConfig().getStringList("disabled-worlds").contains(target.getWorld().getName())) {
                        plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Is-In-Disabled-World"));
                        return false;
                    }
                    /**
                     * Check if the player has teleporting toggled off
                     */
                    if (!plugin.storage.tpaToggled.contains(target.getUniqueId())) {
                        /**
                         * Check to see if they already have an active request
                         */
                        if (!plugin.storage.tpaRequest.containsKey(p) && !plugin.storage.tpaRequest.containsKey(target)) {
                            // The cooldown is recorded only when a request is actually sent.
                            plugin.storage.tpaCooldown.put(p.getUniqueId(), System.currentTimeMillis());
                            /**
                             * Cancels the request once the keep-alive time has passed
                             */
                            long keepAliveRequest = plugin.getConfig().getLong("keep-alive") * 20;

                            plugin.utils.sendRequest(p, target);

                            // The expiry task cancels the target's request only while it is still
                            // the one from p, so it leaves a newer request from another player.
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                                if (plugin.storage.tpaRequest.get(target) == p)
                                    plugin.utils.cancelRequest(target);
                            }, keepAliveRequest);
                        } else {
                            plugin.utils.sendMessage(p, plugin.getConfig().getString("Already-A-TP-Request"));
                        }
                    } else {
                        plugin.utils.sendMessage(p, plugin.getConfig().getString("TpaToggled-Player-Message"));
                    }
                } else {
                    plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Is-Null"));
                }
            } else {
                plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Permission-Message"));
            }
        } else {
            plugin.utils.sendMessage(p, plugin.getConfig().getString("Tpa-Usage-Message"));
        }
        return true;
    }
}
