// Stand-in for Vault's Economy: balances held per player in memory, starting at 0.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public String format(double amount) {
		return String.format(Locale.ROOT, "$%.2f", amount);
	}

	/**
	 * Returns nothing, unlike Vault's, which returns an EconomyResponse.
	 */
	public void depositPlayer(OfflinePlayer player, double amount) {
		balances.merge(player.getName(), amount, Double::sum);
	}

	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getName(), 0.0);
	}
}
