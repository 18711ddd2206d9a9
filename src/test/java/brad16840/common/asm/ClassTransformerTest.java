package brad16840.common.asm;

import static org.junit.Assert.*;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.ContainerStackGui;
import brad16840.common.gui.CraftingContainer;

import cpw.mods.fml.common.network.NetworkRegistry;

import example.Example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.inventory.Slot;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * The core mod's transformer patches the engine classes it names as the game loads them.
 */
public class ClassTransformerTest
{
	/**
	 * A fresh folder per test, used as the launched game's root.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * T prefixes ClassTransformer's static fields as they appear in the expected code. E is the
	 * entity package, and ENTITY is the ":" field descriptor suffix for Entity.
	 */
	private static final String T = "brad16840/common/asm/ClassTransformer.", E = "net/minecraft/entity/", ENTITY = ":L" + E + "Entity;";
	/**
	 * The shared start of both entity hooks: pass `this` to isCommandedCreature and branch to L0
	 * when it returns false.
	 */
	private static final String COMMANDED = "ALOAD 0|INVOKESTATIC brad16840/common/UnknownItem.isCommandedCreature(L" + E + "EntityLivingBase;)Z|IFEQ L0|";
	/** Per class: name, method, descriptor, the code after the method's first line number, the end of its error message. */
	private static final String[][] PATCHES = {
		{ "net/minecraft/client/renderer/entity/RenderItem", "renderItemAndEffectIntoGUI", "(Lnet/minecraft/client/gui/FontRenderer;Lnet/minecraft/client/renderer/texture/TextureManager;Lnet/minecraft/item/ItemStack;II)V",
			"ILOAD 4|PUTSTATIC " + T + "x:I|ILOAD 5|PUTSTATIC " + T + "y:I|ALOAD 0|GETFIELD net/minecraft/client/renderer/entity/RenderItem.zLevel:F|PUTSTATIC " + T + "z:F|RETURN",
			"ForgeHooksClient to allow custom items to be rendered" },
		{ "net/minecraft/client/gui/inventory/GuiContainer", "handleMouseClick", "(Lnet/minecraft/inventory/Slot;III)V",
			"ALOAD 0|INSTANCEOF brad16840/common/ContainerStackGui|IFNE L0|ALOAD 1|ILOAD 2|ILOAD 3|ILOAD 4|ALOAD 0|INVOKESTATIC brad16840/common/ContainerStackGui.tryHandleMouseClick"
				+ "(Lnet/minecraft/inventory/Slot;IIILnet/minecraft/client/gui/inventory/GuiContainer;)Z|IFEQ L0|RETURN|L0|RETURN",
			"GuiContainer to allow BCMod items to be opened from vanilla guis" },
		{ E + "EntityLivingBase", "onLivingUpdate", "()V",
			COMMANDED + "ALOAD 0|ALOAD 0|GETFIELD " + E + "EntityLivingBase.riddenByEntity" + ENTITY + "|CHECKCAST " + E + "EntityLivingBase|GETFIELD " + E + "EntityLivingBase.isJumping:Z"
				+ "|PUTFIELD " + E + "EntityLivingBase.isJumping:Z|ALOAD 0|INSTANCEOF " + E + "EntityCreature|IFEQ L0|ALOAD 0|CHECKCAST " + E + "EntityCreature|GETFIELD " + E + "EntityCreature.entityToAttack" + ENTITY
				+ "|ALOAD 0|GETFIELD " + E + "EntityLivingBase.riddenByEntity" + ENTITY + "|IF_ACMPNE L0|ALOAD 0|CHECKCAST " + E + "EntityCreature|ACONST_NULL|PUTFIELD " + E + "EntityCreature.entityToAttack" + ENTITY + "|L0|RETURN",
			"EntityLivingBase to allow custom items to control mobs" },
		{ E + "EntityLiving", "updateAITasks", "()V", COMMANDED + "RETURN|L0|RETURN", "EntityLiving to allow custom items to control mobs" } };
	/** The obfuscated form of each name, as the Obfuscation table lists it (longer names first). */
	private static final String[] OBFUSCATED = { "net/minecraft/client/renderer/entity/RenderItem", "bny", "net/minecraft/client/gui/inventory/GuiContainer", "bex",
		"net/minecraft/client/gui/FontRenderer", "bbu", "net/minecraft/client/renderer/texture/TextureManager", "bqf", "net/minecraft/item/ItemStack", "add",
		"net/minecraft/inventory/Slot", "aay", E + "EntityLivingBase", "sv", E + "EntityLiving", "sw", E + "EntityCreature", "td", E + "Entity", "sa", "zLevel", "f",
		"riddenByEntity", "l", "isJumping", "bc", "entityToAttack", "bm", "renderItemAndEffectIntoGUI", "b", "handleMouseClick", "a", "onLivingUpdate", "e", "updateAITasks", "bn" };

	@Test
	public void j13TheGameStartedAsTheReadmeDoesRunsThePatchedClasses() throws Throwable
	{
		// Runs InGame.main through Example.launch with the folder root as args[0], so the engine
		// classes load through the transformer.
		Example.launch(InGame.class.getName(), new String[] { folder.getRoot().getPath() });
	}

	/** The game's side of the class patch test: runs in the class loader the start makes, as the example does. */
	public static class InGame
	{
		public static void main(String[] args) throws Exception
		{
			// Any other loader would mean the classes below were not patched as they loaded.
			assertTrue(InGame.class.getClassLoader() instanceof net.minecraft.launchwrapper.LaunchClassLoader);
			Example.loadMod(new File(args[0]));
			Example.startWorld(new File(args[0], "saves/World"));
			EntityPlayerMP player = Example.login("Player");
			Minecraft mc = Minecraft.func_71410_x();
			EntityPlayer client = mc.field_71439_g;

			// A right-click on a crafting table in a vanilla screen opens BCMod's crafting screen on both sides.
			for(EntityPlayer p : new EntityPlayer[] { player, client })
				p.field_71071_by.func_70299_a(9, new ItemStack(Blocks.field_150462_ai));
			rightClickSlot9(mc);
			assertTrue(mc.field_71462_r instanceof ContainerStackGui);
			assertTrue(((ContainerStack)player.field_71070_bA).getContainer(0) instanceof CraftingContainer);
			// With disable_inventory_crafting_interface the vanilla screen picks it up.
			Keyboard.addEvent(Keyboard.KEY_ESCAPE, (char)0, true);
			mc.runTick();
			NetworkRegistry.pump();
			// With the flag set, the vanilla screen keeps handling the click, and both sides end
			// up reporting the same workbench stack.
			Common.disableCraftingGui = true;
			GuiContainer vanilla = rightClickSlot9(mc);
			assertSame(vanilla, mc.field_71462_r);
			for(EntityPlayer p : new EntityPlayer[] { player, client })
				assertEquals("1xtile.workbench@0", String.valueOf(p.field_71071_by.func_70445_o()));

			// A custom item in a slot is drawn as its appearance, where the patched RenderItem was asked to draw it.
			ItemStack charm = new ItemStack(Common.unknownItem);
			charm.func_77982_d((NBTTagCompound)JsonToNBT.func_150315_a("{appearance:{id:\"minecraft:stone\",damage:4}}"));
			RenderItem renderItem = new RenderItem();
			renderItem.field_77023_b = 100F;
			renderItem.func_82406_b(mc.field_71466_p, mc.func_110434_K(), charm, 26, 44);
			// The patched method stored x, y and zLevel, and the drawing recorded the appearance's
			// stone with damage 4 at those values.
			assertEquals("[1xtile.stone@4, 26, 44, 100.0]", Arrays.toString(RenderItem.drawn.get(0)));

			// A ridden mob under command runs no AI, drops its rider as its target and jumps with it.
			EntityOcelot ocelot = new EntityOcelot(Example.serverWorld);
			Example.serverWorld.func_72838_d(ocelot);
			// The ocelot's target is set to its future rider, so the patch must clear it.
			ocelot.entityToAttack = player;
			ItemStack whip = new ItemStack(Common.unknownItem);
			whip.func_77982_d((NBTTagCompound)JsonToNBT.func_150315_a("{mobAction:{mount:{controlMob:{}}}}"));
			// The mount action must accept the ocelot, or it would not count as commanded.
			assertTrue(whip.func_77973_b().func_111207_a(whip, player, ocelot));
			player.isJumping = true;
			ocelot.func_70071_h_();
			// Only the first value is asserted unchanged at 0. The target equalled the rider and
			// so became null, and isJumping was copied from the rider, as the onLivingUpdate
			// hook's code does.
			assertEquals(Arrays.asList(0, null, true), Arrays.asList(ocelot.field_70708_bq, ocelot.entityToAttack, ocelot.isJumping));
		}

		/** The player's own inventory in a vanilla screen, slot 9 right-clicked with the mouse. */
		private static GuiContainer rightClickSlot9(Minecraft mc)
		{
			// GuiContainer needs a subclass. The only override is a drawing method that does
			// nothing.
			GuiContainer screen = new GuiContainer(mc.field_71439_g.field_71069_bz)
			{
				protected void func_146976_a(float partialTicks, int x, int y)
				{
				}
			};
			mc.func_147108_a(screen);
			Slot slot = screen.field_147002_h.func_75139_a(9);
			// Converts the slot to screen coordinates, with a 176 by 166 panel centred and 8 added
			// to the slot's corner. For a 320 by 240 screen and a slot at (8, 84): x = 72 + 8 + 8
			// = 88 and y = 37 + 84 + 8 = 129.
			int x = (screen.field_146294_l - 176) / 2 + slot.field_75223_e + 8, y = (screen.field_146295_m - 166) / 2 + slot.field_75221_f + 8;
			// Button 1 is LWJGL's right button. Mouse Y counts up from the bottom, so y is flipped
			// and both values are scaled to display pixels: in the example above, (240 - 1 - 129)
			// = 110 times the display height over 240.
			Mouse.addEvent(1, true, x * mc.field_71443_c / screen.field_146294_l, (screen.field_146295_m - 1 - y) * mc.field_71440_d / screen.field_146295_m, 0);
			mc.runTick();
			NetworkRegistry.pump();
			return screen;
		}
	}

	@Test
	public void eachClassGetsItsHookRightAfterTheFirstLineNumberInTheObfuscatedNameForm() throws Exception
	{
		// The transformer gets the short dotted name, and the expected code is rewritten the same
		// way. BCMod's own names contain no listed name, so they stay as written.
		for(String[] patch : PATCHES)
		{
			String name = obf(patch[0]), method = obf(patch[1]);
			// Reset before each class, so the flag proves only RenderItem's patch sets it.
			ClassTransformer.renderItemWasPatched = false;
			byte[] bytes = new ClassTransformer().transform(name.replace('/', '.'), name.replace('/', '.'), classWith(name, method, obf(patch[2]), true));
			assertEquals(name, obf(patch[3]), code(bytes, method));
			assertEquals(patch[0].endsWith("RenderItem"), ClassTransformer.renderItemWasPatched);
		}
	}

	@Test
	public void withoutTheMethodOrItsLineNumbersAClassStaysUnpatchedAndSaysSo() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures the transformer's printed errors. The finally block restores System.out even
		// when an assert fails.
		System.setOut(new PrintStream(printed, true));
		try
		{
			for(String[] patch : PATCHES)
				for(String desc : new String[] { "(I)V", patch[2] })
				{
					// Another descriptor, or the method without a line number to put the hook after.
					String name = patch[0].replace('/', '.');
					ClassTransformer.renderItemWasPatched = false;
					// The "(I)V" case keeps its line number but has the wrong descriptor. The
					// correct descriptor comes without a line number. Both must leave the body as
					// the single RETURN.
					byte[] bytes = new ClassTransformer().transform(name, name, classWith(patch[0], patch[1], desc, desc.equals("(I)V")));
					assertEquals("RETURN", code(bytes, patch[1]));
					assertFalse(ClassTransformer.renderItemWasPatched);
					assertTrue(printed.toString(), printed.toString().contains("Error: BCMod couldn't patch " + patch[4]));
					// Cleared so each case must print its own error.
					printed.reset();
				}
		}
		finally
		{
			System.setOut(out);
		}
		// Other classes, and names not in their dotted form, pass through untouched.
		byte[] other = classWith(E + "EntityLiving", "updateAITasks", "()V", true);
		// The same array instance comes back, so these classes were passed through without being
		// rewritten.
		assertSame(other, new ClassTransformer().transform("net.minecraft.entity.passive.EntityBat", "net.minecraft.entity.passive.EntityBat", other));
		assertSame(other, new ClassTransformer().transform(E + "EntityLiving", E + "EntityLiving", other));
	}

	@Test
	public void theEntityPatchesCarryTheStackMapFramesTheirNewBranchesNeed() throws Exception
	{
		// The stand-in's classes as javac wrote them, with frames: the JVM checks those without a fallback.
		for(final String name : new String[] { "net.minecraft.entity.EntityLivingBase", "net.minecraft.entity.EntityLiving" })
		{
			// Read from the test classpath as compiled, so the frames are real rather than
			// generated by classWith.
			byte[] compiled = Files.readAllBytes(Paths.get(ClassTransformerTest.class.getResource("/" + name.replace('.', '/') + ".class").toURI()));
			final byte[] patched = new ClassTransformer().transform(name, name, compiled);
			ClassLoader loader = new ClassLoader(ClassTransformerTest.class.getClassLoader())
			{
				protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException
				{
					// Defines only the patched class in this loader and delegates every other
					// name, so the patched bytes are the ones linked.
					return n.equals(name) ? defineClass(n, patched, 0, patched.length) : super.loadClass(n, resolve);
				}
			};
			// Initialising the class forces verification, which fails if a new branch lacks a
			// matching frame.
			Class.forName(name, true, loader);
		}
	}

	private static String obf(String text)
	{
		// Plain substring replacement, pair by pair in table order.
		for(int i = 0; i < OBFUSCATED.length; i += 2)
			text = text.replace(OBFUSCATED[i], OBFUSCATED[i + 1]);
		return text;
	}

	/** Class bytes as the engine's (Java 6): the named method, with or without a line number, then a return. */
	private static byte[] classWith(String name, String method, String desc, boolean lineNumber)
	{
		// COMPUTE_MAXS fills in the stack and locals sizes, so visitMaxs(0, 0) is enough. Java 6
		// classes need no frames for this straight-line body.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		writer.visit(Opcodes.V1_6, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
		MethodVisitor m = writer.visitMethod(Opcodes.ACC_PUBLIC, method, desc, null, null);
		m.visitCode();
		Label start = new Label();
		m.visitLabel(start);
		if(lineNumber)
			m.visitLineNumber(10, start);
		m.visitInsn(Opcodes.RETURN);
		m.visitMaxs(0, 0);
		m.visitEnd();
		return writer.toByteArray();
	}

	/** The method's code after its first line number (from its start without one), labels numbered as met. */
	private static String code(byte[] bytes, String method) throws Exception
	{
		ClassNode node = new ClassNode();
		new ClassReader(bytes).accept(node, 0);
		InsnList code = null;
		// Picks the last method with this name. The descriptor is not compared.
		for(MethodNode m : node.methods)
			code = m.name.equals(method) ? m.instructions : code;
		AbstractInsnNode insn = code.getFirst();
		while(insn != null && !(insn instanceof LineNumberNode))
			insn = insn.getNext();
		// Starts just after the first line number, or at the first instruction when there is none.
		insn = insn == null ? code.getFirst() : insn.getNext();
		StringBuilder text = new StringBuilder();
		List<LabelNode> labels = new ArrayList<LabelNode>();
		for(; insn != null; insn = insn.getNext())
		{
			// Labels are numbered in the order first met, whether as a label or as a jump target.
			// A forward jump therefore prints "IFEQ L0" before its "L0".
			LabelNode label = insn instanceof LabelNode ? (LabelNode)insn : insn instanceof JumpInsnNode ? ((JumpInsnNode)insn).label : null;
			if(label != null && !labels.contains(label))
				labels.add(label);
			// Nodes with a negative opcode other than labels, such as line numbers and frames,
			// print nothing.
			String part = insn instanceof LabelNode ? "L" + labels.indexOf(label) : insn.getOpcode() < 0 ? null : opcodeName(insn.getOpcode());
			if(insn instanceof JumpInsnNode)
				part += " L" + labels.indexOf(label);
			else if(insn instanceof VarInsnNode)
				part += " " + ((VarInsnNode)insn).var;
			else if(insn instanceof TypeInsnNode)
				part += " " + ((TypeInsnNode)insn).desc;
			else if(insn instanceof FieldInsnNode)
				part += " " + ((FieldInsnNode)insn).owner + "." + ((FieldInsnNode)insn).name + ":" + ((FieldInsnNode)insn).desc;
			else if(insn instanceof MethodInsnNode)
				part += " " + ((MethodInsnNode)insn).owner + "." + ((MethodInsnNode)insn).name + ((MethodInsnNode)insn).desc;
			if(part != null)
				text.append(text.length() > 0 ? "|" : "").append(part);
		}
		return text.toString();
	}

	private static String opcodeName(int opcode) throws Exception
	{
		for(Field f : Opcodes.class.getFields())
			if(f.getType() == int.class && !f.getName().matches("(ACC|T|V1|H|F)_.*|ASM\\d") && f.getInt(null) == opcode)
				return f.getName();
		// Marks a value that has no opcode name.
		return "#" + opcode;
	}
}
