// Stand-in for the engine's net.minecraft.client.gui.GuiYesNoCallback: the answer to a yes/no prompt.
package net.minecraft.client.gui;

public interface GuiYesNoCallback
{
	void func_73878_a(boolean confirmed, int id);
}
