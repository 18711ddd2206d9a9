// Stand-in for the engine's net.minecraft.inventory.Container: slots, clicks (pick up, put down, swap, shift-click, collect), merging and change detection.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

public abstract class Container
{
	public List field_75153_a = new ArrayList();
	public List field_75151_b = new ArrayList();
	public int field_75152_c;
	protected List field_75149_d = new ArrayList();

	public abstract boolean func_75145_c(EntityPlayer player);

	protected Slot func_75146_a(Slot slot)
	{
		slot.field_75222_d = field_75151_b.size();
		field_75151_b.add(slot);
		field_75153_a.add(null);
		return slot;
	}

	public void func_75132_a(ICrafting crafting)
	{
		if(field_75149_d.contains(crafting))
			throw new IllegalArgumentException("Listener already listening");
		field_75149_d.add(crafting);
		crafting.func_71110_a(this, func_75138_a());
		func_75142_b();
	}

	public List func_75138_a()
	{
		List list = new ArrayList();
		for(int i = 0; i < field_75151_b.size(); i++)
			list.add(((Slot)field_75151_b.get(i)).func_75211_c());
		return list;
	}

	// Compares each slot with the last snapshot; a changed slot is snapshotted and sent to every listener.
	public void func_75142_b()
	{
		for(int i = 0; i < field_75151_b.size(); i++)
		{
			ItemStack current = ((Slot)field_75151_b.get(i)).func_75211_c();
			ItemStack last = (ItemStack)field_75153_a.get(i);
			if(!ItemStack.func_77989_b(last, current))
			{
				last = current == null ? null : current.func_77946_l();
				field_75153_a.set(i, last);
				for(int j = 0; j < field_75149_d.size(); j++)
					((ICrafting)field_75149_d.get(j)).func_71111_a(this, i, last);
			}
		}
	}

	public Slot func_75139_a(int index)
	{
		return (Slot)field_75151_b.get(index);
	}

	public void func_75141_a(int index, ItemStack stack)
	{
		func_75139_a(index).func_75215_d(stack);
	}

	public void func_75131_a(ItemStack[] stacks)
	{
		for(int i = 0; i < stacks.length; i++)
			func_75139_a(i).func_75215_d(stacks[i]);
	}

	public ItemStack func_82846_b(EntityPlayer player, int index)
	{
		// The engine's base version returns the slot's current stack; this stub returns null, so
		// shift-click moves nothing unless a subclass overrides it.
		return null;
	}

	public boolean func_94530_a(ItemStack stack, Slot slot)
	{
		return true;
	}

	public void func_75130_a(IInventory inventory)
	{
		func_75142_b();
	}

	// The stack held on the cursor is dropped when the container closes.
	public void func_75134_a(EntityPlayer player)
	{
		InventoryPlayer inventory = player.field_71071_by;
		if(inventory.func_70445_o() != null)
		{
			player.func_71019_a(inventory.func_70445_o(), false);
			inventory.func_70437_b(null);
		}
	}

	private static boolean sameKind(ItemStack a, ItemStack b)
	{
		return a.func_77973_b() == b.func_77973_b() && (!a.func_77981_g() || a.func_77960_j() == b.func_77960_j())
			&& ItemStack.func_77970_a(a, b);
	}

	// Moves the stack into slots start..end-1: first onto equal stacks, then into the first empty slot that takes it.
	protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse)
	{
		boolean moved = false;
		if(stack.func_77985_e())
		{
			for(int i = reverse ? end - 1 : start; stack.field_77994_a > 0 && (reverse ? i >= start : i < end); i += reverse ? -1 : 1)
			{
				Slot slot = (Slot)field_75151_b.get(i);
				ItemStack there = slot.func_75211_c();
				// This stub adds the slot's isItemValid check and its stack limit; the engine's
				// merge checks neither, and in the empty-slot pass puts the whole remaining stack
				// into the first empty slot.
				if(there == null || !sameKind(stack, there) || !slot.func_75214_a(stack))
					continue;
				int limit = Math.min(stack.func_77976_d(), slot.func_75219_a());
				int amount = Math.min(stack.field_77994_a, limit - there.field_77994_a);
				if(amount > 0)
				{
					there.field_77994_a += amount;
					stack.field_77994_a -= amount;
					slot.func_75218_e();
					moved = true;
				}
			}
		}
		for(int i = reverse ? end - 1 : start; stack.field_77994_a > 0 && (reverse ? i >= start : i < end); i += reverse ? -1 : 1)
		{
			Slot slot = (Slot)field_75151_b.get(i);
			if(slot.func_75211_c() != null || !slot.func_75214_a(stack))
				continue;
			int amount = Math.min(stack.field_77994_a, slot.func_75219_a());
			slot.func_75215_d(stack.func_77979_a(amount));
			moved = true;
			break;
		}
		return moved;
	}

	// Modes: 0 click (button 0 whole stack, 1 one item / half), 1 shift-click, 6 double-click collect. Slot -999 is outside the window: the held stack is dropped.
	public ItemStack func_75144_a(int index, int button, int mode, EntityPlayer player)
	{
		InventoryPlayer inventory = player.field_71071_by;
		ItemStack result = null;
		if(mode == 0 && index == -999)
		{
			ItemStack held = inventory.func_70445_o();
			if(held != null)
			{
				if(button == 0)
				{
					player.func_71019_a(held, true);
					inventory.func_70437_b(null);
				}
				else
				{
					player.func_71019_a(held.func_77979_a(1), true);
					if(held.field_77994_a == 0)
						inventory.func_70437_b(null);
				}
			}
			return null;
		}
		if(index < 0 || index >= field_75151_b.size())
			return null;
		Slot slot = func_75139_a(index);
		if(mode == 1)
		{
			if(slot == null || !slot.func_82869_a(player))
				return null;
			ItemStack moved = func_82846_b(player, index);
			if(moved != null)
			{
				result = moved.func_77946_l();
				if(slot.func_75211_c() != null && slot.func_75211_c().func_77973_b() == moved.func_77973_b())
					func_75144_a(index, button, 1, player);
			}
			return result;
		}
		if(mode == 0)
		{
			ItemStack there = slot.func_75211_c();
			ItemStack held = inventory.func_70445_o();
			if(there != null)
				result = there.func_77946_l();
			if(there == null)
			{
				if(held != null && slot.func_75214_a(held))
				{
					int amount = Math.min(button == 0 ? held.field_77994_a : 1, slot.func_75219_a());
					if(amount > 0)
						slot.func_75215_d(held.func_77979_a(amount));
					if(held.field_77994_a == 0)
						inventory.func_70437_b(null);
				}
			}
			else if(slot.func_82869_a(player))
			{
				if(held == null)
				{
					int amount = button == 0 ? there.field_77994_a : (there.field_77994_a + 1) / 2;
					inventory.func_70437_b(slot.func_75209_a(amount));
					if(there.field_77994_a == 0)
						slot.func_75215_d(null);
					slot.func_82870_a(player, inventory.func_70445_o());
				}
				else if(slot.func_75214_a(held))
				{
					if(sameKind(held, there) && there.func_77969_a(held))
					{
						int amount = button == 0 ? held.field_77994_a : 1;
						amount = Math.min(amount, Math.min(slot.func_75219_a(), held.func_77976_d()) - there.field_77994_a);
						if(amount > 0)
						{
							held.func_77979_a(amount);
							there.field_77994_a += amount;
							if(held.field_77994_a == 0)
								inventory.func_70437_b(null);
						}
					}
					else if(held.field_77994_a <= slot.func_75219_a())
					{
						slot.func_75215_d(held);
						inventory.func_70437_b(there);
					}
				}
				else if(sameKind(held, there) && there.func_77969_a(held) && held.func_77976_d() > 1)
				{
					int amount = there.field_77994_a;
					if(amount > 0 && amount + held.field_77994_a <= held.func_77976_d())
					{
						held.field_77994_a += amount;
						slot.func_75209_a(amount);
						if(slot.func_75211_c() != null && slot.func_75211_c().field_77994_a == 0)
							slot.func_75215_d(null);
						slot.func_82870_a(player, inventory.func_70445_o());
					}
				}
				slot.func_75218_e();
			}
			return result;
		}
		if(mode == 6)
		{
			ItemStack held = inventory.func_70445_o();
			if(held == null)
				return null;
			// One pass from the first slot here; the engine makes two, skipping full stacks on the
			// first, and starts from the last slot when button is 1.
			for(int i = 0; i < field_75151_b.size() && held.field_77994_a < held.func_77976_d(); i++)
			{
				Slot other = (Slot)field_75151_b.get(i);
				ItemStack there = other.func_75211_c();
				if(there == null || !sameKind(held, there) || !there.func_77969_a(held) || !func_94530_a(held, other)
					|| !other.func_82869_a(player))
					continue;
				int amount = Math.min(held.func_77976_d() - held.field_77994_a, there.field_77994_a);
				ItemStack taken = other.func_75209_a(amount);
				held.field_77994_a += amount;
				if(there.field_77994_a <= 0)
					other.func_75215_d(null);
				other.func_82870_a(player, taken);
			}
			func_75142_b();
		}
		// Modes 2 to 5 (hotbar swap, creative clone, drop, drag) end here with null; the engine
		// handles each of them.
		return result;
	}
}
