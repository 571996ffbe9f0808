// Stand-in for the Bukkit API: 36 storage slots, 4 armour, 1 off-hand.
package org.bukkit.inventory;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[41];

	/** A copy of every slot, empty ones null. */
	public ItemStack[] getContents() {
		return slots.clone();
	}

	public ItemStack getItem(int index) {
		return slots[index];
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = item;
	}

	public void clear(int index) {
		slots[index] = null;
	}

	/** Removes every stack equal to the given one. */
	public void remove(ItemStack item) {
		for (int i = 0; i < slots.length; i++)
			if (item.equals(slots[i]))
				slots[i] = null;
	}
}
