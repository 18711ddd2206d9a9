package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UnknownItem;

import cpw.mods.fml.common.registry.GameData;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.oredict.OreDictionary;

import org.lwjgl.opengl.GL11;

/**
 * The item selector of the editors: browses and filters items and tells the listeners in the
 * stack which one is selected. A left click selects an item, a right click the item with the
 * wildcard metadata 32767.
 */
public class BlockSelector extends EmptyContainer {
	public static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/block_selector.png");
	
	// the item grid: 12 columns of 18 pixel cells, 3 rows shown
	private static final int COLUMNS = 12, ROWS = 3, GRID_X = 7, GRID_Y = 22;
	
	/**
	 * Told when the selected item changes; may add its own tabs to the selector.
	 */
	public static interface BlockSelectionListener {
		public void selectionChanged(String id, int metadata);
		
		public void addCustomTabs(ArrayList<CustomTab> list);
	}
	
	/**
	 * A tab of items a listener adds to the selector.
	 */
	public static abstract class CustomTab {
		public String title;
		
		public CustomTab(String title) {
			this.title = title;
		}
		
		/**
		 * Adds the items this tab shows.
		 */
		public abstract void addItems(ArrayList<ItemStack> items);
	}
	
	private String selectedId = null;
	private int selectedMetadata = 0;
	
	// tab 0 lists every registered item and its subtypes, the others are the listeners' tabs
	private ArrayList<CustomTab> tabs = new ArrayList<CustomTab>();
	private int tab = 0;
	private String search = "";
	private int firstRow = 0;
	private ArrayList<ItemStack> items = new ArrayList<ItemStack>();
	
	@SideOnly(Side.CLIENT)
	private ContainerTextField searchField;
	@SideOnly(Side.CLIENT)
	private ContainerButton tabButton;
	
	public BlockSelector() {
		super(227, 80);
	}
	
	/**
	 * Selects the item with that descriptor and metadata and tells the listeners.
	 */
	public void setSelectedItem(String id, int metadata) {
		selectedId = id;
		selectedMetadata = metadata;
		for(int i = 0; i < container.stacks.length; i++) {
			StackableContainer c = container.getContainer(i);
			if(c instanceof BlockSelectionListener)
				((BlockSelectionListener)c).selectionChanged(id, metadata);
		}
	}
	
	/**
	 * Fills the list with the current tab's items whose name or descriptor holds the search text.
	 */
	private void updateItems() {
		ArrayList<ItemStack> all = new ArrayList<ItemStack>();
		if(tab == 0) {
			// Tab 0 asks each registered item for its subtypes.
			for(Item item : GameData.getItemRegistry())
				item.func_150895_a(item, null, all);
		} else
			tabs.get(tab - 1).addItems(all);
		items.clear();
		String text = search.toLowerCase();
		// Name and search text are both lowercased; the descriptor is matched as it stands.
		for(ItemStack stack : all)
			if(stack != null && (stack.func_82833_r().toLowerCase().contains(text) || UnknownItem.getItemDescriptor(stack).contains(text)))
				items.add(stack);
		// scroll(0) clamps firstRow to the new list's length.
		scroll(0);
	}
	
	private void scroll(int rows) {
		// lastRow is the number of rows minus the three shown. For example, 40 items make 4 rows,
		// giving lastRow 1. Under 25 items it goes to 0 or below; max is applied last, so firstRow
		// then stays 0.
		int lastRow = (items.size() + COLUMNS - 1) / COLUMNS - ROWS;
		firstRow = Math.max(0, Math.min(firstRow + rows, lastRow));
	}
	
	/**
	 * The index in the list of the item at that point, or -1.
	 */
	private int itemAt(int mouseX, int mouseY) {
		// Integer division rounds toward zero. A point a few pixels left of or above the grid
		// would give column or row 0, so the explicit < checks are needed.
		int column = (mouseX - GRID_X) / 18, row = (mouseY - GRID_Y) / 18;
		if(mouseX < GRID_X || mouseY < GRID_Y || column >= COLUMNS || row >= ROWS)
			return -1;
		// For example, firstRow 2, row 1 and column 3 give index (2 + 1) * 12 + 3 = 39.
		int i = (firstRow + row) * COLUMNS + column;
		return i < items.size() ? i : -1;
	}
	
	@Override
	public boolean initContainer(EntityPlayer player) {
		// The server keeps no tabs or item list.
		if(!isClient())
			return true;
		// the listeners' tabs are gathered again each time the stack changes
		tabs.clear();
		for(int i = 0; i < container.stacks.length; i++) {
			StackableContainer c = container.getContainer(i);
			if(c instanceof BlockSelectionListener)
				((BlockSelectionListener)c).addCustomTabs(tabs);
		}
		// Tab indices run from 0 to tabs.size(). If a listener dropped tabs, the selector falls
		// back to all items.
		if(tab > tabs.size())
			tab = 0;
		updateItems();
		return true;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		searchField = gui.addTextField(this, 69, 7, 150, 10);
		searchField.setText(search);
		
		tabButton = new ContainerButton(1, 7, 4, 58, 16, tabTitle());
		tabButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				// Cycles through all tabs. With two custom tabs, the order is 0, 1, 2, 0.
				tab = (tab + 1) % (tabs.size() + 1);
				firstRow = 0;
				updateItems();
				tabButton.field_146126_j = tabTitle();
			}
		};
		gui.addButton(tabButton);
	}
	
	@SideOnly(Side.CLIENT)
	private String tabTitle() {
		return tab == 0 ? new Translatable("gui.blockselector.allitems").translate() : tabs.get(tab - 1).title;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode) {
		// A key the search field does not take is left for other handlers.
		if(!searchField.keyPressed(key, keyCode))
			return false;
		search = searchField.getText();
		firstRow = 0;
		updateItems();
		return true;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int mouseX, int mouseY, int button) {
		int i = itemAt(mouseX, mouseY);
		// Only left (0) and right (1) clicks select an item.
		if(i < 0 || button > 1)
			return false;
		ItemStack stack = items.get(i);
		setSelectedItem(UnknownItem.getItemDescriptor(stack), button == 1 ? OreDictionary.WILDCARD_VALUE : stack.func_77960_j());
		return true;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int mouseX, int mouseY, int dir) {
		// The wheel acts only over this container's area. Rolling forward scrolls up one row.
		if(mouseX < 0 || mouseY < 0 || mouseX >= guiWidth || mouseY >= guiHeight)
			return false;
		scroll(dir > 0 ? -1 : 1);
		return true;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		searchField.drawBackground();
		// Only the three visible rows are drawn.
		for(int i = firstRow * COLUMNS; i < items.size() && i < (firstRow + ROWS) * COLUMNS; i++) {
			ItemStack stack = items.get(i);
			int x = GRID_X + (i % COLUMNS) * 18, y = GRID_Y + (i / COLUMNS - firstRow) * 18;
			// the selected item is framed, the one under the mouse highlighted
			if(UnknownItem.getItemDescriptor(stack).equals(selectedId) && (stack.func_77960_j() == selectedMetadata || selectedMetadata == OreDictionary.WILDCARD_VALUE))
				gui.drawRectangleBorder(this, x, y, x + 17, y + 17, 0xFF404040);
			// A wildcard selection frames every subtype of the selected item.
			if(i == itemAt(mouseX, mouseY))
				gui.drawRectangle(this, x + 1, y + 1, x + 17, y + 17, 0xFF78F472);
		}
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		GL11.glEnable(GL11.GL_LIGHTING);
		// Items are placed by the container's offset minus the GUI scroll, 1 pixel inside their
		// 18-pixel cell.
		for(int i = firstRow * COLUMNS; i < items.size() && i < (firstRow + ROWS) * COLUMNS; i++)
			gui.drawItemStack(items.get(i), container.getOffsetX(this) - gui.getScrollX() + GRID_X + 1 + (i % COLUMNS) * 18, container.getOffsetY(this) - gui.getScrollY() + GRID_Y + 1 + (i / COLUMNS - firstRow) * 18);
		GL11.glDisable(GL11.GL_LIGHTING);
		int i = itemAt(mouseX, mouseY);
		// The tooltip is shown for the item under the mouse.
		if(i >= 0)
			gui.customTooltipItem = items.get(i);
	}
}
