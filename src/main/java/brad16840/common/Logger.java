package brad16840.common;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

/**
 * Messages for the player's chat (client) and for the server log.
 */
public class Logger
{
	public static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("BCMod");
	
	/**
	 * Lines logged on the client while it has no player yet; they are shown before the next
	 * message once the player is there.
	 */
	private static final ArrayList<String> waiting = new ArrayList<String>();
	
	/**
	 * Once the mod has loaded, the log carries its id.
	 */
	public static void register()
	{
		// Lines logged before this call went to the "BCMod" logger.
		logger = java.util.logging.Logger.getLogger(Common.modId);
	}
	
	/**
	 * A new connection starts: lines still waiting from before it are dropped.
	 */
	public static void clear()
	{
		waiting.clear();
	}
	
	/**
	 * Puts the translated lines into the client player's chat.
	 */
	public static void log(Translatable message)
	{
		// The line is queued first so that it is kept while there is no player; older waiting
		// lines are shown before it.
		message.addTo(waiting);
		// Minecraft.func_71410_x() may be null, and then the lines stay waiting.
		EntityPlayer player = Minecraft.func_71410_x() == null ? null : Minecraft.func_71410_x().field_71439_g;
		
		if(player == null)
		{
			return;
		}
		for(String line : waiting)
		{
			player.func_145747_a(new ChatComponentText(line));
		}
		waiting.clear();
	}
	
	public static void internalLog(String message)
	{
		logger.info(message);
	}
}
