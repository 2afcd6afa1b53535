/*
 * Bukkit plugin that sends a named player either to the spawn command or to fixed coordinates from
 * config.yml. If the player is offline, their lower-case name is written to teleports.yml, and
 * onPlayerJoin later performs the same move once and deletes the entry. Texts come from
 * messages.yml with %p replaced by the player name. On the first boot a repeating task loads the
 * messages after ten seconds and clears the First-time-booting flag.
 */
package com.RenmeVio.UGM;

import java.io.File;
import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin implements Listener {

	/**
	 * Seconds counted by the scheduleSetup task.
	 */
	public int setupTicks = 0;

	/**
	 * These four are filled by loadMessages from the matching messages.yml keys and stay null
	 * until it has run.
	 */
	public static String scheduledTeleportMessage;
	public static String teleportedPlayerMessage;
	public static String willBeTeleportedMessage;
	public static String youWereTeleportedMessage;

	@Override

	public void onEnable() {

		// Building both singletons here creates or loads their files before any command or join
		// reads them.
		TeleportsConfig.getInstance();
		MessagesConfig.getInstance();

		if (getConfig().getBoolean("First-time-booting") == true) {

			getLogger().info("This is your first time using the plugin! We will setup your messages.yml. Wait 10 seconds!");
			scheduleSetup();
			
		} else {

			File messages = new File(getDataFolder() + File.separator + "messages.yml");
			YamlConfiguration.loadConfiguration(messages);

			if (messages.exists()) {
				loadMessages();
			} else {
				getLogger().info("The file messages.yml does not exist! Please change First-time-booting in config.yml to true, and restart!");

			}

		}

		getServer().getPluginManager().registerEvents(this, this);

		// Copying defaults and saving writes any key missing from config.yml back to disk.
		setDefaults();

	}
	
	public void loadMessages() {
		File messages = new File(getDataFolder() + File.separator + "messages.yml");
		YamlConfiguration.loadConfiguration(messages);

		if (messages.exists()) {
			scheduledTeleportMessage = MessagesConfig.getInstance().getString("scheduled-teleport");
			willBeTeleportedMessage = MessagesConfig.getInstance().getString("will-be-teleported");
			teleportedPlayerMessage = MessagesConfig.getInstance().getString("teleported-player");
			youWereTeleportedMessage = MessagesConfig.getInstance().getString("you-were-teleported");

			getLogger().info("Messages were setup successfully!");
			return;
		} else {
			getLogger().info("The file messages.yml does not exist! Please change First-time-booting in config.yml to true, and reload!");
		}
	}

	@Override
	public void onDisable() {
		
	}

	public void setDefaults() {
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		if (command.getName().equalsIgnoreCase("glitching")) {

			// A sender without the permission gets no reply, and neither does one who gives no
			// name.
			if (!sender.hasPermission("unglitch.use")) return true;

			if (args.length >= 1) {

				// The name is matched without regard to case, and only the first online match is
				// moved.
				for (Player target : getServer().getOnlinePlayers()) {

					if (args[0].equalsIgnoreCase(target.getName())) {

						// %p takes the name as typed, so "STEVE" shows as typed even when the
						// player is Steve.
						target.sendMessage(MessagesConfig.getInstance().getString("you-were-teleported").replace("%p", args[0]));

						sender.sendMessage(MessagesConfig.getInstance().getString("teleported-player").replace("%p", args[0]));

						if (getConfig().getBoolean("should-teleport-to-spawn")) {

							// Sent as the console, so this depends on a spawn command being
							// registered on the server.
							getServer().dispatchCommand(getServer().getConsoleSender(), "spawn " + target.getName());

							return true;
						} else {

							// The coordinates are whole blocks, so x 100, y 64, z -20 gives the
							// block corner at 100.0, 64.0, -20.0.
							Location location = new Location(getServer().getWorld(getConfig().getString("world-to-teleport-to")), getConfig().getInt("x"), getConfig().getInt("y"), getConfig().getInt("z"));

							target.teleport(location);

							return true;
						}

					} else continue;

				}

				// Player is offline: remember them so they are teleported on their next join
				TeleportsConfig.getInstance().set(args[0].toLowerCase(), "true");
				// The entry is stored under the name in lower case, as the join check looks it up,
				// so any case matches. Only the key's presence matters, not the "true" value.
				TeleportsConfig.getInstance().saveConfig();
				sender.sendMessage(MessagesConfig.getInstance().getString("scheduled-teleport").replace("%p", args[0]));
				return true;
			}
			return true;
		}
		// Returning false for any other command lets Bukkit show its usage text.
		return false;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {

		// The lower-case lookup matches the key written by onCommand, so "Steve" finds "steve".
		if (TeleportsConfig.getInstance().contains(event.getPlayer().getName().toLowerCase())) {
			if (getConfig().getBoolean("should-teleport-to-spawn")) {

				event.getPlayer().sendMessage(MessagesConfig.getInstance().getString("you-were-teleported").replace("%p", event.getPlayer().getName()));

				getServer().dispatchCommand(getServer().getConsoleSender(), "spawn " + event.getPlayer().getName());

				// Setting null removes the key, and saving it means each scheduled move happens on
				// one join only.
				TeleportsConfig.getInstance().set(event.getPlayer().getName().toLowerCase(), null);
				TeleportsConfig.getInstance().saveConfig();


			} else {
				event.getPlayer().sendMessage(MessagesConfig.getInstance().getString("you-were-teleported").replace("%p", event.getPlayer().getName()));

				Location location = new Location(getServer().getWorld(getConfig().getString("world-to-teleport-to")), getConfig().getInt("x"), getConfig().getInt("y"), getConfig().getInt("z"));

				event.getPlayer().teleport(location);

				TeleportsConfig.getInstance().set(event.getPlayer().getName().toLowerCase(), null);
				TeleportsConfig.getInstance().saveConfig();
			}

		}

	}

	public void scheduleSetup() {

		// Ticks once per second; after ten seconds the messages are loaded and the counter is parked at 100
		getServer().getScheduler().runTaskTimer(this, new Runnable() {
			@Override
			public void run() {
				if (getConfig().getBoolean("First-time-booting")) {
					if (setupTicks < 11) {
						setupTicks++;
					}
					
					// The first run is 20 ticks after scheduling, so the tenth run, about ten
					// seconds in, reaches 10. After that 100 never equals 10, and the cleared flag
					// skips the body.
					if (setupTicks == 10) {
						getLogger().info("Attempting to setup messages...");
						loadMessages();
						getConfig().set("First-time-booting", false);
						saveConfig();
						setupTicks = 100;
					}
				}
			}
		}, 20L, 20L);

	}

}
