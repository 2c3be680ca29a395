// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit;

public interface World {
    String getName();

    void spawnParticle(Particle particle, Location location, int count);
}
