package brad16840.common;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * A container that can be stacked together with others in a container stack.
 */
public abstract class StackableContainer {
    // The Container
    public ContainerStack container = null;

    // The stack Id
    public int stackId = 0;

    // Ids checked by chainContains
    public ArrayList<String> idChain;

    // The GUI
    @SideOnly(Side.CLIENT)
    public ContainerStackGui gui;

    // Size of this container's gui area
    public int guiWidth = 0;
    public int guiHeight = 0;

    /**
     * Instantiates a container for use within a container stack.
     */
    public StackableContainer(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        idChain = new ArrayList<String>();
    }

    /**
     * Call this right after constructing to initialize a stackable container. 
     */
    public final boolean setAndInitContainer(EntityPlayer player, ContainerStack container) {
        this.container = container;
        return initContainer(player);
    }

    /**
     * Initialize this container, returning false if failed.
     */
    public abstract boolean initContainer(EntityPlayer player);

    /**
     * Returns the number of slots this container controls.
     */
    public abstract int getSlotCount();

    /**
     * Called when the container is closed.
     */
    public abstract void onClosed(EntityPlayer player);

    /**
     * Called when the container is unloaded.
     */
    public void onUnload(EntityPlayer player) {}

    /**
     * Handles shift clicking a slot, returning the remaining stack.
     */
    public abstract ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot);

    /**
     * Handles custom right clicks on a slot. Return true if you handled the click.
     */
    public boolean customRightClick(EntityPlayer player, int slotNumber, boolean shiftHeld) {
        return false;
    }

    /**
     * Sets the gui this container is shown in.
     */
    @SideOnly(Side.CLIENT)
    public final void initGui(ContainerStackGui gui) {
        this.gui = gui;
    }

    /**
     * Adds this container's buttons to the gui.
     */
    @SideOnly(Side.CLIENT)
    public void initButtons() {}

    /**
     * Called when one of this container's buttons is pressed.
     */
    @SideOnly(Side.CLIENT)
    public void actionPerformed(ContainerButton button) {}

    @SideOnly(Side.CLIENT)
    public void confirmClicked(boolean confirmed) {}

    /**
     * Draws the background of this container.
     */
    @SideOnly(Side.CLIENT)
    public abstract void drawBackground(int mouseX, int mouseY);

    /**
     * Draws the foreground of this container.
     */
    @SideOnly(Side.CLIENT)
    public void drawForeground(int mouseX, int mouseY) {}

    /**
     * Adds tooltip lines for a hovered stack.
     */
    public void addItemStackTooltip(List list, ItemStack stack) {}

    /**
     * Handles mouse down. Return true if you acted on the click.
     */
    @SideOnly(Side.CLIENT)
    public boolean mouseDown(int mouseX, int mouseY, int button) {
        return false;
    }

    /**
     * Handles mouse drag. Return true if you acted on the drag.
     */
    @SideOnly(Side.CLIENT)
    public boolean mouseDragged(int mouseX, int mouseY, int button) {
        return false;
    }

    /**
     * Handles mouse up. Return true if you acted on the click.
     */
    @SideOnly(Side.CLIENT)
    public boolean mouseUp(int mouseX, int mouseY, int button) {
        return false;
    }

    /**
     * Handles key down. Return true if you acted on the key press.
     */
    @SideOnly(Side.CLIENT)
    public boolean keyPressed(char key, int keyCode) {
        return false;
    }

    /**
     * Handles mouse wheel. Return true if you acted on the scroll.
     */
    @SideOnly(Side.CLIENT)
    public boolean mouseWheel(int mouseX, int mouseY, int dir) {
        return false;
    }

    /**
     * A simpler custom right click for the server side. Return true if you handled the click.
     */
    public boolean tryRightClickServer(EntityPlayer player, int slot, boolean shiftHeld) {
        return false;
    }

    /**
     * Returns an id that identifies this specific type of container. 
     */
    public abstract String getId();

    // -- Slot Management

    public void addSlotToContainer(ContainerStack.ContainerSection section, ContainerSlot slot) {
        container.addSlotToContainer(this, section, slot);
    }

    /**
     * Returns how many slots are in a row.
     */
    public abstract int getRowSize();

    // -- Utility
    
    /**
     * Refresh any inventories in this container.
     */
    public abstract boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> stack);

    /**
     * Saves the inventories of this container.
     */
    public abstract void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> stack);

    /**
     * Adds tooltip lines for a hovered stack.
     */
    @SideOnly(value = Side.CLIENT)
    public void static_addItemStackTooltip(List list, ItemStack item) {}

    /**
     * Returns whether the id chain of this container (or, if getOther is set, of the
     * other containers in the stack) contains the given uuid.
     */
    public boolean chainContains(String uuid, boolean getOther) {
        // stackId is captured here and written back before every match-found return and at the
        // end, so callers see it unchanged.
        int originalStackId = stackId;

        // With getOther, the chains of every other stack are searched in index order, skipping
        // this container's own index. The first empty stack ends the search with false, so stacks
        // after it are never checked.
        if (getOther) {
            for (int i = 0; i < container.stacks.length; i++) {
                if (container.stacks[i].isEmpty()) {
                    return false;
                } else if (i != stackId) {
                    StackableContainer c = container.getContainer(i);
                    for (String id : c.idChain) {
                        if (uuid.equals(id)) {
                            stackId = originalStackId;
                            return true;
                        }
                    }
                }
            }
        } else {
            // Without getOther, only this container's own chain is searched, and an empty stack at
            // this index means no match.
            if (container.stacks[stackId].isEmpty())
                return false;

            StackableContainer c = container.getContainer(stackId);
            for (String id : c.idChain) {
                if (uuid.equals(id)) {
                    stackId = originalStackId;
                    return true;
                }
            }
        }

        stackId = originalStackId;
        return false;
    }

    /**
     * Return true to apply customRightClick to empty slots.
     */
    public boolean customRightClickOnEmpty() {
        return false;
    }

    public boolean isClient() {
        return FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT;
    }

    /**
     * A slot for a stackable container. Unique item inventories can only be edited
     * if the player has the required permission.
     */
    public class ContainerSlot extends Slot {
        public int stackId = 0;
        public EntityPlayer player;
        public boolean canEditInventory;

        public ContainerSlot(EntityPlayer player, IInventory inventory, int slot, int x, int y) {
            super(inventory, slot, x, y);
            this.player = player;
            // The slot copies the owner's stackId at construction, so the owner's stackId must be
            // set before its slots are built.
            this.stackId = StackableContainer.this.stackId;
            this.canEditInventory = true;

            // If it's a unique inventory, only allow the player to edit if they can access it
            if (inventory instanceof UniqueItemInventory) {
                String uuid = ((UniqueItemInventory) inventory).uuid;
                // A unique inventory is editable only if the player has permission level 2 for its
                // uuid, looked up in the player's world data. Any other inventory stays editable.
                canEditInventory = UniqueItemData.get(player.field_70170_p).hasRequiredPermission(player, uuid, 2);
            }
        }

        @Override
        public boolean func_82869_a(EntityPlayer player) {
            return canTakeStack(player, false);
        }

        /**
         * Check if the stack can be taken. Set forRightClick when taking by right clicking. 
         */
        public boolean canTakeStack(EntityPlayer player, boolean forRightClick) {
            // A slot in a non-editable inventory still allows taking by right click, but nothing
            // else.
            if (!canEditInventory)
                return forRightClick;

            String uuid = UniqueItem.getIdentifier(super.func_75211_c());
            // "none" marks a stack with no unique identifier. A unique stack cannot be taken
            // normally while its uuid appears in another stack's container chain. Right click
            // skips this check.
            if (!uuid.equals("none") && !forRightClick)
                return !chainContains(uuid, true);
            else
                return true;
        }

        @Override
        public boolean func_75214_a(ItemStack itemstack) {
            if (!canEditInventory)
                return false;

            // A unique item cannot be placed in this slot if its uuid is already in this
            // container's own chain. A plain item is always accepted into an editable slot.
            String uuid = UniqueItem.getIdentifier(itemstack);
            if (uuid.equals("none"))
                return true;
            else
                return !chainContains(uuid, false);
        }

        @Override
        public ItemStack func_75211_c() {
            ItemStack stack = super.func_75211_c();
            // Updatable items are refreshed against this slot every time the stack is read, before
            // the caller sees it.
            if (stack != null && stack.func_77973_b() instanceof UniqueItem.UpdatableItem) {
                ((UniqueItem.UpdatableItem) stack.func_77973_b()).updateItemStack(this, stack);
            }
            return stack;
        }

        /**
         * Returns whether the id chain of the owning container contains the given uuid.
         */
        public boolean chainContains(String uuid, boolean getOther) {
            return StackableContainer.this.chainContains(uuid, getOther);
        }
    }

    /**
     * 
     * A button for stackable containers, that will draw its tooltip
     * if hovering for 600 millis.
     * 
     */
    @SideOnly(Side.CLIENT)
    public class ContainerButton extends GuiButton {
        public ContainerStack.Callback callback;
        public int stackId;
        public long hoveringTime = -1L;
        public ArrayList<String> tooltip = null;

        public ContainerButton(int id, int x, int y, int width, int height, String title) {
            // A maxWidth of -1 means the width is never capped.
            this(id, x, y, width, height, title, null, -1);
        }

        public ContainerButton(int id, int x, int y, int width, int height, String title, ContainerStack.Callback callback) {
            this(id, x, y, width, height, title, callback, -1);
        }

        public ContainerButton(int id, int x, int y, int width, int height, String title, ContainerStack.Callback callback, int maxWidth) {
            super(id, x, y, width, height, title);

            // An oversized button is narrowed and shifted right by half the excess so it stays
            // centred. For example, width 100 with maxWidth 60 moves x right by 20 and sets the
            // width to 60.
            if (maxWidth > 0 && this.field_146120_f > maxWidth) {
                this.field_146128_h += (width - maxWidth) / 2;
                this.field_146120_f = maxWidth;
            }

            this.callback = callback;
            this.stackId = StackableContainer.this.stackId;
        }

        public void clicked() {
            if (callback != null)
                callback.call();
        }

        public ContainerButton setCallback(ContainerStack.Callback callback) {
            this.callback = callback;
            return this;
        }

        public StackableContainer getOwner() {
            return StackableContainer.this;
        }

        @Override
        public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
            boolean isMouseOver = super.func_146116_c(mc, mouseX, mouseY);
            if (isMouseOver) {
                long time = Minecraft.func_71386_F();
                // -1 means the mouse was not over the button on the last check. The first hovering
                // check records the start time. After 600 ms, each further check replaces the
                // gui's tooltip lines with this button's, and moving off resets the timer.
                if (this.hoveringTime == -1L) {
                    this.hoveringTime = time;
                } else if (time - this.hoveringTime > 600L && gui != null && tooltip != null) {
                    gui.tooltips.clear();
                    gui.tooltips.addAll(tooltip);
                }
            } else {
                this.hoveringTime = -1L;
            }
            return isMouseOver;
        }
    }

    /**
     * 
     * A text field for stackable containers, with an optional expanded click area,
     * double click word selection and right click clearing.
     * 
     */
    @SideOnly(Side.CLIENT)
    public class ContainerTextField {

        public int stackId;
        public int xPos;
        public int yPos;
        public int width;
        public int height;
        public int borderX;
        public int borderY;
        public int textColor;
        public int disabledTextColor;
        public int maxLength;
        public boolean canLoseFocus;
        public boolean disabled = false;

        private GuiTextField textField;
        private FontRenderer fontRenderer;

        public boolean rightClickClear = false;
        public ContainerStack.Callback clearListener = null;

        public ContainerTextField(FontRenderer fontRenderer, int x, int y, int width, int height) {
            this.xPos = x;
            this.yPos = y;
            this.width = width;
            this.height = height;
            this.fontRenderer = fontRenderer;
            this.stackId = StackableContainer.this.stackId;
            this.canLoseFocus = true;
            // Both colours default to opaque white, and maxLength defaults to 32.
            this.textColor = 0xffffffff;
            this.disabledTextColor = 0xffffffff;
            this.maxLength = 32;
            updateTextBox();
        }

        /**
         * Updates the text field, creating a new instance that keeps the
         * previous text and focus.
         */
        public void updateTextBox() {
            GuiTextField old = textField;
            // A fresh field is built each time, so changes to position or size only take effect
            // through this method. The stored colour, focus-loss and length settings are
            // re-applied through the setters so they carry over.
            textField = new GuiTextField(fontRenderer, xPos, yPos, width, height);
            setTextColor(textColor);
            setDisabledTextColor(disabledTextColor);
            setCanLoseFocus(canLoseFocus);
            setMaxStringLength(maxLength);
            textField.func_146185_a(false);
            // Focus and text are carried over from the previous field. The first build starts with
            // empty text.
            if (old != null) {
                setFocused(old.func_146206_l());
                setText(old.func_146179_b());
            } else {
                setText("");
            }
        }

        private int lastClickX;
        private int lastClickY;
        private long lastClickTime;

        public void mouseClicked(int mouseX, int mouseY, int button) {
            if (disabled)
                return;

            // Expands the click area
            if (mouseX < xPos && mouseX >= xPos - borderX)
                mouseX = xPos;

            if (mouseX >= xPos + width && mouseX < xPos + width + borderX)
                mouseX = xPos + width - 1;

            if (mouseY < yPos && mouseY >= yPos - borderY)
                mouseY = yPos;

            if (mouseY >= yPos + height && mouseY < yPos + height + borderY)
                mouseY = yPos + height - 1;

            // Double click selection
            long time = Minecraft.func_71386_F();
            // A second click at the same clamped point within 600 ms selects the word around the
            // cursor. Only word characters (letters, digits, underscore) are included, and the
            // cursor is first clamped to the text length.
            if (mouseX == this.lastClickX && mouseY == this.lastClickY && time - this.lastClickTime < 600L) {
                String text = getText();

                int i = textField.func_146198_h();
                if (i > text.length())
                    i = text.length();

                int j = i;
                while (j > 0 && text.substring(j - 1, j).matches("[\\w]"))
                    j -= 1;

                while (i < text.length() && text.substring(i, i + 1).matches("[\\w]"))
                    i++;

                setCursorPosition(i);
                setSelectionPosition(j);
                // This return skips recording the click, so lastClickTime keeps the first click's
                // time. A further click at that point within 600 ms of the first click also
                // selects the word.
                return;
            }

            // The click is recorded before the right-click check, so a right-click clear can form
            // the first half of a double click.
            this.lastClickX = mouseX;
            this.lastClickY = mouseY;
            this.lastClickTime = time;

            // Clear Text
            if (rightClickClear && button == 1) {
                setText("");
                setFocused(true);
                if (clearListener != null)
                    clearListener.call();
                return;
            }

            // Default click
            textField.func_146192_a(mouseX, mouseY, button);
        }

        public boolean isMouseOver(int mouseX, int mouseY) {
            if (disabled)
                return false;

            // Expands the click area
            if (mouseX < xPos && mouseX >= xPos - borderX)
                mouseX = xPos;

            if (mouseX >= xPos + width && mouseX < xPos + width + borderX)
                mouseX = xPos + width - 1;

            if (mouseY < yPos && mouseY >= yPos - borderY)
                mouseY = yPos;

            if (mouseY >= yPos + height && mouseY < yPos + height + borderY)
                mouseY = yPos + height - 1;

            // After the border clamping above, the field covers xPos to xPos + width - 1 and
            // yPos to yPos + height - 1, as the text field itself does.
            return mouseX >= xPos && mouseY >= yPos && mouseX < xPos + width && mouseY < yPos + height;
        }

        /**
         * Draws the text box.
         */
        public void drawBackground() {
            textField.func_146194_f();
        }

        /**
         * Sets whether this text box loses focus when something other than it is clicked.
         */
        public void setCanLoseFocus(boolean canLoseFocus) {
            this.canLoseFocus = canLoseFocus;
            textField.func_146205_d(canLoseFocus);
        }

        /**
         * Returns the container that created this text box.
         */
        public StackableContainer getOwner() {
            return StackableContainer.this;
        }

        public void setMaxStringLength(int maxLength) {
            this.maxLength = maxLength;
            textField.func_146203_f(maxLength);
        }

        /**
         * Sets focus to this gui element.
         */
        public void setFocused(boolean focused) {
            textField.func_146195_b(focused);
        }

        /**
         * Sets the text of the textbox.
         */
        public void setText(String text) {
            textField.func_146180_a(text);
        }

        /**
         * Args: character, keyCode
         */
        public boolean keyPressed(char character, int keyCode) {
            return textField.func_146201_a(character, keyCode);
        }

        public String getText() {
            return textField.func_146179_b();
        }

        /**
         * returns true if this is focused
         */
        public boolean isFocused() {
            return textField.func_146206_l();
        }

        public void setTextColor(int color) {
            textColor = color;
            textField.func_146193_g(color);
        }

        public void setDisabledTextColor(int color) {
            disabledTextColor = color;
            textField.func_146204_h(color);
        }

        /**
         * Moves the cursor to the start of the text.
         */
        public void resetScroll() {
            textField.func_146190_e(0);
        }

        /**
         * Sets the position of the cursor to the provided index.
         */
        public void setCursorPosition(int position) {
            // The cursor is moved by the field width divided by the rendered width of two spaces,
            // first to one side and then the other, before the final position is set. For example,
            // a width of 100 and a two-space width of 8 moves it to position-12, then position+12,
            // then position.
            textField.func_146190_e(position - width / fontRenderer.func_78256_a("  "));
            textField.func_146190_e(position + width / fontRenderer.func_78256_a("  "));
            textField.func_146190_e(position);
            textField.func_146190_e(position);
        }

        /**
         * Sets the other end of the selection to the provided index.
         */
        public void setSelectionPosition(int position) {
            textField.func_146199_i(position);
        }

        /**
         * Gets the current position of the cursor.
         */
        public int getCursorPosition() {
            return textField.func_146198_h();
        }

    }

}
