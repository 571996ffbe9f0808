// Stand-in for Vault's Permission: groups and their permissions in memory, names in
// lower case; a player in no group is in "default".
package net.milkbowl.vault.permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;

public class Permission {
	private final Map<String, List<String>> playerGroups = new HashMap<>();
	private final Map<String, Set<String>> groupPermissions = new TreeMap<>(Map.of("default", new HashSet<>()));

	/**
	 * The world argument is ignored in this stub; Vault passes it on to the permission plugin,
	 * where groups can differ per world.
	 */
	public String[] getPlayerGroups(String world, OfflinePlayer player) {
		return playerGroups.getOrDefault(player.getName(), List.of("default")).toArray(new String[0]);
	}

	public String[] getGroups() {
		return groupPermissions.keySet().toArray(new String[0]);
	}

	public boolean groupHas(World world, String group, String permission) {
		return groupPermissions.getOrDefault(group.toLowerCase(), Set.of()).contains(permission.toLowerCase());
	}

	public boolean playerAddGroup(String world, OfflinePlayer player, String group) {
		groupPermissions.computeIfAbsent(group.toLowerCase(), g -> new HashSet<>());
		return playerGroups.computeIfAbsent(player.getName(), p -> new ArrayList<>()).add(group.toLowerCase());
	}

	public boolean groupAdd(String world, String group, String permission) {
		return groupPermissions.computeIfAbsent(group.toLowerCase(), g -> new HashSet<>()).add(permission.toLowerCase());
	}
}
