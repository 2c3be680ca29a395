/*
 * Lets a player ask another online player to come to them. A disabled-world check comes first. A
 * per-player cooldown follows, taken from config or a numeric permission suffix and skipped
 * entirely with simpletpa.bypasscooldown. The target is then validated, and the request is refused
 * if either player is already the receiver of an unanswered here-request or the target has toggled
 * requests off. Otherwise the cooldown timestamp is stored, the request is sent and its expiry is
 * scheduled. tpaHereRequest is keyed by the receiving player with the requester as value, which is
 * how the accept command finds it.
 */
package me.talvalor.simpletpa.commands;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class TpaHereCommand implements CommandExecutor {

  /**
   * Shared plugin handle, used for config values, the request and cooldown maps in storage, and
   * the messaging helpers in utils.
   */
  SimpleTpa plugin;

  public TpaHereCommand(SimpleTpa plugin) {
    this.plugin = plugin;
  }

  public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
    if (!(sender instanceof Player)) {
      plugin.utils.consoleSendMessage(sender);
    } else {
      final Player p = (Player) sender;


      // A false result ends the command here without any further message from this method.
      if (!plugin.utils.checkDisabledWorlds(p)) {
        return true;
      }


      // Checks if the player has cooldown bypass
      if (!p.hasPermission("simpletpa.bypasscooldown")) {
        // if cooldown has not been set by permission, set default cooldown
        int cooldown = plugin.getConfig().getInt("tpahere-cooldown");


        // A permission such as simpletpa.cooldown.tpahere.10 overrides the config cooldown. If
        // several match, the last one iterated wins. A non-numeric suffix, such as a wildcard, is
        // skipped.
        for (PermissionAttachmentInfo PAI : p.getEffectivePermissions()) {
          if (PAI.getPermission().startsWith("simpletpa.cooldown.tpahere.")) {
            try {
              cooldown = Integer.parseInt(PAI.getPermission().toLowerCase().replace("simpletpa.cooldown.tpahere.", ""));
            } catch (NumberFormatException ignored) {
            }
          }

        }

        // Player has used the command before
        if (plugin.storage.tpaHereCooldown.containsKey(p.getUniqueId())) {
          final long now = System.currentTimeMillis();
          final long then = plugin.storage.tpaHereCooldown.get(p.getUniqueId());

          // Elapsed time in whole seconds, truncated. For example, a request made 12.9 s ago gives
          // 12, and with a 30 s cooldown the message reports 18.
          final long difference = (now - then) / 1000;

          // A cooldown of zero or less never blocks, because the difference is never negative
          // under a normal clock.
          if (difference < cooldown) {
            plugin.utils.sendMessage(p, plugin.getConfig().getString("Cooldown-Message").replace("%time%", String.valueOf(cooldown - difference)));
            return true;
          }
        }
      }



      if (args.length > 0) {
        if (p.hasPermission("simpletpa.tpahere")) {

          final Player target = Bukkit.getServer().getPlayer(args[0]);

          if (target != null) {

            // If enabled, check gamemode
            plugin.utils.checkGamemode(p);


            // Returning false makes Bukkit also send the command's usage text from plugin.yml, if
            // one is defined.
            if (target == p) {
              plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Is-Player"));
              return false;
            }

            // A vanished target gets the same reply as a player who is not online.
            if (plugin.utils.isVanished(target)) {
              plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Is-Null"));
              return false;
            }

            // Only the target's world is tested here; the sender's world was already checked by
            // checkDisabledWorlds above.
            if (plugin.getConfig().getStringList("disabled-worlds").contains(target.getWorld().getName())) {
              plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Is-In-Disabled-World"));
              return false;
            }


            if (!plugin.storage.tpaToggled.contains(target.getUniqueId())) {
              // Keys are receivers, so this blocks when p or the target is still holding an
              // unanswered here-request from anyone.
              if (!plugin.storage.tpaHereRequest.containsKey(p) && !plugin.storage.tpaHereRequest.containsKey(target)) {

                // The cooldown starts only once a request is actually sent, so refused attempts
                // above do not consume it.
                plugin.storage.tpaHereCooldown.put(p.getUniqueId(), System.currentTimeMillis());

                // keep-alive is in seconds and the scheduler counts ticks at 20 per second, e.g.
                // 60 becomes 1200 ticks.
                final long keepAliveRequest = plugin.getConfig().getLong("keep-alive") * 20L;

                plugin.utils.sendHereRequest(p, target);

                // Expires TpaRequest
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                  // Cancels only if the pending entry still points at p. If it was accepted, or
                  // replaced by another requester, nothing is cancelled.
                  if (plugin.storage.tpaHereRequest.get(target) == p) plugin.utils.cancelHereRequest(target);
                }, keepAliveRequest);
              } else {
                plugin.utils.sendMessage(p, plugin.getConfig().getString("Already-A-TPHere-Request"));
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
        // Send usage message
        plugin.utils.sendMessage(p, plugin.getConfig().getString("Tpa-Here-Usage-Message"));
      }


    }
    // Always true, so Bukkit shows the usage text only on the false returns above.
    return true;
  }

}
