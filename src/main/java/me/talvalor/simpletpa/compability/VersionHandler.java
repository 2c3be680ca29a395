package me.talvalor.simpletpa.compability;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Effects that differ between server versions. SimpleTpa.formatNMSVersion picks the implementation,
 * or leaves versionHandler null where there is none.
 */
public interface VersionHandler {

    void setInvulnerable(Player player, boolean invulnerable);

    void sendSound(Player player, Sound sound);

    void particleSpawn(Player player, Particle particle);
}
