package com.RenmeVio.UGM;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Single instance backed by messages.yml in the plugin's data folder, created on first
 * getInstance.
 */
public class MessagesConfig extends YamlConfiguration {

	private final File file;
	private static MessagesConfig instance;

	public static MessagesConfig getInstance() {

		if (instance == null) {
			instance = new MessagesConfig();
		}
		return instance;

	}

	private MessagesConfig() {
		file = new File(JavaPlugin.getPlugin(Core.class).getDataFolder(), "messages.yml");
		setDefaults(loadConfiguration(new InputStreamReader(JavaPlugin.getPlugin(Core.class).getResource("messages.yml"))));
		loadFile();
	}

	/**
	 * loadFile and saveDefaultConfig call each other, and the chain ends once messages.yml exists.
	 * Load errors are only printed, leaving the values held before; missing texts come from the
	 * bundled messages.yml.
	 */
	public void loadFile() {

		if (!file.exists()) {
			saveDefaultConfig();
		}

		loadConfiguration(file);
		try {
			load(file);
		} catch (IOException | InvalidConfigurationException e) {
			System.out.println("[ERROR] Error while loading messages.yml");
		}
	}

	public void saveConfig() {

		try {
			save(file);
		} catch (IOException e) {
			System.out.println("[ERROR] Error while saving messages.yml");
		}
	}

	public void reloadConfig() {

		loadFile();
	}

	/**
	 * Copies the messages.yml bundled in the plugin jar, then reloads it.
	 */
	public void saveDefaultConfig() {

		if (!file.exists()) {
			JavaPlugin.getPlugin(Core.class).saveResource("messages.yml", false);
		}

		loadFile();
	}
}
