package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Edits the NBT text of the recipe editor's output (the editor is null on the server).
 */
public class NBTEditor extends StackableContainer
{
	public RecipeEditor editor;
	public String nbt;
	
	public NBTEditor(RecipeEditor editor, String nbt)
	{
		// TODO(I6): the editor's size.
		super(176, 0);
		this.editor = editor;
		this.nbt = nbt;
	}
	
	@Override
	public boolean initContainer(EntityPlayer player)
	{
		// TODO(I6): set up the text editing.
		return true;
	}
	
	@Override
	public int getSlotCount()
	{
		return 0;
	}
	
	@Override
	public void onClosed(EntityPlayer player)
	{
	}
	
	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
	{
		return null;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		// TODO(I6): draw the editor.
	}
	
	@Override
	public String getId()
	{
		return "none";
	}
	
	@Override
	public int getRowSize()
	{
		return 0;
	}
	
	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> stack)
	{
		return true;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> stack)
	{
	}
}
