/*
 * Accepts the pending request aimed at the player, checking three maps in order, and only the
 * first match is handled per call. For tpaRequest the requester comes to the accepter; for
 * tpaHereRequest and tpaHereAllRequest the accepter goes to the requester. Each branch puts the
 * moving player's current location into locationPlayers and schedules a task after
 * delay-teleportation seconds. When that task fires, it re-reads both players' worlds and checks
 * that the request entry and the location entry are both still present. Only then does it save a
 * /back point, spawn particles, start invincibility on both players and teleport. Whichever way
 * the task ends, it leaves neither entry behind.
 */
package me.talvalor.simpletpa.commands;

import me.talvalor.simpletpa.SimpleTpa;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpacceptCommand implements CommandExecutor {
	
	SimpleTpa plugin;
	
	public TpacceptCommand(SimpleTpa plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		if (!(sender instanceof Player)) {
            plugin.utils.consoleSendMessage(sender);
            return true;
		}

		// Set Variables
		final Player p = (Player) sender;


		if (!plugin.utils.checkDisabledWorlds(p)) {
			return true;
		}


		// Checks if the player has permission
		if (p.hasPermission("simpletpa.tpaccept")) {
			// Checks if the player has such a request
			if (plugin.storage.tpaRequest.containsKey(p)) {
				// Grabs the 'sender'
				Player theSender = plugin.storage.tpaRequest.get(p);
				
				// A null requester is reported as an invalid player and the stale entry is
				// dropped.
				if (theSender != null) {

					// Sets the wanted seconds to wait
					int delay = plugin.getConfig().getInt("delay-teleportation");
					
					
					// delay-teleportation is in seconds and the task below waits delay*20 ticks,
					// e.g. 3 gives 60 ticks. With 0 this countdown message is skipped and the task
					// runs on the next tick. The countdown goes to theSender because theSender is
					// the one who moves.
					if (delay != 0)
						plugin.utils.sendMessage(theSender, plugin.getConfig().getString("Teleport-Message").replace("%time%", String.valueOf(delay)));
					
					// Sends messages to both players
					plugin.utils.sendMessage(theSender, plugin.getConfig().getString("Teleport-Message-Back-To-Sender").replace("%player%", p.getName()));
					

					
					
					// Marks the teleport as pending, keyed by the player who will move; the
					// scheduled task requires this entry to still exist.
					plugin.storage.locationPlayers.put(theSender, theSender.getLocation());
					
					plugin.utils.sendMessage(p, plugin.getConfig().getString("Teleport-Message-Back-To-Player"));
					
					
					
					
					// Schedules a new task which will teleport players when delay ends + checks for disabled worlds
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
						// The worlds are read again when the task fires, because either player may
						// have changed worlds during the delay.
						if ((!plugin.getConfig().getStringList("disabled-worlds").contains(p.getWorld().getName())) && (!plugin.getConfig().getStringList("disabled-worlds").contains(theSender.getWorld().getName()))) {
							
							// Checks again that the request is still pending
							if (plugin.storage.locationPlayers.containsKey(theSender) && plugin.storage.tpaRequest.containsKey(p)) {

								// Particle spawns
								if (plugin.versionHandler != null) {
									if (!plugin.getConfig().getBoolean("disable-particles")) {

										// Particle-Name must exactly match a Particle enum
										// constant, because Particle.valueOf is case-sensitive.
										plugin.versionHandler.particleSpawn(p, Particle.valueOf(plugin.getConfig().getString("Particle-Name")));
										plugin.versionHandler.particleSpawn(theSender, Particle.valueOf(plugin.getConfig().getString("Particle-Name")));

									}
								}
								
								// Saves the location for /back
								if (!plugin.getConfig().getBoolean("disable-back-on-tp")) {
									
									// Taken at the end of the delay, just before teleporting, so
									// /back returns to where the player stood then, not to the
									// location stored on accept.
									plugin.storage.backCommandLocation.put(theSender, theSender.getLocation());
								}

								// Both players are protected, the mover and the one being
								// teleported to.
								plugin.utils.runInvincibilityTask(theSender);
								plugin.utils.runInvincibilityTask(p);

								// Teleports
								theSender.teleport(p);
								
								
								
								// Sends message after being teleported
								plugin.utils.sendMessage(theSender, plugin.getConfig().getString("Teleported-Message"));
								plugin.utils.sendMessage(p, plugin.getConfig().getString("Teleported-Message"));
								
								// Safely gets rid of the requests
								plugin.storage.locationPlayers.remove(theSender);
								// Removing the request after success means a repeated accept
								// reports no requests instead of teleporting again.
								plugin.storage.tpaRequest.remove(p);
								
							} else {
								// Gets rid of the requests
								if (plugin.storage.locationPlayers.containsKey(theSender)) {
									// Cleanup when the request or location entry was removed
									// during the delay; each map is cleared only if it still holds
									// the player.
									plugin.storage.locationPlayers.remove(theSender);
								}
								
								if (plugin.storage.tpaRequest.containsKey(p)) {
									plugin.storage.tpaRequest.remove(p);
								}
							}
							
						} else {
							
							// The accepter gets Disabled-World-Message and the mover gets
							// Player-Is-In-Disabled-World. The here-request branch uses the
							// reverse assignment.
							plugin.utils.sendMessage(p, plugin.getConfig().getString("Disabled-World-Message"));
							plugin.utils.sendMessage(theSender, plugin.getConfig().getString("Player-Is-In-Disabled-World"));
							
							// Both paths end with neither entry present; the combined test just
							// removes both at once when both exist.
							if (plugin.storage.locationPlayers.containsKey(theSender) && plugin.storage.tpaRequest.containsKey(p)) {
								plugin.storage.locationPlayers.remove(theSender);
								plugin.storage.tpaRequest.remove(p);
							} else {
								if (plugin.storage.locationPlayers.containsKey(theSender)) {
									plugin.storage.locationPlayers.remove(theSender);
								}
								if (plugin.storage.tpaRequest.containsKey(p)) {
									plugin.storage.tpaRequest.remove(p);
								}
							}
						}
					}, delay * 20L);
				} else {
					// A null requester is reported and the entry removed so the player is not
					// stuck with it.
					plugin.utils.sendMessage(p, plugin.getConfig().getString("Invalid-Player"));
					
					plugin.storage.tpaRequest.remove(p);
				}
			} else if (plugin.storage.tpaHereRequest.containsKey(p)) {
				// Grabs the 'sender'
				Player theSender = plugin.storage.tpaHereRequest.get(p);
				
				if (theSender != null) {

					// Sets the wanted seconds to wait
					int delay = plugin.getConfig().getInt("delay-teleportation");
					
					
					// In a here-request the accepter moves, so the countdown goes to p rather than
					// to the requester.
					if (delay != 0)
						plugin.utils.sendMessage(p, plugin.getConfig().getString("Teleport-Message").replace("%time%", String.valueOf(delay)));
					
					// Send messages to both players
					plugin.utils.sendMessage(theSender, plugin.getConfig().getString("Teleport-Message-Back-To-Sender").replace("%player%", p.getName()));
					plugin.utils.sendMessage(p, plugin.getConfig().getString("Teleport-Message-Back-To-Player"));
					
					// p is the key of both locationPlayers and tpaHereRequest in this branch,
					// since p both holds the request and moves.
					plugin.storage.locationPlayers.put(p, p.getLocation());
					
					
					
					// Schedules a new task which will teleport players when delay ends + checks for disabled worlds
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
						if ((!plugin.getConfig().getStringList("disabled-worlds").contains(p.getWorld().getName())) && (!plugin.getConfig().getStringList("disabled-worlds").contains(theSender.getWorld().getName()))) {
							
							// Checks that the request is still pending
							if (plugin.storage.locationPlayers.containsKey(p) && plugin.storage.tpaHereRequest.containsKey(p)) {

								// Particle spawns
								if (plugin.versionHandler != null) {
									if (!plugin.getConfig().getBoolean("disable-particles")) {

										plugin.versionHandler.particleSpawn(p, Particle.valueOf(plugin.getConfig().getString("Particle-Name")));
										plugin.versionHandler.particleSpawn(theSender, Particle.valueOf(plugin.getConfig().getString("Particle-Name")));

									}
								}
								
								// Saves the location for /back
								if (!plugin.getConfig().getBoolean("disable-back-on-tp")) {

									// The mover's position at the end of the delay becomes their
									// /back point.
									plugin.storage.backCommandLocation.put(p, p.getLocation());
								}

								plugin.utils.runInvincibilityTask(p);
								plugin.utils.runInvincibilityTask(theSender);

								// Teleports players
								p.teleport(theSender);
								
								// Sends message after being teleported
								plugin.utils.sendMessage(p, plugin.getConfig().getString("Teleported-Message"));
								plugin.utils.sendMessage(theSender, plugin.getConfig().getString("Teleported-Message"));
								
								// Safely gets rid of requests
								plugin.storage.locationPlayers.remove(p);
								// Only p's here-request entry is cleared; the requester's own map
								// entries are not touched here.
								plugin.storage.tpaHereRequest.remove(p);
								
							} else {
								// Gets rid of the requests
								if (plugin.storage.locationPlayers.containsKey(p)) {
									plugin.storage.locationPlayers.remove(p);
								}
								
								if (plugin.storage.tpaHereRequest.containsKey(p)) {
									plugin.storage.tpaHereRequest.remove(p);
								}
							}
							
						} else {
							
							// The requester gets Disabled-World-Message and the accepter, who
							// would have moved, gets Player-Is-In-Disabled-World.
							plugin.utils.sendMessage(theSender, plugin.getConfig().getString("Disabled-World-Message"));
							plugin.utils.sendMessage(p, plugin.getConfig().getString("Player-Is-In-Disabled-World"));
							
							if (plugin.storage.locationPlayers.containsKey(p) && plugin.storage.tpaHereRequest.containsKey(p)) {
								plugin.storage.locationPlayers.remove(p);
								plugin.storage.tpaHereRequest.remove(p);
							} else {
								if (plugin.storage.locationPlayers.containsKey(p)) {
									plugin.storage.locationPlayers.remove(p);
								}
								if (plugin.storage.tpaHereRequest.containsKey(p)) {
									plugin.storage.tpaHereRequest.remove(p);
								}
							}
						}
					}, delay * 20L);
				} else {
					plugin.utils.sendMessage(p, plugin.getConfig().getString("Invalid-Player"));
					
					plugin.storage.tpaHereRequest.remove(p);
				}
			} else if (plugin.storage.tpaHereAllRequest.containsKey(p)) {
				// Grabs the 'sender'
				Player theSender = plugin.storage.tpaHereAllRequest.get(p);
				
				// A here-all request gives each receiver its own entry pointing at the same
				// requester, so accepting affects only this receiver's entry.
				if (theSender != null) {

					// Sets the wanted seconds to wait
					int delay = plugin.getConfig().getInt("delay-teleportation");
					
					
					// Countdown to the accepter, who is the one moving.
					if (delay != 0)
						plugin.utils.sendMessage(p, plugin.getConfig().getString("Teleport-Message").replace("%time%", String.valueOf(delay)));
					
					// Sends message to the accepting player
					plugin.utils.sendMessage(p, plugin.getConfig().getString("Teleport-Message-Back-To-Player"));
					
					// Pending marker for this receiver; several receivers of one here-all can hold
					// markers at the same time.
					plugin.storage.locationPlayers.put(p, p.getLocation());
					
					
					
					// Schedules a new task which will teleport players when delay ends + checks for disabled worlds
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
						if ((!plugin.getConfig().getStringList("disabled-worlds").contains(p.getWorld().getName())) && (!plugin.getConfig().getStringList("disabled-worlds").contains(theSender.getWorld().getName()))) {
							
							// Checks that the request is still pending
							if (plugin.storage.locationPlayers.containsKey(p) && plugin.storage.tpaHereAllRequest.containsKey(p)) {

								// Particle spawns
								if (plugin.versionHandler != null) {
									if (!plugin.getConfig().getBoolean("disable-particles")) {

										plugin.versionHandler.particleSpawn(p, Particle.valueOf(plugin.getConfig().getString("Particle-Name")));
										plugin.versionHandler.particleSpawn(theSender, Particle.valueOf(plugin.getConfig().getString("Particle-Name")));

									}
								}
								
								// Saves the location for /back
								if (!plugin.getConfig().getBoolean("disable-back-on-tp")) {

									plugin.storage.backCommandLocation.put(p, p.getLocation());
								}

								plugin.utils.runInvincibilityTask(p);
								plugin.utils.runInvincibilityTask(theSender);

								// Teleports players
								p.teleport(theSender);
								
								// Sends message after being teleported
								plugin.utils.sendMessage(p, plugin.getConfig().getString("Teleported-Message"));
								
								// Safely gets rid of requests
								plugin.storage.locationPlayers.remove(p);
								// Only this receiver's entry is removed, so other players'
								// here-all entries for the same requester stay pending. The
								// requester is not messaged in this branch.
								plugin.storage.tpaHereAllRequest.remove(p);
								
							} else {
								// Gets rid of the requests
								if (plugin.storage.locationPlayers.containsKey(p)) {
									plugin.storage.locationPlayers.remove(p);
								}
								
								if (plugin.storage.tpaHereAllRequest.containsKey(p)) {
									plugin.storage.tpaHereAllRequest.remove(p);
								}
							}
							
						} else {
							
							// Only the accepter is told; unlike the other branches, the requester
							// gets no message.
							plugin.utils.sendMessage(p, plugin.getConfig().getString("Disabled-World-Message"));
							
							if (plugin.storage.locationPlayers.containsKey(p) && plugin.storage.tpaHereAllRequest.containsKey(p)) {
								plugin.storage.locationPlayers.remove(p);
								plugin.storage.tpaHereAllRequest.remove(p);
							} else {
								if (plugin.storage.locationPlayers.containsKey(p)) {
									plugin.storage.locationPlayers.remove(p);
								}
								if (plugin.storage.tpaHereAllRequest.containsKey(p)) {
									plugin.storage.tpaHereAllRequest.remove(p);
								}
							}
						}
					}, delay * 20L);
				} else {
					plugin.utils.sendMessage(p, plugin.getConfig().getString("Invalid-Player"));
					
					plugin.storage.tpaHereAllRequest.remove(p);
				}
			} else {
				// No request of any kind is waiting for this player.
				plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Teleport-Requests"));
			}
		} else {
			plugin.utils.sendMessage(p, plugin.getConfig().getString("No-Permission-Message"));
		}
		
		// Always true, so Bukkit never adds its usage text for this command.
		return true;
	}

}
