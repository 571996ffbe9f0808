// Stand-in for Essentials' Worth: prices read from plugins/Essentials/worth.yml,
// as worth.<item>.<damage> or worth.<item>, the item named as DIAMOND_SWORD -> diamondsword.
package com.earth2me.essentials;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class Worth {
	private final YamlConfiguration config = new YamlConfiguration();

	Worth(File file) {
		try {
			if (file.exists())
				config.load(file);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The worth of one item of the stack, or null where it has none. */
	public BigDecimal getPrice(ItemStack item) {
		String path = "worth." + item.getType().name().replace("_", "").toLowerCase();
		double price = config.getDouble(path + "." + item.getDurability(), config.getDouble(path, -1));
		return price < 0 ? null : BigDecimal.valueOf(price);
	}
}
