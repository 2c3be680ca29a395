// Stand-in for a Minecraft server that runs Bukkit plugins. It loads one plugin jar and keeps
// players, worlds and a scheduler counted in ticks; its console takes one action a line. It renders
// nothing: sounds, particles, invulnerability and teleports become printed lines.
package standin.v1_20_R2;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The last segment of this package is the version tag that plugins read off the server's class.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {

    /**
     * Every line that the server printed, in order.
     */
    public final List<String> lines = new ArrayList<>();

    public JavaPlugin plugin;

    private final File root;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private final List<Runnable> asyncTasks = new ArrayList<>();
    private final Logger logger = new Logger("Server", null) {
    };
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            out(ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private long currentTick;

    /**
     * A server whose plugins folder lies in root.
     */
    public StandInServer(File root) {
        this.root = root;
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out("[" + record.getLoggerName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        world("world");
        Bukkit.setServer(this);
    }

    /**
     * Loads the plugin jar that args[0] names, then runs the console's lines from standard input.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader()));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            try {
                server.handle(line);
            } catch (Exception e) {
                server.out("Error: " + e);
            }
        }
        server.stop();
        System.exit(0);
    }

    /**
     * Reads plugin.yml through the loader, creates the main class and enables it.
     */
    public void load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(root, "plugins/" + description.getName()), loader);
        plugin.setEnabled(true);
    }

    public void stop() {
        plugin.setEnabled(false);
    }

    public synchronized void out(String line) {
        System.out.println(line);
        lines.add(line);
    }

    /**
     * One console line: an action of the stand-in, a player's action, or a console command.
     */
    public void handle(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        StandInPlayer player = players.get(words[0].toLowerCase());
        switch (words[0]) {
            case "":
                return;
            case "join":
                players.put(words[1].toLowerCase(), new StandInPlayer(words[1]));
                out(words[1] + " joined at " + spawn());
                return;
            case "quit":
                callEvent(new PlayerQuitEvent(player(words[1])));
                players.remove(words[1].toLowerCase());
                out(words[1] + " left");
                return;
            case "tp":
                player = player(words[1]);
                player.teleport(location(words.length > 5 ? world(words[5]) : player.getWorld(), words));
                return;
            case "unload":
                worlds.remove(words[1]);
                break;
            case "op":
                player(words[1]).op = true;
                break;
            case "perm":
                player(words[1]).permissions.add(words[2]);
                break;
            case "gamemode":
                player(words[2]).gameMode = GameMode.valueOf(words[1].toUpperCase());
                break;
            case "vanish":
                player(words[1]).metadata.put("vanished", () -> true);
                break;
            case "wait":
                for (long ticks = Math.round(Double.parseDouble(words[1]) * 20); ticks > 0; ticks--) {
                    tick();
                }
                return;
            default:
                if (player == null || words.length < 2) {
                    dispatch(console, line.trim());
                } else if (words[1].startsWith("/")) {
                    dispatch(player, line.trim().substring(words[0].length()).trim().substring(1));
                } else if (words[1].equals("walk")) {
                    Location to = location(player.getWorld(), words);
                    callEvent(new PlayerMoveEvent(player, player.location, to));
                    player.location = to;
                    out(player.name + " walked to " + to);
                } else if (words[1].equals("die")) {
                    callEvent(new PlayerDeathEvent(player));
                    player.location = spawn();
                    out(player.name + " died and respawned at " + player.location);
                } else {
                    dispatch(console, line.trim());
                }
                return;
        }
        out("Done: " + line.trim());
    }

    private StandInPlayer player(String name) {
        return players.get(name.toLowerCase());
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, key -> new World() {
            @Override
            public String getName() {
                return key;
            }

            @Override
            public void spawnParticle(Particle particle, Location location, int count) {
                out(count + " " + particle + " particles at " + location);
            }
        });
    }

    private Location spawn() {
        return new Location(world("world"), 0, 64, 0);
    }

    /**
     * words[2] to words[4] as a location in that world.
     */
    private static Location location(World world, String[] words) {
        return new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
    }

    private void dispatch(CommandSender sender, String commandLine) {
        // The command lookup ignores case, but the label passed on keeps the sender's case, while
        // Bukkit passes it lower-cased; runs of spaces also merge here, while Bukkit keeps empty
        // arguments.
        String[] words = commandLine.split("\\s+");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void callEvent(Event event) {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0] == event.getClass()) {
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    // A handler's exception reaches the caller here, while Bukkit logs it and goes
                    // on to the remaining handlers.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * One tick: the asynchronous tasks asked for since the last one start on threads of their own
     * and end, then the synchronous tasks that are due run.
     */
    public void tick() throws InterruptedException {
        List<Thread> threads = new ArrayList<>();
        for (Runnable task : asyncTasks) {
            threads.add(new Thread(task));
            threads.get(threads.size() - 1).start();
        }
        asyncTasks.clear();
        for (Thread thread : threads) {
            // Bukkit doesn't wait for asynchronous tasks, which run on a thread pool; here each
            // one finishes before the tick's synchronous tasks run.
            thread.join();
        }
        currentTick++;
        for (Map.Entry<Long, Runnable> task : new ArrayList<>(tasks)) {
            if (task.getKey() <= currentTick) {
                tasks.remove(task);
                task.getValue().run();
            }
        }
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "1.20.2 (stand-in)";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // This is the map's own values view, which allows removal, while Bukkit's view is
        // unmodifiable.
        return players.values();
    }

    @Override
    public Player getPlayer(String name) {
        StandInPlayer found = player(name);
        if (found == null) {
            for (StandInPlayer player : players.values()) {
                if (player.name.toLowerCase().startsWith(name.toLowerCase()) && (found == null || player.name.length() < found.name.length())) {
                    found = player;
                }
            }
        }
        return found;
    }

    @Override
    public World getWorld(String name) {
        // The lookup is case-sensitive, unlike Bukkit, which looks worlds up by lower-cased name.
        return worlds.get(name);
    }

    @Override
    public int broadcastMessage(String message) {
        for (Player player : players.values()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return players.size();
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are scanned, while Bukkit also registers private and protected
        // @EventHandler methods that the listener's class declares.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    @Override
    public synchronized int scheduleSyncDelayedTask(Plugin owner, Runnable task, long delay) {
        tasks.add(new AbstractMap.SimpleEntry<>(currentTick + Math.max(delay, 1), task));
        // The id is the count of pending tasks, so it can repeat once tasks have run, while Bukkit
        // hands out a new id each time.
        return tasks.size();
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) {
        scheduleSyncDelayedTask(owner, task, 0);
        return new BukkitTask() {
        };
    }

    @Override
    public synchronized BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
        asyncTasks.add(task);
        return new BukkitTask() {
        };
    }

    /**
     * An online player, who stands at the world's spawn on joining.
     */
    private class StandInPlayer implements Player {
        private final String name;
        private final Set<String> permissions = new HashSet<>();
        private final Map<String, MetadataValue> metadata = new HashMap<>();
        private Location location = spawn();
        private GameMode gameMode = GameMode.SURVIVAL;
        private boolean op;

        StandInPlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            // Bukkit's offline-mode UUID hashes "OfflinePlayer:" plus the name in UTF-8, while
            // this hashes the bare name in the platform charset, so the values differ.
            return UUID.nameUUIDFromBytes(name.getBytes());
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        @Override
        public boolean teleport(Location destination) {
            callEvent(new PlayerTeleportEvent(this, location, destination));
            location = destination;
            out(name + " is now at " + location);
            return true;
        }

        @Override
        public boolean teleport(Entity destination) {
            return teleport(destination.getLocation());
        }

        @Override
        public GameMode getGameMode() {
            return gameMode;
        }

        /**
         * An op has every permission; anyone else those granted.
         */
        @Override
        public boolean hasPermission(String permission) {
            // Permission defaults from plugin.yml are ignored, unlike Bukkit, where a default of
            // true grants the permission to players who aren't ops.
            return op || permissions.contains(permission);
        }

        @Override
        public Set<PermissionAttachmentInfo> getEffectivePermissions() {
            // Only the names granted with perm appear, and nothing for an op, while Bukkit also
            // lists default, op and child permissions.
            Set<PermissionAttachmentInfo> granted = new HashSet<>();
            for (String permission : permissions) {
                granted.add(new PermissionAttachmentInfo(permission));
            }
            return granted;
        }

        @Override
        public List<MetadataValue> getMetadata(String metadataKey) {
            return metadata.containsKey(metadataKey) ? Collections.singletonList(metadata.get(metadataKey)) : Collections.emptyList();
        }

        @Override
        public void sendMessage(String message) {
            out("[" + name + "] " + ChatColor.stripColor(message));
        }

        @Override
        public void setInvulnerable(boolean flag) {
            out(name + " is " + (flag ? "invulnerable" : "vulnerable"));
        }

        @Override
        public void playSound(Location at, Sound sound, float volume, float pitch) {
            out(name + " hears " + sound);
        }

        /**
         * Prints each component's text, and the command that clicking it runs.
         */
        @Override
        public Spigot spigot() {
            return new Spigot() {
                @Override
                public void sendMessage(BaseComponent... components) {
                    StringBuilder text = new StringBuilder();
                    for (BaseComponent component : components) {
                        text.append(component.toPlainText());
                        if (component.getClickEvent() != null) {
                            text.append(" (").append(component.getClickEvent().getValue()).append(")");
                        }
                    }
                    StandInPlayer.this.sendMessage(text.toString());
                }
            };
        }
    }
}
