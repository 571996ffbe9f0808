// Stand-in for the Bukkit API: dotted paths over nested maps, read and written as
// YAML through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public abstract class FileConfiguration extends ConfigurationSection {
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	protected FileConfiguration() {
		super(new LinkedHashMap<>());
	}

	public class Options {
		/** Whether save writes the defaults missing from the file. */
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	public Options options() {
		return new Options();
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	/** The value at the path, without defaults; null where a key is missing or a plain value is in the way. */
	private Object find(String path) {
		Object o = map;
		for (String key : path.split("\\."))
			o = o instanceof Map ? ((Map<?, ?>) o).get(key) : null;
		return o;
	}

	/**
	 * Defaults match only their whole path: with only Messages.AddCurrency defaulted, Messages is
	 * missing here, though Bukkit's nested defaults hold it.
	 */
	private Object get(String path) {
		Object o = find(path);
		return o == null ? defaults.get(path) : o;
	}

	public boolean contains(String path) {
		return contains(path, false);
	}

	public boolean contains(String path, boolean ignoreDefault) {
		return (ignoreDefault ? find(path) : get(path)) != null;
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	public double getDouble(String path, double def) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).doubleValue() : def;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> m = map;
		for (int i = 0; i < keys.length - 1; i++) {
			Object o = m.get(keys[i]);
			if (!(o instanceof Map))
				m.put(keys[i], o = new LinkedHashMap<String, Object>());
			m = (Map<String, Object>) o;
		}
		if (value == null)
			m.remove(keys[keys.length - 1]);
		else
			m.put(keys[keys.length - 1], value);
	}

	/** The section at the path, or null where there is none. */
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object o = find(path);
		return o instanceof Map ? new ConfigurationSection((Map<String, Object>) o) : null;
	}

	public ConfigurationSection createSection(String path, Map<String, Object> values) {
		set(path, new LinkedHashMap<>(values));
		return getConfigurationSection(path);
	}

	/**
	 * Bad YAML becomes an IOException here; Bukkit's load throws InvalidConfigurationException.
	 */
	public void load(File file) throws IOException {
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			Object root = new Yaml().load(in);
			map.clear();
			if (root instanceof Map)
				map.putAll(withStringKeys((Map<?, ?>) root));
		} catch (YAMLException e) {
			// A file that is not YAML fails as Bukkit's load does: with a declared exception.
			throw new IOException(e);
		}
	}

	/** YAML reads a key such as 0 as a number; a path segment is always a string. */
	private static Map<String, Object> withStringKeys(Map<?, ?> in) {
		Map<String, Object> out = new LinkedHashMap<>();
		in.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map ? withStringKeys((Map<?, ?>) v) : v));
		return out;
	}

	public void save(File file) throws IOException {
		if (copyDefaults)
			defaults.forEach((path, value) -> {
				if (find(path) == null)
					set(path, value);
			});
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(map, out);
		}
	}
}
