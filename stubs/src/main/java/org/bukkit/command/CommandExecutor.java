// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit.command;

public interface CommandExecutor {
    /**
     * False makes the sender get the command's usage.
     */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
