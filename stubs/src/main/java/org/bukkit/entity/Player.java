// Stand-in for Bukkit's Player: prints each teleport.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	public Player(String name) {
		super(name, false);
	}

	public void teleport(Location location) {
		System.out.println(getName() + " teleported to " + location);
	}
}
