package me.dalnorel.signsellall;

import com.earth2me.essentials.Essentials;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	private static Plugin main;
	private static Essentials ess;
	private static Economy econ;
	private static Permission perms;
	private static SettingsManager settings;
	private SignListener sl;

	/**
	 * Static reference to this plugin.
	 * 
	 * @return org.bukkit.Plugin instance of this plugin
	 */
	public static Plugin getInstance() {
		return main;
	}
	
	/*
	 * (non-Javadoc)
	 * This method runs once when this plugin is enabled.
	 * 
	 * @see org.bukkit.plugin.java.JavaPlugin#onEnable()
	 */
	public void onEnable() {
		// Set first so getInstance works for every setup step below, including the early-return
		// path.
		main = this;
		
		// On failure the method returns without registering listeners or commands, leaving the
		// plugin enabled but inactive.
		if (!setupEconomy()) {
			getServer().getConsoleSender().sendMessage(String.format(ChatColor.RED + "[%s] Disabled.  Economy plugin not found!", getDescription().getName()));
			return;
		}
		
		setupPermissions();
		
		// sign listener
		sl = new SignListener();
		
		// settings cfg
		settings = new SettingsManager(this);
		
		// signsellall cfg
		reloadConfig();
		
		// register classes for events
		getServer().getPluginManager().registerEvents(sl, this);
		
		// set the commands
		CommandListener cl = new CommandListener();
		getCommand("signsellall").setExecutor(cl);
		getCommand("sellall").setExecutor(cl);
	}
	
	/*
	 * (non-Javadoc)
	 * This method runs once when this plugin is disabled.
	 * 
	 * @see org.bukkit.plugin.java.JavaPlugin#onDisable()
	 */
	public void onDisable() {
		HandlerList.unregisterAll(sl);
	}
	
	/**
	 * Setup the economy plugin
	 * 
	 * @return true if successful otherwise false
	 */
	private boolean setupEconomy() {
		// Fetched before the Vault checks so getEssentials reflects Essentials even when Vault is
		// absent.
		ess = ((Essentials) Bukkit.getPluginManager().getPlugin("Essentials"));
		
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		
		if (rsp == null)
			return false;
		
		econ = rsp.getProvider();
		
		// rsp was non-null to reach here, so the result rests mainly on the provider.
		return econ != null || ess != null;
	}
	
	/**
	 * Setup the permissions plugin
	 * 
	 * @return true if successful otherwise false
	 */
	private boolean setupPermissions() {
		if (getServer().getPluginManager().getPlugin("Vault") == null)
			return false;
		
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
		
		if (rsp == null)
			return false;
		
		perms = rsp.getProvider();
		
		return perms != null;
	}
	
	/**
	 * Load settings configuration
	 * 
	 * @param s CommandSender that wants coffee with their cream and sugar?
	 */
	public void setupConfig(CommandSender s) {
		settings.loadConfiguration(s);
	}
	
	/**
	 * Sell all of the items in the specified player's inventory
	 * 
	 * @param p Trader whose inventory is being sold
	 */
	static void sellAllItems(Player p) {
		// Starts at -1 so an inventory with nothing priced stays negative; the later increment
		// restores the true sum. Two items at 3.0 give -1 + 6 + 1 = 6.
		double totalIncome = -1.0;
		boolean anySold = false;
		
		// Slots 0 to 35 are the hotbar and main inventory; armor and offhand slots are never sold.
		for (int i = 0; i < 36; ++i) {
			ItemStack is = p.getInventory().getItem(i);
		
			if ((is != null) && (is.getType() != Material.AIR)) {
				double price = settings.getPrice(p, is);
			
				// A negative price means no price was found; the stack is kept rather than
				// cleared.
				if (price < 0.00)
					continue;
				
				totalIncome += (price * is.getAmount());
				anySold = true;
				// The slot is cleared before any deposit happens, so a later failure loses the
				// items without payment.
				p.getInventory().clear(i);        	
			}
		}
		
		// -1 marks "nothing sold"; once something was sold, shift back to the real total
		if (anySold)
			totalIncome++;
		
		p.updateInventory();
		
		// Three outcomes: nothing priced (negative), only zero-priced items given away (0.0), or a
		// positive total that is paid out.
		if (totalIncome < 0)
			p.sendMessage(settings.getColor("NoValue") + settings.getString("Messages.NoValuableItems"));
		else if (totalIncome == 0.0)
			p.sendMessage(settings.getColor("Junk") + settings.getString("Messages.GiveJunkAway"));
		else {
			String msg = settings.getString("Messages.AddCurrency");
			String income = econ.format(totalIncome);
			
			// Only the first {CURRENCY} is replaced; 10 is the placeholder's length.
			int index = msg.indexOf("{CURRENCY}");
			
			if (index != -1)
				msg = msg.substring(0, index) + income + msg.substring(index + 10);
			
			// econ is set only when setupEconomy found a Vault provider; onEnable stops early
			// otherwise, so this is not reached without one.
			econ.depositPlayer(p, totalIncome);
			p.sendMessage(settings.getColor("AddCurrency") + msg);
		}
	}
	
	/**
	 * Get the reference to Vault's permissions plugin
	 * 
	 * @return permissions interface or null if unavailable
	 */
	public static Permission getPermission() {
		return perms;
	}
	
	/**
	 * Get the reference to Essential's plugin
	 * 
	 * @return Essentials instance or null of unavailable
	 */
	public static Essentials getEssentials() {
		return ess;
	}
}
