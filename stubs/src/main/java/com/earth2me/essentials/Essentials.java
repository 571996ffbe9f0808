// Stand-in for the Essentials plugin: only its item worth.
package com.earth2me.essentials;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
	private Worth worth;

	/** Read from worth.yml once, at first use. */
	public Worth getWorth() {
		if (worth == null)
			worth = new Worth(new File(getDataFolder(), "worth.yml"));
		return worth;
	}
}
