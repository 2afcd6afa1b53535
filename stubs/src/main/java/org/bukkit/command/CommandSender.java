// Stand-in for Bukkit's CommandSender: prints what it is sent; an op has every permission.
package org.bukkit.command;

public class CommandSender {

	private final String name;
	public boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("to " + name + ": " + message);
	}

	public boolean hasPermission(String permission) {
		return op;
	}
}
