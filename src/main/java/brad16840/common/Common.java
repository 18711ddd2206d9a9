/*
 * Acts as the mod container that FML drives through its lifecycle, and wires together
 * configuration, recipe files, custom item definitions, GUI handling, networking and client input.
 * preInit reads the config and lists the recipe files; load picks the proxy and registers the GUI
 * handler and network messages; postInit subscribes the event handlers and loads the recipe files
 * and the config-folder custom items. Later, each server world load swaps in that world's
 * overridden recipes and custom items. Static state such as configDirectory and drdFilenames is
 * set in preInit and read by every later file helper, so preInit must run first. The remaining
 * static helpers give unique items their identifiers and subscribe players to those items' data,
 * on either side of the channel.
 */
package brad16840.common;

import brad16840.common.asm.BCModPlugin;
import brad16840.common.asm.ClassTransformer;
import brad16840.common.gui.ArmorContainer;
import brad16840.common.gui.ChestContainer;
import brad16840.common.gui.CraftingContainer;
import brad16840.common.gui.PlayerContainer;

import com.google.common.collect.Multimap;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import cpw.mods.fml.client.FMLFileResourcePack;
import cpw.mods.fml.client.FMLFolderResourcePack;
import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.DummyModContainer;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.LoadController;
import cpw.mods.fml.common.ModMetadata;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraftforge.client.MinecraftForgeClient;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.oredict.RecipeSorter;

import org.lwjgl.input.Keyboard;

import static net.minecraftforge.common.config.Configuration.NEW_LINE;

/**
 * Registered with FML as a dummy container rather than through annotations, so the lifecycle
 * methods below receive events through registerBus.
 */
public class Common extends DummyModContainer
{
	public static final String modId = "bcmod";
	/**
	 * The exact string that ensureCompatibleWith checks against; it is separate from the metadata
	 * version set in the constructor.
	 */
	public static final String versionId = "1.7.10 - 2.6";

	/**
	 * Stored inverted in the config: the key items_open_in_same_section defaults to true, and a
	 * stored true sets this field to false.
	 */
	public static boolean shiftOpensInSameStack = false;
	
	public static boolean _disableItemRestorers = false;
	/**
	 * Each of these pairs is assigned the same config value in preInit, so both fields start equal
	 * after loading.
	 */
	public static boolean disableItemRestorers = _disableItemRestorers;
	
	public static boolean _disableCraftingGui = false;
	public static boolean disableCraftingGui = _disableCraftingGui;
	
	public static boolean _disableChestOpening = false;
	public static boolean disableChestOpening = _disableChestOpening;
	
	public static boolean disableCustomItemEditing = false;

	public static boolean _allEditorsRequireOpPermission = false;
	public static boolean allEditorsRequireOpPermission = _allEditorsRequireOpPermission;

	/**
	 * Names of the .drd files in the config Dynamic_Recipes folder, relative to that folder and
	 * excluding overridden.drd; rebuilt in preInit and loaded in postInit.
	 */
	public static ArrayList<String> drdFilenames = new ArrayList<String>();
	
	/**
	 * Absolute path of the mod config directory, set in preInit; before that, any path built from
	 * it starts with the text "null".
	 */
	private static String configDirectory;
	
	/**
	 * Must be initialized with modId in load before any message is sent through it.
	 */
	public static final MessageChannel channel = new MessageChannel();
	
	/**
	 * FML injects the side-specific proxy here; load falls back to choosing one by effective side
	 * if injection left it null.
	 */
	@SidedProxy(clientSide="brad16840.common.Common$ClientProxy", serverSide="brad16840.common.Common$Proxy")
	public static Proxy proxy;
	@SideOnly(Side.CLIENT)
	public static KeyBinding permissionKey;
	@SideOnly(Side.CLIENT)
	public static KeyBindingRegistry.KeyHandler loadKeyBinding;

	/**
	 * Registered in preInit and given a custom renderer on the client only if the render patch was
	 * applied.
	 */
	public static UnknownItem unknownItem;
	public static boolean hideUniqueItemIds = true;

	public static boolean disableRecipeEditor = false;
	public static boolean allowOpFunctionsInSinglePlayer = true;

	/**
	 * Location of the mod's own jar or folder, as recorded by the loading plugin.
	 */
	public File getSource()
	{
		return BCModPlugin.source;
	}

	public Class<?> getCustomResourcePackClass()
	{
		// A directory source gets a folder resource pack and anything else a file pack, so assets
		// load when running from an unpacked folder as well as from a jar.
		return getSource().isDirectory() ? FMLFolderResourcePack.class : FMLFileResourcePack.class;
	}

	/**
	 * Fills the metadata the mod list shows; meta.version here is not the value checked by
	 * ensureCompatibleWith.
	 */
	public Common()
	{
		super(new ModMetadata());
		ModMetadata meta = getMetadata();
		meta.modId = modId;
		meta.name = "BCMod (ExampleDev Core Mod)";
		meta.version = "2.6.4";
		meta.credits = "Created by ExampleDev";
		meta.authorList = Arrays.asList("ExampleDev");
		meta.description = "Provides a system that allows multiple interfaces to be open at the same time, also allows items to uniquely identified and can be used as a recipe editor";
		meta.url = "www.forum.example/topic/bcmod";
		meta.updateUrl = "";
		meta.screenshots = new String[0];
		meta.logoFile = "assets/bcmod/logo.png";
	}
	
	/**
	 * Called by dependent mods; the match is an exact string comparison, so "1.7.10 - 2.6" passes
	 * and "1.7.10 - 2.5" or "1.7.10 - 2.6.1" throws a RuntimeException naming the calling mod.
	 */
	public static void ensureCompatibleWith(String modName, String requiredVersion)
	{
		if (requiredVersion.equals(Common.versionId))
		{
			return;
		}
		throw new RuntimeException(modName + " requires version \"" + requiredVersion + "\" of BCMod, but that is incompatible with the installed version (" + Common.versionId + ")");
	}
	
	public Object getMod()
	{
		return this;
	}
	
	public boolean registerBus(EventBus bus, LoadController controller)
	{
		bus.register(this);
		return true;
	}
	
	@Subscribe
	public void preInit(FMLPreInitializationEvent event)
	{
		// Recorded first because the recipe folder below and every later file helper build their
		// paths from it.
		configDirectory = event.getModConfigurationDirectory().getAbsolutePath();

		Configuration config = new Configuration(event.getSuggestedConfigurationFile());
		config.load();

		File recipeDir = new File(configDirectory + File.separator + "Dynamic_Recipes");
		// Creates the folder on first run so that users have a place for their recipe files.
		if(!recipeDir.isDirectory()) { recipeDir.mkdirs(); }
		// The filter matches .drd case-insensitively, so "Extra.DRD" is listed; overridden.drd is
		// skipped because it belongs to each world and is loaded per world in loadEvent.
		String[] filenames = recipeDir.list(new FilenameFilter()
		{
		    public boolean accept(File dir, String name)
		    {
		    	if(name.equalsIgnoreCase("overridden.drd")) { return(false); }
		    	return(name.toLowerCase().endsWith(".drd"));
		    }
		});
		// File.list returns null when the directory cannot be read, which would make the loop
		// below throw.
		if(filenames == null) { filenames = new String[] { }; }
		drdFilenames = new ArrayList<String>(filenames.length);
		for(String s : filenames) { drdFilenames.add(s); }
		
		// The default and the result are both negated; with the field at false, the key defaults
		// to true, and reading true gives false.
		shiftOpensInSameStack = !config.get("general", "items_open_in_same_section", !shiftOpensInSameStack, "Right-clicking an item will open it in the same inventory section unless you hold down shift, setting this to false will invert that behaviour").getBoolean(!shiftOpensInSameStack);
		disableItemRestorers = _disableItemRestorers = config.get("general", "disable_item_restorers", _disableItemRestorers, "Setting this to true will prevent item restorers from being used").getBoolean(_disableItemRestorers);
		hideUniqueItemIds = config.get("general", "hide_unique_item_ids", hideUniqueItemIds, "If this is true, unique items (like backpacks) won't display their unique id in their tooltip").getBoolean(hideUniqueItemIds);

		disableRecipeEditor = config.get("general", "disable_recipe_editor", disableRecipeEditor, "Setting this to true will prevent opped players from using the ingame recipe editor").getBoolean(disableRecipeEditor);
		allowOpFunctionsInSinglePlayer = config.get("general", "allow_op_functions_in_single_player", allowOpFunctionsInSinglePlayer, "If this is true the player of a single player game counts as being opped when using BCMod editors").getBoolean(allowOpFunctionsInSinglePlayer);
		disableCustomItemEditing = config.get("general", "disable_custom_item_editing", disableCustomItemEditing, "Setting this to true will prevent opped players from editing custom items").getBoolean(disableCustomItemEditing);

		disableChestOpening = _disableChestOpening = config.get("general", "disable_bcmod_block_interfaces", _disableChestOpening, "Setting this to true will prevent bcmod from opening its chest/crafting interface when right-clicking a chest/crafting table").getBoolean(_disableChestOpening);
		disableCraftingGui = _disableCraftingGui = config.get("general", "disable_inventory_crafting_interface", _disableCraftingGui, "BCMod allows you to open a crafting table by right-clicking it from your inventory, you can disable that by setting this to true").getBoolean(_disableCraftingGui);
		allEditorsRequireOpPermission = _allEditorsRequireOpPermission = config.get("general", "need_op_permission_to_use_any_editor", _allEditorsRequireOpPermission, "Non opped players can usually configure what items their backpacks will collect/resupply, set this to true to stop that").getBoolean(_allEditorsRequireOpPermission);

		// Saving writes any keys that were missing back to the file with their defaults and
		// comments.
		config.save();
		
		unknownItem = new UnknownItem("unknown_item");
		// The item is registered during pre-initialization, ahead of the init and postInit stages.
		GameRegistry.registerItem(unknownItem, unknownItem.field_77774_bZ);
	}
	
	@Subscribe
	public void load(FMLInitializationEvent event)
	{
		// Fallback for when @SidedProxy injection did not set the field; the effective side picks
		// which proxy class to build.
		if(proxy == null)
		{
			if(FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT)
			{
				proxy = new ClientProxy();
			}
			else
			{
				proxy = new Proxy();
			}
		}
		
		// On the client this registers the permission key binding and possibly the item renderer;
		// on the server it does nothing.
		proxy.init(this);

		// Registers the dynamic recipe classes with the Forge recipe sorter; the dependency
		// strings place shaped ones between the minecraft shaped and shapeless groups and the
		// others after shapeless.
		RecipeSorter.register("balancedexchange:dynamicshaped", DynamicRecipes.ShapedRecipe.class, RecipeSorter.Category.SHAPED, "after:minecraft:shaped before:minecraft:shapeless");
		RecipeSorter.register("balancedexchange:dynamicshapeless", DynamicRecipes.ShapelessRecipe.class, RecipeSorter.Category.SHAPELESS, "after:minecraft:shapeless");
		RecipeSorter.register("balancedexchange:dynamicfurnace", DynamicRecipes.FurnaceRecipe.class, RecipeSorter.Category.SHAPELESS, "after:minecraft:shapeless");
		
		// The proxy serves both GUI callbacks, so the ids 0 to 2 it handles are opened under this
		// mod id.
		NetworkRegistry.INSTANCE.registerGuiHandler(modId, proxy);
		
		// The channel must exist before either packet handler registers its messages on it.
		channel.initialize(modId);
		PacketHandler.registerMessages(channel);
		brad16840.common.permissions.PacketHandler.registerMessages(channel);
	}
	
	@Subscribe
	public void postInit(FMLPostInitializationEvent event)
	{
		Logger.register();
		
		// register our event sink
	    FMLCommonHandler.instance().bus().register(this);
	    MinecraftForge.EVENT_BUS.register(this);
	    
	    if(FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT)
	    {
			// The key binding registry only needs to run where there is a keyboard, so it is
			// registered on the client only.
			FMLCommonHandler.instance().bus().register(new KeyBindingRegistry());
			
			Minecraft.func_71410_x().field_71474_y.func_74300_a();
	    }
	    
	    // Instantiators get the file list before any file is loaded, and receive the list object
	    // itself rather than a copy.
	    for(RecipeInstantiator instantiator : recipeInstantiators)
	    {
	    	instantiator.instantiateRecipes(drdFilenames);
	    }
	    
	    for(String name : drdFilenames)
	    {
	    	// Config-folder files are not per world, so the second argument is false.
	    	Common.loadDynamicRecipes(name, false);
	    }
	    
	    // The loaded dynamic recipes are appended to the list that CraftingManager returns through
	    // these calls, after all the files above have been processed.
	    CraftingManager.func_77594_a().func_77592_b().addAll(DynamicRecipes.recipes.values());
	    
	    // Loads the config-folder custom items; each world's overrides are layered on them later
	    // in loadEvent.
	    loadOverriddenCustomItems(false);
	}
	
	@SubscribeEvent
	public void onKeypress(InputEvent.KeyInputEvent event)
	{
		// Key input is only handled where the client-only handleKeypress can run.
		if(FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT)
		{
			handleKeypress(event);
		}
	}
	
	/**
	 * Time of the last accepted open, in the units Minecraft.func_71386_F returns; used to ignore
	 * repeat presses within 500 of them.
	 */
	private long lastOpenTime = 0L;
	
	/**
	 * Opens the held openable item when the key binding field_151445_Q fires. It does nothing when
	 * there is no client, no player, or the binding reports false from func_151470_d.
	 */
	@SideOnly(Side.CLIENT)
	public void handleKeypress(InputEvent.KeyInputEvent event)
	{
		Minecraft mc = Minecraft.func_71410_x();
        
		if(mc == null || mc.field_71439_g == null || !mc.field_71474_y.field_151445_Q.func_151470_d())
		{
			return;
		}
    	
		long time = Minecraft.func_71386_F();
		
		// Debounce: if an open was accepted at 10000 then a press at 10300 is dropped here, while
		// one at 10600 goes ahead.
		if(time - lastOpenTime < 500)
		{
        	// The same reset and polling loop used on the open path below, so a dropped press is
        	// handled the same way as an accepted one.
        	KeyBinding.func_74510_a(mc.field_71474_y.field_151445_Q.func_151463_i(), false);
	    	while(mc.field_71474_y.field_151445_Q.func_151468_f()) { }
	    	return;
		}
		
    	ItemStack stack = mc.field_71439_g.func_71045_bC();
    	
    	// Nothing is opened while a screen is open, with an empty hand, with an item that is not
    	// an OpenableItem, or while the player is sneaking.
    	if(mc.field_71462_r != null || stack == null || !(stack.func_77973_b() instanceof UniqueItem.OpenableItem) || mc.field_71439_g.func_70093_af())
		{
             return;
		}
    	
        // Stamped before the identifier check, so a press that has to wait for ids from the server
        // still starts a new 500 window.
        lastOpenTime = time;
        
    	KeyBinding.func_74510_a(mc.field_71474_y.field_151445_Q.func_151463_i(), false);
    	while(mc.field_71474_y.field_151445_Q.func_151468_f()) { }
        
		if(!((UniqueItem.OpenableItem)stack.func_77973_b()).ensureInventoryIdentifiers(mc.field_71439_g, stack))
    	{
    		return; // we need to ask the server for some unique ids before proceeding
    	}
		
		// Only the identifier is sent; the server looks up and opens the item itself.
		channel.sendToServer(new PacketHandler.OpenItemOnServer(UniqueItem.getIdentifier(stack)));
	}
	
	/**
	 * Client side: right-clicking a chest, ender chest or crafting table asks the server for
	 * BCMod's screen instead of the vanilla one, unless the server's setting disables it. Sneaking
	 * with an item in hand uses the item, as in vanilla.
	 */
	@SideOnly(Side.CLIENT)
	@SubscribeEvent
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		// The field_72995_K check limits this to the world this side uses for its client path; a
		// sneaking player with an empty hand still gets the mod's screen.
		if(disableChestOpening || !event.world.field_72995_K || event.action != PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK
			|| (event.entityPlayer.func_70093_af() && event.entityPlayer.func_71045_bC() != null))
		{
			return;
		}
		Block block = event.world.func_147439_a(event.x, event.y, event.z);
		// Only these three block constants are redirected; any other block keeps its normal
		// interaction.
		if(block == Blocks.field_150486_ae || block == Blocks.field_150477_bB || block == Blocks.field_150462_ai)
		{
			channel.sendToServer(new PacketHandler.OpenChest(new BlockPos(event.x, event.y, event.z)));
			// Cancelling after the request is sent stops the normal interaction from also opening
			// a screen.
			event.setCanceled(true);
		}
	}
	
	@SubscribeEvent
	public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event)
	{
		// Each login triggers a message that sets up the player's client state.
		channel.sendToPlayer(event.player, new PacketHandler.InitializePlayer());
	}
	
	@SubscribeEvent
	public void loadEvent(WorldEvent.Load event)
	{
		// Overrides are only applied on the server side, and only for the world whose provider has
		// field_76574_g equal to 0, so loading other dimensions does not reload them.
		if(FMLCommonHandler.instance().getEffectiveSide() != Side.SERVER) { return; }
		if(event.world.field_73011_w.field_76574_g != 0) { return; }
		
		// Custom items first reset to the config-folder set and then layer this world's
		// CustomItems.bcmod file on top.
		loadOverriddenCustomItems(true);
		
		// Both kinds of recipe are un-overridden before the world file is read, so overrides from
		// a previously loaded world do not carry over.
		DynamicRecipes.FurnaceRecipe.unoverrideRecipes();
		DynamicRecipes.unoverrideRecipes();
		
		// The flag is true only while overridden.drd is processed, so DynamicRecipes can tell
		// world overrides apart from ordinary definitions; it must be reset afterwards.
		DynamicRecipes.settingOverriddenValues = true;
		loadDynamicRecipes("overridden.drd", true);
		DynamicRecipes.settingOverriddenValues = false;
		
		// Sorting runs after all the overrides have been added.
		DynamicRecipes.sortRecipes();
	}
	
	@SideOnly(Side.CLIENT)
	@SubscribeEvent
	public void onTooltip(ItemTooltipEvent event)
	{
		ItemStack stack = event.itemStack;
		
		// Items without a tooltip-filter compound keep the tooltip that was already built; items
		// with one have their tooltip rebuilt here from scratch.
		NBTTagCompound tag = UnknownItem.getCompoundTag("tooltip-filter", stack);
		
		if(tag == null)
		{
			return;
		}

		// Cleared in place because event.toolTip is the list the caller renders; each section
		// below is added only if its boolean in the filter is true.
		event.toolTip.clear();
		
		String s = stack.func_82833_r();
		
        // The name line becomes italic only when display-tag is enabled and func_82837_s reports
        // true for the stack.
        if(tag.func_74767_n("display-tag") && stack.func_82837_s())
        {
            s = EnumChatFormatting.ITALIC + s + EnumChatFormatting.RESET;
        }
		
        // With advanced tooltips an id suffix is appended, for example item id 5 at damage 2 gives
        // "Name (#0005/2)", or "Name (#0005)" when func_77981_g is false; with an empty name there
        // are no brackets.
        if(event.showAdvancedItemTooltips)
        {
			String suffix = "";
	        
	        if(s.length() > 0)
	        {
	            s += " (";
	            suffix = ")";
	        }
	        
	        int itemId = Item.func_150891_b(stack.func_77973_b());

	        if (stack.func_77981_g())
	        {
	            s += String.format("#%04d/%d%s", new Object[] { Integer.valueOf(itemId), Integer.valueOf(stack.func_77960_j()), suffix });
	        }
	        else
	        {
	            s += String.format("#%04d%s", new Object[] { Integer.valueOf(itemId), suffix });
	        }
        }
        else if(!stack.func_82837_s() && stack.func_77973_b() == Items.field_151098_aY)
        {
            s += " #" + stack.func_77960_j();
        }
        
        event.toolTip.add(s);
		
		if(tag.func_74767_n("item-info"))
		{
			// Lets the item add its own lines, passing the same list and the advanced flag on to
			// it.
			stack.func_77973_b().func_77624_a(stack, event.entityPlayer, event.toolTip, event.showAdvancedItemTooltips);
		}
		
		if(stack.func_77942_o())
		{
            if(tag.func_74767_n("enchantments"))
            {
	            NBTTagList enchantments = stack.func_77986_q();
	            
	            if(enchantments != null)
	            {
	            	for(int i = 0; i < enchantments.func_74745_c(); ++i)
		            {
		                // The id read here is used straight as an index into
		                // Enchantment.field_77331_b; entries whose slot there is null add no line.
		                short enchantId = enchantments.func_150305_b(i).func_74765_d("id");
		                short level = enchantments.func_150305_b(i).func_74765_d("lvl");
	
		                if (Enchantment.field_77331_b[enchantId] != null)
		                {
		                	event.toolTip.add(Enchantment.field_77331_b[enchantId].func_77316_c(level));
		                }
		            }
	            }
            }
            
            // Colour and lore are shown only when display-tag is enabled and the stack's tag has a
            // display compound.
            if(tag.func_74767_n("display-tag") && stack.field_77990_d.func_150297_b("display", 10))
            {
                NBTTagCompound display = stack.field_77990_d.func_74775_l("display");
                
                if(display.func_150297_b("color", 3))
                {
                    if (event.showAdvancedItemTooltips)
                    {
                    	// Advanced tooltips show the raw colour in upper-case hex, for example
                    	// 16711680 shows as "Color: #FF0000"; otherwise only the localized
                    	// item.dyed line appears.
                    	event.toolTip.add("Color: #" + Integer.toHexString(display.func_74762_e("color")).toUpperCase());
                    }
                    else
                    {
                    	event.toolTip.add(EnumChatFormatting.ITALIC + StatCollector.func_74838_a("item.dyed"));
                    }
                }
                
                // Each lore string gets its own dark purple, italic line.
                if(display.func_150299_b("Lore") == 9)
                {
                    NBTTagList lore = display.func_150295_c("Lore", 8);
                    
                    if(lore.func_74745_c() > 0)
                    {
                        for(int j = 0; j < lore.func_74745_c(); ++j)
                        {
                        	event.toolTip.add(EnumChatFormatting.DARK_PURPLE + "" + EnumChatFormatting.ITALIC + lore.func_150307_f(j));
                        }
                    }
                }
            }
		}
		
        if(tag.func_74767_n("attributes"))
        {
	        Multimap multimap = stack.func_111283_C();
	
	        if(!multimap.isEmpty())
	        {
	        	// A blank line separates the attribute lines from the lines above.
	        	event.toolTip.add("");
	            Iterator iterator = multimap.entries().iterator();
	
	            while(iterator.hasNext())
	            {
	                Map.Entry entry = (Map.Entry)iterator.next();
	                AttributeModifier attributemodifier = (AttributeModifier)entry.getValue();
	                double amount = attributemodifier.func_111164_d();
	                double shownAmount = attributemodifier.func_111164_d();
	                
	                // Modifiers whose func_111169_c value is 1 or 2 show their amount times 100,
	                // so 0.15 shows as 15; any other value shows the amount as it is.
	                if(attributemodifier.func_111169_c() == 1 || attributemodifier.func_111169_c() == 2)
	                {
	                    shownAmount *= 100.0D;
	                }
	                else
	                {
	                    shownAmount = attributemodifier.func_111164_d();
	                }
	                
	                // The sign test uses the raw amount; a zero amount adds no line.
	                if(amount > 0.0D)
	                {
	                	// The translation key ends with the modifier's func_111169_c value, and
	                	// the attribute name is looked up from the multimap key.
	                	event.toolTip.add(EnumChatFormatting.BLUE + StatCollector.func_74837_a("attribute.modifier.plus." + attributemodifier.func_111169_c(), new Object[] {ItemStack.field_111284_a.format(shownAmount), StatCollector.func_74838_a("attribute.name." + (String)entry.getKey())}));
	                }
	                else if(amount < 0.0D)
	                {
	                    // Negative amounts are shown as positive under the take key, so -0.2 with
	                    // value 1 reads as 20.
	                    shownAmount = shownAmount * -1.0D;
	                    event.toolTip.add(EnumChatFormatting.RED + StatCollector.func_74837_a("attribute.modifier.take." + attributemodifier.func_111169_c(), new Object[] {ItemStack.field_111284_a.format(shownAmount), StatCollector.func_74838_a("attribute.name." + (String)entry.getKey())}));
	                }
	            }
	        }
        }
        
        if(tag.func_74767_n("durability"))
        {
			// The Unbreakable line depends on the stack's own tag and on nothing else in the
			// filter.
			if(stack.func_77942_o() && stack.func_77978_p().func_74767_n("Unbreakable"))
			{
				event.toolTip.add(EnumChatFormatting.BLUE + StatCollector.func_74838_a("item.unbreakable"));
			}
			
	        if(event.showAdvancedItemTooltips && stack.func_77951_h())
	        {
	            // Shows the remaining uses, for example a maximum of 250 with damage 50 gives
	            // "Durability: 200 / 250".
	            event.toolTip.add("Durability: " + (stack.func_77958_k() - stack.func_77952_i()) + " / " + stack.func_77958_k());
	        }
        }
	}
	
	/**
	 * Server-side GUI handler and proxy; each id pairs a top section with the player's own
	 * inventory inside one ContainerStack.
	 */
	public static class Proxy implements IGuiHandler
	{
		/**
		 * Nothing to set up on a dedicated server; ClientProxy overrides this.
		 */
		public void init(Common c)
		{
		}
		
		public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z)
		{
			// Id 0 is block-based: one block constant opens the crafting stack, and otherwise the
			// block at x, y, z is asked for an inventory.
			if(id == 0)
			{
				Block block = world.func_147439_a(x, y, z);
				
				if(block == Blocks.field_150462_ai)
				{
					return new ContainerStack(player,
							new StackableContainer[] {
								new CraftingContainer(player),
								new PlayerContainer(player.field_71071_by)
							});
				}
				
				IInventory inventory = ChestContainer.getInventory(player, world, x, y, z);
				
				if(inventory != null)
				{
					// Before the container is built, the player is subscribed to the data of any
					// unique items in the chest, so their contents can be synced.
					ensureInventorySubscribed(player,inventory);
					
					return new ContainerStack(player,
							new StackableContainer[] {
								new ChestContainer(inventory,x,y,z),
								new PlayerContainer(player.field_71071_by)
							});
				}
			}
			else if(id == 1)
			{
				return new ContainerStack(player,
						new StackableContainer[] {
							new ArmorContainer(player.field_71071_by),
							new PlayerContainer(player.field_71071_by)
						});
			}
			else if(id == 2)
			{
				return new ContainerStack(player,
						new StackableContainer[] {
							new CraftingContainer(player),
							new PlayerContainer(player.field_71071_by)
						});
			}
			// Unknown ids, and id 0 positions with neither the crafting block nor an inventory,
			// open nothing.
			return(null);
		}
		
		public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z)
		{
			// A server has no screens to build.
			return(null);
		}
	}
	
	/**
	 * Client proxy; its screens mirror the server containers above id for id, and the two must
	 * build the same sections in the same order for client and server to match.
	 */
	public static class ClientProxy extends Proxy
	{
		@Override
		public void init(Common c)
		{
			// The binding defaults to the P key and is listed under the BCMod category in the
			// controls menu.
			permissionKey = new KeyBinding("key.bcmod.permission",Keyboard.KEY_P,"BCMod");
			ClientRegistry.registerKeyBinding(permissionKey);
			
			// The custom renderer is registered only when the class transformer reports that its
			// render patch was applied.
			if(ClassTransformer.renderItemWasPatched)
			{
				MinecraftForgeClient.registerItemRenderer(unknownItem, new CustomItemRenderer());
			}
		}
		
		@Override
		public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z)
		{
			if(id == 0)
			{
				Block block = world.func_147439_a(x, y, z);
				
				if(block == Blocks.field_150462_ai)
				{
					return(ContainerStackGui.create(player,
							new StackableContainer[] {
								new CraftingContainer(player),
								new PlayerContainer(player.field_71071_by)
							}));
				}
				
				// Unlike the server path, nothing is subscribed here; the server handles the
				// subscription when it builds its side.
				IInventory inventory = ChestContainer.getInventory(player, world, x, y, z);
				
				if(inventory != null)
				{
					return(ContainerStackGui.create(player,
							new StackableContainer[] {
								new ChestContainer(inventory,x,y,z),
								new PlayerContainer(player.field_71071_by)
							}));
				}
			}
			else if(id == 1)
			{
				return(ContainerStackGui.create(player,
						new StackableContainer[] {
							new ArmorContainer(player.field_71071_by),
							new PlayerContainer(player.field_71071_by)
						}));
			}
			else if(id == 2)
			{
				return(ContainerStackGui.create(player,
						new StackableContainer[] {
							new CraftingContainer(player),
							new PlayerContainer(player.field_71071_by)
						}));
			}
			return(null);
		}
	}
	
	/**
	 * The message is passed as an argument to a "%s" format so that any percent signs in file
	 * names or errors are printed as they are.
	 */
	private static void reportDRDError(String message)
	{
		FMLLog.severe("%s", message);
	}
	
	/**
	 * Checks only the config Dynamic_Recipes folder, never a world folder; the name must include
	 * its extension.
	 */
	public static boolean drdExists(String filename)
	{
		File file = new File(configDirectory + File.separator + "Dynamic_Recipes" + File.separator + filename);
		return(file.exists());
	}
	
	/**
	 * Reads a .drd file one line at a time and passes each line to DynamicRecipes.processRecipe. A
	 * perWorld file is taken from the current save root, and any other file from the config
	 * Dynamic_Recipes folder. Returns false when the file is missing or unreadable or an
	 * IOException occurs; a bad line is only logged and still gives true.
	 */
	public static boolean loadDynamicRecipes(String filename, boolean perWorld)
	{
		BufferedReader buffer = null;
		
		Configuration.UnicodeInputStreamReader input = null;
		
		try
		{
			File file;
			
			if(!perWorld)
			{
				file = new File(configDirectory + File.separator + "Dynamic_Recipes" + File.separator + filename);
				
				if(file.getParentFile() != null)
				{
					// The folder is created even when this call then returns false because the
					// file is missing.
					file.getParentFile().mkdirs();
				}
			}
			else
			{
				File worldSaveDir = DimensionManager.getCurrentSaveRootDirectory();
				file = new File(worldSaveDir, filename);
				
				if(!file.getParentFile().exists())
				{
					file.getParentFile().mkdirs();
				}
			}
			
			if(!file.exists())
			{
				return(false);
			}
			
			if(!file.canRead())
			{
				return(false);
			}
			
			// The Forge reader is used here instead of a plain InputStreamReader.
			input = new Configuration.UnicodeInputStreamReader(new FileInputStream(file), "UTF-8");
		    buffer = new BufferedReader(input);
		    String line = null;

		    int lineNum = 0;
		    
			// A do-while with continue: continue jumps to the while test, so the null that ends
			// the file is skipped by the check below and then ends the loop.
			do
			{
				line = buffer.readLine();
                
				if(line != null)
				{
					line = line.trim();
				}
				
				// Counted before any skipping, so reported numbers match the file's own line
				// numbers starting at 1, blank and comment lines included.
				lineNum++;
				
				// skip blank lines and '#' comments
				if(line == null || line.length() <= 0 || line.charAt(0) == '#')
				{
					continue;
				}
				
				// Errors are caught per line, so one bad definition does not stop the lines after
				// it from loading.
				try
				{
					DynamicRecipes.processRecipe(line, true);
				}
				catch(DynamicRecipes.DynamicRecipeException e)
				{
					reportDRDError("Error in dynamic recipe definition file \"" + filename + "\", line " + lineNum + ": " + e.getMessage());
				}
			}
			while(line != null);
		}
		catch(IOException e)
		{
			reportDRDError("Failed to load Dynamic Recipes from " + filename);
			e.printStackTrace();
			return(false);
		}
		finally
		{
			if(buffer != null)
			{
				try { buffer.close(); } catch (IOException e) { }
			}
			if(input != null)
			{
				try { input.close(); } catch (IOException e) { }
			}
		}
		return(true);
	}
	
	/**
	 * Writes a .drd file with a usage header, followed by every recipe the filter accepts. A
	 * perWorld file goes in the save root, and any other in the config folder; ".drd" is appended
	 * to name. Failures to create or write the file return silently, and IOExceptions are logged.
	 */
	public static void saveDynamicRecipes(String name, DRDFilter filter, boolean perWorld)
	{
		BufferedWriter buffer = null;
		try
		{
			File file = null;
			
			if(!perWorld)
			{
				file = new File(configDirectory + File.separator + "Dynamic_Recipes" + File.separator + name + ".drd");
				
				if(file.getParentFile() != null)
				{
					file.getParentFile().mkdirs();
				}
			}
			else
			{
				File worldSaveDir = DimensionManager.getCurrentSaveRootDirectory();
				file = new File(worldSaveDir, name + ".drd");
				
				if(!file.getParentFile().exists())
				{
					file.getParentFile().mkdirs();
				}
			}
			
			if(!file.exists() && !file.createNewFile())
			{
				return;
			}
			
			if(!file.canWrite())
			{
				return;
			}

			// Opening the stream truncates any existing file, so the file ends up holding only
			// what is written below.
			FileOutputStream fos = new FileOutputStream(file);
			
		    buffer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
		    buffer.write("# Dynamic Recipe Definition file" + NEW_LINE);
		    buffer.write("# Any line that starts with a hash is a comment and won't be processed by BCMod" + NEW_LINE);
		    buffer.write("# Shapeless recipe definitions use the format: input items > output item" + NEW_LINE);
		    buffer.write("# Shaped recipe definitions use the format: input items > output item | pattern" + NEW_LINE);
		    buffer.write("# Smelting recipe definitions use the format: smelt input > output" + NEW_LINE);
		    buffer.write("# input items must be between 1 and 9 items, separated by + symbols" + NEW_LINE);
		    buffer.write("# An 'item' consists of an item id, an optional item count and an optional metadata/damage value" + NEW_LINE);
		    buffer.write("# if the item count is provided it must come before the item id and be followed by an 'x', e.g 4xminecraft:dirt = 4 dirt blocks" + NEW_LINE);
		    buffer.write("# if the metadata/damage is provided it must come after the item id and be preceded by a ':', e.g minecraft:wool:5 = lime wool" + NEW_LINE);
		    buffer.write("# The output item can be given custom data by following it with a json representation of an nbt tag" + NEW_LINE);
		    buffer.write("# When used as an output '3xminecraft:wool:5 {display:{Name:\"Grass\"}' would create 3 lime wool named 'Grass'" + NEW_LINE);
		    buffer.write("# When used as an input for a shapeless recipe 3xminecraft:wool:5 is equivalent to minecraft:wool:5 + minecraft:wool:5 + minecraft:wool:5" + NEW_LINE);
		    buffer.write("# When used as an input you may use * as a metadata value to include all possible values, eg minecraft:wool:* = any color of wool" + NEW_LINE);
		    buffer.write("# The pattern for a shaped recipe must be a sequence of 1, 4 or 9 numbers, each number indicates which item to put where" + NEW_LINE);
		    buffer.write("# minecraft:wool:5 + minecraft:dirt:0 > 8xminecraft:wool:12 | 111121111 defines a recipe for a dirt block surrounded by lime wool outputting 8 brown wool" + NEW_LINE);
		    buffer.write("# You can have empty spaces in your pattern by using 0, so the recipe for a torch would be represented as minecraft:stick:0 + minecraft:coal:0 > 4xminecraft:torch:0 | 1020" + NEW_LINE);
		    // The header ends with a blank line, and each recipe below is followed by one too.
		    buffer.write("# Any recipe can be disabled (including vanilla recipes and most recipes from other mods) by beginning a recipe definition with a ! symbol" + NEW_LINE + NEW_LINE);
		    
		    DynamicRecipes.Recipe recipe;

		    // Enabled crafting recipes first, written as their representation; disabled ones
		    // follow with a leading "!" so that loading them disables the recipe again.
		    for(String repr : DynamicRecipes.recipesServerSide)
		    {
			    recipe = DynamicRecipes.evaluateRecipe(repr);
			    if(filter.includeRecipe(recipe, false))
			    {
			    	buffer.write(recipe.getRepresentation() + NEW_LINE + NEW_LINE);
			    }
		    }
		    for(String repr : DynamicRecipes.disabledRecipesServerSide)
		    {
			    recipe = DynamicRecipes.evaluateRecipe(repr);
			    if(filter.includeRecipe(recipe, true))
			    {
			    	buffer.write("!" + recipe.getRepresentation() + NEW_LINE + NEW_LINE);
			    }
		    }
		    boolean disabled;
		    // Furnace recipes keep their enabled state as the map value, so false is written with
		    // "!".
		    for(DynamicRecipes.Recipe r : DynamicRecipes.FurnaceRecipe.serverRecipes.keySet())
	    	{
		    	disabled = !DynamicRecipes.FurnaceRecipe.serverRecipes.get(r);
		    	if(filter.includeRecipe(r, disabled))
		    	{
		    		buffer.write((disabled ? "!" : "") + r.getRepresentation() + NEW_LINE + NEW_LINE);
		    	}
	    	}
		    buffer.close();
		    fos.close();
		}
		catch(IOException e)
		{
			reportDRDError("BCMod: Failed to save dynamic recipe definitions to " + name + ".drd");
			e.printStackTrace();
		}
		finally
		{
			if(buffer != null)
			{
				try { buffer.close(); } catch (IOException e) { }
			}
		}
	}

	/**
	 * Writes this world's overrides to overridden.drd in the save root, which loadEvent reads
	 * back; other code decides when to call it.
	 */
	public static void saveOverriddenDRDValues()
	{
		saveDynamicRecipes("overridden", new DRDFilter()
		{
			public boolean includeRecipe(DynamicRecipes.Recipe recipe, boolean disabled)
			{
				// Furnace recipes are matched as recipe objects, while other recipes are matched
				// by their representation string, with "!" added for disabled ones because that is
				// how they are stored in overriddenRecipes.
				if(recipe instanceof DynamicRecipes.FurnaceRecipe)
				{
					return(DynamicRecipes.FurnaceRecipe.overriddenRecipes.contains(recipe));
				}
				if(disabled)
				{
					return(DynamicRecipes.overriddenRecipes.contains("!" + recipe.getRepresentation()));
				}
				return(DynamicRecipes.overriddenRecipes.contains(recipe.getRepresentation()));
			}
		}, true);
	}
	
	/**
	 * Writes this world's custom item definitions as one NBT string per line to CustomItems.bcmod
	 * in the save root, in the format loadOverriddenCustomItems reads.
	 */
	public static void saveOverriddenCustomItems()
	{
		BufferedWriter buffer = null;
		try
		{
			File worldSaveDir = DimensionManager.getCurrentSaveRootDirectory();
			File file = new File(worldSaveDir, "CustomItems.bcmod");
			
			if(!file.getParentFile().exists())
			{
				file.getParentFile().mkdirs();
			}
			
			if(!file.exists() && !file.createNewFile())
			{
				return;
			}
			
			if(!file.canWrite())
			{
				return;
			}

			FileOutputStream fos = new FileOutputStream(file);
			
		    buffer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
		    buffer.write("# Custom Item Definition file" + NEW_LINE);
		    
		    for(String key : UnknownItem._customItems.keySet())
		    {
		    	NBTTagCompound tag = UnknownItem._customItems.get(key);
		    	buffer.write(DynamicRecipes.tagToString(tag) + NEW_LINE);
		    }
		    
		    buffer.close();
		    fos.close();
		}
		catch(IOException e)
		{
			reportDRDError("BCMod: Failed to save custom item definitions");
			e.printStackTrace();
		}
		finally
		{
			if(buffer != null)
			{
				try { buffer.close(); } catch (IOException e) { }
			}
		}
	}
	
	/**
	 * With overridden false, fills _existingCustomItems from the config folder file. With true,
	 * resets customItems to those config items, clears _customItems, and adds this world's file to
	 * both. customItems is cleared first in both cases, and a missing or unreadable file leaves it
	 * at that reset state.
	 */
	public static void loadOverriddenCustomItems(boolean overridden)
	{
		BufferedReader buffer = null;
		
		Configuration.UnicodeInputStreamReader input = null;
		UnknownItem.customItems.clear();
		
		if(overridden)
		{
			// Config-folder items are copied in before the world file is read, so a world entry
			// with the same id replaces the config one.
			UnknownItem.customItems.putAll(UnknownItem._existingCustomItems);
			UnknownItem._customItems.clear();
		}
		
		try
		{
			File file;
			
			if(overridden)
			{
				File worldSaveDir = DimensionManager.getCurrentSaveRootDirectory();
				file = new File(worldSaveDir, "CustomItems.bcmod");
			}
			else
			{
				file = new File(configDirectory + File.separator + "CustomItems.bcmod");
			}
			
			if(!file.getParentFile().exists())
			{
				file.getParentFile().mkdirs();
			}
			
			if(!file.exists())
			{
				return;
			}

			if(!file.canRead())
			{
				return;
			}
			
			input = new Configuration.UnicodeInputStreamReader(new FileInputStream(file), "UTF-8");
		    buffer = new BufferedReader(input);
		    String line = null;

		    int lineNum = 0;
		    
			do
			{
				line = buffer.readLine();
				
				if(line != null)
				{
					line = line.trim();
				}
				
				lineNum++;
				
				if(line == null || line.length() <= 0 || line.charAt(0) == '#')
				{
					continue;
				}
				
				try
				{
					// Each line must parse as a compound with an "id" key; anything else that
					// parses is skipped without a message, and parse errors are logged with their
					// line number.
					NBTBase c = JsonToNBT.func_150315_a(line);
					
					if(c instanceof NBTTagCompound && ((NBTTagCompound)c).func_74764_b("id"))
					{
						String id = ((NBTTagCompound)c).func_74779_i("id");
						
						if(overridden)
						{
							// Keeping world entries apart in _customItems is what lets
							// saveOverriddenCustomItems write back only this world's definitions.
							UnknownItem._customItems.put(id, (NBTTagCompound)c);
						}
						else
						{
							UnknownItem._existingCustomItems.put(id, (NBTTagCompound)c);
						}
						UnknownItem.customItems.put(id, (NBTTagCompound)c);
					}
				}
				catch(NBTException e)
				{
					reportDRDError("Error in custom item definition file \"CustomItems.bcmod\", line " + lineNum + ": " + e.getMessage());
				}
			}
			while(line != null);
		}
		catch(IOException e)
		{
			reportDRDError("Failed to load custom item definitions from CustomItems.bcmod" + (overridden ? " for that world" : " in the config folder"));
			e.printStackTrace();
		}
		finally
		{
			if(buffer != null)
			{
				try { buffer.close(); } catch (IOException e) { }
			}
			if(input != null)
			{
				try { input.close(); } catch (IOException e) { }
			}
		}
	}
	
	/**
	 * Server-only: returns at once when the player's world has field_72995_K set, so the same
	 * check inside the loop always passes here. Collects the ids of unique items with data in the
	 * inventory, subscribes the player to each one, and sends the gathered tags in one DataUpdate.
	 */
	public static void ensureInventorySubscribed(EntityPlayer player, IInventory inventory)
	{
		if(inventory == null || player.field_70170_p.field_72995_K) { return; }
		
		ArrayList<String> dataNeeded = new ArrayList<String>();
		UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		
		for(int i = 0; i < inventory.func_70302_i_(); i++)
		{
			ItemStack stack = inventory.func_70301_a(i);
			
			if(stack != null && stack.func_77973_b() instanceof UniqueItem)
			{
				if(UniqueItem.hasIdentifier(stack) && ((UniqueItem)stack.func_77973_b()).hasUniqueData())
				{
					String uuid = UniqueItem.getIdentifier(stack);
					dataNeeded.add(uuid);
					
					// Ids without an entry in data.items are set again on the stack through
					// setIdentifier.
					if(!player.field_70170_p.field_72995_K && !data.items.containsKey(uuid))
					{
						UniqueItem.setIdentifier(player,stack,uuid);
					}
				}
			}
		}
		
        ArrayList<NBTTagCompound> tags = new ArrayList<NBTTagCompound>();
		for(String uuid : dataNeeded)
		{
			data.subscribePlayer(player, uuid, tags, false);
		}
		
		// Nothing is sent when none of the subscriptions added a tag.
		if(tags.size() < 1) { return; }
		
        channel.sendToPlayer(player, new PacketHandler.DataUpdate(tags));
	}
	
	/**
	 * Returns true when every unique item in the inventory already has an identifier and
	 * subscribed data. Otherwise it appends missing data ids to the caller's dataNeeded list,
	 * records slots lacking ids, and returns false; on the side whose world has field_72995_K set,
	 * it also sends an InventoryIdRequest that carries the slot to open.
	 */
	public static boolean ensureInventoryIdentifiers(EntityPlayer player, IInventory inventory, ItemStack stackToOpen, int stackToOpenIn, ArrayList<String> dataNeeded)
	{
		if(inventory == null) { return(false); }
		
		UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		
		// Nested inventories are identified by their own id so the server can find them; anything
		// else is sent as "none".
		String parentGuid = inventory instanceof UniqueItemInventory ? ((UniqueItemInventory)inventory).getIdentifier() : "none";

		ArrayList<Integer> slotsNeeded = new ArrayList<Integer>();

		int slotToOpen = -1;
		String idToOpen = UniqueItem.getIdentifier(stackToOpen);
		// The item being opened may sit outside this inventory, so its data need is checked
		// separately; the inventory scan below can add the same id again.
		if(stackToOpen != null && stackToOpen.func_77973_b() instanceof UniqueItem && !idToOpen.equals("none"))
		{
			if(((UniqueItem)stackToOpen.func_77973_b()).hasUniqueData() && !data.isSubscribed(idToOpen))
			{
				dataNeeded.add(idToOpen);
			}
		}
				
		for(int i = 0; i < inventory.func_70302_i_(); i++)
		{
			ItemStack stack = inventory.func_70301_a(i);
			
			if(stack != null && stack.func_77973_b() instanceof UniqueItem)
			{
				// Slots whose id has been permission-deleted are treated like slots with no id and
				// go into slotsNeeded.
				if(UniqueItem.hasIdentifier(stack) && !data.isPermissionDeleted(player, UniqueItem.getIdentifier(stack)))
				{
					String uuid = UniqueItem.getIdentifier(stack);
					
					if(uuid.equals(idToOpen))
					{
						slotToOpen = i;
					}
					
					if(((UniqueItem)stack.func_77973_b()).hasUniqueData())
					{
						if(!data.isSubscribed(uuid))
						{
							dataNeeded.add(uuid);
						}
						
						if(!player.field_70170_p.field_72995_K && !data.items.containsKey(uuid))
						{
							UniqueItem.setIdentifier(player,stack,uuid);
						}
					}
				}
				else
				{
					slotsNeeded.add(i);
					// For an item that still needs an id, the slot to open is found by stack
					// equality; the slotToOpen < 0 check keeps the first match.
					if(stackToOpen != null && stackToOpen.equals(stack) && slotToOpen < 0)
					{
						slotToOpen = i;
					}
				}
			}
			else if(stack != null && stackToOpen != null && stackToOpen.equals(stack) && slotToOpen < 0)
			{
				slotToOpen = i;
			}
		}
		
		// Returning true means the caller can go ahead at once; false means the caller must wait
		// for the server's reply.
		if(slotsNeeded.size() < 1 && dataNeeded.size() < 1) { return(true); }
		
		if(stackToOpen == null)
		{
			// With no stack to open, slot -1 is sent, so the server only assigns identifiers.
			slotToOpen = -1;
		}
		
		if(player.field_70170_p.field_72995_K)
		{
	        channel.sendToServer(new PacketHandler.InventoryIdRequest(parentGuid, slotsNeeded, dataNeeded, slotToOpen, stackToOpenIn));
		}
		
		return(false);
	}
	
	/**
	 * Returns the identifier of the unique item at index, giving it a fresh random UUID if it has
	 * none or its id is permission-deleted; returns null for an empty slot or any other item.
	 */
	public static String requestInventoryIdentifier(EntityPlayer player, IInventory inventory, int index)
	{
		ItemStack stack = inventory.func_70301_a(index);
		
		if(stack != null && stack.func_77973_b() instanceof UniqueItem)
		{
			if(UniqueItem.hasIdentifier(stack) && !UniqueItemData.get(player.field_70170_p).isPermissionDeleted(player, UniqueItem.getIdentifier(stack)))
			{
				String uuid = UniqueItem.getIdentifier(stack);

				if(((UniqueItem)stack.func_77973_b()).hasUniqueData())
				{
					// A valid id with no entry in data.items is set again on the stack through
					// setIdentifier.
					if(!UniqueItemData.get(player.field_70170_p).items.containsKey(uuid))
					{
						UniqueItem.setIdentifier(player, stack, uuid);
					}
				}
			}
			else
			{
				UniqueItem.setIdentifier(player, stack, UUID.randomUUID().toString());
			}
			return(UniqueItem.getIdentifier(stack));
		}
		return(null);
	}
	
	/**
	 * Writes an id received for a slot; empty slots and items that are not unique items are left
	 * alone.
	 */
	public static void setInventoryIdentifier(EntityPlayer player, IInventory inventory, int index, String id)
	{
		ItemStack stack = inventory.func_70301_a(index);
		if(stack != null && stack.func_77973_b() instanceof UniqueItem)
		{
			UniqueItem.setIdentifier(player, stack, id);
		}
	}
	
	/**
	 * Other code adds to this before postInit, which is when each instantiator runs, before any
	 * .drd file is loaded.
	 */
	public static ArrayList<RecipeInstantiator> recipeInstantiators = new ArrayList<RecipeInstantiator>();
	
	public static interface RecipeInstantiator
	{
		public void instantiateRecipes(ArrayList<String> filenames);
	}

	/**
	 * Chooses which recipes saveDynamicRecipes writes; disabled is true for recipes that would be
	 * written with a leading "!".
	 */
	public static interface DRDFilter
	{
		public boolean includeRecipe(DynamicRecipes.Recipe recipe, boolean disabled);
	}
}
