/*
 * Lets the player edit the NBT of the recipe editor's output as text in one always-focused field.
 * Save parses the text and applies it to the output; Back closes without change. Each handled key
 * copies the field's text into nbt, and save() works from that copy.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.Translatable;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Edits the NBT text of the recipe editor's output (the editor is null on the server, where this
 * only keeps the container stack in step with the client's).
 */
public class NBTEditor extends EmptyContainer {
	public static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/nbt_editor.png");
	
	public RecipeEditor editor;
	public String nbt;
	
	@SideOnly(Side.CLIENT)
	private ContainerTextField textField;
	
	public NBTEditor(RecipeEditor editor, String nbt) {
		super(227, 52);
		this.editor = editor;
		this.nbt = nbt;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		textField = gui.addTextField(this, 9, 19, 209, 10);
		// The limit allows long tags, and the field keeps focus so typed keys always reach it.
		textField.setMaxStringLength(32767);
		textField.setCanLoseFocus(false);
		textField.setFocused(true);
		textField.setText(nbt);
		
		// Save and Back share one 48 by 18 look from the recipe editor's texture, at the left and
		// right edges.
		ContainerButton save = new TitledImageButton(this, new Translatable("button.save").translate(), 1, 7, 31, 48, 18, RecipeEditor.texture, 0, 126);
		save.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				save();
			}
		};
		gui.addButton(save);
		
		// Back closes without touching the output.
		ContainerButton back = new TitledImageButton(this, gui.getBackButtonText(this), 1, 172, 31, 48, 18, RecipeEditor.texture, 0, 126);
		back.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				gui.closeContainer(-1);
			}
		};
		gui.addButton(back);
	}
	
	/**
	 * Parses the text and gives the editor's output that tag (none for empty text), then closes.
	 * Text that does not parse is reported and changes nothing.
	 */
	@SideOnly(Side.CLIENT)
	public void save() {
		NBTTagCompound tag = null;
		// Blank or all-space text leaves tag null, which clears the output's tag.
		if(!nbt.trim().isEmpty()) {
			NBTBase parsed;
			try {
				// A parse error and a parse that gives something other than a compound, such as a
				// list, are reported the same way below.
				parsed = JsonToNBT.func_150315_a(nbt);
			} catch(NBTException e) {
				parsed = null;
			}
			if(!(parsed instanceof NBTTagCompound)) {
				new Translatable("problem.invalidnbt", nbt).log(Minecraft.func_71410_x().field_71439_g);
				return;
			}
			tag = (NBTTagCompound)parsed;
		}
		// Slot 9 of the recipe inventory holds the output; with no output the text is dropped, but
		// the view still closes.
		ItemStack output = editor.recipeInventory.items[9];
		if(output != null)
			output.func_77982_d(tag);
		gui.closeContainer(-1);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode) {
		// Keys the field does not use are passed on to others; used ones keep nbt in step with the
		// text.
		if(!textField.keyPressed(key, keyCode))
			return false;
		nbt = textField.getText();
		return true;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		// Drawn after the texture so the field shows on top of it.
		textField.drawBackground();
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		gui.text(this, new Translatable("gui.nbteditor.title").translate()).truncateString(213).drawString(7, 6, 0xFF404040);
	}
}
