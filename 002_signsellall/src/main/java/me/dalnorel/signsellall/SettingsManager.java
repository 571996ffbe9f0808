package me.dalnorel.signsellall;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Settings Configuration management and utilities for SignSellAll
 */
public class SettingsManager {
	private File cfgFile;
	private File priceCfgFile;
	private FileConfiguration cfg;
	private FileConfiguration priceCfg;
	private Main main;
	private Map<String, ChatColor> colors;

	public SettingsManager(Main main) {
		this.main = main;
		colors = new HashMap<String, ChatColor>();
		// Passing null sends load problems to the console.
		loadConfiguration(null);
	}
	
	/**
	 * Load the settings configuration files and the message colors.
	 * 
	 * @param s CommandSender to report problems to, or null for the console
	 */
	public void loadConfiguration(CommandSender s) {
		CommandSender o = s;
		// Files are reread on every call, so reload picks up edits made on disk.
		createConfigs();
		
		if (o == null)
			o = main.getServer().getConsoleSender();
		
		ChatColor msgClrNoValue;
		
		// valueOf throws on a null or unknown name, so a missing key also falls back to the
		// default color.
		try {
			msgClrNoValue = ChatColor.valueOf(cfg.getString("Messages.NoValuableItemsColor"));
		} catch (Exception e) {
			msgClrNoValue = ChatColor.RED;			
			o.sendMessage(String.format(ChatColor.YELLOW + "[%s] Invalid color detected in 'Messages.NoValuableItemsColor'. Using default.", main.getDescription().getName()));
		}
		
		ChatColor msgClrAdd;
		
		try {
			msgClrAdd = ChatColor.valueOf(cfg.getString("Messages.AddCurrencyColor"));
		} catch (Exception e) {
			msgClrAdd = ChatColor.GREEN;
			o.sendMessage(String.format(ChatColor.YELLOW + "[%s] Invalid color detected in 'Messages.AddCurrencyColor'. Using default.", main.getDescription().getName()));
		}
		
		ChatColor msgClrJunk;
		
		try {
			msgClrJunk = ChatColor.valueOf(cfg.getString("Messages.GiveJunkAwayColor"));
		} catch (Exception e) {
			msgClrJunk = ChatColor.WHITE;
			o.sendMessage(String.format(ChatColor.YELLOW + "[%s] Invalid color detected in 'Messages.GiveJunkAwayColor'. Using default.", main.getDescription().getName()));
		}
		
		if (Main.getEssentials() == null)
			o.sendMessage(String.format("[%s] Essentials not found or disabled in config.  Using internal worth.yml", main.getDescription().getName()));
		
		// Keys here must match the names passed to getColor; unknown names get WHITE.
		colors.put("NoValue", msgClrNoValue);
		colors.put("AddCurrency", msgClrAdd);
		colors.put("Junk", msgClrJunk);
	}
	
	public void updateConfig() throws IOException {
		boolean updated = false;
		
		// The false argument ignores defaults, so only a value written in the file counts as
		// present.
		if (!cfg.contains("General.UseEssentials", false)) {
			updated = true;
			// default depends on whether Essentials is present
			if (Main.getEssentials() == null)
				cfg.set("General.UseEssentials", false);
			else
				cfg.set("General.UseEssentials", true);
		}
		
		if (!cfg.contains("Messages.GiveJunkAway")) {
			updated = true;
			// The color key is written only together with the message, when the message is
			// missing.
			cfg.set("Messages.GiveJunkAwayColor", "YELLOW");
			cfg.set("Messages.GiveJunkAway", "You gave away some junk items.");
		}
		
		// convert old to new worth.yml format
		if (priceCfg.getConfigurationSection("worth.default") == null) {
			updated = true;
			// A worth.yml without a worth section gets an empty default group.
			ConfigurationSection worth = priceCfg.getConfigurationSection("worth");
			Map<String, Object> original = worth == null ? new HashMap<String, Object>() : worth.getValues(true);
			priceCfg.set("worth", null);
			priceCfg.createSection("worth.default", original);
			Main.getInstance().getLogger().info("Upgrading internal worth.yml with group support.");
		}
		
		// Files are rewritten only when a key was added or converted.
		if (updated) {
			cfg.save(cfgFile);
			priceCfg.save(priceCfgFile);
		}
	}
	
	public void createConfigs() {
		cfgFile = new File(Main.getInstance().getDataFolder(), "config.yml");
		priceCfgFile = new File(Main.getInstance().getDataFolder(), "worth.yml");
		
		if (!priceCfgFile.exists()) {
			priceCfgFile.getParentFile().mkdirs();
			Main.getInstance().saveResource("worth.yml", false);
		}
		
	    if (!cfgFile.exists()) {
	        cfgFile.getParentFile().mkdirs();
	        Main.getInstance().saveResource("config.yml", false);
	    }
	    
	    FileConfiguration newCfg = new YamlConfiguration();
	    FileConfiguration newPriceCfg = new YamlConfiguration();
	    
	    try {
	        newPriceCfg.load(priceCfgFile);
	        // worth.yml loads first; if config.yml then fails to load, updateConfig is skipped.
	        newCfg.load(cfgFile);
	        cfg = newCfg;
	        priceCfg = newPriceCfg;
	        updateConfig();
	    } catch (Exception e) {
	        // If a file fails to load, the settings in use stay and the caller gets the error: the
	        // plugin does not start, or a reload is not reported as done. Only an upgrade that
	        // fails to save is printed here.
	        if (cfg != newCfg)
	            throw new IllegalStateException("Cannot load config.yml or worth.yml", e);
	        e.printStackTrace();
	    }
	}
	
	public double getPrice(Player p, ItemStack is) {
		if ((Main.getEssentials() == null) || (!cfg.getBoolean("General.UseEssentials"))) {
			// Names are matched without underscores and in lower case, e.g. DIAMOND_SWORD becomes
			// diamondsword.
			String itemName = is.getType().toString().replace("_", "").toLowerCase();
			int subType = is.getDurability();
			double price = -1;
			
			// take the highest price found across the player's groups
			for (String g : Util.getPlayerGroups(p)) {
				double topPrice = 0.00;
				String curSection = "worth." + g + ".";

				// specific item name and sub type
				topPrice = priceCfg.getDouble(curSection + itemName + "." + subType, -1);
				
				// specific item name and subtype 0
				if (topPrice < 0)
					topPrice = priceCfg.getDouble(curSection + itemName + ".0", -1);

				// global item name
				if (topPrice < 0)
					topPrice = priceCfg.getDouble(curSection + itemName + ".*", -1);

				// plain item name
				if (topPrice < 0)
					topPrice = priceCfg.getDouble(curSection + itemName, -1);

				// Across groups the highest price wins, so a zero in one group does not override a
				// positive price in another.
				if (topPrice > price)
					price = topPrice;
			}

			return price;
		} else {
			// Essentials is used only if present and General.UseEssentials is true.
			BigDecimal price = Main.getEssentials().getWorth().getPrice(is);
			
			if (price == null)
				return -1;
			else
				return price.doubleValue();
		}
	}
	
	public void setPrice(ItemStack is, double newValue, boolean allTypes) throws IOException {
		// Named as getPrice reads it, in the default group, and saved to worth.yml.
		String itemName = is.getType().toString().replace("_", "").toLowerCase();
		int subType = is.getDurability();
		
		if (allTypes)
			priceCfg.set("worth.default." + itemName + ".*", newValue);
		else
			priceCfg.set("worth.default." + itemName + "." + subType, newValue);
		
		priceCfg.save(priceCfgFile);
	}
	
	public ChatColor getColor(String clr) {
		if (colors.containsKey(clr))
			return colors.get(clr);
		else
			return ChatColor.WHITE;
	}
	
	public String getString(String str) {
		return cfg.getString(str);
	}
}
