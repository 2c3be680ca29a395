// Stand-in for the Bukkit server API: only the members that SimpleTpa and bStats call.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.permissions.PermissionAttachmentInfo;

public interface Player extends Entity, CommandSender {
    UUID getUniqueId();

    World getWorld();

    boolean teleport(Location location);

    boolean teleport(Entity destination);

    GameMode getGameMode();

    Set<PermissionAttachmentInfo> getEffectivePermissions();

    List<MetadataValue> getMetadata(String metadataKey);

    void setInvulnerable(boolean flag);

    void playSound(Location location, Sound sound, float volume, float pitch);

    Spigot spigot();

    /**
     * Chat made of components, such as buttons that run a command when clicked.
     */
    abstract class Spigot {
        public abstract void sendMessage(BaseComponent... components);
    }
}
