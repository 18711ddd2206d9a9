// Stand-in for the engine's net.minecraft.client.Minecraft: the client's singleton holding its player, world, open screen, settings and display size.
package net.minecraft.client;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.world.World;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.InputEvent;

public class Minecraft
{
	private static Minecraft field_71432_P;

	public EntityClientPlayerMP field_71439_g;
	/** The client world (the host's world with field_72995_K true). */
	public World field_71441_e;
	public GuiScreen field_71462_r;
	public PlayerControllerMP field_71442_b = new PlayerControllerMP();
	public GameSettings field_71474_y = new GameSettings();
	public FontRenderer field_71466_p = new FontRenderer();
	public TextureManager field_71446_o = new TextureManager();
	private final SoundHandler soundHandler = new SoundHandler();
	/** Display size in pixels. */
	public int field_71443_c = 854;
	public int field_71440_d = 480;

	/** Host: the client; the newest one made is the singleton. */
	public Minecraft()
	{
		field_71432_P = this;
	}

	/** The client, or null when the host made none. */
	public static Minecraft func_71410_x()
	{
		return field_71432_P;
	}

	public static long func_71386_F()
	{
		// Wall-clock time here; the engine reads LWJGL's timer in milliseconds.
		return System.currentTimeMillis();
	}

	public TextureManager func_110434_K()
	{
		return field_71446_o;
	}

	public SoundHandler func_147118_V()
	{
		return soundHandler;
	}

	/**
	 * Shows the screen (null: none): the open one is told it closes, then the new one gets the
	 * game and the scaled display size and lays itself out.
	 */
	public void func_147108_a(GuiScreen screen)
	{
		if(field_71462_r != null)
			field_71462_r.func_146281_b();
		// Null stays null here; the engine shows its main menu when there is no world.
		field_71462_r = screen;
		if(screen != null)
		{
			ScaledResolution resolution = new ScaledResolution(this, field_71443_c, field_71440_d);
			screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
		}
	}

	/**
	 * Host: one client tick and frame. An open screen takes the queued mouse and key events and
	 * updates; without one, key events set the key bindings (a press counts one) and each posts
	 * FML's KeyInputEvent. Then the open screen is drawn at the mouse.
	 */
	public void runTick()
	{
		if(field_71462_r != null)
		{
			field_71462_r.func_146269_k();
			if(field_71462_r != null)
				field_71462_r.func_73876_c();
		}
		while(Mouse.next())
		{
		}
		while(Keyboard.next())
		{
			KeyBinding.func_74510_a(Keyboard.getEventKey(), Keyboard.getEventKeyState());
			if(Keyboard.getEventKeyState())
				KeyBinding.func_74507_a(Keyboard.getEventKey());
			if(field_71462_r != null)
				field_71462_r.func_146282_l();
			FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
		}
		if(field_71462_r != null)
		{
			ScaledResolution resolution = new ScaledResolution(this, field_71443_c, field_71440_d);
			int x = Mouse.getX() * resolution.func_78326_a() / field_71443_c;
			int y = resolution.func_78328_b() - Mouse.getY() * resolution.func_78328_b() / field_71440_d - 1;
			field_71462_r.func_73863_a(x, y, 0.0F);
		}
	}
}
