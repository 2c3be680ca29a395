/*
 * Sends a here-request from the player to every other online player who has not toggled requests
 * off. Each receiver gets an entry in tpaHereAllRequest and its own expiry task. The cooldown
 * works as in tpahere, with its own config key, permission prefix and tpaHereAllCooldown
 * timestamps. Nothing is sent while the player is itself the receiver of a pending here-all
 * request.
 */
package me.talvalor.simpletpa.commands;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class TpahereallCommand implements CommandExecutor {

  SimpleTpa plugin;

  public TpahereallCommand(SimpleTpa plugin) {
    this.plugin = plugin;
  }

  public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
    if (!(sender instanceof Player)) {
      plugin.utils.consoleSendMessage(sender);
    } else {
      final Player p = (Player) sender;


      // A false result ends the command with no further message from here.
      if (!plugin.utils.checkDisabledWorlds(p)) {
        return true;
      }


      // Checks if the player has cooldown bypass
      if (!p.hasPermission("simpletpa.bypasscooldown")) {
        // if cooldown has not been set by permission, set default cooldown
        int cooldown = plugin.getConfig().getInt("tpahereall-cooldown");


        // A permission such as simpletpa.cooldown.tpahereall.30 overrides the config cooldown. The
        // last match iterated wins, and a non-numeric suffix, such as a wildcard, is skipped.
        for (PermissionAttachmentInfo PAI : p.getEffectivePermissions()) {

          if (PAI.getPermission().startsWith("simpletpa.cooldown.tpahereall.")) {
            try {
              cooldown = Integer.parseInt(PAI.getPermission().toLowerCase().replace("simpletpa.cooldown.tpahereall.", ""));
            } catch (NumberFormatException ignored) {
            }
          }

        }


        // Player has used the command before
        if (plugin.storage.tpaHereAllCooldown.containsKey(p.getUniqueId())) {
          final long now = System.currentTimeMillis();
          final long then = plugin.storage.tpaHereAllCooldown.get(p.getUniqueId());

          // Whole seconds, truncated. For example, 59.5 s elapsed gives 59, and against a 60 s
          // cooldown the message reports 1.
          final long difference = (now - then) / 1000;

          if (difference < cooldown) {
            plugin.utils.sendMessage(p, plugin.getConfig().getString("Cooldown-Message").replace("%time%", String.valueOf(cooldown - difference)));
            return true;
          }
        }
      }


      // Arguments are not read; the request always goes to every eligible online player.
      if (args.length >= 0) {
        if (p.hasPermission("simpletpa.tpahereall")) {

          // p as a key means p is a receiver of a pending here-all request. In that case nothing
          // is sent and the TpaToggled-Player-Message text is shown.
          if (!plugin.storage.tpaHereAllRequest.containsKey(p)) {
            for (Player player : Bukkit.getOnlinePlayers()) {
              // The sender is skipped so they never receive their own request.
              if (player != p) {
                if (!plugin.storage.tpaToggled.contains(player.getUniqueId())) {

                  // The same timestamp is rewritten for each receiver in the pass. If no other
                  // player is eligible, no cooldown is recorded at all.
                  plugin.storage.tpaHereAllCooldown.put(p.getUniqueId(), System.currentTimeMillis());

                  // keep-alive is in seconds and is converted at 20 ticks per second, e.g. 30
                  // becomes 600 ticks.
                  long keepAliveRequest = plugin.getConfig().getLong("keep-alive") * 20;


                  // The expiry task below and the accept command both look this receiver up in
                  // tpaHereAllRequest.
                  plugin.utils.sendHereAllRequest(p, player);

                  // Schedules a new task which will expire a TpaRequest
                  Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                    // Expires only this receiver's entry, and only if it still points at p. An
                    // accepted request or a later here-all from someone else is left alone.
                    if (plugin.storage.tpaHereAllRequest.get(player) == p) plugin.utils.cancelHereAllRequest(player);
                  }, keepAliveRequest);
                }

              }
            }

          } else {
            // The message key is reused from the toggle check in the other request commands.
            plugin.utils.sendMessage(p, plugin.getConfig().getString("TpaToggled-Player-Message"));
          }

        } else {
          plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Permission-Message"));
        }
      } else {
        // Send usage message
        plugin.utils.sendMessage(p, plugin.getConfig().getString("Tpa-Here-Usage-Message"));
      }


    }
    // Always true, so Bukkit never adds its usage text for this command.
    return true;
  }

}
