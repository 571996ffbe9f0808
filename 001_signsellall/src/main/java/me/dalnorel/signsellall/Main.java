/*
 * Enables the plugin by looking up the Essentials plugin and the Vault economy and permission
 * services, writing default message settings to the config and registering a SignListener for
 * events. The services and config are kept in static fields, while the two message colors are
 * instance fields parsed from the config. sellAllItems totals the Essentials worth of each priced
 * inventory stack, removes those stacks, deposits the total through Vault and sends a configured
 * message. If the economy lookup fails, onEnable returns before the config or listener is set up,
 * so sellAllItems depends on a completed onEnable.
 */
package me.dalnorel.signsellall;

import com.earth2me.essentials.Essentials;

import java.math.BigDecimal;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Set on enable so other classes can reach the plugin through getInstance; null until then.
	 */
	private static Plugin main;

	public static Plugin getInstance() {
		return main;
	}

	private static Essentials ess;
	private static Economy econ;
	private static Permission perms;
	private static FileConfiguration cfg;

	// custom message colors
	private ChatColor msgClrAdd;
	private ChatColor msgClrNoValue;

	private SignListener sl;

	@Override
	public void onEnable() {
		main = this;

		// An early return here means the config, colors and listener are never set up.
		if (!setupEconomy()) {
			getServer().getConsoleSender().sendMessage(
					String.format(ChatColor.RED + "[%s] Disabled.  Essentials is missing!", getDescription().getName()));
			return;
		}

		setupPermissions();
		setupConfig();

		sl = new SignListener();
		this.getServer().getPluginManager().registerEvents(sl, this);
	}

	@Override
	public void onDisable() {
		HandlerList.unregisterAll(sl);
	}

	private boolean setupEconomy() {
		// Looked up by name; when no plugin has that name the cast yields null and ess stays null.
		ess = ((Essentials) Bukkit.getPluginManager().getPlugin("Essentials"));
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();

		if (perms == null && ess == null)
			return false;
		return true;
	}

	private boolean setupPermissions() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
		if (rsp == null) {
			return false;
		}
		perms = rsp.getProvider();
		if (perms != null)
			return true;
		else
			return false;
	}

	private void setupConfig() {
		cfg = this.getConfig();
		cfg.addDefault("Messages.AddCurrency", "{CURRENCY} has been added to your account.");
		cfg.addDefault("Messages.AddCurrencyColor", "GREEN");
		cfg.addDefault("Messages.NoValuableItems", "You don't have any items of value.");
		cfg.addDefault("Messages.NoValuableItemsColor", "RED");
		// Copies the four defaults into the file for any key the user has not set, and saveConfig
		// then persists them.
		cfg.options().copyDefaults(true);
		this.saveConfig();

		// valueOf throws for an unknown color name, and for null when the key is missing, so both
		// cases fall back to the default color with a console warning.
		try {
			msgClrNoValue = ChatColor.valueOf(cfg.getString("Messages.NoValuableItemsColor"));
		} catch (Exception e) {
			msgClrNoValue = ChatColor.RED;
			this.getServer().getConsoleSender().sendMessage(
					String.format(ChatColor.YELLOW + "[%s] Invalid color detected in 'Messages.NoValuableItemsColor'. Using default.",
							this.getDescription().getName()));
		}

		try {
			msgClrAdd = ChatColor.valueOf(cfg.getString("Messages.AddCurrencyColor"));
		} catch (Exception e) {
			msgClrAdd = ChatColor.GREEN;
			this.getServer().getConsoleSender().sendMessage(
					String.format(ChatColor.YELLOW + "[%s] Invalid color detected in 'Messages.AddCurrencyColor'. Using default.",
							this.getDescription().getName()));
		}
	}

	void sellAllItems(Player p) {
		BigDecimal totalIncome = BigDecimal.ZERO;

		// getContents returns every slot, so empty slots come through as null or AIR and are
		// skipped.
		for (ItemStack is : p.getInventory().getContents()) {
			if (is != null && !is.getType().equals(Material.AIR)) {
				BigDecimal price = ess.getWorth().getPrice(is);

				// Stacks with no worth entry or a worth of zero stay in the inventory; a sold
				// stack adds price times amount, e.g. a worth of 2.50 with 4 items adds 10.00.
				if (price != null && price.compareTo(BigDecimal.ZERO) != 0) {
					totalIncome = totalIncome.add(price.multiply(new BigDecimal(is.getAmount())));
					p.getInventory().remove(is);
				}
			}
		}

		// Resends the inventory to the client after the removals.
		p.updateInventory();

		// A zero total sends the no-value message and deposits nothing.
		if (totalIncome.compareTo(BigDecimal.ZERO) == 0) {
			p.sendMessage(msgClrNoValue + cfg.getString("Messages.NoValuableItems"));
		} else {
			String msg = cfg.getString("Messages.AddCurrency");
			String income = econ.format(totalIncome.doubleValue());
			// replace the {CURRENCY} placeholder with the formatted income
			int index = msg.indexOf("{CURRENCY}");
			// Only the first placeholder is replaced; 10 is the length of "{CURRENCY}", so
			// "{CURRENCY} has been added" with income X becomes "X has been added".
			if (index != -1) {
				msg = msg.substring(0, index) + income + msg.substring(index + 10);
			}
			// The BigDecimal total is converted to double because both the deposit and format
			// calls take a double.
			econ.depositPlayer(p, totalIncome.doubleValue());
			p.sendMessage(msgClrAdd + msg);
		}
	}

	/**
	 * Returns the Vault permission provider, or null if setupPermissions did not find one.
	 */
	public static Permission getPermission() {
		return perms;
	}
}
