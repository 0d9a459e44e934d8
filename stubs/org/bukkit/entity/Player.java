// Stand-in for the Bukkit API: the player at the stand-in server, whose messages go to standard output.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final Server server;
	private final boolean op;

	public Player(Server server, boolean op) {
		this.server = server;
		this.op = op;
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public void sendMessage(String[] messages) {
		for (String message : messages) {
			sendMessage(message);
		}
	}

	public boolean hasPermission(String name) {
		// An op passes every check here, even permissions that Bukkit denies to ops by default.
		return op || server.grantsByDefault(name);
	}

	public boolean isOp() {
		return op;
	}

	public InetSocketAddress getAddress() {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
	}
}
