// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
