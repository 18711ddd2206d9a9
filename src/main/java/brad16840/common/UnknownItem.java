/*
 * Gives one item its behaviour from NBT. A stack's own tag, backed by a per-id entry in the static
 * customItems map, holds compounds such as passiveEffect, armorEffect, attackMob, blockAction,
 * mobAction, useAction, appearance and canWear, which the item's callbacks read through the
 * get*Tag helpers. Action callbacks build an anonymous ActionRunner. It sends "if"/"ifAny"
 * children through runIfBlock and its Conditional maps, and every other child to the ArmorEffect
 * handlers registered in the static block, whose int result shrinks or damages the stack. wrap,
 * getItemDescriptor and unwrap carry unregistered item ids as proxies. Per-entity TickManagers
 * count ticks and share acceleration limits across slots.
 */
package brad16840.common;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.MapMaker;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.registry.GameData;
import cpw.mods.fml.relauncher.ReflectionHelper;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.boss.EntityDragon;
import net.minecraft.entity.boss.EntityWither;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityBlaze;
import net.minecraft.entity.monster.EntityGhast;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.IIcon;
import net.minecraft.util.MathHelper;
import net.minecraft.world.Teleporter;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ISpecialArmor;

public class UnknownItem extends Item implements ISpecialArmor
{
	
	/**
	 * The name given to the constructor; func_94581_a builds the base icon path "bcmod:" plus this
	 * value from it.
	 */
	public String field_77774_bZ;
	/**
	 * Render-pass value reported by func_94901_k. getIcon and func_77650_f reset it to 1 and then
	 * overwrite it with the proxied item's value on each call, so it holds whatever the latest
	 * icon lookup for any stack of this item left behind.
	 */
	public int renderType = 1;
    
	/**
	 * Filled with ten icons in func_94581_a; func_77617_a picks entry damage-1 for damages 1
	 * through 10.
	 */
	@SideOnly(Side.CLIENT)
    public IIcon[] customIcons;
	
	public static HashMap<String, NBTTagCompound> _existingCustomItems = new HashMap<String, NBTTagCompound>();
	public static HashMap<String, NBTTagCompound> _customItems = new HashMap<String, NBTTagCompound>();
	/**
	 * Custom item definitions keyed by the id string a proxy stores in its tag. The get*Tag
	 * helpers fall back to an entry's top-level keys, and wrap and func_77622_d fill stacks in
	 * from its "default" compound.
	 */
	public static HashMap<String, NBTTagCompound> customItems = new HashMap<String, NBTTagCompound>();
	
	/**
	 * Mobs currently steered by their rider, mapped to a remaining call count. The controlMob
	 * effect sets this count to twice its duration. A negative count (duration absent, stored as
	 * -2) never runs down, and a stored 0 or 1 ends control on the next check.
	 */
	public static HashMap<EntityLivingBase, Integer> commandedCreatures = new HashMap<EntityLivingBase, Integer>();
	
	/**
	 * Returns true while creature is steered. On each call it copies the rider's field_70759_as,
	 * yaw and pitch onto the creature, along with 40% of the rider's forward and strafe input.
	 * Flyers of the listed classes also get their motion set straight from those inputs. Each call
	 * spends one from the stored count: with 10 stored, the tenth call removes the entry and
	 * returns false. If the rider is missing or not a living entity, the entry is dropped.
	 */
	public static boolean isCommandedCreature(EntityLivingBase creature)
	{
		if(commandedCreatures.containsKey(creature))
		{
			int remaining = commandedCreatures.get(creature) - 1;
			if(remaining == 0 || remaining == -1)
				commandedCreatures.remove(creature);
			else
			{
				// Negative counts are not written back, so the stored -2 of an unlimited control
				// stays as it is and never reaches the removal case.
				if(remaining > 0) commandedCreatures.put(creature, remaining);
				if(creature.field_70153_n instanceof EntityLivingBase)
				{
					creature.field_70759_as = ((EntityLivingBase)creature.field_70153_n).field_70759_as;
					creature.field_70177_z = ((EntityLivingBase)creature.field_70153_n).field_70177_z;
					creature.field_70125_A = ((EntityLivingBase)creature.field_70153_n).field_70125_A;
					
					creature.field_70701_bs = ((EntityLivingBase)creature.field_70153_n).field_70701_bs * 0.4F;
					creature.field_70702_br = ((EntityLivingBase)creature.field_70153_n).field_70702_br * 0.4F;
					
			        if(creature instanceof EntityBlaze || creature instanceof EntityBat || creature instanceof EntityWither || creature instanceof EntityGhast || creature instanceof EntityDragon)
			        {
			            // Example: yaw 0 and pitch 0 give sinYaw 0, cosYaw 1 and cosPitch 1, so X
			            // motion equals the strafe input and Z motion the forward input, with no
			            // vertical motion. A nonzero pitch turns -sinPitch times the forward input
			            // into vertical motion and scales the horizontal parts by cosPitch.
			            float sinYaw = MathHelper.func_76126_a(creature.field_70177_z * (float)Math.PI / 180.0F);
			            float cosYaw = MathHelper.func_76134_b(creature.field_70177_z * (float)Math.PI / 180.0F);
			            float sinPitch = MathHelper.func_76126_a(creature.field_70125_A * (float)Math.PI / 180.0F);
			            float cosPitch = MathHelper.func_76134_b(creature.field_70125_A * (float)Math.PI / 180.0F);
			            
			            creature.field_70159_w = (double)cosPitch * (creature.field_70702_br * cosYaw - creature.field_70701_bs * sinYaw);
			            creature.field_70179_y = (double)cosPitch * (creature.field_70701_bs * cosYaw + creature.field_70702_br * sinYaw);
			            creature.field_70181_x = -sinPitch * creature.field_70701_bs;
			        }
			        
			        if((Boolean)ReflectionHelper.getPrivateValue(EntityLivingBase.class, (EntityLivingBase)creature.field_70153_n, new String[] { "isJumping" }))
			        	return true;
			        return true;
				}
				else
					commandedCreatures.remove(creature);
			}
		}
		return false;
	}
	
	/**
	 * Filled by the static block, keyed by each source's own name; the hurt effect looks its
	 * damageType up here.
	 */
	public static HashMap<String, DamageSource> damageSources = new HashMap<String, DamageSource>();
	
	public UnknownItem(String unlocalizedName)
	{
		field_77774_bZ = unlocalizedName;
		func_77655_b(unlocalizedName);
		func_77627_a(true);
	}
	
	/**
	 * Per-entity tick counter and acceleration ledger. slotTick is called once per item update
	 * with the slot number, and armor passes are offset past the main inventory. A slot number not
	 * above the last one marks a new tick: tick advances, and the ledger and per-axis totals
	 * reset. Example: items in slots 2 and 5 call 2, 5, 2, 5..., advancing tick on each call with
	 * 2. A lone item in slot 5 advances it on every call.
	 */
	public static class TickManager
	{
		/**
		 * Starts at 0 while tick starts at -1. A first call for slot 0 therefore makes tick 0,
		 * while a first call for a higher slot leaves tick at -1 until the slot numbers wrap
		 * around.
		 */
		private int lastSlot = 0;
		public int tick = -1;
		/**
		 * Every change applied this tick, plus the opposite entries those changes record as they
		 * act.
		 */
		public ArrayList<AccelerationChange> accelerationChanges = new ArrayList<AccelerationChange>();
		/**
		 * Net acceleration this manager has added to the entity on the X axis this tick; the Y and
		 * Z totals below work the same way.
		 */
		public double totalAccelerationX;
		public double totalAccelerationY;
		public double totalAccelerationZ;
		
		public void slotTick(int slot)
		{
			if(lastSlot >= slot)
			{
				tick++;
				accelerationChanges.clear();
				totalAccelerationX = 0D;
				totalAccelerationY = 0D;
				totalAccelerationZ = 0D;
			}
			lastSlot = slot;
		}
		
		/**
		 * Gives every ledger entry three passes. The list size is re-read on each step, so entries
		 * added during a pass are reached in the same pass. Recorded opposite entries move a total
		 * back toward their own threshold when other changes have pushed it past that threshold.
		 */
		public void processAccelerationChange(EntityLivingBase entity)
		{
			for(int i=0; i < 3; i++)
				for(int j=0; j < accelerationChanges.size(); j++)
					accelerationChanges.get(j).process(this, entity);
		}
	}
	
	private static HashMap<EntityLivingBase, TickManager> tickManagersServer = new HashMap<EntityLivingBase, TickManager>();
	private static HashMap<EntityLivingBase, TickManager> tickManagersClient = new HashMap<EntityLivingBase, TickManager>();
	/**
	 * Keeps separate managers per side, chosen by FMLCommonHandler's effective side, so client and
	 * server updates of the same entity advance separate tick counts. A manager is created on
	 * first request and kept in the map afterwards.
	 */
	public static TickManager getTickManager(EntityLivingBase entity)
	{
		HashMap<EntityLivingBase, TickManager> managers;
		if(FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT)
			managers = tickManagersClient;
		else
			managers = tickManagersServer;
		
		if(!managers.containsKey(entity))
			managers.put(entity, new TickManager());
		
		return managers.get(entity);
	}

	/**
	 * One pending push of up to amount on one axis: type 0 is X, 1 is Y, and anything else is Z,
	 * as the process methods map them onto field_70159_w, field_70181_x and field_70179_y. A push
	 * may only move the manager's running total for its axis toward threshold, never past it.
	 */
	public static abstract class AccelerationChange
	{
		public double threshold;
		public int type;
		public double amount;
		
		public AccelerationChange(int type, double amount, double threshold)
		{
			this.type = type;
			this.amount = amount;
			this.threshold = threshold;
		}
		
		public abstract void process(TickManager manager, EntityLivingBase entity);
		
		/**
		 * Negative amounts become an AccelerationLoss working down toward threshold; zero or
		 * positive amounts become an AccelerationGain working up.
		 */
		public static AccelerationChange create(int type, double amount, double threshold)
		{
			if(amount < 0D)
				return new AccelerationLoss(type, amount, threshold);
			else
				return new AccelerationGain(type, amount, threshold);
		}
	}

	public static class AccelerationGain extends AccelerationChange
	{
		public AccelerationGain(int type, double amount, double threshold)
		{
			super(type, amount, threshold);
		}

		@Override
		public void process(TickManager manager, EntityLivingBase entity)
		{
			// Example with a total of 0: amount 0.3 and threshold 0.5 add 0.3 to motion and total
			// and record a Loss of -0.3. A second identical gain then finds 0.3 + 0.3 > 0.5, adds
			// only 0.2, records a Loss of -0.2 and keeps 0.1 as its amount for later passes.
			// Motion and total always move by the same delta.
			double current = type == 0 ? manager.totalAccelerationX : type == 1 ? manager.totalAccelerationY : manager.totalAccelerationZ;
			double base = current;
			if(current < threshold)
			{
				if(current + amount > threshold)
				{
					manager.accelerationChanges.add(new AccelerationLoss(type, current - threshold, threshold));
					amount = current + amount - threshold;
					current = threshold;
				}
				else if(amount > 0D)
				{
					current += amount;
					manager.accelerationChanges.add(new AccelerationLoss(type, -amount, threshold));
					amount = 0D;
				}
				if(current != base)
				{
					if(type == 0)
					{
						entity.field_70159_w += current - base;
						manager.totalAccelerationX += current - base;
					}
					else if(type == 1)
					{
						entity.field_70181_x += current - base;
						manager.totalAccelerationY += current - base;
					}
					else
					{
						entity.field_70179_y += current - base;
						manager.totalAccelerationZ += current - base;
					}
				}
			}
		}
	}

	public static class AccelerationLoss extends AccelerationChange
	{
		public AccelerationLoss(int type, double amount, double threshold)
		{
			super(type, amount, threshold);
		}

		@Override
		public void process(TickManager manager, EntityLivingBase entity)
		{
			// Mirror of the gain: it acts only while the total is above threshold, lowers it by up
			// to -amount but not below threshold, keeps any unused part, and records an opposite
			// Gain for what it removed. Example: total 0.7, amount -0.3 and threshold 0.5 lower
			// the total to 0.5, record a Gain of 0.2 and keep -0.1.
			double current = type == 0 ? manager.totalAccelerationX : type == 1 ? manager.totalAccelerationY : manager.totalAccelerationZ;
			double base = current;
			if(current > threshold)
			{
				if(current + amount < threshold)
				{
					manager.accelerationChanges.add(new AccelerationGain(type, current - threshold, threshold));
					amount = current + amount - threshold;
					current = threshold;
				}
				else
				{
					current += amount;
					manager.accelerationChanges.add(new AccelerationGain(type, -amount, threshold));
					amount = 0D;
				}
				if(current != base)
				{
					if(type == 0)
					{
						entity.field_70159_w += current - base;
						manager.totalAccelerationX += current - base;
					}
					else if(type == 1)
					{
						entity.field_70181_x += current - base;
						manager.totalAccelerationY += current - base;
					}
					else
					{
						entity.field_70179_y += current - base;
						manager.totalAccelerationZ += current - base;
					}
				}
			}
		}
	}
	
	/**
	 * Named action handler, looked up by the key under which it appears in an action compound.
	 * Every caller here treats the int result as a durability cost: negative values come off the
	 * stack's count, positive ones go to damageItem, and 0 changes nothing. The four-argument form
	 * receives the entity that triggered an action aimed at someone else; by default it ignores
	 * that entity.
	 */
	public static abstract class ArmorEffect
	{
		public String name;
		
		public ArmorEffect(String name)
		{
			this.name = name;
		}
		
		public abstract int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag);
		
		public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, EntityLivingBase source)
		{
			return process(player, stack, tag);
		}
	}
	
	/**
	 * Named test run by runIfBlock for each key of an "if" or "ifAny" compound. parent is that
	 * compound, so process reads its operand from parent under the key equal to name.
	 */
	public static abstract class Conditional
	{
		public String name;
		
		public Conditional(String name)
		{
			this.name = name;
		}
		
		public abstract Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent);
	}
	
	/**
	 * Shared by every action context; only keys found here act as effects.
	 */
	private static HashMap<String, ArmorEffect> armorEffects = new HashMap<String, ArmorEffect>();
	/**
	 * Fallback used by runIfBlock when a context's own conditional map lacks the key.
	 */
	private static HashMap<String, Conditional> genericConditionals = new HashMap<String, Conditional>();
	
	public static void addArmorEffect(ArmorEffect effect)
	{
		armorEffects.put(effect.name, effect);
	}
	
	/**
	 * A later registration with the same name replaces the earlier one.
	 */
	public static void addConditional(HashMap<String, Conditional> map, Conditional conditional)
	{
		map.put(conditional.name, conditional);
	}
	
	/**
	 * Used by recall when moving a player to another dimension. It ignores the given coordinates
	 * and places the entity at its own floored x and z, at the height func_72976_f reports for
	 * that column. Recall then moves the entity on to the marked position.
	 */
	public static class BasicTeleporter extends Teleporter
	{
	    private final WorldServer worldServerInstance;

	    public BasicTeleporter(WorldServer world)
	    {
	        super(world);
	        worldServerInstance = world;
	    }

	    @Override
	    public void func_77185_a(Entity entity, double x, double y, double z, float yaw)
	    {
	        int i = MathHelper.func_76128_c(entity.field_70165_t);
	        int j = MathHelper.func_76128_c(entity.field_70163_u);
	        int k = MathHelper.func_76128_c(entity.field_70161_v);

            worldServerInstance.func_147439_a(i, j, k);
            int height = worldServerInstance.func_72976_f(i, k);
	        entity.func_70107_b(i, height, k);
	    }
	}
	
	// Handles the "if" and "ifAny" keys: evaluates their conditionals and runs "then" or "else" with the runner
	private boolean runIfBlock(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key, ActionRunner runner, HashMap<String, Conditional> conditionals)
	{
		if(key.equals("if"))
		{
			tag = tag.func_74775_l(key);
			// Every recognised conditional must pass. Keys with no conditional in either map, such
			// as then and else, are skipped, so an "if" with no recognised key counts as passed. A
			// conditional in the context's own map shadows a generic one of the same name. Each
			// conditional gets this "if" compound as its parent.
			boolean success = true;
			for(Object k : tag.func_150296_c())
				if(conditionals != null && conditionals.containsKey(k))
				{
					if(!conditionals.get(k).process(player, stack, tag))
						success = false;
				}
				else
				{
					if(genericConditionals.containsKey(k) && !genericConditionals.get(k).process(player, stack, tag))
						success = false;
				}
			if(tag.func_150297_b("then", 10) && success)
				runner.run(player, stack, tag.func_74775_l("then"), conditionals);
			else if(tag.func_150297_b("else", 10) && !success)
				runner.run(player, stack, tag.func_74775_l("else"), conditionals);
			// Returns true for any "if" key whether or not a branch ran, so run never also treats
			// the key as an action. Nested branches get the same conditionals map.
			return true;
		}
		else if(key.equals("ifAny"))
		{
			tag = tag.func_74775_l(key);
			// At least one recognised conditional must pass, so an "ifAny" with none recognised
			// counts as failed and runs its else branch. Every conditional is evaluated even after
			// one has passed.
			boolean success = false;
			for(Object k : tag.func_150296_c())
				if(conditionals != null && conditionals.containsKey(k))
				{
					if(conditionals.get(k).process(player, stack, tag))
						success = true;
				}
				else
				{
					if(genericConditionals.containsKey(k) && genericConditionals.get(k).process(player, stack, tag))
						success = true;
				}
			if(tag.func_150297_b("then", 10) && success)
				runner.run(player, stack, tag.func_74775_l("then"), conditionals);
			else if(tag.func_150297_b("else", 10) && !success)
				runner.run(player, stack, tag.func_74775_l("else"), conditionals);
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Inner class because it calls runIfBlock on the enclosing item.
	 */
	public abstract class ActionRunner
	{
		/**
		 * Handles one non-conditional child compound, named key in tag.
		 */
		public abstract void processAction(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key);
		
		public void run(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, HashMap<String, Conditional> conditionals)
		{
			// For each compound subtag, run processAction unless it is an "if"/"ifAny" block, which runIfBlock handles itself
			for(Object key : tag.func_150296_c())
				if(tag.func_74764_b((String)key) && tag.func_74781_a((String)key).func_74732_a() == 10 && !runIfBlock(player, stack, tag, (String)key, this, conditionals))
					processAction(player, stack, tag, (String)key);
		}
	}

	/**
	 * Runs the stack's passiveEffect actions each time this inventory slot is updated for a player
	 * holder; other entities are ignored. Each child action, and each link of its "and" chain, may
	 * require whileHeld or onHotbar (slots 0-8). It runs only on ticks that are a multiple of its
	 * frequency, default 20, as counted by the player's TickManager.
	 */
	@Override
	public void func_77663_a(final ItemStack stack, World world, Entity entity, final int slot, final boolean isHeld)
	{
		if(!(entity instanceof EntityPlayer))
			return;

		final EntityPlayer player = (EntityPlayer)entity;
		
		// Must come before tick is read below, so that the count already reflects this slot's
		// pass.
		this.getTickManager(player).slotTick(slot);
		
		final NBTTagCompound tag = this.getCompoundTag("passiveEffect", stack);
		if(tag != null)
		{
			// Only 'maxTriggers' stacks with the same item id (counting this one and those in earlier slots) can trigger the passive effects
			if(tag.func_150297_b("maxTriggers", 99))
			{
				// Example: with maxTriggers 2 and matching stacks in slots 0, 4 and 7, the stack
				// in slot 7 counts 3 and stops, while the other two run. Only stacks of this item
				// class with the same descriptor are counted.
				String id = this.getItemDescriptor(stack);
				int limit = tag.func_74762_e("maxTriggers");
				int duplicates = 1;
				for(int i=0; i < slot; i++)
				{
					ItemStack s = player.field_71071_by.func_70301_a(i);
					if(s != null && s.func_77973_b() instanceof UnknownItem && this.getItemDescriptor(s).equals(id))
						duplicates++;
				}
				// If the number of duplicate items of this type exceeds maxTriggers, then return
				if(duplicates > limit)
					return;
			}
			final int tick = this.getTickManager(player).tick;
			new ActionRunner()
			{
				@Override
				public void processAction(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key)
				{
					NBTTagCompound t = tag.func_74775_l(key);
					// frequency carries down the "and" chain: a link without its own frequency
					// reuses the last one set, starting from 20.
					int frequency = 20;
			    	do
			    	{
						// Skip this effect if its whileHeld or onHotbar requirement isn't met
			    		if((t.func_150297_b("whileHeld", 99) && t.func_74767_n("whileHeld") != isHeld) || (t.func_150297_b("onHotbar", 99) && t.func_74767_n("onHotbar") != slot < 9))
			    		{
			    			// A link that fails its whileHeld or onHotbar test is skipped, but the
			    			// chain continues with its "and" link.
			    			if(t.func_150297_b("and", 10))
			    				t = t.func_74775_l("and");
			    			else
			    				t = null;
			    			continue;
			    		}
						
						// If a 'frequency' was specified, use it
						if(t.func_150297_b("frequency", 99))
							frequency = t.func_74762_e("frequency");
						// If it is the right time for this passive effect and the effect is recognized, then run it -- note that this executes on the client side too
						if(tick % frequency == 0 && armorEffects.containsKey(key))
			            {
			            	// Effects apply to the holder. A negative result removes that many
			            	// items, and once the count reaches 0 the main inventory slot is
			            	// emptied.
			            	int damage = armorEffects.get(key).process(player, stack, t);
			            	if(damage < 0)
			                    stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
			            	else
			            		damageItem(stack, damage, player);
			                if(stack.field_77994_a <= 0)
			                    ((EntityPlayer)player).field_71071_by.field_70462_a[slot] = null;
			            }
						
				    	if(t.func_150297_b("and", 10))
				    		t = t.func_74775_l("and");
				    	else
				    		t = null;
			    	}
			    	while(t != null);
				}
			}.run(player, stack, tag, null);
		}
	}
	
	/**
	 * Runs armorEffect actions for the wearer on every frequency-th tick, with no whileHeld,
	 * onHotbar or maxTriggers checks. The identity search covers indices 0-2 only. A stack found
	 * in none of them leaves the index at 3, which is also the index of the fourth armor slot.
	 * slotTick receives the index offset by the main inventory length, so armor passes count after
	 * inventory slots within a tick.
	 */
	@Override
    public void onArmorTick(World world, EntityPlayer player, ItemStack stack)
	{
		int armorSlot = 0;
		for(; armorSlot < 3; armorSlot++)
			if(player.field_71071_by.field_70460_b[armorSlot] == stack)
				break;
		final int slot = armorSlot;
		
		this.getTickManager(player).slotTick(slot + player.field_71071_by.field_70462_a.length);
		
		final NBTTagCompound tag = this.getCompoundTag("armorEffect", stack);
		if(tag != null)
		{
			final int tick = this.getTickManager(player).tick;
			new ActionRunner()
			{
				@Override
				public void processAction(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key)
				{
					NBTTagCompound t = tag.func_74775_l(key);
					int frequency = 20;
			    	do
			    	{
						// If a 'frequency' was specified, use it
						if(t.func_150297_b("frequency", 99))
							frequency = t.func_74762_e("frequency");
						// If it is the right time for this armor effect and the effect is recognized, then run it -- note that this executes on the client side too
						if(tick % frequency == 0 && armorEffects.containsKey(key))
			            {
			            	int damage = armorEffects.get(key).process(player, stack, t);
			            	if(damage < 0)
			                    stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
			            	else
			            		damageItem(stack, damage, player);
			                if(stack.field_77994_a <= 0)
			                    ((EntityPlayer)player).field_71071_by.field_70460_b[slot] = null;
			            }
						
				    	if(t.func_150297_b("and", 10))
				    		t = t.func_74775_l("and");
				    	else
				    		t = null;
			    	}
			    	while(t != null);
				}
			}.run(player, stack, tag, null);
		}
	}
	
	/**
	 * The early return means a stack without a tag never gets defaults or a mark, even when its
	 * registry entry sets markOnCreation.
	 */
	@Override
	public void func_77622_d(ItemStack stack, World world, EntityPlayer player)
	{
		// If the stack has no tag data, there is nothing to do
		if(!stack.func_77942_o())
			return;
		
		// If this item has a custom ID, copy the custom item's default keys that are missing from the tag
		NBTTagCompound tag = stack.func_77978_p();
		if(tag.func_74764_b("id"))
		{
			String id = tag.func_74779_i("id");
			if(customItems.containsKey(id) && customItems.get(id).func_150297_b("default", 10))
			{
				NBTTagCompound defaults = customItems.get(id).func_74775_l("default");
				for(Object key : defaults.func_150296_c())
					if(!tag.func_74764_b((String)key))
						tag.func_74782_a((String)key, defaults.func_74781_a((String)key).func_74737_b());
			}
		}
		
		// If it is marked on creation, store the player's position as its mark
		if(this.getBooleanTag("markOnCreation", stack))
		{
			// Same layout as the mark effect writes and the recall effect reads back.
			NBTTagCompound mark = new NBTTagCompound();
	        mark.func_74780_a("x", player.field_70165_t);
	        mark.func_74780_a("y", player.field_70163_u);
	        mark.func_74780_a("z", player.field_70161_v);
	        mark.func_74776_a("yaw", player.field_70177_z);
	        mark.func_74776_a("pitch", player.field_70125_A);
	        mark.func_74768_a("dim", player.field_71093_bK);
			stack.func_77978_p().func_74782_a("mark", mark);
		}
	}
	
	/**
	 * Registers the ten numbered custom icons and the base icon; func_77617_a chooses among them
	 * by damage.
	 */
	@SideOnly(Side.CLIENT)
	@Override
    public void func_94581_a(IIconRegister iconRegister)
    {
		customIcons = new IIcon[10];
		for(int i=0; i < customIcons.length; i++)
			customIcons[i] = iconRegister.func_94245_a("bcmod:custom_icon_" + (i+1));
		field_77791_bV = iconRegister.func_94245_a("bcmod:" + field_77774_bZ);
    }
	
    /**
     * Builds a one-item stack for an id. A registered item gives a plain stack. An unregistered
     * one gives a stack of Common.unknownItem whose tag is built from the custom item's default
     * compound, or an empty compound, with the id stored by UniqueItem.setNBTId. A null id is
     * looked up as the string "null".
     */
    public static ItemStack wrap(String id, int metadata)
    {
    	if(id == null)
    		id = "null";
    	Item item = GameData.getItemRegistry().func_82594_a(id);
    	// If the item doesn't actually exist, create an unknown item proxy with it
    	if(item == null)
    	{
    		ItemStack stack = new ItemStack(Common.unknownItem, 1, metadata);
    		NBTTagCompound tag = new NBTTagCompound();
    		if(customItems.containsKey(id) && customItems.get(id).func_150297_b("default", 10))
    		{
    			tag = (NBTTagCompound) customItems.get(id).func_74775_l("default").func_74737_b();
    		}
    		UniqueItem.setNBTId(tag, id);
    		stack.func_77982_d(tag);
    		return stack;
    	}
        return new ItemStack(item, 1, metadata);
    }
    
    /**
     * Same as wrap(id, metadata), but sets the count afterwards; the count is not checked against
     * any stack limit.
     */
    public static ItemStack wrap(String id, int metadata, int count)
    {
    	ItemStack stack = wrap(id, metadata);
    	stack.field_77994_a = count;
    	return stack;
    }
    
    // If used on an actual unknown item proxy, return the stored ID, otherwise return the vanilla ID
    public static String getItemDescriptor(ItemStack stack)
    {
    	// A null stack reports "null", the same string wrap uses for a null id.
    	if(stack == null)
    		return "null";
    	
    	if(stack.func_77973_b() instanceof UnknownItem)
    	{
    		NBTTagCompound tag = stack.func_77978_p();
    		if(tag != null && tag.func_74764_b("id"))
    			return UniqueItem.getNBTId(tag);
    	}
    	// Plain stacks, and proxies without an "id" key, report their item's registry name.
    	return GameData.getItemRegistry().func_148750_c(stack.func_77973_b());
    }
    
    // If used on an actual unknown item proxy, return the actual item it represents
    public static ItemStack unwrap(ItemStack stack)
    {
    	// Works for any stack. A proxy whose stored id is now registered becomes that item, one
    	// whose id is still unknown becomes a new proxy, and a normal stack is rebuilt as its own
    	// item. The original tag and count are then set on the result, replacing the tag wrap
    	// built.
    	ItemStack result = wrap(getItemDescriptor(stack), stack.func_77960_j());
    	result.func_77982_d(stack.func_77978_p());
    	result.field_77994_a = stack.field_77994_a;
    	return result;
    }
    
	@SuppressWarnings("unchecked")
	@SideOnly(Side.CLIENT)
	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced)
	{
    	String id = this.getItemDescriptor(stack);
    	if(id == null)
    		id = "null";
    	// Only a descriptor naming Common.unknownItem's own registry entry, such as a stack with
    	// no stored id, gets the generic line. Proxies show their appearance tooltip or, without
    	// one, their stored id and metadata.
    	if(GameData.getItemRegistry().func_82594_a(id) == Common.unknownItem)
    		new Translatable("tooltip.unknownitem.item").addTo(list);
    	// If this is actually an unknown item and it has the correct data tag, display desired tooltip lines in addition to the actual item name
    	else
    	{
    		NBTTagCompound tag = this.getCompoundTag("appearance", stack);
            if(tag != null)
            {
                if(tag.func_74764_b("tooltip"))
                {
                	// Example: with func_77958_k 250 and func_77960_j 50,
                	// "%durabilityLeft%/%durability% (%durabilityPercent%)" becomes "200/250
                	// (80%)". The percent uses integer division, so 199 left gives 79%. A custom
                	// item's durability entry replaces only the percent's divisor, and a divisor
                	// of 0 shows 100%.
                	int durabilityLeft = stack.func_77958_k() - stack.func_77960_j();
                	int maxDurability = stack.func_77958_k();
            		String tooltip = tag.func_74779_i("tooltip");
            		tooltip = tooltip.replace("%damage%", (stack.func_77952_i() + ""));
            		tooltip = tooltip.replace("%durability%", (stack.func_77958_k() + ""));
            		tooltip = tooltip.replace("%durabilityLeft%", (durabilityLeft + ""));
            		if(customItems.containsKey(id) && customItems.get(id).func_150297_b("durability", 99))
            			maxDurability = customItems.get(id).func_74762_e("durability");
            		if(maxDurability != 0)
            			tooltip = tooltip.replace("%durabilityPercent%", (100 * durabilityLeft / maxDurability + "%"));
            		else
            			tooltip = tooltip.replace("%durabilityPercent%", "100%");
                    Translatable.addTo(tooltip, list);
                }
            }
            else
                new Translatable("tooltip.unknownitem.proxy", id, stack.func_77960_j()).addTo(list);
    	}
	}
	
	@SideOnly(Side.CLIENT)
	@Override
    public int func_94901_k()
    {
        // Reports the value left by the latest getIcon or func_77650_f call, so it matches a stack
        // only when called after one of them for that stack.
        return renderType;
    }
    
    /**
     * Builds the stack that an appearance, useItem or dropItem compound describes. Damage comes
     * from "damage", "Damage" or "metadata" in that order, and count from "count" or "Count", each
     * falling back to self's value. The item tag comes from "tag", or else "data". Example: {id,
     * Count:3} with a self of metadata 2 gives three items with metadata 2.
     */
    public static ItemStack getProxyFromTag(NBTTagCompound tag, ItemStack self)
    {
    	int damage = tag.func_150297_b("damage", 99) ? tag.func_74762_e("damage") :
    				 tag.func_150297_b("Damage", 99) ? tag.func_74762_e("Damage") :
					 tag.func_150297_b("metadata", 99) ? tag.func_74762_e("metadata") :
					 self.func_77960_j();
    	int count = tag.func_150297_b("count", 99) ? tag.func_74762_e("count") :
    				tag.func_150297_b("Count", 99) ? tag.func_74762_e("Count") :
					self.field_77994_a;
    	ItemStack stack = wrap(tag.func_74779_i("id"), damage, count);
    	if(tag.func_150297_b("tag", 10))
    		stack.func_77982_d(tag.func_74775_l("tag"));
    	else if(tag.func_150297_b("data", 10))
    		stack.func_77982_d(tag.func_74775_l("data"));
    	return stack;
    }
    
    // tag.key should always mean the same value: tag.<passive type tag>.<key>
	public static String getStringTag(String key, ItemStack stack)
	{
		NBTTagCompound tag = stack.func_77978_p();
		if(tag == null)
			return null;
		
		// If the tag data contains the key, always prefer that value
		if(tag.func_74764_b(key))
			return tag.func_74779_i(key);
		
		// Otherwise, check the custom item registry for it
		// If the value isn't in the custom item registry, then default to null
		String id = tag.func_74779_i("id");
		if(customItems.containsKey(id) && customItems.get(id).func_74764_b(key))
			return customItems.get(id).func_74779_i(key);
		else
			return null;
	}
	
	/**
	 * Same lookup order as getStringTag, but only numeric values count, and null means the key was
	 * found in neither place.
	 */
	public static Integer getIntegerTag(String key, ItemStack stack)
	{
		NBTTagCompound tag = stack.func_77978_p();
		if(tag == null)
			return null;
		
		if(tag.func_150297_b(key, 99))
			return tag.func_74762_e(key);
		
		String id = tag.func_74779_i("id");
		if(customItems.containsKey(id) && customItems.get(id).func_150297_b(key, 99))
			return customItems.get(id).func_74762_e(key);
		else
			return null;
	}
	
	/**
	 * Returns false both when the key is absent and when it is set to false, so callers cannot
	 * tell the two apart.
	 */
	public static boolean getBooleanTag(String key, ItemStack stack)
	{
		NBTTagCompound tag = stack.func_77978_p();
		if(tag == null)
			return false;
		
		if(tag.func_150297_b(key, 99))
			return tag.func_74767_n(key);
		
		String id = tag.func_74779_i("id");
		if(customItems.containsKey(id) && customItems.get(id).func_150297_b(key, 99))
			return customItems.get(id).func_74767_n(key);
		else
			return false;
	}
	
	/**
	 * Only compound values count; a non-compound value under the key is treated as absent in both
	 * places.
	 */
	public static NBTTagCompound getCompoundTag(String key, ItemStack stack)
	{
		NBTTagCompound tag = stack.func_77978_p();
		if(tag == null)
			return null;
		
		if(tag.func_150297_b(key, 10))
			return tag.func_74775_l(key);
		
		String id = tag.func_74779_i("id");
		if(customItems.containsKey(id) && customItems.get(id).func_150297_b(key, 10))
			return customItems.get(id).func_74775_l(key);
		else
			return null;
	}
	
	@SideOnly(Side.CLIENT)
    @Override
    public IIcon func_77617_a(int damage)
    {
    	// Example: damage 3 picks customIcons[2], the icon registered as custom_icon_3. Damage 0,
    	// or damage above 10, falls back to the base icon.
    	return damage > 0 && damage <= this.customIcons.length ? this.customIcons[damage - 1] : field_77791_bV;
    }
	
	@SideOnly(Side.CLIENT)
	@Override
	public IIcon getIcon(ItemStack stack, int pass)
	{
		// With an appearance compound, the stack is drawn as the item getProxyFromTag builds from
		// it, using that item's icon for this pass and its render-pass value. Without one,
		// renderType stays at 1 and the normal icon is used.
		renderType = 1;
        NBTTagCompound tag = this.getCompoundTag("appearance", stack);
        if(tag != null)
        {
        	ItemStack result = getProxyFromTag(tag, stack);
        	renderType = result.func_77973_b().func_94901_k();
        	return result.func_77973_b().getIcon(result, pass);
        }
        return super.getIcon(stack, pass);
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public IIcon func_77650_f(ItemStack stack)
	{
		// Single-icon counterpart of getIcon, with the same reset of renderType and the same proxy
		// delegation.
		renderType = 1;
		NBTTagCompound tag = this.getCompoundTag("appearance", stack);
		if(tag != null)
		{
			ItemStack result = getProxyFromTag(tag, stack);
			renderType = result.func_77973_b().func_94901_k();
        	return result.func_77973_b().func_77650_f(result);
		}
		return super.func_77650_f(stack);
	}

	@Override
	public String func_77653_i(ItemStack stack)
	{
		// An appearance compound without a name shows the descriptor, which for proxies is the
		// stored id, instead of the normal name.
		NBTTagCompound tag = this.getCompoundTag("appearance", stack);
		if(tag != null)
		{
			if(tag.func_74764_b("name"))
				return tag.func_74779_i("name");
			else
				return getItemDescriptor(stack);
		}
		return super.func_77653_i(stack);
	}
	
	@Override
	public int getMaxDamage(ItemStack stack)
	{
		// A "durability" value from the tag or the registry entry overrides the maximum;
		// repairDurability raises it in the tag when allowed to exceed the maximum.
		Integer durability = this.getIntegerTag("durability", stack);
		if(durability != null)
			return durability;
		
		return super.getMaxDamage(stack);
	}
	
	/**
	 * Adds conditionals that test the mob an action targets. Each one closes over entity, so the
	 * map is built fresh for every hit or use. runIfBlock only evaluates a conditional for a key
	 * present in the "if" compound, so parent holds that key whenever process runs.
	 */
	private void getMobConditionals(HashMap<String, Conditional> conditionals, final EntityLivingBase entity)
	{
		addConditional(conditionals, new Conditional("mobType") // Filters by mob type or mob types
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				String mobType = EntityList.func_75621_b(entity);
				// A list operand matches if any of its strings equals the mob's type name; a
				// single string must equal it exactly.
				if(parent.func_74781_a(name).func_74732_a() == 9)
				{
					NBTTagList list = parent.func_150295_c(name, 8);
					for(int i=0; i < list.func_74745_c(); i++)
						if(list.func_150307_f(i).equals(mobType))
							return true;
				}
				else if(parent.func_74764_b(name))
					return parent.func_74779_i(name).equals(mobType);
				return false;
			}
		});
		addConditional(conditionals, new Conditional("mobHealthEquals")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				// Health is floored first, so 7.5 matches 7. An int array operand matches any
				// listed value.
				int value = (int)Math.floor(entity.func_110143_aJ());
				if(parent.func_74781_a(name).func_74732_a() == 11)
				{
					int[] list = parent.func_74759_k(name);
					for(int i : list)
						if(i == value)
							return true;
				}
				else if(parent.func_150297_b(name, 99))
					return parent.func_74762_e(name) == value;
				return false;
			}
		});
		addConditional(conditionals, new Conditional("mobHealthAbove")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				// Strict comparison: an operand of 10 passes for health 10.5 but not for health
				// 10. mobHealthBelow below is strict the other way.
				double value = entity.func_110143_aJ();
				if(parent.func_150297_b(name, 99))
					return parent.func_74769_h(name) < value;
				return false;
			}
		});
		addConditional(conditionals, new Conditional("mobHealthBelow")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				double value = entity.func_110143_aJ();
				if(parent.func_150297_b(name, 99))
					return parent.func_74769_h(name) > value;
				return false;
			}
		});
		addConditional(conditionals, new Conditional("mobInWater")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_150297_b(name, 99))
					return parent.func_74767_n(name) == entity.func_70090_H();
				return false;
			}
		});
		addConditional(conditionals, new Conditional("mobInLava")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_150297_b(name, 99))
					return parent.func_74767_n(name) == entity.func_70058_J();
				return false;
			}
		});
		addConditional(conditionals, new Conditional("mobOnGround")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_150297_b(name, 99))
					return parent.func_74767_n(name) == entity.field_70122_E;
				return false;
			}
		});
		addConditional(conditionals, new Conditional("mobInAir")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				// "In the air" means none of on ground, in lava or in water.
				if(parent.func_150297_b(name, 99))
					return parent.func_74767_n(name) == (!entity.field_70122_E && !entity.func_70058_J() && !entity.func_70090_H());
				return false;
			}
		});
		addConditional(conditionals, new Conditional("mobNameEquals")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_74764_b(name))
					return parent.func_74779_i(name).equals(entity.func_70005_c_());
				return false;
			}
		});
	}
	
	/**
	 * blockMetadata is offered only when metadata is known. breakBlock passes null, so there that
	 * key is unrecognised and runIfBlock ignores it.
	 */
	private void getBlockConditionals(HashMap<String, Conditional> conditionals, final Block block, final Integer metadata)
	{
		addConditional(conditionals, new Conditional("blockId")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				String blockId = UniqueItem.getDescriptor(block);
				if(parent.func_74781_a(name).func_74732_a() == 9)
				{
					NBTTagList list = parent.func_150295_c(name, 8);
					for(int i=0; i < list.func_74745_c(); i++)
						if(list.func_150307_f(i).equals(blockId))
							return true;
				}
				else if(parent.func_74764_b(name))
					return parent.func_74779_i(name).equals(blockId);
				return false;
			}
		});
		if(metadata != null)
			addConditional(conditionals, new Conditional("blockMetadata")
			{
				@Override
				public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
				{
					int value = metadata;
					if(parent.func_74781_a(name).func_74732_a() == 11)
					{
						int[] list = parent.func_74759_k(name);
						for(int i : list)
							if(i == value)
								return true;
					}
					else if(parent.func_150297_b(name, 99))
						return parent.func_74762_e(name) == value;
					return false;
				}
			});
	}
	
	/**
	 * Runs attackMob actions when this item hits entity, with mob conditionals for it. Effects
	 * target the hit mob, with the attacker passed as source, unless targetSelf is true. useItem
	 * delegates to the real item's own hit logic. mount calls the attacker's func_70078_a with the
	 * mob, and carry does the reverse. The method returns true in every case.
	 */
	@Override
	public boolean func_77644_a(ItemStack stack, EntityLivingBase entity, EntityLivingBase player)
	{
		NBTTagCompound tag = getCompoundTag("attackMob", stack);
		if(tag != null)
		{
			HashMap<String, Conditional> conditionals = new HashMap<String, Conditional>();
			getMobConditionals(conditionals, entity);
			new ActionRunner()
			{
				@Override
				public void processAction(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key)
				{
					NBTTagCompound t = tag.func_74775_l(key);
			    	do
			    	{
	            		int damage = 0;
						if(armorEffects.containsKey(key))
			            {
							if(t.func_150297_b("targetSelf", 99) && t.func_74767_n("targetSelf"))
								damage = armorEffects.get(key).process(player, stack, t);
							else
								damage = armorEffects.get(key).process(entity, stack, t, player);
			            	if(damage < 0)
			                    stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
			            	else
			            		damageItem(stack, damage, player);
			            }
			            else if(key.equals("useItem"))
			            {
			            	boolean result = false;
							// Only a real item is asked. A result that is itself an UnknownItem is
							// never called, and then no durabilityCost is charged.
							ItemStack item = getProxyFromTag(t, stack);						
							if(!(item.func_77973_b() instanceof UnknownItem))
								result = (item.func_77973_b().func_77644_a(item, entity, player));
			            	if(result && t.func_150297_b("durabilityCost", 99))
			            	{
			            		damage = t.func_74762_e("durabilityCost");
				            	if(damage < 0)
				            		stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
				            	else
				            		damageItem(stack, damage, player);
			            	}
			            }
	            		else if(key.equals("mount"))
	            		{
	            			player.func_70078_a(entity);
			            	if(t.func_150297_b("controlMob", 10))
		            			armorEffects.get("controlMob").process(player, stack, t.func_74775_l("controlMob"));
	            		}
	            		else if(key.equals("carry"))
	            		{
	            			entity.func_70078_a(player);
	            		}
				    	if(t.func_150297_b("and", 10))
				    		t = t.func_74775_l("and");
				    	else
				    		t = null;
			    	}
			    	while(t != null);
				}
			}.run(player, stack, tag, conditionals);
		}
        return true;
	}
	
	@Override
    public boolean func_150894_a(ItemStack stack, final World world, final Block block, final int x, final int y, final int z, final EntityLivingBase player)
    {
		// Runs breakBlock actions after this item breaks a block, with only the blockId
		// conditional available. Only registered effect keys act, each applied to the breaker, and
		// the method returns true either way.
		final NBTTagCompound tag = getCompoundTag("breakBlock", stack);
		if(tag != null)
		{
			HashMap<String, Conditional> conditionals = new HashMap<String, Conditional>();
			getBlockConditionals(conditionals, block, null);
			new ActionRunner()
			{
				@Override
				public void processAction(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key)
				{
					// Don't take durability for breaking blocks instantly
					if(key.equals("damageDurability") && block.func_149712_f(world, x, y, z) == 0D)
						return;

					NBTTagCompound t = tag.func_74775_l(key);
			    	do
			    	{
			            if(armorEffects.containsKey(key))
			            {
			            	int damage = armorEffects.get(key).process(player, stack, t);
			            	if(damage < 0)
			                    stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
			            	else
			            		damageItem(stack, damage, player);
			            }
				    	if(t.func_150297_b("and", 10))
				    		t = t.func_74775_l("and");
				    	else
				    		t = null;
			    	}
			    	while(t != null);
				}
			}.run(player, stack, tag, conditionals);
		}
        return true;
    }
	
	@Override
	public EnumAction func_77661_b(ItemStack stack)
	{
		// A "type" string picks eat, drink, block or bow. An unrecognised type falls through to
		// the default without consulting useItem. Otherwise a useItem compound borrows the real
		// item's action, and a result that is itself an UnknownItem is not asked.
		NBTTagCompound tag = getCompoundTag("useAction", stack);
		if(tag != null)
		{
			// Type version
 			if(tag.func_74764_b("type"))
 			{
 				String type = tag.func_74779_i("type");
 				if(type.equals("eat"))
 					return EnumAction.eat;
 				else if(type.equals("drink"))
 					return EnumAction.drink;
 				else if(type.equals("block"))
 					return EnumAction.block;
 				else if(type.equals("bow"))
 					return EnumAction.bow;
 			}
 			// Use version
 			else if(tag.func_150297_b("useItem", 10))
 			{
 	            ItemStack result = getProxyFromTag(tag.func_74775_l("useItem"), stack);
	            if(!(result.func_77973_b() instanceof UnknownItem))
	            	return result.func_77973_b().func_77661_b(result);
 			}
		}
		return super.func_77661_b(stack);
	}
	
	@Override
	public int func_77626_a(ItemStack stack)
	{
		// An explicit duration wins over useItem; otherwise the real item's own duration is used,
		// or the default when neither applies.
		NBTTagCompound tag = getCompoundTag("useAction", stack);
		if(tag != null)
		{
			// Duration version
			if(tag.func_150297_b("duration", 99))
				return tag.func_74762_e("duration");
			// Use version
			else if(tag.func_150297_b("useItem", 10))
 			{
 	            ItemStack result = getProxyFromTag(tag.func_74775_l("useItem"), stack);
	            if(!(result.func_77973_b() instanceof UnknownItem))
	            	return result.func_77973_b().func_77626_a(result);
 			}
		}
		return super.func_77626_a(stack);
	}
	
	@Override
    public boolean func_77648_a(final ItemStack stack, final EntityPlayer player, final World world, final int x, final int y, final int z, final int side, final float hitX, final float hitY, final float hitZ)
    {
		// Runs blockAction actions when the item is used on a block. When the compound exists the
		// method returns true whatever the actions did; otherwise it defers to the default.
		final NBTTagCompound tag = this.getCompoundTag("blockAction", stack);
		if(tag != null)
		{
			// Block and metadata are read before any action runs, so the conditionals, and break's
			// drop calls, still see the block as it was.
			final Block block = world.func_147439_a(x, y, z);
			final int metadata = world.func_72805_g(x, y, z);
			HashMap<String, Conditional> conditionals = new HashMap<String, Conditional>();
			getBlockConditionals(conditionals, block, metadata);
			new ActionRunner()
			{
				@Override
				public void processAction(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key)
				{
					NBTTagCompound t = tag.func_74775_l(key);
			    	do
			    	{
			            if(armorEffects.containsKey(key))
			            {
			            	int damage = armorEffects.get(key).process(player, stack, t);
			            	if(damage < 0)
			                    stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
			            	else
			            		damageItem(stack, damage, player);
			            	
			            }
			            else if(key.equals("useItem"))
			            {
			            	boolean result = false;
							ItemStack item = getProxyFromTag(t, stack);
							if(!(item.func_77973_b() instanceof UnknownItem))
							{
								result = item.func_77973_b().func_77648_a(item, (EntityPlayer)player, world, x, y, z, side, hitX, hitY, hitZ);
								// If the proxied item emptied the player's hand, put the original stack back
			    	    		if(((EntityPlayer)player).field_71071_by.func_70448_g() == null)
			    	    			((EntityPlayer)player).field_71071_by.func_70299_a(((EntityPlayer)player).field_71071_by.field_70461_c, stack);
							}
			            	// durabilityCost is charged only when the real item's use reported
			            	// success. A negative cost takes items off the stack instead.
			            	if(result && t.func_150297_b("durabilityCost", 99))
			            	{
			            		int damage = t.func_74762_e("durabilityCost");
				            	if(damage < 0)
				            		stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
				            	else
				            		damageItem(stack, damage, player);
			            	}
			            }
			            else if(key.equals("break"))
			            {
			            	// With creative set, removal goes through the player's func_82247_a
			            	// check and func_147468_f, and items drop only when dropItems is true.
			            	// Otherwise the block's own harvest calls run, and drops need both
			            	// canHarvestBlock and dropItems.
			            	if(t.func_150297_b("creative", 99) && t.func_74767_n("creative"))
			            	{
			            		boolean removed = ((EntityPlayer)player).func_82247_a(x, y, z, side, stack) && world.func_147468_f(x, y, z);
			                    if(removed && t.func_74767_n("dropItems"))
			                    	block.func_149636_a(world, (EntityPlayer)player, x, y, z, metadata);
			            	}
			            	else
			            	{
			            		block.func_149681_a(world, x, y, z, metadata, (EntityPlayer)player);
			                    boolean removed = block.removedByPlayer(world, (EntityPlayer)player, x, y, z, true);
			                    if(removed)
			                        block.func_149664_b(world, x, y, z, metadata);
			                    if(removed && block.canHarvestBlock((EntityPlayer)player, metadata) && t.func_74767_n("dropItems"))
			                    	block.func_149636_a(world, (EntityPlayer)player, x, y, z, metadata);
			            	}
			            }
				    	if(t.func_150297_b("and", 10))
				    		t = t.func_74775_l("and");
				    	else
				    		t = null;
			    	}
			    	while(t != null);
				}
			}.run(player, stack, tag, conditionals);
        	return true;
		}
    	return super.func_77648_a(stack, player, world, x, y, z, side, hitX, hitY, hitZ);
    }
	
	/**
	 * Damages just one item of the stack. The rest are split off first and the single remaining
	 * item takes the damage. The split-off items go back into a player's inventory, or are dropped
	 * at the player when it is full; a non-player holder drops them. Example: a stack of 5 leaves
	 * 1 damaged item in place and returns 4. A damage of 0 does nothing.
	 */
	public static void damageItem(ItemStack stack, int damage, EntityLivingBase player)
	{
		if(damage == 0)
			return;
    	ItemStack rest = null;
    	if(stack.field_77994_a > 1)
    		rest = stack.func_77979_a(stack.field_77994_a - 1);
    	stack.func_77972_a(damage, player);
    	if(rest != null && player instanceof EntityPlayer)
    	{
    		if(((EntityPlayer)player).field_71071_by.func_70441_a(rest) == false)
				((EntityPlayer)player).func_71019_a(rest, false);
    	}
    	else if(rest != null)
    	{
			player.func_70099_a(rest, 1F);
    	}
	}
	
	// Runs the stack's mobAction, with conditionals for the mob it is used on
	@Override
	public boolean func_111207_a(final ItemStack stack, final EntityPlayer player, final EntityLivingBase entity)
	{
		NBTTagCompound tag = getCompoundTag("mobAction", stack);
		if(tag != null)
		{
			HashMap<String, Conditional> conditionals = new HashMap<String, Conditional>();
			getMobConditionals(conditionals, entity);
			new ActionRunner()
			{
				@Override
				public void processAction(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key)
				{
					NBTTagCompound t = tag.func_74775_l(key);
			    	do
			    	{
	            		int damage = 0;
						if(armorEffects.containsKey(key))
			            {
							// Same targeting as attackMob: effects hit the clicked mob, with the
							// player as source, unless targetSelf is true.
							if(t.func_150297_b("targetSelf", 99) && t.func_74767_n("targetSelf"))
								damage = armorEffects.get(key).process(player, stack, t);
							else
								damage = armorEffects.get(key).process(entity, stack, t, player);
			            	if(damage < 0)
			                    stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
			            	else
			            		damageItem(stack, damage, player);
			            }
			            else if(key.equals("useItem"))
			            {
			            	boolean result = false;
							ItemStack item = getProxyFromTag(t, stack);						
							if(!(item.func_77973_b() instanceof UnknownItem))
							{
								result = item.func_77973_b().func_111207_a(item, (EntityPlayer)player, entity);
								// If the proxied item emptied the player's hand, put the original stack back
			    	    		if(((EntityPlayer)player).field_71071_by.func_70448_g() == null)
			    	    			((EntityPlayer)player).field_71071_by.func_70299_a(((EntityPlayer)player).field_71071_by.field_70461_c, stack);
							}
			            	if(result && t.func_150297_b("durabilityCost", 99))
			            	{
			            		damage = t.func_74762_e("durabilityCost");
				            	if(damage < 0)
				            		stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
				            	else
				            		damageItem(stack, damage, player);
			            	}
			            }
	            		else if(key.equals("mount"))
	            		{
	            			player.func_70078_a(entity);
			            	if(t.func_150297_b("controlMob", 10))
		            			armorEffects.get("controlMob").process(player, stack, t.func_74775_l("controlMob"));
	            		}
	            		else if(key.equals("carry"))
	            		{
	            			entity.func_70078_a(player);
	            		}
				    	if(t.func_150297_b("and", 10))
				    		t = t.func_74775_l("and");
				    	else
				    		t = null;
			    	}
			    	while(t != null);
				}
			}.run(player, stack, tag, conditionals);
        	// Returns true whenever mobAction exists, so the default interaction never runs
        	// alongside these actions.
        	return true;
		}
		return super.func_111207_a(stack, player, entity);
	}
	
 	/**
 	 * Runs useAction actions while the item is being used. frequency starts at 0 and carries down
 	 * each "and" chain, so only links with a frequency, on themselves or an earlier link, run, and
 	 * only when count is a multiple of it. Example: frequency 5 runs at counts 20, 15, 10 and 5.
 	 * useItem here charges durabilityCost without checking any result.
 	 */
 	@Override
 	public void onUsingTick(ItemStack stack, final EntityPlayer player, final int count) 
 	{
 	    final NBTTagCompound tag = getCompoundTag("useAction", stack);
 		if(tag != null)
 		{
 			new ActionRunner()
 			{
				@Override
				public void processAction(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key)
				{
					NBTTagCompound t = tag.func_74775_l(key);
					int frequency = 0;
			    	do
			    	{
						// If a 'frequency' was specified, use it
						if(t.func_150297_b("frequency", 99))
							frequency = t.func_74762_e("frequency");
						// Only actions with a frequency run while the item is in use, on every 'frequency'-th tick
						if(frequency != 0 && count % frequency == 0)
						{
				            if(armorEffects.containsKey(key))
				            {
				            	int damage = armorEffects.get(key).process(player, stack, t);
				            	if(damage < 0)
				                    stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
				            	else
				            		damageItem(stack, damage, player);
				            }
							else if(key.equals("useItem"))
				            {
								ItemStack item = getProxyFromTag(t, stack);
								if(!(item.func_77973_b() instanceof UnknownItem))
								{
									item.func_77973_b().onUsingTick(item, (EntityPlayer)player, count);
									// If the proxied item emptied the player's hand, put the original stack back
				    	    		if(((EntityPlayer)player).field_71071_by.func_70448_g() == null)
				    	    			((EntityPlayer)player).field_71071_by.func_70299_a(((EntityPlayer)player).field_71071_by.field_70461_c, stack);
								}
				            	if(t.func_150297_b("durabilityCost", 99))
				            	{
				            		int damage = t.func_74762_e("durabilityCost");
					            	if(damage < 0)
					            		stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
					            	else
					            		damageItem(stack, damage, player);
				            	}
				            }
				    		else if(key.equals("dropMob") && player.field_70153_n != null)
				    		{
				    			player.field_70153_n.func_70078_a(null);
				    		}
						}
						
				    	if(t.func_150297_b("and", 10))
				    		t = t.func_74775_l("and");
				    	else
				    		t = null;
			    	}
			    	while(t != null);
				}
			}.run(player, stack, tag, null);		
 		}
        super.onUsingTick(stack, player, count);
 	}
 	
 	/**
 	 * At the end of a use, runs only links marked onFinished true, through processUseAction.
 	 * Returns the same stack whenever useAction exists.
 	 */
 	@Override
 	public ItemStack func_77654_b(ItemStack stack, final World world, final EntityPlayer player)
 	{
 		NBTTagCompound tag = getCompoundTag("useAction", stack);
 		if(tag != null)
 		{	
 			new ActionRunner()
 			{
				@Override
				public void processAction(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key)
				{
					NBTTagCompound t = tag.func_74775_l(key);
					processUseAction((EntityPlayer)player, world, stack, key, t, true);
				}
			}.run(player, stack, tag, null);
 			return stack;
 		}
 		return super.func_77654_b(stack, world, player);
 	}
 	
 	/**
 	 * Decides each link of an "and" chain separately, recursing down it. At the end of a use a
 	 * link runs only if its onFinished is true. At the start it runs unless onFinished is true or,
 	 * lacking onFinished, it has its own frequency. Example: {frequency:5} runs only per tick,
 	 * {onFinished:true} only at the end, {} at the start, and {frequency:5, onFinished:false} at
 	 * the start and per tick.
 	 */
 	public void processUseAction(EntityPlayer player, World world, ItemStack stack, String key, NBTTagCompound t, boolean onFinished)
 	{
		// If we're on finished and the finished boolean is not set, or we're not finishing and the finished boolean (or, without it, a frequency) is set, then skip this action
		if(onFinished ? (!t.func_150297_b("onFinished", 99) || !t.func_74767_n("onFinished")) : (t.func_150297_b("onFinished", 99) ? t.func_74767_n("onFinished") : t.func_150297_b("frequency", 99)))
		{
			if(t.func_150297_b("and", 10))
				processUseAction(player, world, stack, key, t.func_74775_l("and"), onFinished);
			return;
		}
		if(armorEffects.containsKey(key))
        {
        	int damage = armorEffects.get(key).process(player, stack, t);
        	if(damage < 0)
                stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
        	else
        		damageItem(stack, damage, player);
            
        }
        else if(key.equals("useItem"))
        {
			// On the real item this calls func_77654_b at the end and func_77659_a at the start.
			// durabilityCost is charged either way, whatever the real item did.
			ItemStack item = getProxyFromTag(t, stack);						
			if(!(item.func_77973_b() instanceof UnknownItem))
			{
				if(onFinished)
					item.func_77973_b().func_77654_b(item, world, player);
				else
					item.func_77973_b().func_77659_a(item, world, player);
				// If the proxied item emptied the player's hand, put the original stack back
	    		if(player.field_71071_by.func_70448_g() == null)
	    			player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, stack);
			}
        	if(t.func_150297_b("durabilityCost", 99))
        	{
        		int damage = t.func_74762_e("durabilityCost");
            	if(damage < 0)
            		stack.field_77994_a = Math.max(0, stack.field_77994_a + damage);
            	else
            		damageItem(stack, damage, player);
        	}
        }
		else if(key.equals("dropMob") && player.field_70153_n != null)
		{
			player.field_70153_n.func_70078_a(null);
		}
		if(t.func_150297_b("and", 10))
			processUseAction(player, world, stack, key, t.func_74775_l("and"), onFinished);
 	}
 	
 	// Holds each player whose onItemUseFirst has already run the use action, so that player's following right click doesn't run it again
 	private final Set<EntityPlayer> wasJustBypassed = Collections.newSetFromMap(new MapMaker().weakKeys().<EntityPlayer, Boolean>makeMap());
 	@Override
 	public boolean onItemUseFirst(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ)
 	{
 		NBTTagCompound tag = getCompoundTag("useAction", stack);
 		// Applies only when useAction has a bypassBlocks value. The use action runs here, before
 		// any block interaction, and that value is returned to the caller. The player is recorded
 		// so that the right click which may follow does not run the action twice.
 		if(tag != null && tag.func_150297_b("bypassBlocks", 99))
 		{
 			useAction(stack, world, player);
 			wasJustBypassed.add(player);
 			return tag.func_74767_n("bypassBlocks");
 		}
 		return super.onItemUseFirst(stack, player, world, x, y, z, side, hitX, hitY, hitZ);
 	}
 	
 	@Override
 	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
    {
 		NBTTagCompound tag = getCompoundTag("useAction", stack);
 		if(tag != null)
 		{
 			// remove both tests and clears the record left by onItemUseFirst, so exactly one
 			// following right click is skipped.
 			if(!wasJustBypassed.remove(player))
 				return useAction(stack, world, player);
 		}
    	// Without useAction, a right click returns unwrap(stack), so a proxy whose id has since
    	// been registered comes back as the real item.
    	return unwrap(stack);
    }
 	
 	public ItemStack useAction(ItemStack stack, final World world, EntityPlayer player)
 	{
 		final NBTTagCompound tag = getCompoundTag("useAction", stack);
 		if(tag != null)
 		{
 			// With a duration set, the player starts using the stack for stack.func_77988_m()
 			// ticks, which later drives onUsingTick and func_77654_b.
 			if(tag.func_150297_b("duration", 99))
 				player.func_71008_a(stack, stack.func_77988_m());
 			new ActionRunner()
 			{
				@Override
				public void processAction(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, String key)
				{
					NBTTagCompound t = tag.func_74775_l(key);
					processUseAction((EntityPlayer)player, world, stack, key, t, false);
				}
			}.run(player, stack, tag, null);
 			return stack;
 		}
    	return super.func_77659_a(stack, world, player);
    }
	
	@Override
	public Set<String> getToolClasses(ItemStack stack)
	{
		// The harvestLevel compound's keys are the tool classes; their numeric values are what
		// getHarvestLevel reports.
		NBTTagCompound tag = getCompoundTag("harvestLevel", stack);
		if(tag != null)
			return ImmutableSet.copyOf(tag.func_150296_c());
		
		return super.getToolClasses(stack);
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public boolean hasEffect(ItemStack stack, int pass)
	{
		NBTTagCompound tag = getCompoundTag("appearance", stack);
		if(tag != null && tag.func_150297_b("enchanted", 99))
			return tag.func_74767_n("enchanted");
		
		return super.hasEffect(stack, pass);
	}
	
	@Override
	public int getHarvestLevel(ItemStack stack, String toolClass)
	{
		NBTTagCompound tag = getCompoundTag("harvestLevel", stack);
		if(tag != null)
		{
			// A tool class not listed in the compound reports -1, even if the default would give a
			// level.
			if(!tag.func_150297_b(toolClass, 99))
				return -1;
			return tag.func_74762_e(toolClass);
		}
		
		return super.getHarvestLevel(stack, toolClass);
	}
	
	@Override
	public float getDigSpeed(ItemStack stack, Block block, int meta)
	{
		NBTTagCompound tag = getCompoundTag("miningSpeed", stack);
		if(tag != null)
		{
			// Lookup order: "<block id>@<meta>", then "<block id>", then "effective" when
			// ForgeHooks finds the tool effective, then "all". Colons become dots, so
			// minecraft:stone with meta 1 is looked up as "minecraft.stone@1".
			String blockId = UniqueItem.getDescriptor(block).replace(':', '.');
			if(tag.func_150297_b(blockId + '@' + meta, 99))
				return tag.func_74760_g(blockId + '@' + meta);
			if(tag.func_150297_b(blockId, 99))
				return tag.func_74760_g(blockId);
			if(ForgeHooks.isToolEffective(stack, block, meta) && tag.func_150297_b("effective", 99))
				return tag.func_74760_g("effective");
			return tag.func_74760_g("all");
		}
		
		return super.getDigSpeed(stack, block, meta);
	}
	
	@Override
	public int getItemStackLimit(ItemStack stack)
	{
		Integer stackLimit = getIntegerTag("stackLimit", stack);
		if(stackLimit != null)
			return stackLimit;
		
		return super.getItemStackLimit(stack);
	}
	
	/**
	 * Indexed helmet 0 to boots 3. isValidArmor uses armorType directly, while getProperties and
	 * getArmorDisplay reverse it first.
	 */
	public static final String[] armorTypes = new String[]{"helmet", "chestplate", "leggings", "boots"}; 
	
	@Override
	public boolean isValidArmor(ItemStack stack, int armorType, Entity entity)
	{
		// A canWear compound allows exactly the slots named by a compound child; an index outside
		// 0-3 looks for "other".
		NBTTagCompound tag = this.getCompoundTag("canWear", stack);
		if(tag != null)
		{
			String type = "other";
			if(armorType >= 0 && armorType < 4)
				type = armorTypes[armorType];
			return tag.func_150297_b(type, 10);
		}
		
		return super.isValidArmor(stack, armorType, entity);
	}
	
	@Override
	public ISpecialArmor.ArmorProperties getProperties(EntityLivingBase player, ItemStack stack, DamageSource source, double damage, int armorType)
	{
		String type = "other";
		// Slot numbering is reversed, so armorType 0 reads the boots entry and 3 the helmet entry.
		armorType = 3 - armorType;
		if(armorType >= 0 && armorType < 4)
			type = armorTypes[armorType];
		
		NBTTagCompound tag = getCompoundTag("canWear", stack);
		
		if(tag != null && tag.func_74764_b(type))
		{
			tag = tag.func_74775_l(type);
			double damageReduceAmount = 0D;
			// "armor" applies unless source.func_76363_c() is true, and a value keyed by the
			// damage type's name replaces it either way. Example: armor 10 gives a ratio of 0.4.
			if(tag.func_150297_b("armor", 99) && !source.func_76363_c())
				damageReduceAmount = tag.func_74769_h("armor");
			if(tag.func_150297_b(source.func_76355_l(), 99))
				damageReduceAmount = tag.func_74769_h(source.func_76355_l());
			
			// The absorb cap is the remaining durability plus one, or unlimited for an item
			// without durability. No canWear entry gives a zero ratio and a zero cap.
			int maxDamage = stack.func_77958_k() + 1 - stack.func_77960_j();
	        if(!stack.func_77984_f())
	        	maxDamage = Integer.MAX_VALUE;
			
	        // ArmorProperties(int Priority, double Ratio, int Max)
	        // Ratio is the share of the damage absorbed, where an armor value of 25 absorbs it fully
			return new ISpecialArmor.ArmorProperties(0, damageReduceAmount / 25D, maxDamage);
		}
		else
			return new ISpecialArmor.ArmorProperties(0, 0D, 0);
	}

	@Override
	public int getArmorDisplay(EntityPlayer player, ItemStack stack, int armorType)
	{
		String type = "other";
		armorType = 3 - armorType;
		if(armorType >= 0 && armorType < 4)
			type = armorTypes[armorType];
		
		NBTTagCompound tag = getCompoundTag("canWear", stack);		
		if(tag != null && tag.func_74764_b(type))
		{
			tag = tag.func_74775_l(type);
			// Uses the same slot mapping as getProperties, with the armor value truncated: 7.9
			// shows as 7.
			if(tag.func_150297_b("armor", 99))
				return (int)tag.func_74769_h("armor");
			else
				return 0;
		}
		else
			return 0;
	}
	
	@Override
	public void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot)
	{
		// Get tag for armorDamageScale, and if the tag exists, scale the damage intake by 'all' or by the damage type's own entry
		NBTTagCompound tag = getCompoundTag("armorDamageScale", stack);
		if(tag != null)
		{
			float scale = 1F;
			if(tag.func_150297_b("all", 99))
				scale = tag.func_74760_g("all");
			// The damage type's own entry replaces "all". damage *= scale stores back into an int
			// and truncates: 3 with scale 0.5 becomes 1, and a result of 0 leaves the item
			// untouched in damageItem.
			if(tag.func_150297_b(source.func_76355_l(), 99))
				scale = tag.func_74760_g(source.func_76355_l());
			damage *= scale;
		}
		
		damageItem(stack, damage, entity);
	}
	
	/**
	 * Runs once when the class loads, before any stack can look anything up. It registers named
	 * damage sources for hurt's damageType, then every ArmorEffect and the generic Conditionals.
	 */
	static
	{
		damageSources.put(DamageSource.field_76372_a.field_76373_n, DamageSource.field_76372_a);
    	damageSources.put(DamageSource.field_76370_b.field_76373_n, DamageSource.field_76370_b);
    	damageSources.put(DamageSource.field_76371_c.field_76373_n, DamageSource.field_76371_c);
    	damageSources.put(DamageSource.field_76368_d.field_76373_n, DamageSource.field_76368_d);
    	damageSources.put(DamageSource.field_76369_e.field_76373_n, DamageSource.field_76369_e);
    	damageSources.put(DamageSource.field_76366_f.field_76373_n, DamageSource.field_76366_f);
    	damageSources.put(DamageSource.field_76367_g.field_76373_n, DamageSource.field_76367_g);
    	damageSources.put(DamageSource.field_76379_h.field_76373_n, DamageSource.field_76379_h);
    	damageSources.put(DamageSource.field_76380_i.field_76373_n, DamageSource.field_76380_i);
    	damageSources.put(DamageSource.field_76377_j.field_76373_n, DamageSource.field_76377_j);
    	damageSources.put(DamageSource.field_76376_m.field_76373_n, DamageSource.field_76376_m);
    	damageSources.put(DamageSource.field_82727_n.field_76373_n, DamageSource.field_82727_n);
    	damageSources.put(DamageSource.field_82728_o.field_76373_n, DamageSource.field_82728_o);
    	damageSources.put(DamageSource.field_82729_p.field_76373_n, DamageSource.field_82729_p);
    	// Plain explosion damage without a source entity
    	damageSources.put("explosion", new DamageSource("explosion").func_76351_m().func_94540_d());
    	
    	addArmorEffect(new ArmorEffect("damageDurability") // Reduces the item's durability
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// Returns amount, default 1, as a cost for the caller to pass to damageItem, or to
				// take off the count when negative.
				return tag.func_150297_b("amount", 99) ? tag.func_74762_e("amount") : 1;
			}
    	});
    	addArmorEffect(new ArmorEffect("repairDurability") // Increases the item's durability, possibly exceeding its maximum durability
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// Example: with func_77958_k 100, damage 2 and amount 5 the result is -3. With
				// exceedMaxDurability the tag's durability becomes 103, which getMaxDamage then
				// reports, and the damage is set to 0. Without it the damage just stops at 0.
				// Returns 0 because the damage is set here directly.
				int damage = stack.func_77960_j() - (tag.func_150297_b("amount", 99) ? tag.func_74762_e("amount") : 1);
				if(damage < 0)
				{
					if(tag.func_74767_n("exceedMaxDurability"))
					{
						if(!stack.func_77942_o())
				    		stack.func_77982_d(new NBTTagCompound());
						stack.func_77978_p().func_74768_a("durability", stack.func_77958_k() - damage);
					}
					damage = 0;
				}
				stack.func_77964_b(damage);
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("accelerate")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// Counted by the wearer's passes, which start each tick; a mount has none of its own.
				TickManager tm = getTickManager(player);
				// While riding a living entity, the push goes to that mob only when
				// targetRiddenMob is true; otherwise nothing happens at all.
				if(player.field_70154_o != null && player.field_70154_o instanceof EntityLivingBase)
				{
					player = (EntityLivingBase)player.field_70154_o;
					if(!tag.func_74767_n("targetRiddenMob"))
						return 0;
				}
				
                double sinYaw = Math.sin(player.field_70177_z * Math.PI / 180D);
                double cosYaw = Math.cos(player.field_70177_z * Math.PI / 180D);
                double sinPitch = Math.sin(player.field_70125_A * Math.PI / 180D);
                double cosPitch = Math.cos(player.field_70125_A * Math.PI / 180D);			
                // swimming, then inAir, then onGround are each looked for inside the compound
                // chosen so far, and each replaces it when its situation holds.
                if(tag.func_150297_b("swimming", 10) && (player.func_70090_H() || player.func_70058_J()))
                	tag = tag.func_74775_l("swimming");
                if(tag.func_150297_b("inAir", 10) && !player.field_70122_E)
                	tag = tag.func_74775_l("inAir");
                if(tag.func_150297_b("onGround", 10) && player.field_70122_E)
                	tag = tag.func_74775_l("onGround");
                
                if(!tag.func_74767_n("fullyDirectional"))
                {
                	sinPitch = 0D;
                	cosPitch = 1D;
                }
                // Example with fullyDirectional: pitch 30 gives cosPitch 0.866 and, unless
                // invertDirectionalY, a sinPitch of -0.5. An x of 1 then splits into 0.866
                // forwards and -0.5 up.
                if(!tag.func_74767_n("invertDirectionalY"))
                	sinPitch = -sinPitch;
                
                double incrementForwards = cosPitch * tag.func_74769_h("x");
                double incrementSideways = tag.func_74769_h("z");
                double incrementUp = tag.func_74769_h("y") + sinPitch * tag.func_74769_h("x");
                
                // Each limit defaults to the increment itself. A second identical accelerator in
                // the same tick then finds the total already at the limit and adds nothing.
                double limitX = tag.func_150297_b("xLimit", 99) ? tag.func_74769_h("xLimit") : incrementForwards;
                double limitY = tag.func_150297_b("yLimit", 99) ? tag.func_74769_h("yLimit") : incrementUp;
                double limitZ = tag.func_150297_b("zLimit", 99) ? tag.func_74769_h("zLimit") : incrementSideways;
                
                // Apply each axis through the tick manager so that all accelerations within one tick respect their limits
                // Yaw turns the forwards and sideways parts into world X and Z.
                AccelerationChange change = AccelerationChange.create(0, -(sinYaw * incrementForwards - cosYaw * incrementSideways), -(sinYaw * limitX - cosYaw * limitZ));
                tm.accelerationChanges.add(change);
                change.process(tm, player);
                change = AccelerationChange.create(1, incrementUp, limitY);
                tm.accelerationChanges.add(change);
                change.process(tm, player);
                change = AccelerationChange.create(2,  cosYaw * incrementForwards + sinYaw * incrementSideways, cosYaw * limitX + sinYaw * limitZ);
                tm.accelerationChanges.add(change);
                change.process(tm, player);
                // Runs the ledger's passes after all three axes are added, so changes from earlier
                // slots this tick can react to the new totals.
                tm.processAccelerationChange(player);
                
                if(tag.func_150297_b("fallDistance", 99))
                	player.field_70143_R += tag.func_74760_g("fallDistance");
                else
                	player.field_70143_R -= incrementUp * 10D;
                if(player.field_70143_R < 0F)
                	player.field_70143_R = 0F;
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("hurt") // damages the entity the item is being used on
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				return process(player, stack, tag, null);
			}

			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, EntityLivingBase sourceEntity)
			{
				// Deals amount, default 1, but never enough to drop health below min, which
				// defaults to -1 and so allows a lethal hit. Example: health 4, amount 3 and min 2
				// deal 2. "player", "explosion.player" and "thorns" need the triggering entity;
				// any other unknown name keeps the default source. durabilityCost is charged only
				// when damage is dealt.
				float health = player.func_110143_aJ();
				float rate = tag.func_150297_b("amount", 99) ? tag.func_74760_g("amount") : 1F;
				float min = tag.func_150297_b("min", 99) ? tag.func_74760_g("min") : -1F;
				float amount = Math.min(rate, health - min);
				if(amount > 0F)
				{
					DamageSource source = DamageSource.field_76377_j;
					if(tag.func_74764_b("damageType"))
					{
						String type = tag.func_74779_i("damageType");
						if(damageSources.containsKey(type))
							source = damageSources.get(type);
						else if(sourceEntity != null)
						{
							if(type.equals("player") && sourceEntity instanceof EntityPlayer)
								source = DamageSource.func_76365_a((EntityPlayer)sourceEntity);
							else if(type.equals("explosion.player"))
								source = new EntityDamageSource("explosion.player", sourceEntity).func_76351_m().func_94540_d();
							else if(type.equals("thorns"))
								source = DamageSource.func_92087_a(sourceEntity);
						}
					}
					player.func_70097_a(source, amount);
					if(tag.func_150297_b("durabilityCost", 99))
						return tag.func_74762_e("durabilityCost");
				}
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("heal")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				float health = player.func_110143_aJ();
				float rate = tag.func_150297_b("amount", 99) ? tag.func_74760_g("amount") : 1F;
				float max = tag.func_150297_b("max", 99) ? tag.func_74760_g("max") : 20F;
				// Heals up to amount without passing max, default 20: health 18 and amount 4 heal
				// 2. At or above max nothing happens and no durabilityCost is charged.
				float amount = Math.min(rate, max - health);
				if(amount > 0F)
				{
					player.func_70691_i(amount);
					if(tag.func_150297_b("durabilityCost", 99))
						return tag.func_74762_e("durabilityCost");
				}
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("feed")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// Players only. Capping works as in heal, against the value of func_75116_a, and
				// 0.5F is passed as func_75122_a's second argument.
				if(!(player instanceof EntityPlayer))
					return 0;
				int food = ((EntityPlayer)player).func_71024_bL().func_75116_a();
				int rate = tag.func_150297_b("amount", 99) ? tag.func_74762_e("amount") : 1;
				int max = tag.func_150297_b("max", 99) ? tag.func_74762_e("max") : 20;
				int amount = Math.min(rate, max - food);
				if(amount > 0)
				{
					((EntityPlayer)player).func_71024_bL().func_75122_a(amount, 0.5F);
					if(tag.func_150297_b("durabilityCost", 99))
						return tag.func_74762_e("durabilityCost");
				}
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("extinguish")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// Acts, and charges durabilityCost, only when func_70027_ad() is true.
				if(player.func_70027_ad())
				{
					player.func_70066_B();
					if(tag.func_150297_b("durabilityCost", 99))
						return tag.func_74762_e("durabilityCost");
				}
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("ignite")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// duration is given in ticks and rounded to whole seconds: 50 becomes 3 and 10
				// becomes 1. Without duration it is 1. durabilityCost is charged every time.
				int duration = tag.func_150297_b("duration", 99) ? Math.round(tag.func_74762_e("duration") / 20F) : 1;
				player.func_70015_d(duration);
				if(tag.func_150297_b("durabilityCost", 99))
					return tag.func_74762_e("durabilityCost");
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("curePoison")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// Removes the potion and charges durabilityCost only when the entity has it;
				// cureWither below works the same way for another potion.
				if(player.func_70644_a(Potion.field_76436_u))
				{
					player.func_82170_o(Potion.field_76436_u.func_76396_c());
					if(tag.func_150297_b("durabilityCost", 99))
						return tag.func_74762_e("durabilityCost");
				}
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("cureWither")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				if(player.func_70644_a(Potion.field_82731_v))
				{
					player.func_82170_o(Potion.field_82731_v.func_76396_c());
					if(tag.func_150297_b("durabilityCost", 99))
						return tag.func_74762_e("durabilityCost");
				}
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("cure")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// Same as curePoison, but for the potion id in "id"; without an id nothing
				// happens.
				if(!tag.func_150297_b("id", 99))
					return 0;
				if(player.func_82165_m(tag.func_74762_e("id")))
				{
					player.func_82170_o(tag.func_74762_e("id"));
					if(tag.func_150297_b("durabilityCost", 99))
						return tag.func_74762_e("durabilityCost");
				}
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("inflict")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				if(tag.func_150297_b("id", 99))
				{
					// An entity that already has the potion is left alone unless combine is true,
					// in which case func_70690_d is called anyway. The amplifier is taken from
					// amplifier, then level, defaulting to 1, and duration defaults to 20 ticks.
					if(player.func_82165_m(tag.func_74762_e("id")) && (!tag.func_150297_b("combine", 99) || !tag.func_74767_n("combine")))
						return 0;
					int amplifier = tag.func_150297_b("amplifier", 99) ? tag.func_74762_e("amplifier") : tag.func_150297_b("level", 99) ? tag.func_74762_e("level") : 1;
					int duration = tag.func_150297_b("duration", 99) ? tag.func_74762_e("duration") : 20;
					player.func_70690_d(new PotionEffect(tag.func_74762_e("id"), duration, amplifier));
					if(tag.func_150297_b("durabilityCost", 99))
						return tag.func_74762_e("durabilityCost");
				}
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("dropItem")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				if(tag.func_74764_b("id"))
				{
					// The placeholder stack only supplies defaults of count 1 and damage 0; the
					// item itself comes from the tag's id.
					ItemStack drop = getProxyFromTag(tag, new ItemStack(Blocks.field_150346_d, 1, 0));
					// chance is the probability of dropping: 0.25 lets about one call in four
					// through.
					if(tag.func_150297_b("chance", 99) && (new Random()).nextFloat() > tag.func_74760_g("chance"))
						return 0;
					EntityItem ent = player.func_70099_a(drop, 1F);
					// Unless motionless is set, the drop gets a small random upward push and a
					// horizontal push of up to 0.1 either way on each axis.
					if(!tag.func_74767_n("motionless"))
					{
				        Random rand = new Random();
				        ent.field_70181_x += (rand.nextFloat() * 0.05F);
				        ent.field_70159_w += ((rand.nextFloat() - rand.nextFloat()) * 0.1F);
				        ent.field_70179_y += ((rand.nextFloat() - rand.nextFloat()) * 0.1F);
					}
					if(tag.func_150297_b("durabilityCost", 99))
						return tag.func_74762_e("durabilityCost");
				}
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("recall")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				return process(player, stack, tag, null);
			}

			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag, EntityLivingBase source)
			{
				// Ensure that the stack has a mark
				if(!stack.func_77978_p().func_150297_b("mark", 10))
					return 0;
				
				// Get the mark
				NBTTagCompound mark = stack.func_77978_p().func_74775_l("mark");
 				// If the mark is in another dimension, change dimension first
				if(mark.func_150297_b("dim", 99) && player.field_71093_bK != mark.func_74762_e("dim"))
				{
					// A player is transferred first with BasicTeleporter, aborting with no cost
					// when func_71218_a returns null. Other entities change dimension only when a
					// server player triggered the recall and the mark allows riskCreatingPortal;
					// they are lifted to (0, 300, 0) before func_71027_c.
					if(player instanceof EntityPlayerMP)
					{
						int dimension = mark.func_74762_e("dim"); // Target dimension
						WorldServer newWorld = ((EntityPlayerMP)player).field_71133_b.func_71218_a(dimension); // Get the world of the MinecraftServer instance
						if(newWorld == null)
							return 0;
						((EntityPlayerMP)player).field_71133_b.func_71203_ab().transferPlayerToDimension((EntityPlayerMP)player, dimension, new BasicTeleporter(newWorld)); // Move the player to the marked dimension
					}
					// Other entities only change dimension when a player caused the recall
					else if(source instanceof EntityPlayerMP)
					{
						// Do nothing unless riskCreatingPortal is true
						if(!mark.func_74767_n("riskCreatingPortal"))
							return 0;
						
						player.func_70107_b(0D, 300D, 0D);
						player.func_71027_c(mark.func_74762_e("dim"));
					}
				}
				
				// Move the entity to the marked position, telling the client too if it is a player
				if(player instanceof EntityPlayerMP)
					((EntityPlayerMP)player).field_71135_a.func_147364_a(mark.func_74769_h("x"), mark.func_74769_h("y"), mark.func_74769_h("z"), mark.func_74760_g("yaw"), mark.func_74760_g("pitch"));
				player.func_70080_a(mark.func_74769_h("x"), mark.func_74769_h("y"), mark.func_74769_h("z"), mark.func_74760_g("yaw"), mark.func_74760_g("pitch"));
				
				if(tag.func_150297_b("durabilityCost", 99))
					return tag.func_74762_e("durabilityCost");
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("mark")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// Replaces any earlier mark, and creates the stack tag first when the stack has
				// none.
				NBTTagCompound mark = new NBTTagCompound();
		        mark.func_74780_a("x", player.field_70165_t);
		        mark.func_74780_a("y", player.field_70163_u);
		        mark.func_74780_a("z", player.field_70161_v);
		        mark.func_74776_a("yaw", player.field_70177_z);
		        mark.func_74776_a("pitch", player.field_70125_A);
		        mark.func_74768_a("dim", player.field_71093_bK);
				
				if(!stack.func_77942_o())
					stack.func_77982_d(new NBTTagCompound());
				
				stack.func_77978_p().func_74782_a("mark", mark);
				
				if(tag.func_150297_b("durabilityCost", 99))
					return tag.func_74762_e("durabilityCost");
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("change")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// Turns the stack in place into another item. id, tag, count and damage each
				// default to the stack's current values. The new id is written into the tag as
				// "id", and wrap picks the Item, so an unregistered id keeps the stack a proxy.
				// Without a "tag" value the id is written into the stack's current tag.
				NBTTagCompound newTag = stack.func_77978_p();
				String newId = UnknownItem.getItemDescriptor(stack);
				int newCount = stack.field_77994_a;
				int newDamage = stack.func_77960_j();
				if(tag.func_150297_b("tag", 10))
					newTag = (NBTTagCompound)tag.func_74775_l("tag").func_74737_b();
				if(tag.func_74764_b("id"))
					newId = tag.func_74779_i("id");
				newTag.func_74778_a("id", newId);
				if(tag.func_150297_b("count", 99))
					newCount = tag.func_74762_e("count");
				if(tag.func_150297_b("damage", 99))
					newDamage = tag.func_74762_e("damage");
				ItemStack newStack = UnknownItem.wrap(newId, newDamage);
				stack.func_77982_d(newTag);
				stack.func_77964_b(newDamage);
				stack.field_77994_a = newCount;
				stack.func_150996_a(newStack.func_77973_b());
				return 0;
			}
    	});
    	addArmorEffect(new ArmorEffect("controlMob")
    	{
			@Override
			public int process(EntityLivingBase player, ItemStack stack, NBTTagCompound tag)
			{
				// Acts on the mob the entity rides. When mobTypes is present, it must hold true
				// under the mob's type name.
				if(player.field_70154_o != null && player.field_70154_o instanceof EntityLivingBase)
				{
					EntityLivingBase entity = (EntityLivingBase)player.field_70154_o;
					String mobType = EntityList.func_75621_b(entity);
					if(tag.func_150297_b("mobTypes", 10) && !tag.func_74775_l("mobTypes").func_74767_n(mobType))
						return 0;
					
					// Stores duration times 2 for isCommandedCreature to count down: duration 100
					// allows 200 checks, and no duration stores -2, which never runs out.
					commandedCreatures.put(entity, (tag.func_150297_b("duration", 99) ? tag.func_74762_e("duration") : -1) * 2);
					if(tag.func_150297_b("durabilityCost", 99))
						return tag.func_74762_e("durabilityCost");
				}
				return 0;
			}
    	});
    	
    	addConditional(genericConditionals, new Conditional("damageEquals")
    	{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				// Tests the stack's func_77960_j value; an int array operand matches any listed
				// value.
				int value = stack.func_77960_j();
				if(parent.func_74781_a(name).func_74732_a() == 11)
				{
					int[] list = parent.func_74759_k(name);
					for(int i : list)
						if(i == value)
							return true;
				}
				else if(parent.func_150297_b(name, 99))
					return parent.func_74762_e(name) == value;
				return false;
			}
    	});
    	addConditional(genericConditionals, new Conditional("damageAbove")
    	{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				// Strict comparison: damageAbove 5 passes from 6 upward, and damageBelow 5 passes
				// up to 4.
				int value = stack.func_77960_j();
				if(parent.func_150297_b(name, 99))
					return parent.func_74762_e(name) < value;
				return false;
			}
    	});
    	addConditional(genericConditionals, new Conditional("damageBelow")
    	{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				int value = stack.func_77960_j();
				if(parent.func_150297_b(name, 99))
					return parent.func_74762_e(name) > value;
				return false;
			}
    	});
		addConditional(genericConditionals, new Conditional("healthEquals")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				// With targetRidden true and a living mount, this and the following health and
				// position conditionals test the ridden mob instead. Health is floored here as in
				// mobHealthEquals.
				if(parent.func_150297_b("targetRidden", 99) && parent.func_74767_n("targetRidden") && player.field_70154_o instanceof EntityLivingBase)
						player = (EntityLivingBase)player.field_70154_o;
				int value = (int)Math.floor(player.func_110143_aJ());
				if(parent.func_74781_a(name).func_74732_a() == 11)
				{
					int[] list = parent.func_74759_k(name);
					for(int i : list)
						if(i == value)
							return true;
				}
				else if(parent.func_150297_b(name, 99))
					return parent.func_74762_e(name) == value;
				return false;
			}
		});
    	addConditional(genericConditionals, new Conditional("healthAbove")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_150297_b("targetRidden", 99) && parent.func_74767_n("targetRidden") && player.field_70154_o instanceof EntityLivingBase)
						player = (EntityLivingBase)player.field_70154_o;
				double value = player.func_110143_aJ();
				if(parent.func_150297_b(name, 99))
					return parent.func_74769_h(name) < value;
				return false;
			}
		});
    	addConditional(genericConditionals, new Conditional("healthBelow")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_150297_b("targetRidden", 99) && parent.func_74767_n("targetRidden") && player.field_70154_o instanceof EntityLivingBase)
						player = (EntityLivingBase)player.field_70154_o;
				double value = player.func_110143_aJ();
				if(parent.func_150297_b(name, 99))
					return parent.func_74769_h(name) > value;
				return false;
			}
		});
		addConditional(genericConditionals, new Conditional("inWater")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_150297_b("targetRidden", 99) && parent.func_74767_n("targetRidden") && player.field_70154_o instanceof EntityLivingBase)
						player = (EntityLivingBase)player.field_70154_o;
				if(parent.func_150297_b(name, 99))
					return parent.func_74767_n(name) == player.func_70090_H();
				return false;
			}
		});
		addConditional(genericConditionals, new Conditional("inLava")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_150297_b("targetRidden", 99) && parent.func_74767_n("targetRidden") && player.field_70154_o instanceof EntityLivingBase)
						player = (EntityLivingBase)player.field_70154_o;
				if(parent.func_150297_b(name, 99))
					return parent.func_74767_n(name) == player.func_70058_J();
				return false;
			}
		});
		addConditional(genericConditionals, new Conditional("onGround")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_150297_b("targetRidden", 99) && parent.func_74767_n("targetRidden") && player.field_70154_o instanceof EntityLivingBase)
						player = (EntityLivingBase)player.field_70154_o;
				if(parent.func_150297_b(name, 99))
					return parent.func_74767_n(name) == player.field_70122_E;
				return false;
			}
		});
		addConditional(genericConditionals, new Conditional("inAir")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_150297_b("targetRidden", 99) && parent.func_74767_n("targetRidden") && player.field_70154_o instanceof EntityLivingBase)
						player = (EntityLivingBase)player.field_70154_o;
				// "In the air" again means none of on ground, in lava or in water, for whichever
				// entity was chosen above.
				if(parent.func_150297_b(name, 99))
					return parent.func_74767_n(name) == (!player.field_70122_E && !player.func_70058_J() && !player.func_70090_H());
				return false;
			}
		});
		addConditional(genericConditionals, new Conditional("nameEquals")
		{
			@Override
			public Boolean process(EntityLivingBase player, ItemStack stack, NBTTagCompound parent)
			{
				if(parent.func_150297_b("targetRidden", 99) && parent.func_74767_n("targetRidden") && player.field_70154_o instanceof EntityLivingBase)
						player = (EntityLivingBase)player.field_70154_o;
				if(parent.func_74764_b(name))
					return parent.func_74779_i(name).equals(player.func_70005_c_());
				return false;
			}
		});
	}
}
