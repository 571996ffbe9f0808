// Stand-in for the Bukkit API.
package org.bukkit.plugin;

public interface ServicesManager {
	/** The provider of the service, or null where nothing is registered. */
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
