// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit.command;

/**
 * A command of plugin.yml.
 */
public final class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Runs the executor; where there is none, or it returns false, the sender gets the usage.
     */
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (executor != null && executor.onCommand(sender, this, commandLabel, args)) {
            return true;
        }
        sender.sendMessage(usage.replace("<command>", commandLabel));
        return false;
    }
}
