// Stand-in for a Minecraft server: it loads the one plugin whose plugin.yml is on the class
// path, with the Vault and Essentials stand-ins named at its start, and plays its console lines. See the README.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.earth2me.essentials.Essentials;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager, ServicesManager {
	private final File folder;
	private final PrintStream out;
	private final CommandSender console;
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Economy economy = new Economy();
	private final Permission permission = new Permission();

	/** A server in the folder, with the outside plugins named (Vault, Essentials) present. */
	public Server(File folder, PrintStream out, String... present) {
		this.folder = folder;
		this.out = out;
		console = out::println;
		Bukkit.server = this;
		HandlerList.listeners.clear();
		for (String name : present) {
			if (name.equals("Vault")) {
				services.put(Economy.class, economy);
				services.put(Permission.class, permission);
			}
			plugins.put(name, load(name.equals("Essentials") ? new Essentials() : new JavaPlugin() {}, name, "stand-in"));
		}
	}

	/** Usage: FOLDER [Vault] [Essentials]; console lines come from standard input. */
	public static void main(String[] args) throws Exception {
		new Server(new File(args[0]), System.out, Arrays.copyOfRange(args, 1, args.length))
				.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	private JavaPlugin load(JavaPlugin plugin, String name, Object version) {
		plugin.init(this, new PluginDescriptionFile(name, String.valueOf(version)), new File(folder, "plugins/" + name));
		return plugin;
	}

	/** Enables the plugin of plugin.yml, plays the console lines until stop or their end, then disables it. */
	@SuppressWarnings("unchecked")
	public void run(BufferedReader in) throws Exception {
		URL url = Server.class.getClassLoader().getResource("plugin.yml");
		Map<String, Object> yml = new Yaml().load(url.openStream());
		((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, entry) -> {
			PluginCommand command = new PluginCommand(name);
			commands.put(name, command);
			for (Object alias : (List<Object>) entry.getOrDefault("aliases", List.of()))
				commands.put(alias.toString(), command);
		});
		String name = (String) yml.get("name");
		// Each start loads the plugin's classes anew, as a server's own class loader for a plugin does.
		ClassLoader loader = new URLClassLoader(new URL[] { new URL(url, ".") }, Server.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					try {
						return c != null ? c : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		JavaPlugin plugin = load((JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance(),
				name, yml.get("version"));
		plugins.put(name, plugin);
		try {
			plugin.onEnable();
		} catch (RuntimeException e) {
			// As a server does, it reports a plugin that fails to start and runs on without it.
			e.printStackTrace(out);
		}
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				play(line.trim());
			} catch (Exception e) {
				e.printStackTrace(out);
			}
		}
		plugin.onDisable();
	}

	private void play(String line) throws Exception {
		String[] w = line.split(" +");
		switch (w[0]) {
		case "":
			break;
		case "give":
			PlayerInventory inventory = player(w[1]).getInventory();
			int slot = 0;
			while (inventory.getItem(slot) != null)
				if (++slot == 36)
					throw new IllegalStateException("No empty storage slot");
			inventory.setItem(slot, new ItemStack(Material.valueOf(w[2].toUpperCase()),
					w.length > 3 ? Integer.parseInt(w[3]) : 1, w.length > 4 ? Short.parseShort(w[4]) : 0));
			break;
		case "sudo":
			command(player(w[1]), Arrays.copyOfRange(w, 2, w.length));
			break;
		case "click":
			String text = w.length > 2 ? line.split(" +", 3)[2] : "";
			Sign sign = i -> i == 0 ? text : "";
			PlayerInteractEvent event = new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_BLOCK, () -> sign);
			for (Listener listener : new ArrayList<>(HandlerList.listeners))
				for (Method method : listener.getClass().getMethods())
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
						method.invoke(listener, event);
			break;
		case "balance":
			out.println(w[1] + " has " + economy.format(economy.getBalance(player(w[1]))));
			break;
		case "inv":
			List<ItemStack> stacks = new ArrayList<>(Arrays.asList(player(w[1]).getInventory().getContents()));
			stacks.removeIf(s -> s == null);
			out.println(w[1] + " holds " + stacks);
			break;
		case "group":
			permission.playerAddGroup(null, player(w[1]), w[2]);
			break;
		case "grant":
			permission.groupAdd(null, w[1], w[2]);
			break;
		default:
			command(console, w);
		}
	}

	/**
	 * The executor's boolean result is dropped, so a false return shows nothing; Bukkit would then
	 * send the usage set in plugin.yml, if any.
	 */
	private void command(CommandSender sender, String[] w) {
		String label = w[0].replaceFirst("^/", "");
		PluginCommand command = commands.get(label.toLowerCase());
		if (command == null)
			sender.sendMessage("Unknown command");
		else
			command.execute(sender, label, Arrays.copyOfRange(w, 1, w.length));
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player() {
			private final PlayerInventory inventory = new PlayerInventory();

			public String getName() {
				return n;
			}

			public void sendMessage(String message) {
				out.println("[" + n + "] " + message);
			}

			public PlayerInventory getInventory() {
				return inventory;
			}

			// Does nothing here; in Bukkit it resends the inventory to the player's client.
			public void updateInventory() {
			}
		});
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * The plugin argument is ignored and no priority is kept; Bukkit ties each handler to its
	 * plugin and orders handlers by EventPriority.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		HandlerList.listeners.add(listener);
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
	}
}
