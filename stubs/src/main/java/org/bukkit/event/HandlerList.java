// Stand-in for the Bukkit API: the listeners the stand-in server sends events to.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;

public final class HandlerList {
	public static final List<Listener> listeners = new ArrayList<>();

	public static void unregisterAll(Listener listener) {
		listeners.remove(listener);
	}
}
