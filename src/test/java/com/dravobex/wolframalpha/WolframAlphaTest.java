/*
 * Runs the plug-in against the stub server: each test may write config.yml into a temporary
 * folder, builds a new Server that loads and enables the plug-in, then sends it command or chat
 * lines and checks what the player received. Messages go into a shared list through an overriding
 * sendMessage. run clears that list for each line and copies it once Server.handle has waited for
 * its threads.
 */
package com.dravobex.wolframalpha;

import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.bukkit.ChatColor.WHITE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WolframAlphaTest {
	@TempDir
	File root;
	Server server;
	/**
	 * Synchronized because sendMessage runs on the thread that Server.handle starts, not on the
	 * test thread.
	 */
	final List<String> said = Collections.synchronizedList(new ArrayList<>());

	File config() {
		// Must match the data folder the server builds from the name in plugin.yml.
		return new File(root, "plugins/WolframAlpha/config.yml");
	}

	void enable(String config) throws Exception {
		if (config != null) {
			config().getParentFile().mkdirs();
			Files.writeString(config().toPath(), config);
		}
		// Each call builds a new server and plug-in, so a second enable reads the file again.
		server = new Server(root);
		server.getPlugin().onEnable();
	}

	Player player(boolean op) {
		return new Player(server, op) {
			@Override
			public void sendMessage(String message) {
				said.add(message);
			}
		};
	}

	List<String> run(Player player, String line) throws Exception {
		said.clear();
		server.handle(player, line);
		return new ArrayList<>(said);
	}

	void assertAnswer(List<String> lines, String... pods) {
		List<String> expected = new ArrayList<>(List.of(
				"Querying " + GREEN + "Wolfram|Alpha" + WHITE + ", please wait as this may take some time depending on the complexity of your query.",
				GREEN + "Successful query. Here's what was found!"));
		expected.addAll(List.of(pods));
		assertEquals(expected, lines.subList(0, lines.size() - 1));
		// On success the engine stub always returns three pods (Input, Result and Number line), so
		// the count is always 3.
		assertTrue(lines.get(lines.size() - 1).matches(GREEN + "Request took \\S+s and found 3 hunks of information\\."));
	}

	@Test
	void enableWritesDefaultsAndChatTriggerFollowsConfig() throws Exception {
		enable(null);
		assertEquals("appID: XXXXXX-XXXXXXXXXX\ntriggers:\n  chat: true\n", Files.readString(config().toPath()));
		enable("triggers:\n  chat: false\n");
		// Default keys that were missing are appended after the existing ones, and chat: false
		// means the chat query sends nothing.
		assertEquals("triggers:\n  chat: false\nappID: XXXXXX-XXXXXXXXXX\n", Files.readString(config().toPath()));
		assertEquals(List.of(), run(player(false), "?: 1+1"));
	}

	@Test
	void infoShowsVersionAndAuthors() throws Exception {
		enable(null);
		List<String> lines = run(player(false), "/wa");
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).endsWith("(1.0) by Dravobex using the Wolfram|Alpha Java Binding"));
	}

	@Test
	void disableStopsChatTrigger() throws Exception {
		enable(null);
		server.getPlugin().onDisable();
		assertEquals(List.of(), run(player(false), "?: 1+1"));
	}

	@Test
	void commandQueryShowsPods() throws Exception {
		enable(null);
		assertAnswer(run(player(false), "/wolframalpha 2 + 2"), GREEN + "Input:", "2 + 2", "", GREEN + "Result:", "4", "");
	}

	@Test
	void chatQueryShowsPods() throws Exception {
		enable(null);
		assertAnswer(run(player(false), "?: 3*3"), GREEN + "Input:", "3*3", "", GREEN + "Result:", "9", "");
	}

	@Test
	void permissionAndAppIdDecideWhoQueries() throws Exception {
		enable(null);
		Player refused = new Player(server, false) {
			@Override
			public boolean hasPermission(String name) {
				return false;
			}

			@Override
			public void sendMessage(String message) {
				said.add(message);
			}
		};
		assertEquals(List.of(RED + "You don't have permission to query Wolfram|Alpha!"), run(refused, "/wa 1+1"));
		List<String> help = run(player(true), "/wa 1+1");
		assertEquals(2, help.size());
		assertTrue(help.get(1).startsWith(RED + "You have not set a proper appid"));
		enable("appID: ABCDEF-123\n");
		// 2 header lines, 6 pod lines and the timing line make 9, so the query runs once a
		// non-default ID is set.
		assertEquals(9, run(player(true), "/wa 1+1").size());
	}

	@Test
	void answersFollowTheResult() throws Exception {
		enable(null);
		Player player = player(false);
		assertEquals(GREEN + "You found an easter egg! Well done, here's your reward!", run(player, "/wa Quid est amo?").get(0));
		assertEquals(RED + "Query error: No input", run(player, "?:").get(1));
		assertEquals(RED + "Query was not understood; no results available.", run(player, "?: hello world").get(1));
		// The stub joins the rows as "1+1 | 2  |  2*3 | 6", and each row is expected as its
		// expression followed by its value, indented under an arrow.
		assertAnswer(run(player, "?: 1+1, 2*3"), GREEN + "Input:", "1+1, 2*3", "", GREEN + "Result:", "1+1", "  \u21b3 2", "2*3", "  \u21b3 6", "");
		// sqrt(-1) evaluates to NaN, so the stub marks the Result pod as an error and only Input
		// is expected.
		assertAnswer(run(player, "?: sqrt(-1)"), GREEN + "Input:", "sqrt(-1)", "");
	}
}
