// Stand-in for the Bukkit API: name and version from plugin.yml.
package org.bukkit.plugin;

public class PluginDescriptionFile {
	private final String name;
	private final String version;

	public PluginDescriptionFile(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return name + " v" + version;
	}
}
