/*
 * Holds the plugin's shared in-memory state as public fields other classes read and write
 * directly: UUID-keyed cooldown values, toggled UUIDs, saved player locations, and pending
 * requests mapped from receiving player to requester.
 */
package me.talvalor.simpletpa.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class StorageClass {
    SimpleTpa plugin;
    public StorageClass(SimpleTpa plugin) {
        this.plugin = plugin;
    }
    public Map<UUID, Long> tpaCooldown = new HashMap<>();
    public Map<UUID, Long> tpaHereCooldown = new HashMap<>();

    public Map<UUID, Long> tpaHereAllCooldown = new HashMap<>();

    public ArrayList<UUID> tpaToggled = new ArrayList<>();

    public Map<Player, Location> backCommandLocation = new HashMap<>();

    public Map<Player, Location> locationPlayers= new HashMap<>();
    public Map<Player, Location> locationBackPlayers= new HashMap<>();

    public Map<UUID, Long> backCooldown = new HashMap<>();

    /**
     * Keyed by receiver; a new request to the same receiver overwrites the previous requester.
     */
    public Map<Player, Player> tpaRequest= new HashMap<>();

    public Map<Player, Player> tpaHereRequest= new HashMap<>();
    public Map<Player, Player> tpaHereAllRequest= new HashMap<>();

}
