/*
 * Sets the plugin up and tears it down. onEnable registers four event listeners and the command
 * executors, handing each of them this instance. It then writes the default config, starts metrics
 * and an update check, builds the shared utils and storage, and finally picks a version handler
 * from the server's internal package name. The executors read utils and storage only when a
 * command runs, not when they are built, so assigning both near the end of onEnable is enough.
 * onDisable empties each collection it names in storage, so no request, cooldown, saved location
 * or toggle is carried past a disable.
 */
package me.talvalor.simpletpa;

import me.talvalor.simpletpa.commands.BackCommand;
import me.talvalor.simpletpa.commands.SimpleTpaCommand;
import me.talvalor.simpletpa.commands.TpaCommand;
import me.talvalor.simpletpa.commands.TpaHereCommand;
import me.talvalor.simpletpa.commands.TpaToggleCommand;
import me.talvalor.simpletpa.commands.TpacceptCommand;
import me.talvalor.simpletpa.commands.TpahereallCommand;
import me.talvalor.simpletpa.commands.TpcancelCommand;
import me.talvalor.simpletpa.commands.TpdenyCommand;
import me.talvalor.simpletpa.compability.VersionHandler;
import me.talvalor.simpletpa.compability.v1_13.Handler_v1_13;
import me.talvalor.simpletpa.events.DeathEvent;
import me.talvalor.simpletpa.events.JoinAndLeaveEvents;
import me.talvalor.simpletpa.events.MoveEvent;
import me.talvalor.simpletpa.events.TeleportEvent;
import me.talvalor.simpletpa.utils.MetricsLite;
import me.talvalor.simpletpa.utils.SimpleTpaUtils;
import me.talvalor.simpletpa.utils.StorageClass;
import me.talvalor.simpletpa.utils.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public final class SimpleTpa extends JavaPlugin {

    /**
     * Shared helper for messages, world checks and requests. It is assigned near the end of
     * onEnable, so it is still null while the listeners and executors are being constructed.
     */
    public SimpleTpaUtils utils;

    /**
     * Shared in-memory state read and written by the commands: requests, cooldowns, saved
     * locations and toggles. Nothing here writes it to disk.
     */
    public StorageClass storage;

    /**
     * Set by formatNMSVersion; it stays null on the 1.7 to 1.12 package versions listed there.
     */
    public VersionHandler versionHandler;

    @Override
    public void onDisable() {
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "[SimpleTpa] If you need support contact me at https://support.example/invite");
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "[SimpleTpa] Simple Tpa has been disabled on version " + getDescription().getVersion());

        // Empties every request, cooldown, saved back point, pending teleport and toggle held in
        // storage; none of this state is persisted.
        storage.locationBackPlayers.clear();
        storage.tpaRequest.clear();
        storage.backCommandLocation.clear();
        storage.backCooldown.clear();
        storage.tpaCooldown.clear();
        storage.locationPlayers.clear();
        storage.tpaHereAllCooldown.clear();
        storage.tpaHereAllRequest.clear();
        storage.tpaHereCooldown.clear();
        storage.tpaHereRequest.clear();
        storage.tpaToggled.clear();
    }

    @Override
    public void onEnable() {
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "[SimpleTpa] If you need support contact me at https://support.example/invite");
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "[SimpleTpa] Simple Tpa has been enabled on version " + getDescription().getVersion());

        // Each listener and executor gets this instance so it can reach utils, storage and the
        // config when it runs.
        Bukkit.getServer().getPluginManager().registerEvents(new DeathEvent(this), this);
        Bukkit.getServer().getPluginManager().registerEvents(new MoveEvent(this), this);
        Bukkit.getServer().getPluginManager().registerEvents(new JoinAndLeaveEvents(this), this);
        Bukkit.getServer().getPluginManager().registerEvents(new TeleportEvent(this), this);

        getCommand("tpa").setExecutor(new TpaCommand(this));
        getCommand("tpahere").setExecutor(new TpaHereCommand(this));
        getCommand("tpdeny").setExecutor(new TpdenyCommand(this));
        getCommand("tpaccept").setExecutor(new TpacceptCommand(this));
        getCommand("tpcancel").setExecutor(new TpcancelCommand(this));
        getCommand("tpahereall").setExecutor(new TpahereallCommand(this));
        getCommand("tpatoggle").setExecutor(new TpaToggleCommand(this));
        getCommand("simpletpa").setExecutor(new SimpleTpaCommand(this));
        /*
        checks if the disable back command is true or not.
         */
        if (!getConfig().getBoolean("disable-back-command")) {
            // When the flag is true, /back gets no executor from this plugin. The flag is read
            // only here, so changing it with /simpletpa reload has no effect until the next
            // enable.
            getCommand("back").setExecutor(new BackCommand(this));
        }

        getConfig().options().copyDefaults();
        // saveDefaultConfig writes the bundled config.yml only when no file exists yet, so an
        // edited config is left untouched.
        saveDefaultConfig();

        final int pluginId = 5510;
        MetricsLite metrics = new MetricsLite(this, pluginId);
        if (metrics.isEnabled() == true) {
            Bukkit.getServer().getLogger().info("Enabled metrics. You may opt-out by changing plugins/bStats/config.yml");
        }

        /**
         * Update notify in console and chat.
         */
        new UpdateChecker(this, 64270).getVersion(version -> {
            // Any difference from the running version, ignoring case, sends a console notice and a
            // broadcast to every online player.
            if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "[SimpleTpa] There is a new update available.");
                Bukkit.broadcastMessage(ChatColor.RED + "[SimpleTpa] There is a new update available:");
                Bukkit.broadcastMessage(ChatColor.RED + "[SimpleTpa] https://www.spigotmc.org/resources/simple-tpa.64270/");
            }
        });

        // Built after the executors and listeners were registered. This works only because they
        // dereference utils and storage when they run, not when they are constructed.
        utils = new SimpleTpaUtils(this);
        storage = new StorageClass(this);

        // Called last, so an unknown server version throws only after every listener, command,
        // utils and storage have already been set up.
        formatNMSVersion();
    }

    /**
     * Picks the version handler from the server's NMS package version.
     */
    public void formatNMSVersion() {
        // The server implementation class sits in a package whose last segment is the internal
        // version. For example, a package ending in .v1_19_R3 gives v1_19_R3 after the substring
        // below.
        String v = Bukkit.getServer().getClass().getPackage().getName();

        v = v.substring(v.lastIndexOf('.') + 1);

        // set to false when the version isn't listed in the switch statement
        boolean isValid = true;

        // Package versions 1.7 through 1.12 leave versionHandler null, and 1.13 through v1_20_R2
        // all share Handler_v1_13. Any other string reaches the default branch.
        switch (v) {
            case "v1_7_R1":
                versionHandler = null;
                break;
            case "v1_7_R2":
                versionHandler = null;
                break;
            case "v1_7_R3":
                versionHandler = null;
                break;
            case "v1_7_R4":
                versionHandler = null;
                break;
            case "v1_8_R1":
                versionHandler = null;
                break;
            case "v1_8_R2":
                versionHandler = null;
                break;
            case "v1_8_R3":
                versionHandler = null;
                break;
            case "v1_9_R1":
                versionHandler = null;
                break;
            case "v1_9_R2":
                versionHandler = null;
                break;
            case "v1_10_R1":
                versionHandler = null;
                break;
            case "v1_11_R1":
                versionHandler = null;
                break;
            case "v1_12_R1":
                versionHandler = null;
                break;
            case "v1_13_R1":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_13_R2":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_14_R1":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_15_R1":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_16_R1":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_16_R2":
                versionHandler = new Handler_v1_13();
            case "v1_16_R3":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_17_R1":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_18_R1":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_18_R2":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_19_R1":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_19_R2":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_19_R3":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_20_R1":
                versionHandler = new Handler_v1_13();
                break;
            case "v1_20_R2":
                versionHandler = new Handler_v1_13();
                break;

            default:
                // An unlisted version, such as a newer release or a package name with no version
                // segment, makes the check below throw.
                isValid = false;
                break;
        }

        if (!isValid) {
            // The exception leaves formatNMSVersion and, since it is called from there, onEnable
            // as well.
            throw new IllegalArgumentException(v + " isn't a known version! Please contact me in my discord support server! https://support.example/invite");
        }
    }
}
