/*
 * Shows a stack of containers on one client-side screen and lets the player scroll over a layout
 * that may be larger than the screen. Drawing helpers and input handlers convert between screen
 * coordinates and each container's local coordinates through getOffsetX and getOffsetY. These add
 * field_147003_i or field_147009_r and the container's offset in the stack, then subtract the
 * current scroll. Mouse and key input goes to the four scroll buttons first, then to text fields
 * and to the containers in index order, and falls back to GuiContainer. setScrollPos is the only
 * place the scroll changes, and it moves every non-scroll button, text field and slot to match.
 * Closing, right-click overrides and item opening are sent to the server through Common.channel.
 */
package brad16840.common;

import brad16840.common.gui.NBTEditor;
import brad16840.common.gui.PlayerContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiYesNoCallback;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Also serves as the stack's listener and as the yes/no callback, whose answer arrives in
 * func_73878_a with the id of the container that asked.
 */
@SideOnly(Side.CLIENT)
public class ContainerStackGui extends GuiContainer implements ContainerStack.ContainerStackListener, GuiYesNoCallback
{
	/**
	 * Handlers in customMouseClickHandlers are asked in list order when the player right-clicks an
	 * OpenableItem in their own inventory; the first one to return true stops the click, and no
	 * open request is sent.
	 */
	public static interface CustomMouseClickHandler
	{
		/**
		 * shifted is true only when the click's holdingShift value is 1.
		 */
		public boolean handle(EntityPlayer player, ItemStack item, boolean shifted);
	}
	
	/**
	 * Same object as the superclass container field_147002_h, cast once in the constructor.
	 */
	public ContainerStack stack;
	/**
	 * Index of the last container that got a mouse-down inside its bounds; drag and release events
	 * go to it. Pressing a scroll button resets it to 0.
	 */
	private int draggingStack = 0;
	/**
	 * Scroll offset in GUI pixels, subtracted from every container offset. setScrollPos keeps it
	 * at -20 or more, with the view ending at most 20 pixels past the layout, and sets it to 0 on
	 * an axis where the layout fits.
	 */
	private int scrollX = 0, scrollY = 0;
	/**
	 * Rebuilt by updateContainers through addTextField, so each field's position already includes
	 * its container offset and the scroll.
	 */
	private ArrayList<StackableContainer.ContainerTextField> textFields = new ArrayList<StackableContainer.ContainerTextField>();
	/**
	 * Ids 0 to 3 scroll up, down, left and right (see func_146284_a). updateContainers always puts
	 * them at indices 0 to 3 of field_146292_n, and setScrollPos relies on this by shifting only
	 * from index 4 on.
	 */
	private ScrollButton[] scrollButtons;
	
	/**
	 * Static, so once drawHoveringText sets it, hovering text is skipped in every instance for the
	 * rest of the session.
	 */
	public static boolean tmiInstalled = false;
	public static String ellipsis = new Translatable("gui.ellipsis").translate();
	/**
	 * Pixels moved by one wheel notch, one scroll-button press or one scroll key press.
	 */
	public static int scrollSize = 20;
	
	/**
	 * Returns null when the new stack has already closed during construction, so callers must
	 * check the result.
	 */
	public static ContainerStackGui create(EntityPlayer player, StackableContainer[] initialContainers)
	{
		ContainerStackGui gui = new ContainerStackGui(player, initialContainers, false);
		if(gui.stack.hasClosed)
		{
			return null;
		}
		return gui;
	}
	
	public static ContainerStackGui create(EntityPlayer player, StackableContainer[] initialContainers, boolean fromChest)
	{
		ContainerStackGui gui = new ContainerStackGui(player, initialContainers, fromChest);
		if(gui.stack.hasClosed)
		{
			return null;
		}
		return gui;
	}
	
	/**
	 * Private, so instances come only from the create methods, which return null for a stack that
	 * closed at once.
	 */
	private ContainerStackGui(EntityPlayer player, StackableContainer[] initialContainers, boolean fromChest)
	{
		super(new ContainerStack(player, initialContainers, fromChest));
		stack = (ContainerStack)field_147002_h;
		// Positions are placeholders until updateContainers runs. The last two numbers are texture
		// coordinates in 21-pixel rows at 172, 193, 214 and 235, one row per direction.
		scrollButtons = new ScrollButton[4];
		scrollButtons[0] = new ScrollButton(0, 0, 0, 21, 21, 193, 172);
		scrollButtons[1] = new ScrollButton(1, 0, 0, 21, 21, 193, 193);
		scrollButtons[2] = new ScrollButton(2, 0, 0, 21, 21, 193, 214);
		scrollButtons[3] = new ScrollButton(3, 0, 0, 21, 21, 193, 235);
		stack.listener = this;
		// Keeps updateContainers and setScrollPos from calling func_73876_c before func_146280_a
		// has run.
		worldAndResolutionSet = false;
		// A stack that closed while it was being built gets func_75134_a with the player right
		// away, and create then returns null.
		if(stack.hasClosed)
		{
			stack.func_75134_a(player);
		}
	}
	
	public void func_73866_w_()
	{
		super.func_73866_w_();
		// Without containers no layout is built; the super call still runs first.
		if(!stack.hasContainers(Minecraft.func_71410_x().field_71439_g))
		{
			// No container list yet, so there is nothing to lay out.
			return;
		}
		// Tells updateContainers to keep the current scroll if the screen was already laid out
		// once.
		fromInit = true;
		updateContainers();
	}
	
	/**
	 * Builds a Text bound to the container and to this screen's field_146289_q font.
	 */
	public Text text(StackableContainer container, String text) { return new Text(container, text, field_146289_q); }
	/**
	 * Text positions are relative to the container. Unlike getOffsetX, drawString adds only the
	 * container's stack offset minus the scroll and does not add field_147003_i.
	 */
	public class Text
	{
		/**
		 * Stays 0 until truncateString sets it; the right-aligned drawString uses it as the box
		 * width.
		 */
		public int width;
		public String text;
		private FontRenderer fontRenderer;
		private StackableContainer container;
		private boolean shadow = false;
		
		public Text(StackableContainer container, String text, FontRenderer fontRenderer)
		{
			this.container = container;
			this.text = text;
			this.width = 0;
			this.fontRenderer = fontRenderer;
		}
		
		public Text setShadow(boolean shadow)
		{
			this.shadow = shadow;
			return this;
		}
		
		/**
		 * Cuts the text in place so that text plus ellipsis fits the width. For example, width 50,
		 * text 70 px and ellipsis 6 px keep 44 px of text and then add the ellipsis. The width is
		 * stored even when no cut is needed.
		 */
		public Text truncateString(int width)
		{
			this.width = width;
			int length = fontRenderer.func_78256_a(text);
			if(length > width)
			{
				text = fontRenderer.func_78269_a(text, width - fontRenderer.func_78256_a(ellipsis)) + ellipsis;
			}
			return this;
		}
		
		public Text drawString(int x, int y, int color)
		{
			x += stack.getOffsetX(container) - scrollX;
			y += stack.getOffsetY(container) - scrollY;
			if(shadow)
			{
				fontRenderer.func_78261_a(text, x, y, color);
			}
			else
			{
				fontRenderer.func_78276_b(text, x, y, color);
			}
			return this;
		}
		
		/**
		 * Right alignment puts the text's right edge at x + width. If truncateString was never
		 * called, width is 0 and the text ends at x.
		 */
		public Text drawString(int x, int y, int color, boolean rightAlign)
		{
			if(rightAlign)
			{
				int length = fontRenderer.func_78256_a(text);
				x = x+width-length;
			}
			return drawString(x, y, color);
		}
		
		/**
		 * Shifts left by half the text width, using integer division: a 31-px text moves 15 px.
		 */
		public Text drawCenteredString(int x, int y, int color)
		{
			int length = fontRenderer.func_78256_a(text);
			return drawString(x-length/2, y, color);
		}
		
		public int getWidth() { return fontRenderer.func_78256_a(text); }
	}
	
	/**
	 * Slot coordinates are shared state, so the offset is added for the draw and then removed with
	 * the same expression. scrollX must not change between the two steps or the slot would drift.
	 */
	public void drawSlotInventory(StackableContainer container, Slot slot)
	{
		slot.field_75223_e += stack.getOffsetX(container) - scrollX;
        slot.field_75221_f += stack.getOffsetY(container) - scrollY;
        if (slot != null && slot.func_75216_d())
        {
        	drawItemStack(slot.func_75211_c(), slot.field_75223_e, slot.field_75221_f, 100.0F, null);
        }
        slot.field_75223_e -= stack.getOffsetX(container) - scrollX;
        slot.field_75221_f -= stack.getOffsetY(container) - scrollY;
	}
	
	public void drawItemStack(ItemStack stack, int x, int y)
	{
		drawItemStack(stack, x, y, 100.0F, null);
	}
	
	/**
	 * The ItemStack parameter hides the stack field inside this method. The GUI z-level is saved
	 * and restored, while the item renderer's field_77023_b is set back to 0 afterwards. A stack
	 * whose item is null is drawn as Common.unknownItem. Any exception during the draw is
	 * swallowed, and the matrix is popped in finally either way.
	 */
	public void drawItemStack(ItemStack stack, int x, int y, float zLevel, String overrideCount)
	{
		float oldLevel = field_73735_i;
		field_73735_i = zLevel;
		field_146296_j.field_77023_b = zLevel;
        FontRenderer font = null;
        GL11.glPushMatrix();
        try
        {
        	if(stack != null)
        	{
        		if(stack.func_77973_b() == null)
        		{
        			stack = new ItemStack(Common.unknownItem);
        		}
        		// Uses the item's own font if it has one, otherwise field_146289_q.
        		font = stack.func_77973_b().getFontRenderer(stack);
        	}
        	if (font == null)
	        {
	        	font = field_146289_q;
	        }
        	GL11.glEnable(GL11.GL_DEPTH_TEST);
	        field_146296_j.func_82406_b(font, field_146297_k.func_110434_K(), stack, x, y);
	        field_146296_j.func_94148_a(font, field_146297_k.func_110434_K(), stack, x, y, overrideCount);
	        
        }
        catch(Exception e)
        {
        }
        finally
        {
        	GL11.glPopMatrix();
        }
        field_73735_i = oldLevel;
        field_146296_j.field_77023_b = 0.0F;
    }
	
	/**
	 * Rebuilds every button and text field from scratch: the scroll buttons are re-added first,
	 * then each container's initGui adds its own through addButton and addTextField.
	 */
	public void updateContainers()
	{
		field_146292_n.clear();
		textFields.clear();
		for(int i = 0; i < 4; i++)
			field_146292_n.add(scrollButtons[i]);
		for(int i = 0; i < stack.stacks.length; i++)
			stack.getContainer(i).initGui(this);
		field_146999_f = stack.layout.getTotalWidth();
		field_147000_g = stack.layout.getTotalHeight();
    	
    	// Centres the layout and clamps at 0. For example, with field_146294_l 320 and a 400-wide
    	// layout, (320-400)/2 gives -40, which becomes 0, so the extra width is reached by
    	// scrolling.
    	field_147003_i = (field_146294_l - field_146999_f)/2;
    	field_147009_r = (field_146295_m - field_147000_g)/2;
    	if(field_147003_i < 0)
    		field_147003_i = 0;
    	if(field_147009_r < 0)
    		field_147009_r = 0;
		
		// The up and down buttons sit 2 px right of the layout but no closer than 22 px to the
		// right edge, at the top and at the bottom. The left and right buttons sit at the vertical
		// middle, against the left and right edges.
		scrollButtons[0].field_146128_h = scrollButtons[1].field_146128_h = Math.min(field_147003_i + field_146999_f + 2, field_146294_l - 22);
		scrollButtons[2].field_146129_i = scrollButtons[3].field_146129_i = field_146295_m/2 - 10;
		scrollButtons[2].field_146128_h = scrollButtons[0].field_146129_i = 0;
		scrollButtons[1].field_146129_i = field_146295_m - 21;
		scrollButtons[3].field_146128_h = field_146294_l - 21;
		// initButtons runs only after the scroll buttons are placed and the size and origin are
		// known.
		for(int i = 0; i < stack.stacks.length; i++)
			stack.getContainer(i).initButtons();
		// A re-init after the first layout keeps the old scroll. Otherwise the view starts
		// centred: a 400-wide layout on a 320-wide screen asks for x = 40, which setScrollPos then
		// clamps.
		if(fromInit && beenInitialized)
		{
			setScrollPos(scrollX, scrollY);
		}
		else
		{
			setScrollPos((field_146999_f-field_146294_l)/2, (field_147000_g-field_146295_m)/2);
		}
		fromInit = false;
		beenInitialized = true;
		if(worldAndResolutionSet) // This is only true after func_146280_a() gets called
        {
			func_73876_c();
        }
	}
	
	/**
	 * fromInit is set only by func_73866_w_ and is used by the next updateContainers.
	 * beenInitialized becomes true after the first layout, and worldAndResolutionSet after
	 * func_146280_a.
	 */
	private boolean fromInit = false, beenInitialized = false, worldAndResolutionSet = false;
	
	public void func_146280_a(Minecraft mc, int width, int height)
    {
    	super.func_146280_a(mc, width, height);
    	worldAndResolutionSet = true;
    }
	
	/**
	 * Also called at the end of updateContainers and setScrollPos, so the guard makes those calls
	 * harmless before func_146280_a.
	 */
	public void func_73876_c()
	{
		if(!worldAndResolutionSet)
			return; // Skip until func_146280_a() has been called
		super.func_73876_c();
	}
	
	/**
	 * Turns a container-relative button position into screen coordinates, including the current
	 * scroll. This is why setScrollPos can later move it like every other button.
	 */
	public void addButton(StackableContainer.ContainerButton button)
	{
		button.field_146128_h += getOffsetX(button.getOwner());
		button.field_146129_i += getOffsetY(button.getOwner());
		field_146292_n.add(button);
	}
	
	/**
	 * The field belongs to container c as an inner-class instance and is placed in screen
	 * coordinates using the current offset and scroll.
	 */
	public StackableContainer.ContainerTextField addTextField(StackableContainer c, int x, int y, int w, int h)
	{
		StackableContainer.ContainerTextField textField = c.new ContainerTextField(field_146289_q, getOffsetX(c) + x, getOffsetY(c) + y, w, h);
		textFields.add(textField);
		return textField;
	}
	
	/**
	 * The texture column is offsetX plus func_146114_a of the hover state times the button width,
	 * so each state's image sits one button width to the right of the last.
	 */
	private class ScrollButton extends GuiButton
    {
        private final int offsetX;
        private final int offsetY;

        public ScrollButton(int id, int x, int y, int w, int h, int offsetX, int offsetY)
        {
        	super(id, x, y, w, h, "");
        	this.offsetX = offsetX;
        	this.offsetY = offsetY;
        }

        public void func_146112_a(Minecraft mc, int mouseX, int mouseY)
        {
        	// Visibility is set in setScrollPos; it is true only on an axis where the layout is
        	// larger than the scaled screen.
        	if(!field_146125_m)
        		return;
        	GL11.glColor4f(1f, 1f, 1f, 1f);
            mc.field_71446_o.func_110577_a(PlayerContainer.texture);
            func_73729_b(field_146128_h, field_146129_i, offsetX + this.func_146114_a(this.func_146116_c(mc, mouseX, mouseY)) * field_146120_f, offsetY, field_146120_f, field_146121_g);
        }
        
        public void drawButtonInForeground(Minecraft mc, int mouseX, int mouseY)
        {
        	if(!field_146125_m)
        		return;
        	GL11.glColor4f(1f, 1f, 1f, 1f);
        	mc.field_71446_o.func_110577_a(PlayerContainer.texture);
            // Draws like func_146112_a but moved left and up by field_147003_i and field_147009_r.
            func_73729_b(field_146128_h - ContainerStackGui.this.field_147003_i, field_146129_i - ContainerStackGui.this.field_147009_r, offsetX + this.func_146114_a(this.func_146116_c(mc, mouseX, mouseY)) * field_146120_f, offsetY, field_146120_f, field_146121_g);
        }
    }
	
	// The game keeps running while this GUI is open.
	public boolean func_73868_f()
	{
		return false;
	}
	
	/**
	 * Screen position of a container's local origin; a null container gives the bare origin. For
	 * example, field_147003_i 10, stack offset 180 and scrollX 40 give 150, so local x = screen x
	 * - 150.
	 */
	public int getOffsetX(StackableContainer container)
	{
		if(container == null)
			return field_147003_i - scrollX;
		return field_147003_i  + stack.getOffsetX(container) - scrollX;
	}
	
	public int getOffsetY(StackableContainer container) 
	{
		if(container == null)
			return field_147009_r - scrollY;
		return field_147009_r  + stack.getOffsetY(container) - scrollY;
	}
	
	public int getScrollX() { return scrollX; } 
	public int getScrollY() { return scrollY; }
	
	/**
	 * Containers get the wheel first in index order, with local coordinates, and the first to
	 * return true uses it up. Otherwise a positive wheel scrolls up and a negative one scrolls
	 * down by scrollSize.
	 */
	public void onMouseWheel(int x, int y, int wheel)
	{
		if(wheel == 0)
		{
			return;
		}
		for(int i = 0; i < stack.stacks.length; i++)
		{
			StackableContainer c = stack.getContainer(i);
			if(c.mouseWheel(x - getOffsetX(c), y - getOffsetY(c), wheel))
				return;
		}
		
		if(wheel > 0)
			setScrollPos(scrollX, scrollY - scrollSize);
		else
			setScrollPos(scrollX, scrollY + scrollSize);
	}
	
	protected void func_146976_a(float partialTicks, int x, int y)
	{
		if(!stack.hasContainers(Minecraft.func_71410_x().field_71439_g))
		{
			// No containers yet, so there is nothing to draw.
			return;
		}
        // The wheel is read here, while the background draws. Mouse.getDWheel returns the movement
        // since its last call.
        onMouseWheel(x, y, Mouse.getDWheel());
        for(int i = 0; i < stack.stacks.length; i++)
		{
        	StackableContainer c = stack.getContainer(i);
        	// Each container draws its background with the mouse given in its own local
        	// coordinates.
        	c.drawBackground(x - getOffsetX(c), y - getOffsetY(c));
        }
    }

    protected void func_146979_b(int x, int y)
    {
    	if(!stack.hasContainers(Minecraft.func_71410_x().field_71439_g))
		{
    		return;
		}
        for(int i = 0; i < stack.stacks.length; i++)
		{
        	StackableContainer c = stack.getContainer(i);
			c.drawForeground(x - getOffsetX(c), y - getOffsetY(c));
		}
    }

    /**
     * While needsConfirming is set, calls to this method return without reaching super.
     */
    public void func_146281_b()
    {
    	if(needsConfirming)
    	{
    		return;
    	}
    	super.func_146281_b();
    }
    
    /**
     * An id outside the stack range skips the container but still runs the rest. needsConfirming
     * is cleared and this screen is shown again through func_147108_a.
     */
    public void func_73878_a(boolean confirmed, int stackId)
    {
    	if(stackId >= 0 && stackId < stack.stacks.length)
			stack.getContainer(stackId).confirmClicked(confirmed);
		func_146281_b();
		needsConfirming = false;
		field_146297_k.func_147108_a(this);
    }
    
    /**
     * Scroll buttons act on their id. Container buttons are sent to the container at their
     * stackId, but only once the stack has containers.
     */
    protected void func_146284_a(GuiButton button)
    {
    	if(button instanceof ScrollButton)
    	{
    		if(button.field_146127_k == 0)
    			setScrollPos(scrollX, scrollY - scrollSize);
    		else if(button.field_146127_k == 1)
    			setScrollPos(scrollX, scrollY + scrollSize);
    		else if(button.field_146127_k == 2)
    			setScrollPos(scrollX - scrollSize, scrollY);
    		else if(button.field_146127_k == 3)
    			setScrollPos(scrollX + scrollSize, scrollY);
    		return;
    	}
    	if(stack.hasContainers(Minecraft.func_71410_x().field_71439_g) && button instanceof StackableContainer.ContainerButton)
    	{
    		StackableContainer.ContainerButton cbutton = (StackableContainer.ContainerButton)button;
    		stack.getContainer(cbutton.stackId).actionPerformed(cbutton);
    		return;
    	}
    }
    
	@Override
	public void func_73863_a(int x, int y, float partialTicks)
	{
    	// While the cursor is over a scroll button, super renders with the mouse at -100, -100, so
    	// nothing under the button shows hover, and the collected tooltips are dropped without
    	// being drawn.
    	boolean isOverButton = false;
    	for(int i = 0; i < 4; i++)
		{
			if(scrollButtons[i].func_146116_c(field_146297_k, x, y))
			{
				isOverButton = true;
				break;
			}
		}
		if(isOverButton)
			super.func_73863_a(-100, -100, partialTicks);
		else
		{
			super.func_73863_a(x, y, partialTicks);
			drawHoveringText(tooltips, x, y, field_146289_q);
		}
		// Cleared every frame, so containers must add their tooltip lines again on each render.
		tooltips.clear();
		// Scroll buttons are drawn after everything else, with lighting and depth test off, so
		// they appear on top.
		GL11.glDisable(GL11.GL_LIGHTING);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		for(int i = 0; i < 4; i++)
		{
			scrollButtons[i].func_146112_a(Minecraft.func_71410_x(), x, y);
		}
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glEnable(GL11.GL_LIGHTING);
		// customTooltipItem is drawn only when no item is held on the cursor, and it is cleared
		// after one draw, so it must be set again each frame.
		if(field_146297_k.field_71439_g.field_71071_by.func_70445_o() == null && customTooltipItem != null)
		{
			func_146285_a(customTooltipItem, x, y);
			customTooltipItem = null;
		}
		GL11.glEnable(GL11.GL_LIGHTING);
    	GL11.glEnable(GL11.GL_DEPTH_TEST);
    	RenderHelper.func_74519_b();
	}
	
	/**
	 * Order matters: Ctrl+R, then the containers, then the key in field_151445_Q, Escape and the
	 * scroll keys, and finally super. A container that uses a key hides it from everything after
	 * it.
	 */
	protected void func_73869_a(char key, int keyCode)
    {
		// Ctrl+R opens the recipe editor, except when the first container is already an
		// NBTEditor.
		if((Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL)) && keyCode == Keyboard.KEY_R && stack.stacks.length > 0 && !(stack.getContainer(0) instanceof NBTEditor))
		{
			Common.channel.sendToServer(new PacketHandler.OpenEditorWindow("recipe", 1, false));
			return;
		}
		// The first container whose keyPressed returns true uses up the key.
		if(stack.hasContainers(Minecraft.func_71410_x().field_71439_g))
		{
			for(int i = 0; i < stack.stacks.length; i++)
			{
				if(stack.getContainer(i).keyPressed(key, keyCode))
					return;
			}
		}
		// This key closes a container by sending -1 to closeContainer. A press 150 ms after the
		// last accepted one is ignored, and lastCloseTime is left unchanged.
		if(keyCode == field_146297_k.field_71474_y.field_151445_Q.func_151463_i())
		{
			long time = Minecraft.func_71386_F();
			if(time - lastCloseTime < 200) // Ignore repeated presses within 200ms.
				return;
			lastCloseTime = time;
			closeContainer(-1);
			return;
		}
		// Escape closes the player's whole screen rather than one container.
		if(keyCode == Keyboard.KEY_ESCAPE)
		{
			field_146297_k.field_71439_g.func_71053_j();
			return;
		}
		// Arrow keys are turned into the key codes of four bindings, so arrows and those bindings
		// scroll the same way: field_74370_x scrolls left, field_74351_w up, field_74366_z right
		// and field_74368_y down.
		if(keyCode == Keyboard.KEY_LEFT)
			keyCode = field_146297_k.field_71474_y.field_74370_x.func_151463_i();
		else if(keyCode == Keyboard.KEY_RIGHT)
			keyCode = field_146297_k.field_71474_y.field_74366_z.func_151463_i();
		else if(keyCode == Keyboard.KEY_UP)
			keyCode = field_146297_k.field_71474_y.field_74351_w.func_151463_i();
		else if(keyCode == Keyboard.KEY_DOWN)
			keyCode = field_146297_k.field_71474_y.field_74368_y.func_151463_i();
		if(keyCode == field_146297_k.field_71474_y.field_74370_x.func_151463_i())
			setScrollPos(scrollX - scrollSize, scrollY);
		else if(keyCode == field_146297_k.field_71474_y.field_74351_w.func_151463_i())
			setScrollPos(scrollX, scrollY - scrollSize);
		else if(keyCode == field_146297_k.field_71474_y.field_74366_z.func_151463_i())
			setScrollPos(scrollX + scrollSize, scrollY);
		else if(keyCode == field_146297_k.field_71474_y.field_74368_y.func_151463_i())
			setScrollPos(scrollX, scrollY + scrollSize);
		else
			super.func_73869_a(key, keyCode);
    }
	
	/**
	 * Tells the server first, then closes the same id in the local stack for the player.
	 */
	public void closeContainer(int stackId)
	{
		tellServerToCloseContainer(stackId);
		stack.closeContainer(field_146297_k.field_71439_g, stackId);
	}
	
	/**
	 * Time of the last accepted close key press, from Minecraft.func_71386_F.
	 */
	private long lastCloseTime = 0;
	
	/**
	 * Static and shared by every screen; tryHandleMouseClick asks these handlers in list order.
	 */
	public static ArrayList<CustomMouseClickHandler> customMouseClickHandlers = new ArrayList<CustomMouseClickHandler>();
	/**
	 * Static so any GuiContainer can call it; true means the click was used up. The inventorySlot
	 * argument is replaced with the slot's own field_75222_d. Only right clicks (mouseClick 1) on
	 * slots of the player's own inventory are handled, and the index must be within the
	 * container's slot list. A crafting-table item opens "workbench" on the server unless
	 * Common.disableCraftingGui is set. An OpenableItem goes to the custom handlers first, then to
	 * ensureInventoryIdentifiers, and a false result from it uses up the click without sending
	 * anything.
	 */
	public static boolean tryHandleMouseClick(Slot slot, int inventorySlot, int mouseClick, int holdingShift, GuiContainer container)
	{
		if(slot == null || container == null || container.field_146297_k == null || container.field_146297_k.field_71439_g == null)
			return false;
		EntityPlayer player = container.field_146297_k.field_71439_g;
		// Only right-clicks on the player's own inventory slots are handled here.
		inventorySlot = slot.field_75222_d;
            if (slot != null && slot.field_75224_c == player.field_71071_by)
            {
            	if (mouseClick == 1 && inventorySlot >= 0 && inventorySlot < container.field_147002_h.field_75151_b.size())
        		{
        			ItemStack stack = slot.func_75211_c();
        			if(stack != null && stack.func_77973_b() == Item.func_150898_a(Blocks.field_150462_ai) && !Common.disableCraftingGui)
        			{
        				Common.channel.sendToServer(new PacketHandler.OpenItemOnServer("workbench"));
        				return true;
        			}
        			else if(stack != null)
        			{
	        			if(stack.func_77973_b() instanceof UniqueItem.OpenableItem)
	        			{
	        				for(CustomMouseClickHandler h : customMouseClickHandlers)
	        				{
	        					if(h.handle(player, stack, holdingShift == 1))
	        						return true;
	        				}
	        				if(!((UniqueItem.OpenableItem)stack.func_77973_b()).ensureInventoryIdentifiers(player, stack))
	        				{
	        					return true;
	        				}
	        				Common.channel.sendToServer(new PacketHandler.OpenItemOnServer(UniqueItem.getIdentifier(stack)));
	        				return true;
	        			}
        			}
        		}
            }
        return false;
	}
	
	protected void func_146984_a(Slot slot, int inventorySlot, int mouseClick, int holdingShift)
	{
		if(!(this instanceof ContainerStackGui))
			if(tryHandleMouseClick(slot, inventorySlot, mouseClick, holdingShift, this))
				return;
    	if(slot != null)
    		inventorySlot = slot.field_75222_d;
    	
    	EntityPlayer player = field_146297_k.field_71439_g;
    	// Both flags are public and are cleared before overrideRightClick, so only values set
    	// during this click count.
    	this.overrideFailed = this.unoverrideFailed = false;
        if (holdingShift == 0 || holdingShift == 1)
        {
    		// The shift flag passed on is (holdingShift == 1) XOR Common.shiftOpensInSameStack.
    		// With that option on, an unshifted click passes true.
    		if(stack.hasContainers(Minecraft.func_71410_x().field_71439_g) && stack.overrideRightClick(inventorySlot, mouseClick, (holdingShift == 1) != Common.shiftOpensInSameStack, player))
    		{
				// After a handled override the server is told unless overrideFailed is set without
				// unoverrideFailed.
				if(!overrideFailed || unoverrideFailed)
				{
					tellServerToRightClick(inventorySlot, mouseClick, (holdingShift == 1) != Common.shiftOpensInSameStack);
				}
    			return;
    		}
        	super.func_146984_a(slot, inventorySlot, mouseClick, holdingShift);
        }
        else
        {
        	// Any holdingShift value other than 0 or 1 skips the override and goes straight to
        	// super.
        	super.func_146984_a(slot, inventorySlot, mouseClick, holdingShift);
        }
	}
	
	/**
	 * While true, func_146281_b does nothing; func_73878_a clears it.
	 */
	public boolean needsConfirming = false;
	public ItemStack customTooltipItem = null;
	
	public void tellServerToCloseContainer(int stackId)
	{
		Common.channel.sendToServer(new PacketHandler.CloseContainer(stackId));
	}
	
	public void tellServerToRightClick(int slot, int button, boolean shift)
	{
		Common.channel.sendToServer(new PacketHandler.CustomRightClick(slot, button, shift));
	}
	
	/**
	 * Adds the stack's own tooltip lines to currenttip and returns that same list; any exception
	 * is ignored, which leaves the list partly filled or unchanged.
	 */
	public List<String> handleItemTooltip(ItemStack itemstack, int mousex, int mousey, List<String> currenttip)
	{
		try
		{
			if(stack.hasContainers(Minecraft.func_71410_x().field_71439_g))
				stack.addItemStackTooltips(currenttip, itemstack);
		}
		catch(Exception e)
		{
			
		}
		return currenttip;
	}
	
	public void func_146285_a(ItemStack itemStack, int x, int y)
    {
    	try
    	{
	        // The first line gets func_77953_t().field_77937_e as a prefix and the other lines are
	        // grey. The stack's extra lines are added only when containers exist, and the whole
	        // draw is skipped silently on any exception.
	        List<String> list = itemStack.func_82840_a(field_146297_k.field_71439_g, field_146297_k.field_71474_y.field_82882_x);
	        for (int k = 0; k < list.size(); ++k)
	        {
	            if (k == 0)
	            {
	                list.set(k, itemStack.func_77953_t().field_77937_e  + list.get(k));
	            }
	            else
	            {
	                list.set(k, EnumChatFormatting.GRAY + list.get(k));
	            }
	        }
	        if(stack.hasContainers(Minecraft.func_71410_x().field_71439_g))
	        	stack.addItemStackTooltips(list, itemStack);
	        FontRenderer font = itemStack.func_77973_b().getFontRenderer(itemStack);
	        drawHoveringText(list, x, y, (font == null ? field_146289_q : font));
    	}
    	catch(Exception e)
    	{
    		
    	}
    }
    
    /**
     * A NoSuchMethodError from the super call sets tmiInstalled, and from then on this method
     * returns at once.
     */
    public void drawHoveringText(List list, int x, int y, FontRenderer font)
    {
    	if(tmiInstalled)
    		return;
    	try
    	{
    		super.drawHoveringText(list, x, y, font);
    	}
    	catch(java.lang.NoSuchMethodError e)
    	{
    		tmiInstalled = true;
    	}
    }
    
    /**
     * Button under the last left press. On release a ContainerButton fires only if it is this same
     * button, so pressing one button and releasing over another does nothing.
     */
    protected GuiButton field_146290_a = null;
    protected void func_73864_a(int x, int y, int button)
    {
    	// Scroll buttons act on press, with the press sound played here, and the release handler
    	// ignores them.
    	for(int i = 0; i < 4; i++)
    	{
    		if(scrollButtons[i].func_146116_c(field_146297_k, x, y))
    		{
    			draggingStack = 0;
    			field_146290_a = scrollButtons[i];
                field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
                func_146284_a(scrollButtons[i]);
    			return;
    		}
    	}
    	if(button == 0)
    	{
	        // There is no break, so if buttons overlap the last one in the list wins.
	        for (int l = 0; l < field_146292_n.size(); ++l)
	        {
	            GuiButton guibutton = (GuiButton)this.field_146292_n.get(l);
	
	            if (guibutton.func_146116_c(field_146297_k, x, y))
	            {
	                field_146290_a = guibutton;
	            }
	        }
    	}
        if(stack.hasContainers(Minecraft.func_71410_x().field_71439_g))
        {
            boolean clicked = false;
	        for(int i = 0; i < textFields.size(); i++)
	        {
	    		// Each field under the cursor gets the click. Other fields that can lose focus are
	    		// unfocused, and a click on any field stops here.
	    		if(textFields.get(i).isMouseOver(x, y))
	    		{
	    			textFields.get(i).mouseClicked(x, y, button);
	    			clicked = true;
	    		}
	    		else if(textFields.get(i).canLoseFocus)
	    			textFields.get(i).setFocused(false);
	        }
	        if(clicked)
	        	return;
	        for(int i = 0; i < stack.stacks.length; i++)
			{
	        	StackableContainer c = stack.getContainer(i);
				int dx = x - getOffsetX(c);
				int dy = y - getOffsetY(c);
				// Bounds are strict, so a click exactly on a container's left or top edge (dx or
				// dy 0) misses it. draggingStack is set even when mouseDown returns false, and the
				// loop goes on to later containers.
				if(dx > 0 && dx < c.guiWidth && dy > 0 && dy < c.guiHeight)
			    {
					draggingStack = i;
					if(c.mouseDown(dx, dy, button))
			        {
						return;
			        }
			    }
			}
        }
        super.func_73864_a(x, y, button);
    }
    
    /**
     * Drags go to the container from the last press, in its local coordinates, even when the
     * cursor has left its bounds.
     */
    protected void func_146273_a(int x, int y, int button, long time)
    {
    	if(stack.hasContainers(Minecraft.func_71410_x().field_71439_g))
        {
    		if(draggingStack < 0)
    			return;
    		StackableContainer c = stack.getContainer(draggingStack);
    		int dx = x - getOffsetX(c);
			int dy = y - getOffsetY(c);
			if(c.mouseDragged(dx, dy, button))
	        {
				return;
	        }
        }
    	super.func_146273_a(x, y, button, time);
    }
    
    /**
     * A release over a scroll button is dropped, since the button already acted on press.
     */
    protected void func_146286_b(int x, int y, int button)
    {
    	for(int i = 0; i < 4; i++)
    	{
    		if(scrollButtons[i].func_146116_c(field_146297_k, x, y))
    		{
    			return;
    		}
    	}
    	if(stack.hasContainers(Minecraft.func_71410_x().field_71439_g))
        {
    		if(draggingStack < 0)
    			return;
    		StackableContainer c = stack.getContainer(draggingStack);
    		int dx = x - getOffsetX(c);
			int dy = y - getOffsetY(c);
			if(c.mouseUp(dx, dy, button))
	        {
				return;
	        }
        }
    	
    	if (button == 0)
        {
	        for (int l = 0; l < this.field_146292_n.size(); ++l)
	        {
	            GuiButton guibutton = (GuiButton)this.field_146292_n.get(l);
	
	            if (guibutton.func_146116_c(field_146297_k, x, y) && guibutton instanceof StackableContainer.ContainerButton && guibutton == field_146290_a)
	            {
	            	((StackableContainer.ContainerButton)guibutton).clicked();
	            	return;
	            }
	        }
        }
    	super.func_146286_b(x, y, button);
    }
    
    /**
     * Turns GUI coordinates into display pixels and flips y, because the LWJGL cursor origin is
     * the bottom-left corner. For example, with field_71443_c 640 and field_146294_l 320, x 100
     * becomes 200. Multiplying before dividing keeps integer precision.
     */
    public void setMousePosition(StackableContainer container, int x, int y)
	{
		Mouse.setCursorPosition(
				(x + getOffsetX(container))*field_146297_k.field_71443_c/this.field_146294_l,
				(this.field_146295_m - (y + getOffsetY(container)))*field_146297_k.field_71440_d/this.field_146295_m);
	}
	
	public void bindTexture(ResourceLocation texture)
	{
		field_146297_k.field_71446_o.func_110577_a(texture);
	}
	
	public void drawTexture(StackableContainer c, int x, int y, int w, int h, int offsetX, int offsetY)
	{
		func_73729_b(x + getOffsetX(c), y + getOffsetY(c), offsetX, offsetY, w, h);
	}
	
	/**
	 * Same as the other drawTexture, but draws at the given z-level and then restores the old one.
	 */
	public void drawTexture(StackableContainer c, int x, int y, int w, int h, int offsetX, int offsetY, float zLevel)
	{
		float old = field_73735_i;
		this.field_73735_i = zLevel;
		func_73729_b(x + getOffsetX(c), y + getOffsetY(c), offsetX, offsetY, w, h);
		this.field_73735_i = old;
	}
	
	/**
	 * Both corners are moved by the container's offset, so the rectangle keeps its local size.
	 */
	public void drawRectangle(StackableContainer c, int x1, int y1, int x2, int y2, int color)
	{
		func_73734_a(x1 + getOffsetX(c), y1 + getOffsetY(c), x2 + getOffsetX(c), y2 + getOffsetY(c), color);
	}
	
	/**
	 * The four edges run through x1..x2 and y1..y2, so the corners are drawn twice.
	 */
	public void drawRectangleBorder(StackableContainer c, int x1, int y1, int x2, int y2, int color)
	{
		drawHorizontalLine(c, x1, x2, y1, color);
		drawHorizontalLine(c, x1, x2, y2, color);
		drawVerticalLine(c, x1, y1, y2, color);
		drawVerticalLine(c, x2, y1, y2, color);
	}
	
	public void drawHorizontalLine(StackableContainer c, int x1, int x2, int y, int color)
	{
		super.func_73730_a(x1 + getOffsetX(c), x2 + getOffsetX(c), y + getOffsetY(c), color);
	}
	
	public void drawVerticalLine(StackableContainer c, int x, int y1, int y2, int color)
	{
		super.func_73728_b(x + getOffsetX(c), y1 + getOffsetY(c), y2 + getOffsetY(c), color);
	}
	
	/**
	 * Clamping order decides the result: first the view end is capped at layout + 20, then the
	 * start is raised to -20, then an axis that fits is set to 0. For example, a 400-wide layout
	 * on a 320-wide scaled screen turns x = 200 into 100 and x = -50 into -20.
	 */
	public void setScrollPos(int x, int y)
	{
		ScaledResolution res = new ScaledResolution(field_146297_k, field_146297_k.field_71443_c, field_146297_k.field_71440_d);
		if(x + res.func_78326_a() >= field_146999_f + 20)
			x = field_146999_f + 20 - res.func_78326_a();
		if(y + res.func_78328_b() >= field_147000_g + 20)
			y = field_147000_g + 20 - res.func_78328_b();
		if(x <= -20)
			x = -20;
		if(y <= -20)
			y = -20;
		if(field_146999_f <= res.func_78326_a())
			x = 0;
		if(field_147000_g <= res.func_78328_b())
			y = 0;
		// Each button is enabled only while there is room left to scroll in its direction; the
		// buttons are visible only on an axis where the layout is larger than the screen.
		scrollButtons[0].field_146124_l = y > -20;
		scrollButtons[1].field_146124_l = y + res.func_78328_b() < field_147000_g + 20;
		scrollButtons[2].field_146124_l = x > -20;
		scrollButtons[3].field_146124_l = x + res.func_78326_a() < field_146999_f + 20;
		scrollButtons[0].field_146125_m = scrollButtons[1].field_146125_m = field_147000_g > res.func_78328_b();
		scrollButtons[2].field_146125_m = scrollButtons[3].field_146125_m = field_146999_f > res.func_78326_a();
		
		// Positions are moved by adding back the old scroll and subtracting the new one, so each
		// item keeps its unscrolled base. Index 4 onward skips the scroll buttons, which are fixed
		// on screen.
		for(int i = 4; i < field_146292_n.size(); i++)
		{
			((GuiButton)field_146292_n.get(i)).field_146128_h += scrollX;
			((GuiButton)field_146292_n.get(i)).field_146129_i += scrollY;
		}
		
		for(int i = 0; i < textFields.size(); i++)
		{
			textFields.get(i).xPos += scrollX;
			textFields.get(i).yPos += scrollY;
		}
		
		// Every slot in the stack must be a ContainerSlot, or these casts throw.
		for(int i = 0; i < stack.field_75151_b.size(); i++)
		{
			((StackableContainer.ContainerSlot)stack.field_75151_b.get(i)).field_75223_e += scrollX;
			((StackableContainer.ContainerSlot)stack.field_75151_b.get(i)).field_75221_f += scrollY;
		}
		
		scrollX = x;
		scrollY = y;
		
		for(int i = 4; i < field_146292_n.size(); i++)
		{
			((GuiButton)field_146292_n.get(i)).field_146128_h -= scrollX;
			((GuiButton)field_146292_n.get(i)).field_146129_i -= scrollY;
		}
		
		for(int i = 0; i < textFields.size(); i++)
		{
			textFields.get(i).xPos -= scrollX;
			textFields.get(i).yPos -= scrollY;
			// updateTextBox runs after each field's final position is set.
			textFields.get(i).updateTextBox();
		}
		
		for(int i = 0; i < stack.field_75151_b.size(); i++)
		{
			((StackableContainer.ContainerSlot)stack.field_75151_b.get(i)).field_75223_e -= scrollX;
			((StackableContainer.ContainerSlot)stack.field_75151_b.get(i)).field_75221_f -= scrollY;
		}
		
		if(worldAndResolutionSet) // This is only true after func_146280_a() gets called
        {
			func_73876_c();
        }
	}
	
	/**
	 * glScissor works in window pixels from the bottom-left, so y is flipped using the scaled
	 * height and every value is multiplied by the scale factor. For example, factor 2, scaled
	 * height 240, y 40 and height 100 give a scissor y of (240-40-100)*2 = 200. The test stays on
	 * until unclipScreen is called.
	 */
	public void clipScreen(StackableContainer container, int x, int y, int width, int height, ScaledResolution scale)
	{
		if(scale == null)
			scale = new ScaledResolution(field_146297_k, field_146297_k.field_71443_c, field_146297_k.field_71440_d);
		x += getOffsetX(container);
		y += getOffsetY(container);
		
		int factor = scale.func_78325_e();
		GL11.glScissor(x * factor, (int) ((scale.func_78324_d() - y - height) * factor), width * factor, height * factor);
        
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
	}
	
	public void unclipScreen()
	{
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
	
	/**
	 * Cleared at the start of each func_146984_a; their values after overrideRightClick decide
	 * whether the server is told.
	 */
	public boolean overrideFailed = false, unoverrideFailed = false;
	/**
	 * Lines collected during a frame, drawn at the cursor by func_73863_a, then cleared.
	 */
	public ArrayList<String> tooltips = new ArrayList<String>();
	
	/**
	 * A container alone in its stack shows the close label; otherwise the label includes the
	 * stack's size, for example 3.
	 */
	public String getBackButtonText(StackableContainer c)
	{
		if(stack.stacks[c.stackId].size() < 2)
		{
			return new Translatable("button.close").translate();
		}
		return new Translatable("button.backn", stack.stacks[c.stackId].size()).translate();
	}
}
