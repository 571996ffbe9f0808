// Stand-in for the Bukkit API: a command of plugin.yml, run by the stand-in server.
package org.bukkit.command;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor, if the plugin set one; the label is the name or alias typed. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// On false Bukkit sends the plugin.yml usage, and without an executor it asks the plugin;
		// here neither happens.
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
