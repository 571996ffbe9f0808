// Stand-in for the Essentials plugin: only its item worth.
package com.earth2me.essentials;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
	public Worth getWorth() {
		return new Worth(new File(getDataFolder(), "worth.yml"));
	}
}
