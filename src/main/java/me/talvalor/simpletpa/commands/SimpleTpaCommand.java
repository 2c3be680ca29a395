/*
 * Handles /simpletpa. Exactly one argument chooses reload, which needs simpletpa.reload and
 * rereads the config, or debug, which prints plugin and server details to any sender. Any other
 * single argument does nothing, and zero or several arguments show the help menu. Every line
 * except the reload confirmation goes through colourMessages, so '&' colour codes in the literals
 * and config values are rendered.
 */
package me.talvalor.simpletpa.commands;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SimpleTpaCommand implements CommandExecutor {

    SimpleTpa plugin;

    /**
     * Turns '&' codes into colour codes; for example, "&b=" becomes an aqua '='.
     */
    private void colourMessages(CommandSender sender, String message) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    public SimpleTpaCommand(SimpleTpa plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Alternating aqua and white '=' characters that frame the debug and help output.
        final String divider = "&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=&f=&b=";

        // The configured prefix plus a space; only the no-permission reply uses it.
        String prefix = plugin.getConfig().getString("prefix") + " ";

        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("reload")) {
                if (!sender.hasPermission("simpletpa.reload")) {
                    // Colour codes in the prefix and the message are translated together after
                    // they are joined.
                    colourMessages(sender, prefix + plugin.getConfig().getString("No-Permission-Message"));
                    return true;
                }
                // The executors call getConfig on each use, so they pick up the reread values
                // without being registered again.
                plugin.reloadConfig();
                sender.sendMessage(ChatColor.GREEN + "Reload completed!");
            } else if (args[0].equalsIgnoreCase("debug")) {
                colourMessages(sender, divider);
                colourMessages(sender, "&b= &b[&9SimpleTpa&b] &fmade by &bExampleAuthor");
                colourMessages(sender, "&b= &fVersion: &b" + plugin.getDescription().getVersion());
                colourMessages(sender, "&b= &fAuthor: &b" + plugin.getDescription().getAuthors());
                colourMessages(sender, "&b= &fDiscord: &bhttps://support.example/invite");
                colourMessages(sender, "&b= &fServer Version: &b" + Bukkit.getServer().getVersion());
                // Same package-name parsing as formatNMSVersion, so the reported value can be
                // matched against its switch.
                String v = Bukkit.getServer().getClass().getPackage().getName();
                v = v.substring(v.lastIndexOf('.') + 1);
                colourMessages(sender, "&b= &fServer Version(NMS): &b" + v);
                colourMessages(sender, "&b= &fServer Mode: &b" + Bukkit.getServer().getOnlineMode());
                colourMessages(sender, "&b= &fServer Players: &b" + Bukkit.getServer().getOnlinePlayers().size());
                colourMessages(sender, divider);
                colourMessages(sender, "&oScreenshot this and send it to the support channel!");
                return true;
            }
            // An unrecognised single argument ends here silently, without the help menu.
            return true;
        }
        // Reached with no arguments or with two or more.
        colourMessages(sender, "&b= &b[&9SimpleTpa&b] &fmade by &bExampleAuthor");
        colourMessages(sender, divider);
        colourMessages(sender, "&b= &f/tpa <player> &b- send a teleport request.");
        colourMessages(sender, "&b= &f/tpahere <player> &b- send a tp here request.");
        colourMessages(sender, "&b= &f/tpahereall &b- send a tp here request to everyone!");
        colourMessages(sender, "&b= &f/tpaccept &b- accept a teleport request.");
        colourMessages(sender, "&b= &f/tpdeny &b- deny a teleport request.");
        colourMessages(sender, "&b= &f/tpcancel &b- cancel the teleport requests you sent.");
        colourMessages(sender, "&b= &f/tpatoggle &b- toggles your tpa.");
        colourMessages(sender, "&b= &f/back &b- returns you to the last location!");
        colourMessages(sender, "&b= &f/simpletpa reload &b- reloads the config");
        colourMessages(sender, "&b= &f/simpletpa debug &b- shows info about the plugin");
        colourMessages(sender, "&b= &f/simpletpa &b- shows the help menu");
        colourMessages(sender, divider);
        return true;
    }
}
