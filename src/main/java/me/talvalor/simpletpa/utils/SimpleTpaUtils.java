/*
 * Sends teleport-request chat messages built from config strings, records each pending request in
 * the plugin's shared storage maps, removes those entries on cancel, and runs player checks for
 * game mode, vanish and disabled worlds. The three request senders follow the same order: tell the
 * sender, optionally play a sound, send the receiver the request, time-left and accept/deny lines,
 * store the receiver-to-requester pair, then optionally add clickable buttons. Every player
 * message goes through sendMessage, so a config value of none silences that line.
 */
package me.talvalor.simpletpa.utils;

import me.talvalor.simpletpa.SimpleTpa;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;

public class SimpleTpaUtils {


    SimpleTpa plugin;

    public SimpleTpaUtils(SimpleTpa plugin) {
        this.plugin = plugin;
    }

    /**
     * Makes the player invulnerable now and schedules a sync task to clear it; the delay is in
     * server ticks, so invincibility-seconds of 5 gives 5 * 20 = 100 ticks. Nothing happens when
     * the feature is disabled or no versionHandler is present.
     */
    public void runInvincibilityTask(Player target) {
        if(!plugin.getConfig().getBoolean("disable-invincibility") && plugin.versionHandler != null) {
            plugin.versionHandler.setInvulnerable(target,true);
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                plugin.versionHandler.setInvulnerable(target,false);
            }, (plugin.getConfig().getInt("invincibility-seconds") * 20L));
        }
    }

    /**
     * The put replaces any earlier pending request to the same receiver, so each receiver holds at
     * most one entry in tpaRequest. The entry is stored before the buttons are sent, so it already
     * exists when a button command can be clicked.
     */
    public void sendRequest(Player sender, Player receiver){
        sendMessage(sender, plugin.getConfig().getString("Sending-Teleport-Request").replace("%player%", receiver.getName()));
        if(plugin.versionHandler != null && !plugin.getConfig().getBoolean("disable-sound")) {
            // Sound.valueOf throws IllegalArgumentException when Sound-Name is not a constant of
            // the server's Sound enum, which stops the rest of the request.
            plugin.versionHandler.sendSound(receiver, Sound.valueOf(plugin.getConfig().getString("Sound-Name")));
        }
        sendMessage(receiver, plugin.getConfig().getString("Sent-Request-On-You").replace("%player%", sender.getName()));
        sendMessage(receiver, plugin.getConfig().getString("Time-Left").replace("%seconds%", String.valueOf(plugin.getConfig().getInt("keep-alive"))));
        sendMessage(receiver,plugin.getConfig().getString("Accept-Message"));
        sendMessage(receiver, plugin.getConfig().getString("Deny-Message"));
        plugin.storage.tpaRequest.put(receiver,sender);
        if(!plugin.getConfig().getBoolean("disable-accept-deny-buttons")) {
            addButtonsMethod(receiver);
        }
    }

    public boolean checkGamemode(Player player) {

        if(!plugin.getConfig().getBoolean("disable-gamemode-check")) {
            String version;

            // The version token is the last segment of the server's package name, e.g. a package
            // ending in .v1_7_R4 yields v1_7_R4.
            version = Bukkit.getServer().getClass().getPackage().getName();
            version = version.substring(version.lastIndexOf('.') + 1);
            // 1.7 servers have no spectator mode
            if (version.equalsIgnoreCase("v1_7_R1") || version.equalsIgnoreCase("v1_7_R2") || version.equalsIgnoreCase("v1_7_R3") || version.equalsIgnoreCase("v1_7_R4")) {
                return true;
            } else {
                // A null player passes the check rather than being rejected.
                if (player != null) {
                    if (player.getGameMode() == GameMode.SPECTATOR) {
                        plugin.utils.sendMessage(player, plugin.getConfig().getString("Different-Gamemode"));
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    /**
     * True when any metadata value stored under vanished, by any plugin, reads as true; a player
     * with no such metadata counts as not vanished.
     */
    public boolean isVanished(Player player) {
        for (MetadataValue meta : player.getMetadata("vanished")) {
            if (meta.asBoolean()) return true;
        }
        return false;
    }

    public void sendMessage(Player target, String message) {
        // A message equal to none in any letter case is dropped entirely.
        if(!message.equalsIgnoreCase("none")) {
            if (!plugin.getConfig().getBoolean("disable-prefix")) {
                // The prefix and message are joined with one space before & colour codes are
                // translated.
                target.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix") + " " + message));
            } else {
                target.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
            }
        }
    }
    /**
     * Sends one chat line of three components; button texts and colours come from config, and each
     * Color value must be a bungee ChatColor constant name or valueOf throws. Only the hover
     * descriptions get & code translation.
     */
    public void addButtonsMethod(Player target) {
        TextComponent acceptButton = new TextComponent(plugin.getConfig().getString("Accept-Button"));
        acceptButton.setColor(net.md_5.bungee.api.ChatColor.valueOf(plugin.getConfig().getString("Accept-Button-Color")));
        acceptButton.setBold(plugin.getConfig().getBoolean("Accept-Button-Set-Bold"));
        // Clicking makes the receiving player run the command as if typed.
        acceptButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaccept"));
        acceptButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Accept-Button-Description"))).create()));

        // The middle component has hover text but no click action, so it acts only as a separator.
        TextComponent middleButton = new TextComponent(plugin.getConfig().getString("Middle-Button"));
        middleButton.setColor(net.md_5.bungee.api.ChatColor.valueOf(plugin.getConfig().getString("Middle-Button-Color")));
        middleButton.setBold(plugin.getConfig().getBoolean("Middle-Button-Set-Bold"));
        middleButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Middle-Button-Description"))).create()));

        TextComponent denyButton = new TextComponent(plugin.getConfig().getString("Deny-Button"));
        denyButton.setColor(net.md_5.bungee.api.ChatColor.valueOf(plugin.getConfig().getString("Deny-Button-Color")));
        denyButton.setBold(plugin.getConfig().getBoolean("Deny-Button-Set-Bold"));
        denyButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpdeny"));
        denyButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Deny-Button-Description"))).create()));
        target.spigot().sendMessage(new BaseComponent[]{acceptButton, middleButton, denyButton});

    }
    public boolean checkDisabledWorlds(Player target) {
        // World names are matched exactly and case-sensitively; a false result tells the caller to
        // stop.
        if(plugin.getConfig().getStringList("disabled-worlds").contains(target.getWorld().getName())) {
            plugin.utils.sendMessage(target, plugin.getConfig().getString("Disabled-World-Message"));
            return false;
        }else {
            return true;
        }

    }
    /**
     * Always adds the prefix, without checking disable-prefix, and does not filter none.
     */
    public void consoleSendMessage(CommandSender sender) {
        String prefix = plugin.getConfig().getString("prefix") + " ";
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + plugin.getConfig().getString("Console-Isnt-Player")));
    }

    /**
     * Returns true only if target had a pending entry; the stored requester gets the timed-out
     * message, and the entry is removed even when that requester is null.
     */
    public boolean cancelRequest(Player target) {
        if (plugin.storage.tpaRequest.containsKey(target)) {
            Player player = plugin.storage.tpaRequest.get(target);
            if(player != null){
                sendMessage(player, plugin.getConfig().getString("Timed-Out-Message"));
            }
            plugin.storage.tpaRequest.remove(target);
            return true;
        }
        return false;
    }

    public boolean cancelHereRequest(Player target) {
        if (plugin.storage.tpaHereRequest.containsKey(target)) {
            Player player = plugin.storage.tpaHereRequest.get(target);
            if(player != null) {
                sendMessage(player, plugin.getConfig().getString("Timed-Out-Here-Message"));
            }
            plugin.storage.tpaHereRequest.remove(target);
            return true;
        }
        return false;

    }

    public void sendHereRequest(Player sender, Player receiver) {
        sendMessage(sender, plugin.getConfig().getString("Sending-Teleport-Here-Request").replace("%player%", receiver.getName()));
        if(plugin.versionHandler != null && !plugin.getConfig().getBoolean("disable-sound")) {
            plugin.versionHandler.sendSound(receiver, Sound.valueOf(plugin.getConfig().getString("Sound-Name")));
        }
        sendMessage(receiver, plugin.getConfig().getString("Sent-Here-Request-On-You").replace("%player%", sender.getName()));
        sendMessage(receiver, plugin.getConfig().getString("Time-Left").replace("%seconds%", String.valueOf(plugin.getConfig().getInt("keep-alive"))));
        sendMessage(receiver, plugin.getConfig().getString("Accept-Message"));
        sendMessage(receiver, plugin.getConfig().getString("Deny-Message"));
        plugin.storage.tpaHereRequest.put(receiver, sender);
        if(!plugin.getConfig().getBoolean("disable-accept-deny-buttons")) {
            addButtonsMethod(receiver);
        }
    }
    /**
     * Same sequence as sendHereRequest, but the sender's message has no %player% substitution and
     * the pair goes into tpaHereAllRequest.
     */
    public void sendHereAllRequest(Player sender, Player receiver) {
        sendMessage(sender, plugin.getConfig().getString("Teleport-Message-Back-To-Sender-TPHEREALL"));
        if(plugin.versionHandler != null && !plugin.getConfig().getBoolean("disable-sound")) {
            plugin.versionHandler.sendSound(receiver, Sound.valueOf(plugin.getConfig().getString("Sound-Name")));
        }
        sendMessage(receiver, plugin.getConfig().getString("Sent-Here-Request-On-You").replace("%player%", sender.getName()));
        sendMessage(receiver, plugin.getConfig().getString("Time-Left").replace("%seconds%", String.valueOf(plugin.getConfig().getInt("keep-alive"))));
        sendMessage(receiver, plugin.getConfig().getString("Accept-Message"));
        sendMessage(receiver, plugin.getConfig().getString("Deny-Message"));
        plugin.storage.tpaHereAllRequest.put(receiver, sender);
        if(!plugin.getConfig().getBoolean("disable-accept-deny-buttons")) {
            addButtonsMethod(receiver);
        }
    }
    /**
     * Here the timed-out message goes to the target key itself, not to the stored requester,
     * before the entry is removed.
     */
    public boolean cancelHereAllRequest(Player target) {
        if (plugin.storage.tpaHereAllRequest.containsKey(target)) {
            if(target != null){
                sendMessage(target, plugin.getConfig().getString("Timed-Out-Here-Message"));
            }
            plugin.storage.tpaHereAllRequest.remove(target);
            return true;
        }
        return false;
    }


}
