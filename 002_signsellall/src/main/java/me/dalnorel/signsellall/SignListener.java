package me.dalnorel.signsellall;

import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Sells the player's inventory when they right-click a sign whose first line is [SellAll].
 */
public class SignListener implements Listener {
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		// Checked first: only a block right-click surely has a clicked block, so getClickedBlock
		// below is never null.
		if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;

		BlockState state = e.getClickedBlock().getState();

		// Any letter case matches.
		if (state instanceof Sign && ((Sign) state).getLine(0).equalsIgnoreCase("[SellAll]"))
			Main.sellAllItems(e.getPlayer());
	}
}
