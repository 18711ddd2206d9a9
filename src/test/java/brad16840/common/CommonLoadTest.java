/*
 * Loads the mod into an empty temporary game folder, checks what the first start writes and
 * registers, then edits two options in the written config and loads again. The second load must
 * apply the edited values and keep them in the file.
 */
package brad16840.common;

import static org.junit.Assert.*;

import cpw.mods.fml.common.network.NetworkRegistry;

import example.Example;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.item.Item;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Forge loads the core mod through its plugin and the lifecycle events.
 */
public class CommonLoadTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadWritesEveryOptionAndReadsEditsBackOnTheNextStart() throws Exception
	{
		File game = folder.getRoot();
		Example.loadMod(game);

		// The config path and each option's "B:name=" form are fixed here, so renaming an option
		// or its category breaks this test.
		File cfg = new File(game, "config/bcmod.cfg");
		String text = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("general {"));
		for(String option : new String[] { "items_open_in_same_section", "disable_item_restorers", "hide_unique_item_ids",
				"disable_recipe_editor", "allow_op_functions_in_single_player", "disable_custom_item_editing",
				"disable_bcmod_block_interfaces", "disable_inventory_crafting_interface", "need_op_permission_to_use_any_editor" })
		{
			assertTrue(option, text.contains("B:" + option + "="));
		}
		assertTrue(new File(game, "config/Dynamic_Recipes").isDirectory());
		assertSame(Common.unknownItem, Item.field_150901_e.func_82594_a("bcmod:unknown_item"));
		assertTrue(Common.proxy instanceof Common.ClientProxy);
		assertSame(Common.proxy, NetworkRegistry.INSTANCE.getGuiHandler(Common.modId));
		// These are the defaults after a first start. Turning items_open_in_same_section off later
		// sets shiftOpensInSameStack to true, so the flag is the inverse of that option.
		assertTrue(Common.hideUniqueItemIds);
		assertFalse(Common.shiftOpensInSameStack);

		// The replace only matches if the defaults were written as true; with any other default
		// the text is unchanged and the assertions below fail.
		text = text.replace("B:hide_unique_item_ids=true", "B:hide_unique_item_ids=false")
				.replace("B:items_open_in_same_section=true", "B:items_open_in_same_section=false");
		Files.write(cfg.toPath(), text.getBytes(StandardCharsets.UTF_8));
		Example.loadMod(game);

		assertFalse(Common.hideUniqueItemIds);
		assertTrue(Common.shiftOpensInSameStack);
		// The reload must not write the defaults back over the edited values.
		assertTrue(new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8).contains("B:items_open_in_same_section=false"));
	}
}
