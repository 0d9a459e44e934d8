// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names, and one player uses it from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
	private final Map<String, Command> commands = new HashMap<>();
	private final JavaPlugin plugin;

	public Server(File root) throws ReflectiveOperationException {
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(root, "plugins/" + description.getName()), description);
		description.section("commands").forEach((name, values) -> {
			Command command = new Command((String) values.get("permission"));
			commands.put(name, command);
			for (Object alias : (List<?>) values.getOrDefault("aliases", List.of())) {
				commands.put((String) alias, command);
			}
		});
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		Player player = new Player(server, Arrays.asList(args).contains("--op"));
		server.getPlugin().onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.handle(player, line);
		}
		server.getPlugin().onDisable();
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public boolean grantsByDefault(String permission) {
		Map<String, Object> values = description.section("permissions").get(permission);
		return values != null && Boolean.TRUE.equals(values.get("default"));
	}

	// Runs a line as the player typed it: a command, or else a chat message. Waits for the threads it starts.
	public void handle(Player player, String line) throws InterruptedException {
		ThreadGroup group = new ThreadGroup("line");
		// Commands and chat both run on a new thread here; Bukkit runs player commands on its main
		// thread and only chat asynchronously.
		new Thread(group, () -> {
			if (line.startsWith("/")) {
				String[] words = line.substring(1).split(" ");
				Command command = commands.get(words[0]);
				if (command == null) {
					player.sendMessage("Unknown command");
				} else {
					// Unlike Bukkit, no permission check comes before onCommand, and a false
					// return sends no usage text.
					plugin.onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				}
			} else {
				pluginManager.callEvent(new AsyncPlayerChatEvent(player, line));
			}
		}).start();
		Thread[] threads = new Thread[16];
		for (int count; (count = group.enumerate(threads)) > 0;) {
			for (int i = 0; i < count; i++) {
				threads[i].join();
			}
		}
	}
}
