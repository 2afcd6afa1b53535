package com.RenmeVio.UGM;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Single instance backed by teleports.yml in the plugin's data folder, created on first
 * getInstance.
 */
public class TeleportsConfig extends YamlConfiguration {

	private final File file;
	private static TeleportsConfig instance;

	public static TeleportsConfig getInstance() {

		if (instance == null) {
			instance = new TeleportsConfig();
		}
		return instance;

	}

	private TeleportsConfig() {
		file = new File(JavaPlugin.getPlugin(Core.class).getDataFolder(), "teleports.yml");
		loadFile();
	}

	/**
	 * loadFile and saveDefaultConfig call each other, and the chain ends once teleports.yml
	 * exists. A teleports.yml that fails to load is kept as teleports.yml.broken, so that the next
	 * save does not overwrite its entries.
	 */
	public void loadFile() {

		if (!file.exists()) {
			saveDefaultConfig();
		}

		loadConfiguration(file);
		try {
			load(file);
		} catch (IOException | InvalidConfigurationException e) {
			System.out.println("[ERROR] Error while loading teleports.yml");
			file.renameTo(new File(file.getPath() + ".broken"));
		}
	}

	public void saveConfig() {

		try {
			save(file);
		} catch (IOException e) {
			System.out.println("[ERROR] Error while saving teleports.yml");
		}
	}

	public void reloadConfig() {

		loadFile();
	}

	/**
	 * Copies the teleports.yml bundled in the plugin jar, then reloads it.
	 */
	public void saveDefaultConfig() {

		if (!file.exists()) {
			JavaPlugin.getPlugin(Core.class).saveResource("teleports.yml", false);
		}

		loadFile();
	}
}
