package brad16840.common;

import static org.junit.Assert.*;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;

import example.Example;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityBlaze;
import net.minecraft.entity.passive.EntityBat;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.world.Teleporter;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.IItemRenderer;
import net.minecraftforge.client.IItemRenderer.ItemRenderType;
import net.minecraftforge.common.ISpecialArmor.ArmorProperties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Custom items from config/CustomItems.bcmod (or a stack's own tag), run on a server player
 * as the engine runs an item.
 */
public class UnknownItemTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One definition per line, with "#" lines ignored. The file is written before loadMod so the
	 * mod reads it at load.
	 */
	private static final String DEFINITIONS = "# test items\n"
		+ "{id:\"c:charm\",durability:40,appearance:{id:\"minecraft:stone\",name:\"Charm\",tooltip:\"Worn %damage% of %durability%, %durabilityLeft% left (%durabilityPercent%)\"},passiveEffect:{heal:{amount:2.0f,frequency:10,whileHeld:1b}}}\n"
		+ "{id:\"c:helm\",durability:50,canWear:{helmet:{armor:10,fall:25}},armorDamageScale:{all:0.5f,lava:0.0f},armorEffect:{curePoison:{frequency:1},extinguish:{frequency:1,durabilityCost:3}}}\n"
		+ "{id:\"c:pick\",durability:100,stackLimit:1,harvestLevel:{pickaxe:3},miningSpeed:{\"minecraft.stone@1\":2.0f,\"minecraft.stone\":8.0f,effective:4.0f,all:0.5f},"
		+ "breakBlock:{damageDurability:{amount:2}},blockAction:{if:{blockId:[\"minecraft:dirt\",\"minecraft:planks\"],then:{break:{dropItems:1b}}}}}\n"
		+ "{id:\"c:wand\",attackMob:{hurt:{amount:4.0f,damageType:\"player\"},ignite:{duration:100},inflict:{id:2,duration:60},heal:{targetSelf:1b,amount:1.0f}},"
		+ "mobAction:{ifAny:{mobType:[\"Bat\",\"Ozelot\"],then:{mount:{controlMob:{duration:3,mobTypes:{Bat:1b}}}},else:{carry:{}}}}}\n"
		+ "{id:\"c:food\",useAction:{type:\"eat\",duration:32,heal:{amount:1.0f,frequency:8},feed:{amount:6,onFinished:1b},useItem:{id:\"minecraft:stick\",durabilityCost:-1,onFinished:1b}}}\n"
		+ "{id:\"c:tonic\",useAction:{hurt:{amount:30.0f,min:5.0f,damageType:\"lava\"},cure:{id:2},dropItem:{id:\"minecraft:coal\",damage:1,count:2,motionless:1b},change:{id:\"c:charm\",damage:3,tag:{power:1}}}}\n"
		+ "{id:\"c:pearl\",markOnCreation:1b,useAction:{bypassBlocks:0b,recall:{durabilityCost:-1}}}\n";

	private static World world;

	@BeforeClass
	public static void startGame() throws Exception
	{
		new File(folder.getRoot(), "config").mkdirs();
		Files.write(new File(folder.getRoot(), "config/CustomItems.bcmod").toPath(), DEFINITIONS.getBytes("UTF-8"));
		Example.loadMod(folder.getRoot());
		Example.startWorld(new File(folder.getRoot(), "saves/World"));
		Example.login("Player");
		world = Example.serverWorld;
		// Set once and never reset, so every test here runs as the server.
		FMLCommonHandler.instance().setEffectiveSide(Side.SERVER);
	}

	@Test
	public void definedItemsActWhenCarriedWornUsedSwungAndUsedOnMobsAndBlocks() throws Exception
	{
		EntityPlayerMP p = Example.login("Steve");
		ItemStack[] main = p.field_71071_by.field_70462_a;
		// Carried and worn: the held charm heals 2 each 10 ticks; the helmet cures poison and fire, at a cost.
		p.func_70606_j(10F);
		main[0] = UnknownItem.wrap("c:charm", 0);
		ItemStack helm = p.field_71071_by.field_70460_b[3] = UnknownItem.wrap("c:helm", 0);
		p.func_70690_d(new PotionEffect(19, 200, 0));
		p.func_70015_d(4);
		tick(p, 11);
		assertEquals(14F, p.func_110143_aJ(), 0F);
		assertFalse(p.func_82165_m(19) || p.func_70027_ad());
		// Extinguishing costs the helmet 3; curePoison names no cost.
		assertEquals(3, helm.func_77960_j());
		assertTrue(helm.func_77973_b().isValidArmor(helm, 0, p) && !helm.func_77973_b().isValidArmor(helm, 1, p));
		assertEquals(10, Common.unknownItem.getArmorDisplay(p, helm, 3));
		// Damage 10 of durability 40 leaves 30, and 30 / 40 = 75%.
		assertEquals(Arrays.asList("Charm", "Worn 10 of 40, 30 left (75%)"), UnknownItem.wrap("c:charm", 10).func_82840_a(p, false));

		// The pick: tool values, breaking blocks, its block action.
		ItemStack pick = main[0] = UnknownItem.wrap("c:pick", 0);
		Item item = pick.func_77973_b();
		assertEquals(1, pick.func_77976_d());
		assertEquals(100, pick.func_77958_k());
		assertEquals(3, item.getHarvestLevel(pick, "pickaxe"));
		assertEquals(-1, item.getHarvestLevel(pick, "shovel"));
		// A "block@metadata" key beats the plain block key, a block the pick is effective on gets
		// the effective speed, and anything else gets "all".
		assertEquals(8F, item.getDigSpeed(pick, Blocks.field_150348_b, 0), 0F);
		assertEquals(2F, item.getDigSpeed(pick, Blocks.field_150348_b, 1), 0F);
		assertEquals(4F, item.getDigSpeed(pick, Blocks.field_150366_p, 0), 0F);
		assertEquals(0.5F, item.getDigSpeed(pick, Blocks.field_150346_d, 0), 0F);
		item.func_150894_a(pick, world, Blocks.field_150348_b, 0, 60, 0, p);
		item.func_150894_a(pick, world, Blocks.field_150478_aa, 0, 61, 0, p);
		// Two breaks leave damage 2, so only one of them was charged amount 2.
		assertEquals(2, pick.func_77960_j());
		world.func_147449_b(3, 64, 3, Blocks.field_150346_d);
		world.func_147449_b(4, 64, 3, Blocks.field_150348_b);
		clickBlock(p, 3, 64, 3);
		clickBlock(p, 4, 64, 3);
		assertSame(Blocks.field_150350_a, world.func_147439_a(3, 64, 3));
		assertSame(Blocks.field_150348_b, world.func_147439_a(4, 64, 3));
		// Dirt is listed and drops once; stone is not listed and stays.
		assertEquals(1, itemsNear(3, 64, 3, Item.func_150898_a(Blocks.field_150346_d)));
		// Stone drops only for a pickaxe of its level or above.
		main[0] = stack("{id:\"t:hoe\",blockAction:{break:{dropItems:1b}}}", 1);
		world.func_147449_b(5, 64, 3, Blocks.field_150348_b);
		clickBlock(p, 5, 64, 3);
		assertSame(Blocks.field_150350_a, world.func_147439_a(5, 64, 3));
		assertEquals(0, itemsNear(5, 64, 3, Item.func_150898_a(Blocks.field_150348_b)));

		// The wand: hitting a mob; mounting listed mobs, steering a bat; other mobs carry the player.
		ItemStack wand = main[0] = UnknownItem.wrap("c:wand", 0);
		// No appearance, so the name stays "Unknown Item".
		assertEquals("Unknown Item", wand.func_82833_r());
		EntityOcelot ocelot = spawn(new EntityOcelot(world));
		assertTrue(wand.func_77973_b().func_77644_a(wand, ocelot, p));
		assertEquals(16F, ocelot.func_110143_aJ(), 0F);
		assertSame(p, ((EntityDamageSource)ocelot.lastDamageSource).func_76346_g());
		assertEquals("player", ocelot.lastDamageSource.func_76355_l());
		assertEquals(100, ocelot.field_70151_c);
		assertEquals(60, ocelot.field_70713_bf.get(2).func_76459_b());
		// The self-heal of 1 applies to the 14 left over from the charm: 15.
		assertEquals(15F, p.func_110143_aJ(), 0F);
		EntityBlaze blaze = spawn(new EntityBlaze(world));
		// A blaze is not listed, so else applies and the blaze carries the player.
		assertTrue(wand.func_77973_b().func_111207_a(wand, p, blaze));
		assertSame(p, blaze.field_70154_o);
		assertTrue(wand.func_77973_b().func_111207_a(wand, p, ocelot));
		assertSame(ocelot, p.field_70154_o);
		// The ocelot is mounted but not controlled, because controlMob lists only Bat.
		assertFalse(UnknownItem.isCommandedCreature(ocelot));
		EntityBat bat = spawn(new EntityBat(world));
		assertTrue(wand.func_77973_b().func_111207_a(wand, p, bat));
		assertSame(bat, p.field_70154_o);
		p.field_70177_z = 90F;
		p.field_70701_bs = 1F;
		// The patched onLivingUpdate and updateAITasks each ask once a tick: duration 3 is 6 asks, the last ends control.
		for(int i = 0; i < 5; i++)
			assertTrue(UnknownItem.isCommandedCreature(bat));
		assertFalse(UnknownItem.isCommandedCreature(bat));
		// The bat takes the rider's yaw.
		assertEquals(90F, bat.field_70177_z, 0F);
		assertEquals(-0.4D, bat.field_70159_w, 1E-6D);
		p.func_70078_a(null);

		// Eating: heals each 8 ticks of use, feeds and uses one up when finished.
		ItemStack food = main[0] = UnknownItem.wrap("c:food", 0, 3);
		assertEquals(EnumAction.eat, food.func_77973_b().func_77661_b(food));
		p.func_71024_bL().func_75114_a(10);
		rightClick(p);
		assertEquals(19F, p.func_110143_aJ(), 0F);
		assertEquals(16, p.func_71024_bL().func_75116_a());
		assertEquals(2, food.field_77994_a);

		// A tonic hurts down to 5 with lava, cures slowness, drops coal and becomes a charm.
		ItemStack tonic = main[0] = UnknownItem.wrap("c:tonic", 0);
		p.func_70690_d(new PotionEffect(2, 100, 0));
		p.func_70107_b(30D, 64D, 30D);
		rightClick(p);
		// Hurt 30 stops at the minimum: 19 falls to 5, not below.
		assertEquals(5F, p.func_110143_aJ(), 0F);
		assertSame(DamageSource.field_76371_c, p.lastDamageSource);
		assertFalse(p.func_82165_m(2));
		// The box around y 65 also covers the player's own position at y 64.
		assertEquals(2, itemsNear(30, 65, 30, Item.field_150901_e.func_82594_a("coal")));
		assertEquals("c:charm", UnknownItem.getItemDescriptor(tonic));
		assertEquals(3, tonic.func_77960_j());
		assertEquals("Charm", tonic.func_82833_r());
		// The charm's tag is its own: changing it changes no later tonic's charm.
		tonic.func_77978_p().func_74768_a("power", 2);
		ItemStack second = main[0] = UnknownItem.wrap("c:tonic", 0);
		rightClick(p);
		assertEquals(1, second.func_77978_p().func_74762_e("power"));

		// A pearl marked where it was made takes the player back from the nether, once per click.
		ItemStack pearl = UnknownItem.wrap("c:pearl", 0, 2);
		p.func_70080_a(10D, 70D, 10D, 45F, 0F);
		pearl.func_77973_b().func_77622_d(pearl, world, p);
		Example.server.func_71203_ab().transferPlayerToDimension(p, -1, new Teleporter(new WorldServer(Example.server, -1)));
		p.func_70107_b(0D, 40D, 0D);
		main[0] = pearl;
		clickBlock(p, 0, 39, 0);
		assertSame(world, p.field_70170_p);
		assertEquals(Arrays.asList(0, 10D, 70D, 1), Arrays.asList(p.field_71093_bK, p.field_70165_t, p.field_70163_u, pearl.field_77994_a));

		// A stack whose item was missing when it was made gives back the real item on right click.
		main[0] = new ItemStack(Common.unknownItem, 5, 0);
		main[0].func_77982_d(new NBTTagCompound());
		UniqueItem.setNBTId(main[0].func_77978_p(), "minecraft:stick");
		rightClick(p);
		assertEquals("5xitem.stick@0", main[0].toString());
	}

	@Test
	public void onlyGuiSlotsOfItemsWithAnAppearanceAreDrawnByTheCustomRenderer()
	{
		ItemStack charm = UnknownItem.wrap("c:charm", 4, 3);
		IItemRenderer renderer = new CustomItemRenderer();
		assertTrue(renderer.handleRenderType(charm, ItemRenderType.INVENTORY));
		assertFalse(renderer.handleRenderType(charm, ItemRenderType.ENTITY));
		assertFalse(renderer.handleRenderType(UnknownItem.wrap("c:wand", 0), ItemRenderType.INVENTORY));
	}

	@Test
	public void passiveEffectsCountOneTickPerPassAndHonourMaxTriggersHeldHotbarAndLinks() throws Exception
	{
		EntityPlayerMP p = Example.login("Ticker");
		ItemStack[] main = p.field_71071_by.field_70462_a;
		p.func_70606_j(1F);
		p.func_71024_bL().func_75114_a(0);
		// maxTriggers 1 lets only one of the two charms act per pass.
		String charm = "{id:\"t:charm\",passiveEffect:{maxTriggers:1,heal:{amount:1.0f,frequency:3,whileHeld:1b,and:{amount:2.0f,onHotbar:0b}}}}";
		main[0] = stack(charm, 1);
		main[20] = stack(charm, 1);
		p.field_71071_by.field_70460_b[0] = stack("{id:\"t:boots\",armorEffect:{feed:{amount:1,frequency:2}}}", 1);
		// Ticks 0 to 6: the held charm heals on 0, 3 and 6, the second is past maxTriggers; the
		// boots, ticked after the inventory, count no extra ticks and feed on 0, 2, 4 and 6.
		tick(p, 7);
		// Health 1 + 3 heals = 4. Food 0 + feeds on ticks 0, 2, 4 and 6 = 4.
		assertEquals(4F, p.func_110143_aJ(), 0F);
		assertEquals(4, p.func_71024_bL().func_75116_a());
		// Ticks 7 to 20: the charm off the hotbar skips its held link, which so sets no frequency,
		// and its "and" link heals 2 on tick 20 only.
		main[0] = null;
		tick(p, 14);
		assertEquals(6F, p.func_110143_aJ(), 0F);
		// Feeds on ticks 8 to 20 add 7: 4 + 7 = 11. The single heal of 2 gives 4 + 2 = 6.
		assertEquals(11, p.func_71024_bL().func_75116_a());
	}

	@Test
	public void accelerationAddsUpToItsLimitWithinATickAndAgainEachTick() throws Exception
	{
		EntityPlayerMP p = Example.login("Runner");
		ItemStack[] main = p.field_71071_by.field_70462_a;
		p.field_70122_E = true;
		// The same stack sits in two slots, so each tick has two 0.3 gains capped at 0.5 in total:
		// two ticks give 1.0.
		main[1] = main[2] = stack("{id:\"t:boots\",passiveEffect:{accelerate:{frequency:1,onGround:{x:0.3d,xLimit:0.5d},inAir:{y:0.2d}}}}", 1);
		// Facing yaw 0, forwards is +z: 0.3, then the second pair only up to the limit, each tick.
		tick(p, 2);
		assertEquals(1.0D, p.field_70179_y, 1E-9D);
		assertEquals(0D, p.field_70159_w, 1E-9D);
		// Facing yaw 90, forwards is -x: a loss stops at its limit too.
		p.field_70177_z = 90F;
		tick(p, 1);
		assertEquals(-0.5D, p.field_70159_w, 1E-9D);
		// In the air the limit defaults to the increment: one lift a tick, however many boots.
		p.field_70122_E = false;
		tick(p, 2);
		assertEquals(0.4D, p.field_70181_x, 1E-9D);
		// Riding, only an effect that targets the ridden mob moves, and it moves the mount, each tick.
		EntityBat bat = spawn(new EntityBat(world));
		p.func_70078_a(bat);
		p.field_70177_z = 0F;
		main[3] = stack("{id:\"t:spur\",passiveEffect:{accelerate:{frequency:1,targetRiddenMob:1b,x:0.3d}}}", 1);
		tick(p, 2);
		assertEquals(0.6D, bat.field_70179_y, 1E-9D);
		// The player's own motion is unchanged while riding, so the boots do not act.
		assertEquals(Arrays.asList(1.0D, 0.4D), Arrays.asList(p.field_70179_y, p.field_70181_x));
		// Sideways is to the left: facing yaw 0, that is +x.
		EntityPlayerMP q = Example.login("Strafer");
		q.field_71071_by.field_70462_a[0] = stack("{id:\"t:fin\",passiveEffect:{accelerate:{frequency:1,z:0.2d}}}", 1);
		tick(q, 1);
		assertEquals(0.2D, q.field_70159_w, 1E-9D);
		assertEquals(0D, q.field_70179_y, 1E-9D);
	}

	@Test
	public void conditionalsTestTheHolderTheMobAndTheBlock() throws Exception
	{
		EntityPlayerMP p = Example.login("Judge");
		p.func_70606_j(10F);
		p.field_70171_ac = true;
		EntityBat bat = spawn(new EntityBat(world));
		bat.func_70606_j(6.5F);
		bat.field_70122_E = true;
		// Comparisons are strict: health 10 is above 9 and below 11, but not below 10. A list for
		// an equals key matches any of its entries.
		assertTrue(marks(p, bat, "if:{healthAbove:9,healthBelow:11,healthEquals:[3,10],nameEquals:\"Judge\",inWater:1b,inAir:0b,onGround:0b,inLava:0b"));
		assertFalse(marks(p, bat, "if:{healthAbove:9,healthBelow:10"));
		assertTrue(marks(p, bat, "if:{healthBelow:5,else:{mark:{}}"));
		assertTrue(marks(p, bat, "ifAny:{healthBelow:5,damageEquals:[0,7]"));
		assertFalse(marks(p, bat, "ifAny:{healthBelow:5,damageAbove:0"));
		// An unknown key passes under if but fails under ifAny.
		assertTrue(marks(p, bat, "if:{unknown:1"));
		assertFalse(marks(p, bat, "ifAny:{unknown:1"));
		// The bat's health of 6.5 counts as equal to 6 yet above 6.
		assertTrue(marks(p, bat, "if:{mobType:[\"Blaze\",\"Bat\"],mobHealthEquals:6,mobHealthAbove:6,mobHealthBelow:7,mobOnGround:1b,mobInAir:0b,mobInWater:0b,mobInLava:0b,mobNameEquals:\"Bat\""));
		assertFalse(marks(p, bat, "if:{mobType:\"Blaze\""));
		p.func_70078_a(bat);
		// With targetRidden, the conditions test the ridden bat, not the player.
		assertTrue(marks(p, bat, "if:{targetRidden:1b,healthBelow:7,onGround:1b"));
		world.func_147465_d(5, 64, 5, Blocks.field_150325_L, 14, 3);
		// Metadata 14 matches the list [1, 14] but not 1 alone.
		assertTrue(marks(p, null, "if:{blockId:\"minecraft:wool\",blockMetadata:[1,14]"));
		assertFalse(marks(p, null, "if:{blockId:[\"minecraft:dirt\"]"));
		assertFalse(marks(p, null, "if:{blockMetadata:1"));
	}

	@Test
	public void armourAbsorbsItsValueOver25UpToItsDurabilityAndTakesScaledDamage()
	{
		EntityPlayerMP p = Example.login("Knight");
		ItemStack helm = UnknownItem.wrap("c:helm", 10);
		UnknownItem item = Common.unknownItem;
		// Blockable damage by the armour value, unblockable only by its own entry, nothing in another slot.
		assertArmor(0.4D, 41, item.getProperties(p, helm, DamageSource.field_76367_g, 5D, 3));
		assertArmor(1.0D, 41, item.getProperties(p, helm, DamageSource.field_76379_h, 5D, 3));
		assertArmor(0D, 41, item.getProperties(p, helm, DamageSource.field_76366_f, 5D, 3));
		assertArmor(0D, 0, item.getProperties(p, helm, DamageSource.field_76367_g, 5D, 2));
		// 3 at half scale is 1; lava is scaled to nothing.
		item.damageArmor(p, helm, DamageSource.field_76367_g, 3, 3);
		item.damageArmor(p, helm, DamageSource.field_76371_c, 8, 3);
		assertEquals(11, helm.func_77960_j());
		helm.func_77978_p().func_74757_a("Unbreakable", true);
		assertArmor(0.4D, Integer.MAX_VALUE, item.getProperties(p, helm, DamageSource.field_76367_g, 5D, 3));
	}

	@Test
	public void durabilityCostsFallOnOneItemOfAStackAndTheRestGoesBack() throws Exception
	{
		EntityPlayerMP p = Example.login("Smith");
		ItemStack[] main = p.field_71071_by.field_70462_a;
		EntityBat bat = spawn(new EntityBat(world));
		String dart = "{id:\"t:dart\",durability:10,attackMob:{damageDurability:{amount:4}}}";
		ItemStack darts = main[0] = stack(dart, 3);
		darts.func_77973_b().func_77644_a(darts, bat, p);
		// Only one dart takes the cost of 4. The other two, undamaged, go back into the next free
		// slot.
		assertEquals(Arrays.asList("1xitem.unknown_item@4", "2xitem.unknown_item@0"), Arrays.asList(main[0].toString(), main[1].toString()));
		// With a full inventory the rest is dropped by the player; past its durability an item breaks.
		for(int i = 1; i < main.length; i++)
			main[i] = new ItemStack(Blocks.field_150348_b, 64);
		// Five darts at damage 8 plus 4 exceed durability 10, so one breaks. With no free slot,
		// the other 4 are dropped by the player.
		darts = stack(dart, 5);
		darts.func_77964_b(8);
		darts.func_77973_b().func_77644_a(darts, bat, p);
		assertEquals(4, itemsNear(p.field_70165_t, p.field_70163_u + 1, p.field_70161_v, Common.unknownItem));
		assertEquals(0, darts.field_77994_a);
		// Repair may raise the durability; a negative cost uses items up, and an emptied stack leaves its slot.
		ItemStack kit = stack("{id:\"t:kit\",durability:10,attackMob:{repairDurability:{amount:5,exceedMaxDurability:1b}}}", 1);
		kit.func_77964_b(2);
		kit.func_77973_b().func_77644_a(kit, bat, p);
		// Damage 2 minus repair 5 is -3, so the damage becomes 0 and the durability is raised by 3
		// to 13.
		assertEquals(Arrays.asList(0, 13), Arrays.asList(kit.func_77960_j(), kit.func_77958_k()));
		// Each tick uses 2 of the 3 items: 3 becomes 1, then the stack empties and its slot
		// becomes null.
		main[5] = stack("{id:\"t:seed\",passiveEffect:{dropItem:{id:\"minecraft:stick\",frequency:1,durabilityCost:-2}}}", 3);
		tick(p, 1);
		assertEquals(1, main[5].field_77994_a);
		tick(p, 1);
		assertNull(main[5]);
	}

	@Test
	public void useItemGivesTheHandBackAndABypassSkipsOnlyItsOwnPlayersNextClick() throws Exception
	{
		// A caller's item that uses itself up on a block, as a consumed item does.
		GameRegistry.registerItem(new Item()
		{
			public boolean func_77648_a(ItemStack s, EntityPlayer user, World w, int x, int y, int z, int side, float hitX, float hitY, float hitZ)
			{
				// Clears the selected slot, so the flute must come back into the hand afterwards.
				user.field_71071_by.func_70299_a(user.field_71071_by.field_70461_c, null);
				return true;
			}
		}, "spender");
		EntityPlayerMP p = Example.login("Tinker"), q = Example.login("Bystander");
		ItemStack flute = p.field_71071_by.field_70462_a[0] = stack("{id:\"t:flute\",blockAction:{useItem:{id:\"bcmod:spender\"}}}", 1);
		clickBlock(p, 5, 64, 5);
		assertSame(flute, p.func_71045_bC());
		assertNull(p.field_71071_by.func_70445_o());
		// A bypass that stops the block's use is followed by no right click; another player's click still acts.
		String blink = "{id:\"t:blink\",useAction:{bypassBlocks:1b,mark:{}}}";
		p.field_71071_by.field_70462_a[0] = stack(blink, 1);
		// The bypass ends this click, with no right click after it.
		clickBlock(p, 5, 64, 5);
		ItemStack other = q.field_71071_by.field_70462_a[0] = stack(blink, 1);
		rightClick(q);
		assertTrue(other.func_77978_p().func_74764_b("mark"));
	}

	/** Engine ticks of a player's inventory: each carried stack's onUpdate in slot order, then each worn stack's onArmorTick. */
	private static void tick(EntityPlayer p, int ticks)
	{
		ItemStack[] main = p.field_71071_by.field_70462_a;
		for(int t = 0; t < ticks; t++)
		{
			for(int i = 0; i < main.length; i++)
				if(main[i] != null)
					main[i].func_77973_b().func_77663_a(main[i], p.field_70170_p, p, i, i == p.field_71071_by.field_70461_c);
			for(ItemStack s : p.field_71071_by.field_70460_b)
				if(s != null)
					s.func_77973_b().onArmorTick(p.field_70170_p, p, s);
		}
	}

	/** A right click in the air with the held stack; while the item is in use, its use ticks and the finish. */
	private static void rightClick(EntityPlayer p)
	{
		ItemStack s = p.func_71045_bC();
		hold(p, s.func_77973_b().func_77659_a(s, p.field_70170_p, p));
		// Runs only while the stack in use is still the held one. Each pass counts the use down,
		// and the finish runs at 0.
		while(p.field_71074_e != null && p.field_71074_e == p.func_71045_bC())
		{
			s = p.field_71074_e;
			s.func_77973_b().onUsingTick(s, p, p.field_71072_f);
			if(--p.field_71072_f == 0)
			{
				hold(p, s.func_77973_b().func_77654_b(s, p.field_70170_p, p));
				p.field_71074_e = null;
			}
		}
	}

	private static void hold(EntityPlayer p, ItemStack result)
	{
		// A result with count 0 or less leaves the slot empty.
		p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = result.field_77994_a <= 0 ? null : result;
	}

	/** A right click on a block: the item first, then its use on the block; if neither took it, a click in the air follows. */
	private static void clickBlock(EntityPlayer p, int x, int y, int z)
	{
		ItemStack s = p.func_71045_bC();
		if(!s.func_77973_b().onItemUseFirst(s, p, world, x, y, z, 1, 0.5F, 1F, 0.5F) && !s.func_77973_b().func_77648_a(s, p, world, x, y, z, 1, 0.5F, 1F, 0.5F))
			rightClick(p);
	}

	/** Whether the conditions, under attackMob on the mob (or blockAction on the block at 5, 64, 5), ran their mark. */
	private static boolean marks(EntityPlayer p, EntityLivingBase mob, String conditions) throws Exception
	{
		// Callers leave their condition compound unclosed. then is added inside it, and the braces
		// here close the rest.
		ItemStack s = stack("{id:\"t:judge\"," + (mob != null ? "attackMob" : "blockAction") + ":{" + conditions + ",then:{mark:{}}}}}", 1);
		if(mob != null)
			s.func_77973_b().func_77644_a(s, mob, p);
		else
			s.func_77973_b().func_77648_a(s, p, world, 5, 64, 5, 1, 0.5F, 1F, 0.5F);
		return s.func_77978_p().func_74764_b("mark");
	}

	private static void assertArmor(double ratio, int max, ArmorProperties properties)
	{
		assertEquals(ratio, properties.AbsorbRatio, 1E-9D);
		assertEquals(max, properties.AbsorbMax);
	}

	private static <T extends EntityLivingBase> T spawn(T entity)
	{
		world.func_72838_d(entity);
		return entity;
	}

	private static int itemsNear(double x, double y, double z, Item item)
	{
		int count = 0;
		// Sums stack sizes of matching drops within one block of the point on each axis.
		for(Object o : world.func_72872_a(EntityItem.class, AxisAlignedBB.func_72330_a(x - 1, y - 1, z - 1, x + 1, y + 1, z + 1)))
			if(((EntityItem)o).func_92059_d().func_77973_b() == item)
				count += ((EntityItem)o).func_92059_d().field_77994_a;
		return count;
	}

	private static ItemStack stack(String nbt, int count) throws Exception
	{
		ItemStack s = new ItemStack(Common.unknownItem, count, 0);
		// Damage 0. The whole definition, with its id, becomes the stack's tag.
		s.func_77982_d((NBTTagCompound)JsonToNBT.func_150315_a(nbt));
		return s;
	}
}
