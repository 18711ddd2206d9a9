// The example: does the host's part for the core mod, as Forge and Minecraft do, and no more.
package example;

import brad16840.common.Common;

import com.google.common.eventbus.EventBus;
import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.LoadController;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.relauncher.IFMLLoadingPlugin;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.Manifest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

public class Example
{
	public static Common mod;
	public static Minecraft client;
	public static MinecraftServer server;
	public static WorldServer serverWorld;
	public static World clientWorld;

	/**
	 * Usage: Example GAME_FOLDER. The game runs in launchwrapper's class loader (see launch); there
	 * it loads the mod, starts a single-player world and logs the player in.
	 */
	public static void main(String[] args) throws Throwable
	{
		// Example is first loaded by the application class loader. That run only calls launch,
		// which loads Example again through a LaunchClassLoader, so the second run takes the code
		// below. Without this check launch would call itself with no end.
		if(!(Example.class.getClassLoader() instanceof LaunchClassLoader))
		{
			launch(Example.class.getName(), args);
			return;
		}
		// With no argument the game folder is "run" under the working directory. It is made
		// absolute so the paths handed to the plugin and the save do not depend on the working
		// directory later.
		File game = new File(args.length > 0 ? args[0] : "run").getAbsoluteFile();
		loadMod(game);
		// The world must start before login, because login uses server and serverWorld.
		startWorld(new File(game, "saves" + File.separator + "World"));
		EntityPlayerMP player = login("Player");
		System.out.println("[Server] " + player.func_70005_c_() + " joined the game");
		System.out.println("[Client] " + Minecraft.func_71410_x().field_71439_g.func_70005_c_() + " is in the world");
	}

	/**
	 * Launchwrapper's and FML's part: a LaunchClassLoader over the class path, the core mod's
	 * plugin (named by the manifest) registering its transformers with it, then the main class's
	 * main run in it, so that the engine's classes load patched.
	 */
	public static void launch(String mainClass, String[] args) throws Throwable
	{
		LaunchClassLoader loader = new LaunchClassLoader(classPath());
		// The plugin is loaded through the new loader, so its transformer classes resolve there.
		// They are registered before the main class is loaded, because a class that is already
		// loaded stays as it was.
		IFMLLoadingPlugin plugin = (IFMLLoadingPlugin)loader.loadClass(corePluginName()).newInstance();
		for(String transformer : plugin.getASMTransformerClass())
			loader.registerTransformer(transformer);
		try
		{
			// The main class is loaded by name through the loader, so it is a different class from
			// the Example already running, with its own static fields. The (Object) cast passes
			// args as one argument instead of spreading it as varargs.
			loader.loadClass(mainClass).getMethod("main", String[].class).invoke(null, (Object)args);
		}
		catch(InvocationTargetException e)
		{
			// Unwrapped so that the caller sees the exception thrown by main itself.
			throw e.getCause();
		}
	}

	/** The example's class path: Maven's exec:java runs it in a URLClassLoader, java runs it with java.class.path. */
	private static URL[] classPath() throws Exception
	{
		if(Example.class.getClassLoader() instanceof URLClassLoader)
			return ((URLClassLoader)Example.class.getClassLoader()).getURLs();
		// Splits the class path on the platform separator, e.g. "a.jar:classes" becomes two file
		// URLs.
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[entries.length];
		for(int i = 0; i < entries.length; i++)
			urls[i] = new File(entries[i]).toURI().toURL();
		return urls;
	}

	/** Forge's part: the core mod's plugin (named by the jar's manifest), its container, the lifecycle events. */
	public static Common loadMod(File game) throws Exception
	{
		client = new Minecraft();
		// loadMod is only reached after the relaunch, so Class.forName uses the LaunchClassLoader
		// here and loads the plugin patched.
		IFMLLoadingPlugin plugin = (IFMLLoadingPlugin)Class.forName(corePluginName()).newInstance();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mcLocation", game);
		// The core mod's location is wherever the plugin class came from, which may be a jar or a
		// class folder.
		data.put("coremodLocation", new File(plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toURI()));
		data.put("runtimeDeobfuscationEnabled", false);
		plugin.injectData(data);
		mod = (Common)Class.forName(plugin.getModContainerClass()).newInstance();
		System.out.println("[FML] Loading core mod " + mod.getModId() + " " + mod.getMetadata().version + " from " + mod.getSource());

		File config = new File(game, "config");
		System.out.println("[FML] Config folder " + config);
		EventBus bus = new EventBus();
		// The container is registered on the bus before anything is posted, or the lifecycle
		// events would reach no one. The effective side is CLIENT for all three events.
		mod.registerBus(bus, new LoadController());
		FMLCommonHandler.instance().setEffectiveSide(Side.CLIENT);
		bus.post(new FMLPreInitializationEvent(config));
		// Before init the game has loaded its screens, GuiScreen's RenderItem with them.
		Class.forName(GuiContainer.class.getName());
		// Init comes after pre-init and before post-init, the order FML posts them.
		bus.post(new FMLInitializationEvent());
		bus.post(new FMLPostInitializationEvent());
		return mod;
	}

	/** The FMLCorePlugin named by a manifest on the class path; the mod's own when run from its classes. */
	private static String corePluginName() throws Exception
	{
		// The first manifest with an FMLCorePlugin attribute wins, in the order the loader returns
		// them.
		Enumeration<URL> manifests = Example.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
		while(manifests.hasMoreElements())
		{
			InputStream in = manifests.nextElement().openStream();
			String name = new Manifest(in).getMainAttributes().getValue("FMLCorePlugin");
			in.close();
			if(name != null)
				return name;
		}
		// Used when no manifest names a plugin, e.g. when the mod runs from its class folders.
		return "brad16840.common.asm.BCModPlugin";
	}

	/** The integrated server starts the save's overworld; the client gets its own world. */
	public static void startWorld(File save)
	{
		save.mkdirs();
		System.out.println("[Server] Save folder " + save);
		// The save root is set before any world is made.
		DimensionManager.saveRootDirectory = save;
		server = new MinecraftServer(save);
		serverWorld = new WorldServer(server, 0);
		clientWorld = new World(true, 0);
		// The Load event is posted with the effective side set to SERVER, then the previous side
		// (CLIENT after loadMod) is restored.
		Side previous = FMLCommonHandler.instance().setEffectiveSide(Side.SERVER);
		MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(serverWorld));
		FMLCommonHandler.instance().setEffectiveSide(previous);
		if(server.func_71214_G() == null)
			server.func_71224_l("Player");
	}

	/**
	 * A player joins: its server player and, for the first one, the client's player, joined by
	 * the connection (packets, window clicks, window contents, closing); then Forge's login event.
	 */
	public static EntityPlayerMP login(String name)
	{
		// The name-based UUID comes from the name's bytes in the platform charset, so the same
		// name gets the same UUID on every run.
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
		final EntityPlayerMP player = new EntityPlayerMP(server, serverWorld, profile);
		new NetHandlerPlayServer(player);
		server.func_71203_ab().func_72377_c(player);
		NetworkRegistry.connectedPlayers.add(player);
		// Only the first player to log in gets the client player and the connection; later logins
		// exist on the server only.
		if(NetworkRegistry.localPlayer == null)
		{
			NetworkRegistry.localPlayer = player;
			final EntityClientPlayerMP clientPlayer = new EntityClientPlayerMP(clientWorld, profile);
			client.field_71439_g = clientPlayer;
			client.field_71441_e = clientWorld;
			connect(player, clientPlayer);
		}
		Side previous = FMLCommonHandler.instance().setEffectiveSide(Side.SERVER);
		FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(player));
		FMLCommonHandler.instance().setEffectiveSide(previous);
		// Pumped after the login event, so that work queued during login runs before the player is
		// returned.
		NetworkRegistry.pump();
		return player;
	}

	/**
	 * Each sender queues a Runnable for the other side instead of acting at once, so it runs on
	 * the next pump, as a packet would arrive later.
	 */
	private static void connect(final EntityPlayerMP player, final EntityClientPlayerMP clientPlayer)
	{
		client.field_71442_b.clickSender = new net.minecraft.client.multiplayer.PlayerControllerMP.ClickSender()
		{
			public void send(final int windowId, final int slot, final int button, final int mode, ItemStack clicked)
			{
				NetworkRegistry.queue(Side.SERVER, new Runnable()
				{
					public void run()
					{
						// The click is dropped if the server's open container has another window
						// id, e.g. because the window closed before the queued click ran.
						if(player.field_71070_bA.field_75152_c == windowId)
						{
							player.field_71070_bA.func_75144_a(slot, button, mode, player);
							player.field_71070_bA.func_75142_b();
						}
					}
				});
			}
		};
		clientPlayer.closeWindowSender = new java.util.function.IntConsumer()
		{
			public void accept(int windowId)
			{
				NetworkRegistry.queue(Side.SERVER, new Runnable()
				{
					public void run()
					{
						player.func_71128_l();
					}
				});
			}
		};
		player.closeWindowSender = new java.util.function.IntConsumer()
		{
			public void accept(int windowId)
			{
				NetworkRegistry.queue(Side.CLIENT, new Runnable()
				{
					public void run()
					{
						clientPlayer.func_92015_f();
					}
				});
			}
		};
		player.windowSender = new ICrafting()
		{
			public void func_71110_a(Container container, List contents)
			{
				for(int i = 0; i < contents.size(); i++)
					func_71111_a(container, i, (ItemStack)contents.get(i));
			}

			public void func_71111_a(final Container container, final int slot, ItemStack stack)
			{
				// Taken when the change is sent, not when the task runs; a null stack stays null.
				final ItemStack copy = stack == null ? null : stack.func_77946_l();
				NetworkRegistry.queue(Side.CLIENT, new Runnable()
				{
					public void run()
					{
						// Slot -1 goes to func_70437_b on the client player's inventory rather
						// than to a container slot.
						if(slot == -1)
							clientPlayer.field_71071_by.func_70437_b(copy);
						else if(clientPlayer.field_71070_bA.field_75152_c == container.field_75152_c && slot < clientPlayer.field_71070_bA.field_75151_b.size())
							clientPlayer.field_71070_bA.func_75141_a(slot, copy);
					}
				});
			}

			// Window property values are not passed to the client.
			public void func_71112_a(Container container, int index, int value)
			{
			}
		};
	}
}
