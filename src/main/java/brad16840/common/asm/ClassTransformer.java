package brad16840.common.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.*;

public class ClassTransformer implements IClassTransformer {
	
    /**
     * x, y and z are written by the bytecode injected into renderItemAndEffectIntoGUI. They hold
     * the last rendered position and zLevel, and keep their previous values between calls.
     */
    public static int x = 0;
    public static int y = 0;
    public static float z = 0;
	public static boolean renderItemWasPatched = false;
	
	public static class Obfuscation {
		// Set by matchesClass depending on which name form the loaded class used
		public static boolean obfuscated = false;
    	private String original;
    	private String obfuscation;
    	
    	public Obfuscation(String original, String obfuscation) {
    		this.original = original;
    		this.obfuscation = obfuscation;
    	}
    	
    	public String toString() {
			if (obfuscated) return obfuscation;
			return original;
    	}
    	
    	public boolean matchesClass(String className) {
        	// Class names arrive dotted while the stored names are slash-separated, so both stored
        	// forms are converted before comparing.
        	if (original.replace("/", ".").equals(className)) { obfuscated = false; return true; }
        	if (obfuscation.replace("/", ".").equals(className)) { obfuscated = true; return true; }
        	return false;
    	}
	}
	
	public static Obfuscation class_Entity = new Obfuscation("net/minecraft/entity/Entity","sa");
	public static Obfuscation class_EntityLivingBase = new Obfuscation("net/minecraft/entity/EntityLivingBase","sv");
	public static Obfuscation class_EntityLiving = new Obfuscation("net/minecraft/entity/EntityLiving","sw");
	public static Obfuscation class_EntityCreature = new Obfuscation("net/minecraft/entity/EntityCreature","td");
	public static Obfuscation class_RenderItem = new Obfuscation("net/minecraft/client/renderer/entity/RenderItem","bny");
	public static Obfuscation class_Slot = new Obfuscation("net/minecraft/inventory/Slot","aay");
	public static Obfuscation class_GuiContainer = new Obfuscation("net/minecraft/client/gui/inventory/GuiContainer","bex");
	public static Obfuscation class_FontRenderer = new Obfuscation("net/minecraft/client/gui/FontRenderer","bbu");
	public static Obfuscation class_TextureManager = new Obfuscation("net/minecraft/client/renderer/texture/TextureManager","bqf");
	public static Obfuscation class_ItemStack = new Obfuscation("net/minecraft/item/ItemStack","add");
	
	public static Obfuscation method_handleMouseClick = new Obfuscation("handleMouseClick","a");
	public static Obfuscation method_renderItemAndEffectIntoGUI = new Obfuscation("renderItemAndEffectIntoGUI","b");
	public static Obfuscation method_onLivingUpdate = new Obfuscation("onLivingUpdate","e");
	public static Obfuscation method_updateAITasks = new Obfuscation("updateAITasks","bn");
	
	public static Obfuscation field_riddenByEntity = new Obfuscation("riddenByEntity","l");
	public static Obfuscation field_isJumping = new Obfuscation("isJumping","bc");
	public static Obfuscation field_entityToAttack = new Obfuscation("entityToAttack","bm");
	public static Obfuscation field_zLevel = new Obfuscation("zLevel","f");
	
	@Override
    public byte[] transform(String className, String transformedNames, byte[] bytes)
    {
        if (class_RenderItem.matchesClass(className)) { return patchRenderItem(bytes); }
        if (class_GuiContainer.matchesClass(className)) { return patchGuiContainer(bytes); }
        if (class_EntityLivingBase.matchesClass(className)) { return patchEntityLivingBase(bytes); }
        if (class_EntityLiving.matchesClass(className)) { return patchEntityLiving(bytes); }
        return bytes;
    }
	
	public byte[] patchRenderItem(byte[] bytes)
	{
		boolean patched = false;
		ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        // The name alone is not enough to select the method, so the descriptor is built from the
        // same name form to pick the exact overload.
        String methodDesc = "(L"+class_FontRenderer.toString()+";L"+class_TextureManager.toString()+";L"+class_ItemStack.toString()+";II)V";
        for (MethodNode m: classNode.methods)
        {
        	if (!m.name.equals(method_renderItemAndEffectIntoGUI.toString()) ||
        		!m.desc.equals(methodDesc)) {
        		continue;
        	}
        	InsnList toInject;
        	
        	// Records the render position and zLevel into the static fields x, y and z

        	toInject = new InsnList();
			
			// Slots 4 and 5 are the two int parameters,
			// following this, FontRenderer, TextureManager and ItemStack in slots 0 to 3.
			toInject.add(new VarInsnNode(ILOAD, 4)); // x parameter
			toInject.add(new FieldInsnNode(PUTSTATIC, "brad16840/common/asm/ClassTransformer", "x", "I")); // x
			toInject.add(new VarInsnNode(ILOAD, 5)); // y parameter
			toInject.add(new FieldInsnNode(PUTSTATIC, "brad16840/common/asm/ClassTransformer", "y", "I")); // y
			toInject.add(new VarInsnNode(ALOAD, 0)); // this
			// GETFIELD on this, with the owner taken from the current name form so
			// it resolves under whichever form was loaded.
			toInject.add(new FieldInsnNode(GETFIELD, class_RenderItem.toString(), field_zLevel.toString(), "F")); // zLevel
			toInject.add(new FieldInsnNode(PUTSTATIC, "brad16840/common/asm/ClassTransformer", "z", "F")); // z
		
			AbstractInsnNode parser = m.instructions.get(0);
			// Inserting after the first LineNumberNode places the injected code at the start of
			// the method body, after its first label. If the method carries no line numbers,
			// parser stays null and the method is left unpatched.
			while (parser != null && !(parser instanceof LineNumberNode)) { parser = parser.getNext(); }
			if (parser != null) { m.instructions.insert(parser, toInject); patched = true; }
 
        	// Only the first method that matches on both name and descriptor is patched.
        	break;
        }
   		if (!patched) System.out.println("Error: BCMod couldn't patch ForgeHooksClient to allow custom items to be rendered");
   		else renderItemWasPatched = true;
			
		// Only max stack and locals are recomputed. The injected code pushes at most three values
		// onto the stack at once.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		classNode.accept(writer);
		return writer.toByteArray();
	}

	public byte[] patchGuiContainer(byte[] bytes)
	{		
		boolean patched = false;
		ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        String methodDesc = "(L"+class_Slot.toString()+";III)V";
        // This must match the static method's real signature exactly, or the INVOKESTATIC fails to
        // link when handleMouseClick first runs.
        String tryHandleMouseClickDesc = "(L"+class_Slot.toString()+";IIIL"+class_GuiContainer.toString()+";)Z";
        for (MethodNode m: classNode.methods)
        {
        	if (!m.name.equals(method_handleMouseClick.toString()) ||
        		!m.desc.equals(methodDesc)) {
        		continue;
        	}
        	InsnList toInject;
        	
        	toInject = new InsnList();
        	
		    Label l0 = new Label();
		    LabelNode n0 = new LabelNode(l0);
		    
		    // if (!(this instanceof ContainerStackGui) && ContainerStackGui.tryHandleMouseClick(slot,slotId,button,mode,this)) return;
		    
		    toInject.add(new VarInsnNode(ALOAD, 0)); // this
			toInject.add(new TypeInsnNode(INSTANCEOF, "brad16840/common/ContainerStackGui")); // instanceof ContainerStackGui
		    // IFNE: instances of ContainerStackGui skip the hook entirely, so their
		    // own click handling is not redirected back into tryHandleMouseClick.
		    toInject.add(new JumpInsnNode(IFNE, n0)); // IFNE L0

			toInject.add(new VarInsnNode(ALOAD, 1)); // slot
			toInject.add(new VarInsnNode(ILOAD, 2)); // slotId
			toInject.add(new VarInsnNode(ILOAD, 3)); // button
			toInject.add(new VarInsnNode(ILOAD, 4)); // mode
			toInject.add(new VarInsnNode(ALOAD, 0)); // this
			toInject.add(new MethodInsnNode(INVOKESTATIC, "brad16840/common/ContainerStackGui", "tryHandleMouseClick", tryHandleMouseClickDesc)); // tryHandleMouseClick(Slot,int,int,int,GuiContainer)
			// IFEQ: when the hook returns false, execution continues into the
			// original method body. When it returns true, the RETURN ends handleMouseClick.
			toInject.add(new JumpInsnNode(IFEQ, n0)); // IFEQ L0
			toInject.add(new InsnNode(RETURN)); // return
			toInject.add(n0); // L0
			
			AbstractInsnNode parser = m.instructions.get(0);
			while (parser != null && !(parser instanceof LineNumberNode)) { parser = parser.getNext(); }
			if (parser != null) { m.instructions.insert(parser, toInject); patched = true; }
			
			break;
        }

   		if (!patched) System.out.println("Error: BCMod couldn't patch GuiContainer to allow BCMod items to be opened from vanilla guis");
   		else System.out.println("BCMod has patched GuiContainer to allow BCMod items to be opened from vanilla guis");
		
		// COMPUTE_FRAMES is needed here because the injected code adds a branch target after an
		// early return, which needs a new stack map frame. The entity patches add branch targets
		// too and compute their frames the same way.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
		classNode.accept(writer);
		return writer.toByteArray();
	}
	
	public byte[] patchEntityLivingBase(byte[] bytes)
	{		
		boolean patched = false;
		ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        for (MethodNode m: classNode.methods)
        {
        	if (!m.name.equals(method_onLivingUpdate.toString()) ||
        		!m.desc.equals("()V")) {
        		continue;
        	}
        	InsnList toInject;
	        
        	toInject = new InsnList();
        	
		    Label l0 = new Label();
		    LabelNode n0 = new LabelNode(l0);
		    Label l1 = new Label();
		    LabelNode n1 = new LabelNode(l1);
		    
        	// if (UnknownItem.isCommandedCreature(this))
			toInject.add(new VarInsnNode(ALOAD, 0)); // this
			toInject.add(new MethodInsnNode(INVOKESTATIC, "brad16840/common/UnknownItem", "isCommandedCreature", "(L"+class_EntityLivingBase.toString()+";)Z")); // UnknownItem.isCommandedCreature(EntityLivingBase)
			// When isCommandedCreature returns false, the entire injected block is skipped and
			// onLivingUpdate runs as before.
			toInject.add(new JumpInsnNode(IFEQ, n0)); // IFEQ L0 (skips the whole block if not a commanded creature)
			
			// this.isJumping = this.riddenByEntity.isJumping;
			toInject.add(new VarInsnNode(ALOAD, 0)); // this (this is for the isJumping putfield)
			toInject.add(new VarInsnNode(ALOAD, 0)); // this (this is for the riddenByEntity field)
			toInject.add(new FieldInsnNode(GETFIELD, class_EntityLivingBase.toString(), field_riddenByEntity.toString(), "L"+class_Entity.toString()+";")); // riddenByEntity
			// CHECKCAST to the living-entity class is required because riddenByEntity is declared
			// as the base entity type, and isJumping is read through the living-entity class.
			toInject.add(new TypeInsnNode(CHECKCAST, class_EntityLivingBase.toString())); // this.riddenByEntity as EntityLivingBase
			toInject.add(new FieldInsnNode(GETFIELD, class_EntityLivingBase.toString(), field_isJumping.toString(), "Z")); // isJumping
			toInject.add(new FieldInsnNode(PUTFIELD, class_EntityLivingBase.toString(), field_isJumping.toString(), "Z")); // isJumping
			
			// if (this instanceof EntityCreature) ...
			toInject.add(new VarInsnNode(ALOAD, 0)); // this
			toInject.add(new TypeInsnNode(INSTANCEOF, class_EntityCreature.toString())); // this instanceof EntityCreature
			toInject.add(new JumpInsnNode(IFEQ, n1)); // IFEQ L1 (skips the entityToAttack check if not an EntityCreature)
			
			// if (((EntityCreature)this).entityToAttack == this.riddenByEntity) ((EntityCreature)this).entityToAttack = null;
			toInject.add(new VarInsnNode(ALOAD, 0)); // this
			toInject.add(new TypeInsnNode(CHECKCAST, class_EntityCreature.toString())); // this as EntityCreature
			toInject.add(new FieldInsnNode(GETFIELD, class_EntityCreature.toString(), field_entityToAttack.toString(), "L"+class_Entity.toString()+";")); // entityToAttack
			toInject.add(new VarInsnNode(ALOAD, 0)); // this
			toInject.add(new FieldInsnNode(GETFIELD, class_EntityLivingBase.toString(), field_riddenByEntity.toString(), "L"+class_Entity.toString()+";")); // riddenByEntity
			// IF_ACMPNE is a reference comparison, so entityToAttack is cleared only
			// when it is the very same object as the rider.
			toInject.add(new JumpInsnNode(IF_ACMPNE, n1)); // IF_ACMPNE L1
			toInject.add(new VarInsnNode(ALOAD, 0)); // this
			toInject.add(new TypeInsnNode(CHECKCAST, class_EntityCreature.toString())); // this as EntityCreature
			// ACONST_NULL pushes the value stored into entityToAttack by the following PUTFIELD.
			toInject.add(new InsnNode(ACONST_NULL)); // pushes a null value
			toInject.add(new FieldInsnNode(PUTFIELD, class_EntityCreature.toString(), field_entityToAttack.toString(), "L"+class_Entity.toString()+";")); // entityToAttack
			
			// L1 comes before L0, so both the "not an EntityCreature" branch and the "different
			// target" branch fall through to the end of the block.
			toInject.add(n1); // L1
			toInject.add(n0); // L0
			
			AbstractInsnNode parser = m.instructions.get(0);
			while (parser != null && !(parser instanceof LineNumberNode)) { parser = parser.getNext(); }
			if (parser != null) { m.instructions.insert(parser, toInject); patched = true; }
			
			break;
        }
   		if (!patched) System.out.println("Error: BCMod couldn't patch EntityLivingBase to allow custom items to control mobs");
		
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
		classNode.accept(writer);
		return writer.toByteArray();
	}
	
	public byte[] patchEntityLiving(byte[] bytes)
	{		
		boolean patched = false;
		ClassNode classNode = new ClassNode();
        ClassReader classReader = new ClassReader(bytes);
        classReader.accept(classNode, 0);
        for (MethodNode m: classNode.methods)
        {
        	if (!m.name.equals(method_updateAITasks.toString()) ||
        		!m.desc.equals("()V")) {
        		continue;
        	}
        	InsnList toInject;
		    
		    toInject = new InsnList();
	        
		    Label l0 = new Label();
		    LabelNode n0 = new LabelNode(l0);
		    
		    // if (UnknownItem.isCommandedCreature(this)) return;
	    	toInject.add(new VarInsnNode(ALOAD, 0)); // this
			toInject.add(new MethodInsnNode(INVOKESTATIC, "brad16840/common/UnknownItem", "isCommandedCreature", "(L"+class_EntityLivingBase.toString()+";)Z")); // UnknownItem.isCommandedCreature(EntityLivingBase)
			// A commanded creature returns from updateAITasks before any of its original body
			// runs.
			toInject.add(new JumpInsnNode(IFEQ, n0)); // IFEQ L0
			toInject.add(new InsnNode(RETURN)); // return
			toInject.add(n0); // L0
			
			AbstractInsnNode parser = m.instructions.get(0);
			while (parser != null && !(parser instanceof LineNumberNode)) { parser = parser.getNext(); }
			if (parser != null) { m.instructions.insert(parser, toInject); patched = true; }
			
			break;
        }
   		if (!patched) System.out.println("Error: BCMod couldn't patch EntityLiving to allow custom items to control mobs");
		
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
		classNode.accept(writer);
		return writer.toByteArray();
	}
}
