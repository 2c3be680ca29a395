/*
 * Maps each version effect to a single Bukkit call: the invulnerable flag, a sound at the player's
 * position, or a burst of particles in their world.
 */
package me.talvalor.simpletpa.compability.v1_13;

import me.talvalor.simpletpa.compability.VersionHandler;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Effects on the Bukkit API of 1.13 and later.
 */
public class Handler_v1_13 implements VersionHandler {

    @Override
    public void setInvulnerable(Player player, boolean invulnerable) {
        player.setInvulnerable(invulnerable);
    }

    @Override
    public void sendSound(Player player, Sound sound) {
        // Volume and pitch of 1.0 give the normal sound, played only to this player at their own
        // location.
        player.playSound(player.getLocation(), sound, 1.0F, 1.0F);
    }

    @Override
    public void particleSpawn(Player player, Particle particle) {
        // Spawned in the world with a count of 50, so players nearby see them as well.
        player.getWorld().spawnParticle(particle, player.getLocation(), 50);
    }
}
