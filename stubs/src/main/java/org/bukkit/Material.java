// Stand-in for the Bukkit API: the items the README and tests use.
package org.bukkit;

public enum Material {
	AIR, DIAMOND, DIAMOND_SWORD, DIRT, GOLD_INGOT, STONE, WOOL
}
