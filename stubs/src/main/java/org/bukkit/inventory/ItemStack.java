// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short damage;

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public short getDurability() {
		return damage;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && ((ItemStack) o).type == type && ((ItemStack) o).amount == amount
				&& ((ItemStack) o).damage == damage;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, damage);
	}

	@Override
	public String toString() {
		// Gives "3 DIAMOND" or "1 WOOL:3", where Bukkit's ItemStack prints as ItemStack{DIAMOND x
		// 3}.
		return amount + " " + type + (damage == 0 ? "" : ":" + damage);
	}
}
