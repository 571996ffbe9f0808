// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
	PluginDescriptionFile getDescription();

	File getDataFolder();

	void saveResource(String resourcePath, boolean replace);

	Logger getLogger();
}
