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
	/**
	 * Both lie under the plugin's data folder.
	 */
	private static final String WORTH = "plugins/SignSellAll/worth.yml";
	private static final String CONFIG = "plugins/SignSellAll/config.yml";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String run(String lines, String... plugins) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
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
	public void startCopiesAndUpdatesConfigAndNeedsVault() throws Exception {
		String lines = "give p DIAMOND\nclick p [SellAll]\ngive p DIAMOND\nsudo p sellall\nssa version\nbalance p\n";
		String paid = "[p] " + ChatColor.GREEN + "$100.00 has been added to your account.\n";
		// With no Essentials, the internal worth.yml prices diamond at 100.0, so the click and the
		// sudo sellall each pay $100.00, $200.00 in all.
		assertEquals("[SignSellAll] Essentials not found or disabled in config.  Using internal worth.yml\n" + paid + paid
				+ "SignSellAll v2.0\np has $200.00\n", run(lines, "Vault"));
		assertTrue(read(CONFIG).contains("AddCurrencyColor: GREEN"));
		assertTrue(read(CONFIG).contains("GiveJunkAwayColor: YELLOW\n  GiveJunkAway: You gave away some junk items.\n"));
		assertTrue(read(CONFIG).contains("UseEssentials: false"));
		assertTrue(read(WORTH).contains("  default:\n    diamond: 100.0\n"));

		// A fresh start with Essentials present writes UseEssentials true.
		new File(dir.getRoot(), CONFIG).delete();
		run("", "Vault", "Essentials");
		assertTrue(read(CONFIG).contains("UseEssentials: true"));

		// Without Vault the plugin disables; the sign, sellall and ssa version get no reply and
		// the balance stays 0.
		assertEquals(ChatColor.RED + "[SignSellAll] Disabled.  Economy plugin not found!\np has $0.00\n", run(lines, "Essentials"));
	}

	@Test
	public void sellallPricesByGroupAndAnswersOtherSenders() throws Exception {
		write(WORTH, "worth:\n  default:\n    diamond: 10\n    wool: {'0': 2, '*': 1, '14': 5}\n    stone: {'*': 3}\n"
				+ "    dirt: 4\n  vip:\n    diamond: 30\n  staff:\n    diamond: 20\n    goldingot: 0\n");
		// The grants link staff to vip and vip to default through group.<name> permissions.
		String out = run("group p staff\ngrant staff group.vip\ngrant vip group.default\n"
				+ "give p DIAMOND 2\ngive p WOOL 1 14\ngive p WOOL 1 3\ngive p STONE 1 7\ngive p DIRT 1\ngive p GOLD_INGOT 1\n"
				+ "give p DIAMOND_SWORD\nsudo p sellall\ninv p\nsudo p sellall\ngive p GOLD_INGOT\nsudo p sellall\n"
				+ "sudo p sellall now\nsellall\nbalance p\n", "Vault");
		// $74.00 for the group-priced stacks leaves only the unpriced sword; then nothing of value
		// is found; a lone gold ingot, priced 0 for staff, is given away with no pay; an extra
		// argument gets the usage line; the console is refused.
		assertTrue(out.endsWith("[p] " + ChatColor.GREEN + "$74.00 has been added to your account.\np holds [1 DIAMOND_SWORD]\n"
				+ "[p] " + ChatColor.RED + "You don't have any items of value.\n[p] " + ChatColor.YELLOW
				+ "You gave away some junk items.\n[p] Usage: /sellall\n" + ChatColor.YELLOW
				+ "[SignSellAll] This command is meant for players only.\np has $74.00\n"));
	}

	@Test
	public void essentialsWorthTakesOverWhenEnabled() throws Exception {
		write("plugins/Essentials/worth.yml", "worth:\n  diamond: 7\n");
		String out = run("give p DIAMOND\nsudo p sellall\n", "Vault", "Essentials");
		assertTrue(out.endsWith("$7.00 has been added to your account.\n"));

		// With the flag off, the internal price of 100 applies even though Essentials is present.
		write(CONFIG, read(CONFIG).replace("UseEssentials: true", "UseEssentials: false"));
		out = run("give p DIAMOND\nsudo p sellall\n", "Vault", "Essentials");
		assertTrue(out.endsWith("$100.00 has been added to your account.\n"));
	}

	@Test
	public void signsellallShowsUsageVersionAndReloads() throws Exception {
		String usage = "SignSellAll v2.0\nAliases:\n  /ssa\nUsage:\n  /signsellall [reload/version]\n";
		String out = run("signsellall\nssa what\nssa reload now\nssa version\n", "Vault");
		// A bare command, an unknown argument and reload with an extra word each print usage;
		// plain version prints the version line.
		assertTrue(out.endsWith(usage + usage + usage + "SignSellAll v2.0\n"));

		write(WORTH, read(WORTH).replace("diamond: 100.0", "diamond: 1.5"));
		write(CONFIG, read(CONFIG).replace("AddCurrencyColor: GREEN", "AddCurrencyColor: SHINY"));
		// The config from the first run has UseEssentials false, so the edited internal price
		// gives 2 × 1.5 = $3.00; the player who reloads gets the SHINY warning, and GREEN is used.
		out = run("give p DIAMOND 2\nsudo p ssa reload\nsudo p sellall\n", "Vault", "Essentials");
		assertTrue(out.endsWith("[p] " + ChatColor.YELLOW
				+ "[SignSellAll] Invalid color detected in 'Messages.AddCurrencyColor'. Using default.\n"
				+ "[p] [SignSellAll] config reloaded.\n[p] " + ChatColor.GREEN + "$3.00 has been added to your account.\n"));
	}

	@Test
	public void upgradeAddsKeysAndMovesFlatWorthUnderDefault() throws Exception {
		write(CONFIG, "Messages:\n  AddCurrency: Paid {CURRENCY}.\n");
		write(WORTH, "worth:\n  diamond: 8\n  wool:\n    3: 2\n");
		String out = run("give p WOOL 2 3\nclick p [SellAll]\n", "Vault");
		assertTrue(read(CONFIG).contains("AddCurrency: Paid {CURRENCY}.\n  GiveJunkAwayColor: YELLOW"));
		assertTrue(read(CONFIG).contains("UseEssentials: false"));
		// Flat prices move under default, and the damage key 3 comes back as the string '3'.
		assertTrue(read(WORTH).contains("worth:\n  default:\n    diamond: 8\n    wool:\n      '3': 2\n"));
		assertTrue(out.endsWith("[p] " + ChatColor.GREEN + "Paid $4.00.\n"));
	}
}
