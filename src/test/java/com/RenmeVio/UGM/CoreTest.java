/*
 * Runs the UGM plug-in end to end on the stub Server: each test starts it in a fresh temporary
 * folder, optionally with a config.yml, feeds it console lines and checks the captured output and
 * the files under plugins/UGM. Ticks are driven by hand, so delayed work can be timed exactly.
 */
package com.RenmeVio.UGM;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreTest {

	static final String PLACE = " teleported to Location[world=World[name=world], x=100.0, y=70.0, z=100.0]\n";
	/**
	 * This is the same location the stub's spawn command teleports to.
	 */
	static final String SPAWN = " teleported to Location[world=World[name=world], x=0.0, y=64.0, z=0.0]\n";
	/**
	 * A config.yml marking a later boot; with it, messages load at once, without the first-boot
	 * delay.
	 */
	static final String LATER = "First-time-booting: false\n";

	@TempDir
	File folder;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	/** Starts the server in a fresh folder, with config.yml when given, and runs console lines. */
	String start(String config, String... lines) throws Exception {
		// Clears each class's static instance field so that nothing carries over from an earlier
		// test in the same JVM.
		for (Class<?> type : new Class<?>[] { MessagesConfig.class, TeleportsConfig.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		if (config != null) {
			new File(folder, "plugins/UGM").mkdirs();
			Files.writeString(file("config.yml"), config);
		}
		// Output is redirected before the server is built, so the plug-in's enable output is
		// captured too.
		System.setOut(new PrintStream(out, true));
		server = new Server(folder);
		for (String line : lines) {
			server.console(line);
		}
		return out.toString();
	}

	Path file(String name) {
		return new File(folder, "plugins/UGM/" + name).toPath();
	}

	@Test
	void firstBootSetsUpMessagesAfterTenSeconds() throws Exception {
		start(null);
		assertTrue(Files.readString(file("messages.yml")).contains("teleported-player:"));
		assertEquals("", Files.readString(file("teleports.yml")));
		assertTrue(Files.readString(file("config.yml")).startsWith("First-time-booting: true\n"));
		// The first 199 ticks print no setup and the 200th does, which at 20 ticks a second is the
		// ten seconds in the test name.
		for (int tick = 1; tick < 200; tick++) {
			server.tick();
		}
		assertFalse(out.toString().contains("Attempting"));
		server.tick();
		assertTrue(out.toString().endsWith("[UGM] Attempting to setup messages...\n[UGM] Messages were setup successfully!\n"));
		assertTrue(Files.readString(file("config.yml")).startsWith(LATER));
	}

	@Test
	void laterBootLoadsMessagesAtOnce() throws Exception {
		String output = start(LATER);
		assertEquals("[UGM] Messages were setup successfully!\n", output);
		// 400 more ticks add nothing, so no delayed setup runs on a later boot.
		for (int tick = 0; tick < 400; tick++) {
			server.tick();
		}
		assertEquals(output, out.toString());
	}

	@Test
	void glitchingTeleportsOnlinePlayerToPlace() throws Exception {
		// Steve is found from the lower-case steve, while the messages repeat the name as typed.
		String output = start(LATER, "join Steve", "join Alex", "op Alex", "as Alex glitching steve");
		assertTrue(output.endsWith("to Steve: You were teleported, steve.\nto Alex: You teleported steve.\nSteve" + PLACE));
	}

	@Test
	void glitchingSendsPlayersToSpawn() throws Exception {
		String output = start(LATER + "should-teleport-to-spawn: true\n", "join Steve", "glitching Steve", "glitching Alex", "join Alex");
		assertTrue(output.contains("to Steve: You were teleported, Steve.\nto console: You teleported Steve.\nSteve" + SPAWN));
		assertTrue(output.endsWith("to Alex: You were teleported, Alex.\nAlex" + SPAWN));
		// Alex's pending entry was used up on join, which leaves an empty map.
		assertEquals("{}\n", Files.readString(file("teleports.yml")));
	}

	@Test
	void glitchingRemembersOfflinePlayer() throws Exception {
		String output = start(null, "glitching ALEX");
		assertTrue(output.endsWith("to console: ALEX will be teleported on their next join.\n"));
		// The offline name is stored lower-cased, with the string value true.
		assertEquals("alex: 'true'\n", Files.readString(file("teleports.yml")));
	}

	@Test
	void joinTeleportsPendingPlayerOnce() throws Exception {
		// Alex's second join teleports nothing more, so the pending entry is used only once.
		String output = start(LATER, "glitching ALEX", "join Steve", "join Alex", "join Alex");
		assertTrue(output.endsWith("next join.\nto Alex: You were teleported, Alex.\nAlex" + PLACE));
		assertEquals("{}\n", Files.readString(file("teleports.yml")));
	}

	@Test
	void glitchingNeedsPermissionAndName() throws Exception {
		// Alex is not op and the bare glitching has no name, so neither line prints anything.
		String output = start(LATER, "join Steve", "join Alex", "as Alex glitching Steve", "glitching");
		assertEquals("[UGM] Messages were setup successfully!\n", output);
		assertEquals("", Files.readString(file("teleports.yml")));
	}

	@Test
	void stopDisablesAndEndsServer() throws Exception {
		start(LATER);
		assertFalse(server.console("stop"));
	}
}
