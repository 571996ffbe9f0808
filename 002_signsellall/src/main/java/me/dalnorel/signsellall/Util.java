package me.dalnorel.signsellall;

import java.util.PriorityQueue;
import java.util.Vector;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;

/**
 * General reusable utilities used by this plugin
 */
public class Util {
	/**
	 * Get the specified player's groups <strong>and</strong> all groups they inherit from,
	 * in lower case.
	 * 
	 * @param p Player whose groups are being retrieved
	 * @return array of the player's groups followed by their inherited groups
	 */
	public static String[] getPlayerGroups(OfflinePlayer p) {
		Permission perms = Main.getPermission();
		// The queue drives a breadth-style walk of inheritance; ordering does not change the
		// resulting set.
		PriorityQueue<String> queue = new PriorityQueue<String>();
		Vector<String> parents = new Vector<String>();
		
		// Groups are lower-cased once so the contains check and worth.yml section names compare
		// equal.
		for (String g : perms.getPlayerGroups((String) null, p)) {
			g = g.toLowerCase();
			queue.add(g);
			parents.add(g);
		}
		
		while (!queue.isEmpty()) {
			String curGroup = queue.poll();
			
			for (String gr : perms.getGroups()) {
				gr = gr.toLowerCase();
				
				// Inheritance is detected as a group holding the group.<name> permission; the
				// parents check stops cycles from looping forever.
				if (perms.groupHas((World) null, curGroup, "group." + gr) && !parents.contains(gr)) {
					queue.add(gr);
					parents.add(gr);
				}
			}
		}
		
		return parents.toArray(new String[parents.size()]);
	}
}
