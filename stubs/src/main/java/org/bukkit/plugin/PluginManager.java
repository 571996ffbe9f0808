// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	/** The plugin of that name, or null where it is absent. */
	Plugin getPlugin(String name);

	void registerEvents(Listener listener, Plugin plugin);
}
