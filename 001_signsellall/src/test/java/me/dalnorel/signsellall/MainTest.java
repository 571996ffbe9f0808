package me.dalnorel.signsellall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plugin in the stand-in server with console lines, as the README does. */
public class MainTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String run(String lines, String... plugins) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Returns everything the session printed: start messages, player replies and console
		// lines.
		new Server(dir.getRoot(), new PrintStream(out, true, "UTF-8"), plugins).run(new BufferedReader(new StringReader(lines)));
		return out.toString("UTF-8");
	}

	private void write(String path, String text) throws Exception {
		File file = new File(dir.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	private String read(String path) throws Exception {
		return Files.readString(new File(dir.getRoot(), path).toPath());
	}

	@Test
	public void startWritesDefaultsAndNeedsEssentials() throws Exception {
		// Only one key is set, so start must keep it and add the rest.
		write("plugins/SignSellAll/config.yml", "Messages:\n  NoValuableItems: Nothing here.\n");
		run("", "Vault", "Essentials");
		String cfg = read("plugins/SignSellAll/config.yml");
		assertTrue(cfg.contains("NoValuableItems: Nothing here."));
		assertTrue(cfg.contains("AddCurrency: '{CURRENCY} has been added to your account.'"));
		assertTrue(cfg.contains("AddCurrencyColor: GREEN") && cfg.contains("NoValuableItemsColor: RED"));

		// With Vault alone the plugin disables, so the click sells nothing and the three diamonds
		// and the zero balance stay.
		String out = run("give p DIAMOND 3\nclick p [SellAll]\nbalance p\ninv p\n", "Vault");
		assertTrue(out.contains(ChatColor.RED + "[SignSellAll] Disabled.  Essentials is missing!"));
		assertTrue(out.contains("p has $0.00\np holds [3 DIAMOND]"));
	}

	@Test
	public void signSellsStacksWithWorthAndKeepsTheRest() throws Exception {
		write("plugins/Essentials/worth.yml", "worth:\n  diamond: 2.5\n  wool:\n    14: 3\n  dirt: 0\n");
		String out = run("give p DIAMOND 64\ngive p STONE 2\ngive p WOOL 2 14\ngive p DIRT 5\ngive p WOOL 1 3\n"
				+ "give p DIAMOND 64\nclick p [sellall]\nbalance p\ninv p\nclick p [SellAll]\nbalance p\n",
				"Vault", "Essentials");
		// 128 diamonds × 2.5 = 320 plus 2 WOOL:14 × 3 = 6 gives $326.00; stone and WOOL:3 have no
		// price and dirt is priced 0, so they stay, and the second click finds nothing.
		assertEquals("[p] " + ChatColor.GREEN + "$326.00 has been added to your account.\np has $326.00\n"
				+ "p holds [2 STONE, 5 DIRT, 1 WOOL:3]\n[p] " + ChatColor.RED
				+ "You don't have any items of value.\np has $326.00\n", out);
	}

	@Test
	public void messagesAndColoursComeFromConfig() throws Exception {
		write("plugins/Essentials/worth.yml", "worth:\n  diamond: 2\n");
		write("plugins/SignSellAll/config.yml",
				"Messages:\n  AddCurrency: You got {CURRENCY}!\n  AddCurrencyColor: NOPE\n  NoValuableItemsColor: GOLD\n");
		String out = run("give p DIAMOND\nclick p [SellAll]\nclick p [SellAll]\n", "Vault", "Essentials");
		// NOPE is reported at start and GREEN is used in its place, while the custom text and GOLD
		// apply as given.
		assertEquals(ChatColor.YELLOW + "[SignSellAll] Invalid color detected in 'Messages.AddCurrencyColor'. Using default.\n"
				+ "[p] " + ChatColor.GREEN + "You got $2.00!\n[p] " + ChatColor.GOLD + "You don't have any items of value.\n", out);
	}
}
