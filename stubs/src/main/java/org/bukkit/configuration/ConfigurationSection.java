// Stand-in for the Bukkit API: a section of a configuration, as a map.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationSection {
	protected final Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	/** The keys and values of this section; a section within it stays a map. */
	public Map<String, Object> getValues(boolean deep) {
		// deep is ignored; Bukkit's getValues(true) also lists nested keys by dotted path.
		return new LinkedHashMap<>(map);
	}
}
