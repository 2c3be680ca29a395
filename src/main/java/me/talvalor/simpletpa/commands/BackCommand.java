/*
 * Handles /back, which returns a player to the location saved for them in backCommandLocation. It
 * stores the spot they left as the new back point, so using it twice swaps between two places.
 * With no argument it applies a per-player cooldown, a disabled-world check and an optional
 * configured delay. A delayed teleport is tracked in locationBackPlayers and carried out by a task
 * on the server thread. With a player name and the others permission, it returns that player at
 * once. Back points are keyed by the Player object, while cooldowns are keyed by UUID.
 */
package me.talvalor.simpletpa.commands;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class BackCommand implements CommandExecutor {

    /**
     * Gives access to the config, utils and the shared storage maps.
     */
    SimpleTpa plugin;

    public BackCommand(SimpleTpa plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a player has a location to return to, so any other sender is handed to
        // consoleSendMessage and the command stops.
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
         * Back cooldown
         */
        if (!p.hasPermission("simpletpa.bypasscooldown")) {
            // A permission "simpletpa.cooldown.back.<n>" overrides the config value. If several
            // match, the last one iterated wins. A non-numeric suffix, such as a wildcard, is
            // skipped.
            int cooldown = plugin.getConfig().getInt("back-cooldown");

            for (PermissionAttachmentInfo PAI : p.getEffectivePermissions()) {
                if (PAI.getPermission().startsWith("simpletpa.cooldown.back.")) {
                    try {
                        cooldown = Integer.parseInt(PAI.getPermission().toLowerCase().replace("simpletpa.cooldown.back.", ""));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            if (plugin.storage.backCooldown.containsKey(p.getUniqueId())) {
                // Elapsed time is cut down to whole seconds. A use 2,500 ms ago gives 2, and with
                // a cooldown of 5 the message reports 3 seconds left. With no stored entry, the
                // first use always passes.
                long difference = (System.currentTimeMillis() - plugin.storage.backCooldown.get(p.getUniqueId())) / 1000;

                if (difference < cooldown) {
                    plugin.utils.sendMessage(p, plugin.getConfig().getString("Cooldown-Message").
                            replace("%time%", String.valueOf(cooldown - difference)));
                    return true;
                }
            }
        }

        /**
         * Back Command function
         */

        if (args.length == 0) {
            if (p.hasPermission("simpletpa.back")) {
                /**
                 * Checks to see if the back command location contains the key of P
                 */
                if (plugin.storage.backCommandLocation.containsKey(p)) {
                    /**
                     * Checks that the world of the saved location of P still exists and is loaded.
                     */
                    World world = plugin.storage.backCommandLocation.get(p).getWorld();
                    // If the saved world has since been unloaded, looking it up by name returns
                    // null and the player gets a message instead of a teleport.
                    if (Bukkit.getWorld(world.getName()) != null)
                    {
                        int delay = plugin.getConfig().getInt("delay-back-command");
                        // A delay of 0 teleports at once with no countdown message; any other
                        // value announces the wait first.
                        if (delay != 0) {
                            plugin.utils.sendMessage(p, plugin.getConfig().getString("Teleport-Message")
                                    .replace("%time%", String.valueOf(delay)));
                        }
                        // The cooldown starts as soon as the command is accepted, before the
                        // teleport and before the target-world check below, so a refused attempt
                        // still counts.
                        plugin.storage.backCooldown.put(p.getUniqueId(), System.currentTimeMillis());
                        if (delay == 0) {
                            /**
                             * Save the location before teleporting, teleport the player to
                             * the backCommandLocation and store the saved location as the new back location.
                             */
                            Location location = p.getLocation();

                            // Checks the destination's world against disabled-worlds;
                            // checkDisabledWorlds above only looked at the player's current
                            // position.
                            if (plugin.getConfig().getStringList("disabled-worlds").contains(plugin.storage.backCommandLocation.get(p).getWorld().getName())) {
                                plugin.utils.sendMessage(p, plugin.getConfig().getString("Disabled-World-Message"));
                                return true;
                            } else {
                                p.teleport(plugin.storage.backCommandLocation.get(p));
                                // Removing and then putting replaces the back point with the spot
                                // just left, so the next /back returns here.
                                plugin.storage.backCommandLocation.remove(p);
                                plugin.storage.backCommandLocation.put(p, location);
                            }
                        } else {
                            // The entry marks a pending delayed teleport; its value is the
                            // position at the time of the command.
                            plugin.storage.locationBackPlayers.put(p, p.getLocation());

                            // The delay is in seconds and the scheduler counts ticks at 20 per
                            // second. For example, a delay of 3 runs the task after 60 ticks on
                            // the main server thread.
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                                // The task acts only if the pending entry still exists when it
                                // fires. Removing p from locationBackPlayers in the meantime
                                // therefore cancels the teleport.
                                if (plugin.storage.locationBackPlayers.containsKey(p)) {
                                    // The location is read when the task fires, not when the
                                    // command ran, so the new back point is wherever the player
                                    // waited.
                                    Location location = p.getLocation();
                                    if (!plugin.getConfig().getStringList("disabled-worlds").contains(plugin.storage.backCommandLocation.get(p).getWorld().getName())) {
                                        p.teleport(plugin.storage.backCommandLocation.get(p));
                                        plugin.storage.backCommandLocation.remove(p);
                                        plugin.storage.backCommandLocation.put(p, location);
                                        // Both branches drop the pending entry so it does not
                                        // outlive the task.
                                        plugin.storage.locationBackPlayers.remove(p);
                                    } else {
                                        plugin.utils.sendMessage(p, plugin.getConfig().getString("Disabled-World-Message"));
                                        plugin.storage.locationBackPlayers.remove(p);
                                    }
                                }
                            }, (delay * 20L));
                        }
                    } else {
                        plugin.utils.sendMessage(p, plugin.getConfig().getString("World-Doesnt-Exists-Or-Unloaded"));
                    }
                } else {
                    plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Doesnt-Have-Back-Point-1"));
                }
            } else {
                plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Permission-Message"));
            }
            // /back <name>
        } else if (args.length > 0) {
            if (p.hasPermission("simpletpa.back.others")) {
                // Only an online player is matched; an unknown or offline name gives null.
                Player target = Bukkit.getPlayer(args[0]);
                if (target != null) {
                    if (plugin.storage.backCommandLocation.containsKey(target)) {
                        Location location = target.getLocation();

                        // The target, not the sender, is moved, with no delay and no
                        // disabled-world check. Their back point is swapped the same way as in the
                        // no-argument case.
                        target.teleport(plugin.storage.backCommandLocation.get(target));
                        plugin.storage.backCommandLocation.remove(target);
                        plugin.storage.backCommandLocation.put(target, location);

                    } else {
                        plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Doesnt-Have-Back-Point"));
                    }
                } else {
                    plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Is-Null"));
                }
            } else {
                plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Permission-Message"));
            }
        }
        // Returning true in every case keeps Bukkit from printing the command's usage text.
        return true;
    }
}
