package me.dalnorel.signsellall;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class CommandListener implements CommandExecutor {
	/**
	 * Send the plugin usage message to the specified CommandSender
	 * 
	 * @param s CommandSender that needs help
	 */
	public void sendUsage(CommandSender s) {
		cmdVersion(s);
		s.sendMessage("Aliases:\n  /ssa");
		s.sendMessage("Usage:\n  /signsellall [reload/version]");
	}
	
	/**
	 * Command handler for /signsellall reload
	 * 
	 * @param s CommandSender that needs assistance
	 */
	public void cmdReload(CommandSender s) {
		Plugin m = Main.getInstance();
		((Main) m).setupConfig(s);
		s.sendMessage("[" + m.getDescription().getName() + "] config reloaded.");
	}
	
	/**
	 * Command handler for /signsellall version
	 * 
	 * @param s CommandSender wanting a little computer pleasure
	 */
	public void cmdVersion(CommandSender s) {
		Plugin m = Main.getInstance();
		s.sendMessage(m.getDescription().getFullName());
	}
	
	/**
	 * Command handler for /sellall
	 * 
	 * @param s CommandSender that needs assistance
	 */
	public void cmdSellAll(CommandSender s) {
		// Only reached from onCommand after the Player check; the cast throws ClassCastException
		// for any other sender.
		Player p = (Player) s;
		Main.sellAllItems(p);
	}
	
	/*
	 * (non-Javadoc)
	 * Called when a player executes a command that is specified in this
	 * plugin's command configuration.
	 * 
	 * @see org.bukkit.command.CommandExecutor#onCommand(CommandSender, Command, String, String[])
	 */
	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
		String c = cmd.getName();
		
		// Matching "ssa" here only helps if the command map reports the alias as the name; the
		// registered name is "signsellall".
		if (c.equalsIgnoreCase("signsellall") || c.equalsIgnoreCase("ssa")) {
			if (args.length == 0) {
				sendUsage(s);
				return true;
			}
			
			// Exactly one argument is accepted; two or more fall through to the usage text.
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					cmdReload(s);
				} else if (args[0].equalsIgnoreCase("version")) {
					cmdVersion(s);
				} else {
					sendUsage(s);
				}
			} else {
				sendUsage(s);
			}
		} else if (c.equalsIgnoreCase("sellall")) {
			// Extra arguments are refused before the player check, so the console also sees this
			// usage line.
			if (args.length > 0) {
				s.sendMessage("Usage: /sellall");
				return true;
			}
			
			if (!(s instanceof Player)) {
				s.sendMessage(ChatColor.YELLOW + String.format("[%s] This command is meant for players only.", Main.getInstance().getDescription().getName()));
				return true;
			}
			
			cmdSellAll(s);
		}
		
		// Always true, so Bukkit never prints the plugin.yml usage string itself.
		return true;
	}
}
