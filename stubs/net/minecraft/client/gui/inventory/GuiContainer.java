// Stand-in for the engine's net.minecraft.client.gui.inventory.GuiContainer: the container screen's layout, slot hits by position and clicks sent through the player controller; drawing does nothing.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

public abstract class GuiContainer extends GuiScreen
{
	protected int field_146999_f = 176;
	protected int field_147000_g = 166;
	public Container field_147002_h;
	protected int field_147003_i;
	protected int field_147009_r;

	public GuiContainer(Container container)
	{
		field_147002_h = container;
	}

	/** The container becomes the client player's open container; the window is centred. */
	public void func_73866_w_()
	{
		super.func_73866_w_();
		field_146297_k.field_71439_g.field_71070_bA = field_147002_h;
		field_147003_i = (field_146294_l - field_146999_f) / 2;
		field_147009_r = (field_146295_m - field_147000_g) / 2;
	}

	/** Background, buttons, foreground, then the tooltip of the stack under the mouse when nothing is held. */
	public void func_73863_a(int mouseX, int mouseY, float partialTicks)
	{
		func_146976_a(partialTicks, mouseX, mouseY);
		super.func_73863_a(mouseX, mouseY, partialTicks);
		func_146979_b(mouseX, mouseY);
		Slot slot = slotAt(mouseX, mouseY);
		if(field_146297_k.field_71439_g.field_71071_by.func_70445_o() == null && slot != null && slot.func_75216_d())
			func_146285_a(slot.func_75211_c(), mouseX, mouseY);
	}

	protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

	protected void func_146979_b(int mouseX, int mouseY)
	{
	}

	/**
	 * Buttons first, then a left or right click on a slot (or outside the window, slot -999)
	 * goes to handleMouseClick: mode 1 with shift held on a slot, 4 outside with nothing held,
	 * else 0.
	 */
	protected void func_73864_a(int mouseX, int mouseY, int button)
	{
		super.func_73864_a(mouseX, mouseY, button);
		// Middle clicks, double clicks, drags and hotbar number keys are not handled here, unlike
		// the engine.
		if(button != 0 && button != 1)
			return;
		Slot slot = slotAt(mouseX, mouseY);
		boolean outside = mouseX < field_147003_i || mouseY < field_147009_r || mouseX >= field_147003_i + field_146999_f || mouseY >= field_147009_r + field_147000_g;
		int slotId = outside ? -999 : (slot != null ? slot.field_75222_d : -1);
		if(slotId == -1)
			return;
		int mode = 0;
		if(slotId != -999 && func_146272_n())
			mode = 1;
		else if(slotId == -999 && field_146297_k.field_71439_g.field_71071_by.func_70445_o() == null)
			mode = 4;
		handleMouseClick(slot, slotId, button, mode);
	}

	/** Named as ClassTransformer finds it: the click reaches func_146984_a through it. */
	protected void handleMouseClick(Slot slot, int slotId, int button, int mode)
	{
		func_146984_a(slot, slotId, button, mode);
	}

	/** Applies the click to the container through the player controller. */
	protected void func_146984_a(Slot slot, int slotId, int button, int mode)
	{
		if(slot != null)
			slotId = slot.field_75222_d;
		field_146297_k.field_71442_b.func_78753_a(field_147002_h.field_75152_c, slotId, button, mode, field_146297_k.field_71439_g);
	}

	/** Esc or the inventory key closes the screen through the player. */
	protected void func_73869_a(char character, int keyCode)
	{
		if(keyCode == 1 || keyCode == field_146297_k.field_71474_y.field_151445_Q.func_151463_i())
			field_146297_k.field_71439_g.func_71053_j();
	}

	public void func_146281_b()
	{
		if(field_146297_k.field_71439_g != null)
			field_147002_h.func_75134_a(field_146297_k.field_71439_g);
	}

	public boolean func_73868_f()
	{
		return false;
	}

	/** The slot whose 16 x 16 square (with a pixel around it) holds the point. */
	private Slot slotAt(int mouseX, int mouseY)
	{
		int x = mouseX - field_147003_i;
		int y = mouseY - field_147009_r;
		for(Object o : field_147002_h.field_75151_b)
		{
			Slot slot = (Slot)o;
			if(x >= slot.field_75223_e - 1 && x < slot.field_75223_e + 17 && y >= slot.field_75221_f - 1 && y < slot.field_75221_f + 17)
				return slot;
		}
		return null;
	}
}
