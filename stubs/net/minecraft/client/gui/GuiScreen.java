// Stand-in for the engine's net.minecraft.client.gui.GuiScreen: size, buttons, and mouse and key input reaching the screen's handlers; drawing does nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui
{
	protected static RenderItem field_146296_j = new RenderItem();
	public Minecraft field_146297_k;
	public int field_146294_l;
	public int field_146295_m;
	protected List<GuiButton> field_146292_n = new ArrayList<GuiButton>();
	protected FontRenderer field_146289_q;
	private GuiButton selectedButton;
	private int eventButton = -1;
	private long lastMouseEvent;

	public void func_73863_a(int mouseX, int mouseY, float partialTicks)
	{
		for(GuiButton button : new ArrayList<GuiButton>(field_146292_n))
			button.func_146112_a(field_146297_k, mouseX, mouseY);
	}

	/** Esc closes the screen. */
	protected void func_73869_a(char character, int keyCode)
	{
		if(keyCode == Keyboard.KEY_ESCAPE)
			field_146297_k.func_147108_a(null);
	}

	/** A left click presses each button under it (as the list was at the click). */
	protected void func_73864_a(int mouseX, int mouseY, int button)
	{
		if(button != 0)
			return;
		for(GuiButton guiButton : new ArrayList<GuiButton>(field_146292_n))
		{
			if(guiButton.func_146116_c(field_146297_k, mouseX, mouseY))
			{
				selectedButton = guiButton;
				// Unlike the engine, no press sound is played before the action.
				func_146284_a(guiButton);
			}
		}
	}

	/** A released left button releases the pressed button. */
	protected void func_146286_b(int mouseX, int mouseY, int button)
	{
		if(selectedButton != null && button == 0)
		{
			selectedButton.func_146118_a(mouseX, mouseY);
			selectedButton = null;
		}
	}

	protected void func_146273_a(int mouseX, int mouseY, int button, long timeSinceClick)
	{
	}

	protected void func_146284_a(GuiButton button)
	{
	}

	/** Takes the game and the scaled size, then lays the screen out again. */
	public void func_146280_a(Minecraft mc, int width, int height)
	{
		field_146297_k = mc;
		field_146289_q = mc.field_71466_p;
		field_146294_l = width;
		field_146295_m = height;
		field_146292_n.clear();
		func_73866_w_();
	}

	public void func_73866_w_()
	{
	}

	/** Handles every queued mouse event, then every queued key event. */
	public void func_146269_k()
	{
		while(Mouse.next())
			func_146274_d();
		while(Keyboard.next())
			func_146282_l();
	}

	/**
	 * The current mouse event, turned from display pixels (origin bottom-left) into screen
	 * coordinates: a press clicks, a release releases, a move with a button held drags.
	 */
	public void func_146274_d()
	{
		int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
		int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
		int button = Mouse.getEventButton();
		if(Mouse.getEventButtonState())
		{
			eventButton = button;
			lastMouseEvent = Minecraft.func_71386_F();
			func_73864_a(x, y, button);
		}
		else if(button != -1)
		{
			eventButton = -1;
			func_146286_b(x, y, button);
		}
		else if(eventButton != -1 && lastMouseEvent > 0L)
		{
			func_146273_a(x, y, eventButton, Minecraft.func_71386_F() - lastMouseEvent);
		}
	}

	/** The current key event: a key going down is typed. */
	public void func_146282_l()
	{
		if(Keyboard.getEventKeyState())
			func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
	}

	public void func_73876_c()
	{
	}

	public void func_146281_b()
	{
	}

	public boolean func_73868_f()
	{
		return true;
	}

	/** Shows the stack's tooltip: nothing is drawn. */
	protected void func_146285_a(ItemStack stack, int x, int y)
	{
	}

	protected void drawHoveringText(List lines, int x, int y, FontRenderer font)
	{
	}

	public static boolean func_146272_n()
	{
		return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
	}
}
