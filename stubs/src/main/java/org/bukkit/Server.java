// Stand-in for a Bukkit server: loads the plug-in from its plugin.yml, ticks its tasks 20 times a
// second and runs console lines from standard input, all on one thread.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private record Task(Runnable task, long delay, long period) {
	}

	private final World world = new World("world");
	private final List<Player> players = new ArrayList<>();
	private final CommandSender console = new CommandSender("console", true);
	private final PluginManager pluginManager = new PluginManager();
	private final List<Task> tasks = new ArrayList<>();
	private final Set<String> commands;
	private final JavaPlugin plugin;
	private long ticks;

	public Server(File folder) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = ((Map<String, ?>) description.get("commands")).keySet();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor();
		loop.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
		Scanner in = new Scanner(System.in);
		try {
			for (boolean running = true; running;) {
				String line = in.hasNextLine() ? in.nextLine() : "stop";
				running = loop.submit(() -> server.console(line)).get();
			}
		} finally {
			loop.shutdown();
		}
	}

	public void tick() {
		ticks++;
		for (Task task : tasks) {
			if (ticks >= task.delay && (ticks - task.delay) % task.period == 0) {
				task.task.run();
			}
		}
	}

	/**
	 * Runs one console line: join, op or as a player, stop, or else a command; false once stopped.
	 */
	public boolean console(String line) throws ReflectiveOperationException {
		String[] words = line.split(" ", 3);
		if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (words[0].equals("join")) {
			Player player = new Player(words[1]);
			players.add(player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("op")) {
			player(words[1]).ifPresent(player -> player.op = true);
		} else if (words[0].equals("as")) {
			player(words[1]).ifPresent(player -> dispatchCommand(player, words[2]));
		} else {
			dispatchCommand(console, line);
		}
		return true;
	}

	private Optional<Player> player(String name) {
		return players.stream().filter(player -> player.getName().equals(name)).findFirst();
	}

	/**
	 * Only the plug-in's own commands and spawn are known here, unlike a real Bukkit server, which
	 * also has its built-in commands and those of other plug-ins.
	 */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (commands.contains(words[0])) {
			return plugin.onCommand(sender, new Command(words[0]), words[0], args);
		} else if (words[0].equals("spawn")) {
			player(args[0]).ifPresent(player -> player.teleport(new Location(world, 0, 64, 0)));
			return true;
		}
		sender.sendMessage("Unknown command: " + line);
		return false;
	}

	public List<Player> getOnlinePlayers() {
		return players;
	}

	public World getWorld(String name) {
		return world.name().equals(name) ? world : null;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * The server is its own scheduler.
	 */
	public Server getScheduler() {
		return this;
	}

	/**
	 * The plugin argument is ignored and nothing is returned, unlike Bukkit's scheduler, whose
	 * runTaskTimer returns a BukkitTask.
	 */
	public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, delay, period));
	}
}
