/*
 * Provides a client-side editor for crafting and furnace recipes, with a filter-driven browser
 * over the recipes known on the client. filter rebuilds a sorted list from CraftingManager,
 * DynamicRecipes.disabledRecipes and the furnace sources. The prev and next buttons step
 * currentRecipe through that list, and RecipeInventory.updateItems loads it into a ten-slot grid.
 * Clicks place the item chosen in a BlockSelector into those slots, and save, delete and NBT send
 * packets to the server. The server's answer comes back through recipeChanged, which reloads the
 * slots, the list and the buttons in that order. initButtons must run before updateButtons, and on
 * the server side the constructor and initContainer return before building any client state.
 */
package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.DynamicRecipes;
import brad16840.common.Logger;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UnknownItem;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.oredict.ShapedOreRecipe;
import net.minecraftforge.oredict.ShapelessOreRecipe;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * Reports zero slots and does all slot hit-testing, drawing and editing itself. It listens to a
 * BlockSelector for the item that clicks should place.
 */
public class RecipeEditor extends StackableContainer implements BlockSelector.BlockSelectionListener {
	/**
	 * Holds the background, the button images, a 9x9 wildcard marker at (0,247) and an 18x18 cover
	 * for unused slots at (0,216).
	 */
	public static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/recipe_editor.png");
	
	// selected item
	private String selectedId;
	/**
	 * Written by selectionChanged and read by mouseDown; while selectedId is null, left clicks
	 * leave the slots unchanged.
	 */
	private int selectedMetadata;

	// recipe list
	private int currentRecipeIndex = -1;		// index of the currentRecipe in the recipes list, for this, recipes must be filtered by the same criteria
	/**
	 * currentRecipeIndex is -1 whenever currentRecipe is null or absent from recipes; filter
	 * resets it with indexOf after sorting.
	 */
	private IRecipe currentRecipe = null;
	/**
	 * Describes the recipe being edited, not the shown one. updateItems sets it from the loaded
	 * recipe, but the type button can change it afterwards, and getRepresentation branches on it
	 * when saving.
	 */
	private int recipeType = 0;					// 0 == shaped, 1 == shapeless, 2 == furnace
	/**
	 * Rebuilt from scratch by every filter call; the navigation buttons and the counter label
	 * index into it.
	 */
	private ArrayList<IRecipe> recipes = new ArrayList<IRecipe>();

	// buttons
	@SideOnly(Side.CLIENT)
	private ContainerButton prevRecipeButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton nextRecipeButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton dynamicToggleButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton showDisabledButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton shapelessButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton shapeToggleButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton filterOutputButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton saveButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton deleteButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton copyButton;
	@SideOnly(Side.CLIENT)
	private TitledImageButton nbtButton;
	
	/**
	 * Set by the save button to the representation it sent. recipeChanged treats an incoming add
	 * equal to it as the server's reply and moves currentRecipe to the new recipe.
	 */
	private String savingRecipe = null;

	// GUI filters
	private int showDisabled = 0;			// 0 == show enabled, 1 == show disabled, 2 == show both
	private int showDynamics = 2;			// 0 == show only non-dynamic, 1 == show only dynamic, 2 == show both
	private int showShaped = 2;				// 0 == show shapeless, 1 == show shaped, 2 == show both, 3 == show neither (only furnace recipes)
	private int filterOutput = 2;			// 0 == show recipes by input item, 1 == show recipes by output item, 2 == show either input or output filter
	private boolean isDisabled;				// is the currentRecipe disabled
	
	// inventories
	private ContainerSlot filterSlot;		// inventory containing the filter item
	/**
	 * A null stack here means no item filter, so every recipe passes the item check.
	 */
	private FilterInventory filterInventory = new FilterInventory();
	@SideOnly(Side.CLIENT)
	protected RecipeInventory recipeInventory;		// inventory containing the currently selected recipe's items

	// container data
	private ContainerSlot[] recipeSlots = new ContainerSlot[10];
	/**
	 * Only gates the enabled state of buttons in updateButtons; mouseDown still edits the local
	 * slots.
	 */
	private boolean readOnly = false;
	
	@SideOnly(Side.CLIENT)
	protected class RecipeInventory extends ContainerStack.InvalidInventory {
		/**
		 * Set to false only around drawSlotInventory calls, so stacks with WILDCARD_VALUE metadata
		 * render as metadata 0. FilterInventory reads the same flag.
		 */
		public boolean wildcard = true;
		public ItemStack[] items = new ItemStack[10];
		
		/**
		 * Loads currentRecipe into items and sets recipeType and isDisabled; call it after every
		 * change to currentRecipe. A recipe of none of the handled types, including null, clears
		 * all ten slots and clears isDisabled.
		 */
		public void updateItems() {
			recipeType = 0;
			
			// convert ore dictionary recipes into dynamic recipes
			IRecipe r = currentRecipe;
			// Ore dictionary recipes go through their representation so the shaped or shapeless
			// branches below can read them. A DynamicRecipeException is logged and the recipe is
			// treated as absent.
			try{
				if (r instanceof ShapedOreRecipe)
					r = DynamicRecipes.evaluateRecipe(DynamicRecipes.getRepresentation(r));
				else if (r instanceof ShapelessOreRecipe)
					r = DynamicRecipes.evaluateRecipe(DynamicRecipes.getRepresentation(r));
			}catch(DynamicRecipes.DynamicRecipeException e){
				Logger.logger.log(Level.SEVERE, e.getMessage());
				r = null;
			}
			
			if (r==null)
				isDisabled = false;
			else{
				// Checks the converted recipe's representation as a key first, then falls back to
				// the original object as a value, because r differs from currentRecipe after an
				// ore conversion.
				isDisabled = DynamicRecipes.disabledRecipes.containsKey(DynamicRecipes.getRepresentation(r));
				if (!isDisabled)
					isDisabled = DynamicRecipes.disabledRecipes.containsValue(currentRecipe);
			}
				
			
			if (r instanceof ShapedRecipes) {				// shaped
				ShapedRecipes recipe = (ShapedRecipes)r;
				// Copies a width-by-height pattern into the top-left of the grid. For a 2x1
				// pattern, items[0] and items[1] take field_77574_d[0] and [1], and the other
				// seven grid slots become null.
				for (int x = 0; x < 3; x++)
					for (int y = 0; y < 3; y++)
						if (x<recipe.field_77576_b && y<recipe.field_77577_c) {		// width, height
							items[(y*3)+x] = recipe.field_77574_d[(y*recipe.field_77576_b)+x];
							// Each non-null input is replaced by its func_77946_l result with
							// field_77994_a forced to 1.
							if (items[(y*3)+x]!=null) {
								items[(y*3)+x] = items[(y*3)+x].func_77946_l();
								items[(y*3)+x].field_77994_a = 1;
							}
						}else items[(y*3)+x] = null;
				items[9] = DynamicRecipes.getSafeRecipeOutput(recipe).func_77946_l();
			}else if (r instanceof ShapelessRecipes) { // shapeless
				recipeType = 1;
				ShapelessRecipes recipe = (ShapelessRecipes)r;
				// j walks the recipe's input list in step with index. Inputs past the ninth are
				// not shown, and grid slots past the list's end are nulled.
				int j = 0;
				for (int index = 0; index < 9; index++) {
					if (index>=recipe.field_77579_b.size()){
						items[index] = null;
					}else{
						items[index] = (ItemStack)recipe.field_77579_b.get(j);
						if (items[index]!=null) {
							items[index] = items[index].func_77946_l();
							items[index].field_77994_a = 1;
						}
						j++;
					}
				}
				items[9] = DynamicRecipes.getSafeRecipeOutput(recipe).func_77946_l();
			}else if (r instanceof DynamicRecipes.FurnaceRecipe){
				// Furnace recipes take their disabled state from their enabled flag, overriding
				// the disabledRecipes lookup above.
				isDisabled = !((DynamicRecipes.FurnaceRecipe)r).enabled;
				recipeType = 2;
				
				for (int index = 0; index < 9; index++)
					items[index] = null;
				// The input goes in slot 5, the only grid slot drawForeground draws and mouseDown
				// edits for furnace recipes.
				items[5] = ((DynamicRecipes.FurnaceRecipe)r).input.func_77946_l();
				items[5].field_77994_a = 1;
				items[9] = ((DynamicRecipes.FurnaceRecipe)r).output.func_77946_l();
			}else{
				for (int index = 0; index < 10; index++)
					items[index] = null;
			}
		}
		
		@Override
		public ItemStack func_70301_a(int index){
			if (items[index]==null)
				return null;
			ItemStack stack = items[index].func_77946_l();
			if (!wildcard && stack.func_77960_j()==OreDictionary.WILDCARD_VALUE) // wildcard is turned off while the slots are drawn
				stack.func_77964_b(0);	// return meta 0 instead of meta 32767 (wildcard)
			return stack;
		}
		
		@Override
		public int func_70302_i_(){
			return 10;
		}
		
		public void setWildcard(boolean value) {
			this.wildcard = value;
		}

		/**
		 * Checks to see if the recipe is valid, must have output item, and either 1 or more input items
		 */
		public boolean isValid() {
			if (items[9]==null)
				return false;
			
			// A furnace recipe needs only slot 5. Other grid slots are ignored even if they still
			// hold items from before the type was switched.
			if (recipeType==2) {
				return items[5]!=null;
			}else{
				boolean input = false;
				for (int i = 0; i < 9; i++)
					if (items[i]!=null){
						input = true;
						break;
					}
				return input;
			}
		}

		/**
		 * Returns null for an invalid grid. Otherwise it builds the matching DynamicRecipes object
		 * from the slots, unwraps the output through UnknownItem.unwrap, and returns that object's
		 * representation string.
		 */
		public String getRepresentation() {
			if (!isValid())
				return null;
			
			// return a dynamic representation
			if (recipeType==1){		// shapeless
				// Non-null slots are gathered in slot order, so gaps in the grid do not appear in
				// the shapeless input list.
				ArrayList<ItemStack> inputs = new ArrayList<ItemStack>();
				for (int i = 0; i < 9; i++)
					if (items[i]!=null)
						inputs.add(items[i].func_77946_l());
				return new DynamicRecipes.ShapelessRecipe(UnknownItem.unwrap(items[9]),inputs).getRepresentation();
			}else if (recipeType==2) {// furnace
				return DynamicRecipes.FurnaceRecipe.getRecipe(UnknownItem.unwrap(items[9]), items[5].func_77946_l()).getRepresentation();
			}else{					// shaped
				// The bounding box starts inverted (x0 and y0 at 3, x2 and y2 at 0), so the first
				// filled slot sets all four edges.
				int x0 = 3, y0 = 3, x2 = 0, y2 = 0;
				for (int i=0; i<3; i++)
					for (int j = 0; j<3; j++)
						if (items[j*3+i]!=null) {
							if (i < x0) x0 = i;
							if (j < y0) y0 = j;
							if (i > x2) x2 = i;
							if (j > y2) y2 = j;
						}

				// Widens the box to a square and shifts it back inside the grid when needed. For
				// example, items at (0,2) and (2,2) give width 3 and height 1; height becomes 3,
				// y0 moves from 2 to 0 because 2+3>3, and y2 becomes 2.
				int width = 1+x2-x0, height = 1+y2-y0;
				if (width>height){
					height = width;
					if (y0+height>3){
						y0 = 3-height;
					}
					y2 = y0+height-1;
				}
				if (height>width){
					width = height;
					if (x0+width>3){
						x0 = 3-width;
					}
					x2 = x0+width-1;
				}
				
				// Fills the pattern row-major relative to the box origin; empty cells inside the
				// box stay null.
				ItemStack[] inputs = new ItemStack[width*height];
				for (int x = x0; x<=x2; x++)
					for (int y = y0; y<=y2; y++){
						ItemStack stack = items[y*3+x];
						if (stack!=null)
							stack = stack.func_77946_l();
						inputs[(y-y0)*width+(x-x0)] = stack;
					}
					
					
				return new DynamicRecipes.ShapedRecipe(width, height, inputs, UnknownItem.unwrap(items[9])).getRepresentation();
			}
		}
	}
	
	/**
	 * Holds the single filter item; the slot index passed to func_70301_a is ignored.
	 */
	private class FilterInventory extends ContainerStack.InvalidInventory {
		public ItemStack stack;
		
		@Override
		public ItemStack func_70301_a(int index) {
			if (stack==null)
				return null;
			ItemStack copy = this.stack.func_77946_l();
			// Shares recipeInventory's wildcard flag, so the filter slot drawn in drawForeground
			// gets the same metadata rewrite as the recipe slots.
			if (!recipeInventory.wildcard && copy.func_77960_j()==OreDictionary.WILDCARD_VALUE)
				copy.func_77964_b(0);
			return copy;
		}
	}
	
	/**
	 * Non-operators get a read-only editor; the save, shape, delete, copy and NBT buttons
	 * stay disabled.
	 */
	public RecipeEditor(boolean isOp) {
		// 227 by 108 are the panel dimensions passed to StackableContainer.
		super(227, 108); // dimensions
		
		// The server side stops here, leaving recipeInventory null, readOnly false and the recipe
		// list empty.
		if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER)
			return;
		this.readOnly = !isOp;
		this.recipeInventory = new RecipeInventory();
		// Builds the initial list; currentRecipe is still null, so currentRecipeIndex ends at -1.
		filter();
	}

	/**
	 * checks if two ItemStacks match, accounting for wildcards
	 */
	private boolean matchesFilter(ItemStack filter, ItemStack candidate) {
		// Requires a non-null filter. The func_77973_b values must be identical, and the metadata
		// must match unless either side is WILDCARD_VALUE. UnknownItem stacks must also have equal
		// descriptors.
		if (candidate==null || filter.func_77973_b() != candidate.func_77973_b())
			return false;
		int filterMeta = filter.func_77960_j(), candidateMeta = candidate.func_77960_j();
		if (filterMeta!=OreDictionary.WILDCARD_VALUE && candidateMeta!=OreDictionary.WILDCARD_VALUE && filterMeta != candidateMeta)
			return false;
		if (filter.func_77973_b() instanceof UnknownItem)
			return UnknownItem.getItemDescriptor(filter).equals(UnknownItem.getItemDescriptor(candidate));
		return true;
	}
	
	/**
	 * adds the crafting recipes from the list that pass the current filters
	 */
	@SideOnly(Side.CLIENT)
	private void scanRecipes(List list) {
		// Only the four shaped and shapeless crafting types pass; other IRecipe implementations
		// and non-recipe entries are skipped.
		for (int i = 0; i < list.size(); i++) {
			if (!(list.get(i) instanceof IRecipe))
				continue;
			IRecipe recipe = (IRecipe)list.get(i);
		
			if (recipe instanceof ShapedRecipes || recipe instanceof ShapelessRecipes || recipe instanceof ShapedOreRecipe || recipe instanceof ShapelessOreRecipe) {
			
				// check to see if we filter this type of recipe
				if (!(showDynamics==2 || (showDynamics==1) == (recipe instanceof DynamicRecipes.Recipe)))
					continue;
				// Value 3 hides all crafting recipes. Value 1 keeps only ShapedRecipes (ours
				// included) or ShapedOreRecipe, and 0 keeps only their shapeless counterparts.
				if (showShaped==3 || (showShaped==1 && !(recipe instanceof ShapedRecipes || recipe instanceof ShapedOreRecipe)) || (showShaped==0 && !(recipe instanceof ShapelessRecipes || recipe instanceof ShapelessOreRecipe)))
					continue;
				
				// check the filter
				if (filterInventory.stack!=null) {
					// filterOutput 0 tests inputs only, 1 tests the output only, and 2 tests the
					// output and then the inputs. With 1, a failed output test matches nothing,
					// because every input branch requires filterOutput!=1.
					boolean match = false;
					if (filterOutput!=0 && matchesFilter(filterInventory.stack, DynamicRecipes.getSafeRecipeOutput(recipe))){
						match = true;
					}else if (filterOutput!=1 && recipe instanceof ShapedRecipes) {
						ShapedRecipes r = (ShapedRecipes)recipe;
						for (ItemStack s : r.field_77574_d)
							if (matchesFilter(filterInventory.stack, s)) {
								match = true;
								break;
							}
					}else if (filterOutput!=1 && recipe instanceof ShapelessRecipes) {
						ShapelessRecipes r = (ShapelessRecipes)recipe;
						for (Object s : r.field_77579_b)
							if (matchesFilter(filterInventory.stack, (ItemStack)s)) {
								match = true;
								break;
							}
					}else if (filterOutput!=1 && recipe instanceof ShapedOreRecipe) {
						ShapedOreRecipe r = (ShapedOreRecipe)recipe;
						for (Object s : r.getInput()){
							// Ore recipe inputs are either a single ItemStack or an ArrayList of
							// alternatives. Any matching alternative counts, and the inner break
							// is followed by an outer break once match is set.
							if (s instanceof ItemStack){
								if (matchesFilter(filterInventory.stack, (ItemStack)s)) {
									match = true;
									break;
								}
							}else if (s instanceof ArrayList) {
								for (Object o : (ArrayList)s)
									if (matchesFilter(filterInventory.stack, (ItemStack)o)) {
										match = true;
										break;
									}
								if (match)
									break;
							}
						}
					}else if (filterOutput!=1 && recipe instanceof ShapelessOreRecipe) {
						ShapelessOreRecipe r = (ShapelessOreRecipe)recipe;
						for (Object s : r.getInput()){
							if (s instanceof ItemStack){
								if (matchesFilter(filterInventory.stack, (ItemStack)s)) {
									match = true;
									break;
								}
							}else if (s instanceof ArrayList) {
								for (Object o : (ArrayList)s)
									if (matchesFilter(filterInventory.stack, (ItemStack)o)) {
										match = true;
										break;
									}
								if (match)
									break;
							}
						}
					}
					if (!match)
						continue;
				}
				
				// check currentRecipeIndex
				if (recipe==currentRecipe)
					currentRecipeIndex = recipes.size();
				
				// this recipe has matched our lookup
				recipes.add(recipe);
			} 
		}
	}
	
	/**
	 * adds the furnace recipe to the list if it passes the current filters
	 */
	public void filterFurnaceRecipe(DynamicRecipes.FurnaceRecipe recipe) {
		// check the filter
		if (filterInventory.stack!=null) {
			// Applies the same output-then-input rule as scanRecipes, with slot 5's input as the
			// only input. The enabled flag then decides visibility: showDisabled 0 drops disabled
			// recipes, 1 drops enabled ones and 2 keeps both.
			boolean match = false;
			if (filterOutput!=0 && matchesFilter(filterInventory.stack, DynamicRecipes.getSafeRecipeOutput(recipe))){
				match = true;
			}else if (filterOutput!=1){
				match = matchesFilter(filterInventory.stack, recipe.input);
			}
			if (!match)
				return;
		}
		
		// see if we show this type of disabled recipe
		if (!((showDisabled==0 && !recipe.enabled) || (showDisabled==1 && recipe.enabled))) {
			// check currentRecipeIndex
			if (recipe==currentRecipe)
				currentRecipeIndex = recipes.size();

			// this recipe has matched our lookup
			recipes.add(recipe);
		}
	}
	
	/**
	 * finds all recipes matching filtering parameters
	 * called when filter buttons/item are clicked.  
	 */
	@SideOnly(Side.CLIENT)
	public void filter() {
		// showDisabled 0 scans only the live crafting list, 1 scans only disabledRecipes.values(),
		// and 2 scans both. Furnace recipes are added only when showShaped is 2 or 3.
		recipes.clear();
		currentRecipeIndex = -1;
		
		if (showDisabled!=1){
			scanRecipes(CraftingManager.func_77594_a().func_77592_b());
		}
		if (showDisabled!=0){
			scanRecipes(new ArrayList(DynamicRecipes.disabledRecipes.values()));
		}
		
		if (showShaped==2 || showShaped==3) {
			Map smeltingList = FurnaceRecipes.func_77602_a().func_77599_b();
			// Client furnace recipes come first. Entries from FurnaceRecipes are wrapped through
			// getRecipe and skipped when clientRecipes already holds an equal key, so one smelt is
			// not listed twice.
			for (DynamicRecipes.FurnaceRecipe recipe : DynamicRecipes.FurnaceRecipe.clientRecipes.keySet())
				filterFurnaceRecipe(recipe);
			for (Object o : smeltingList.keySet()) {
				ItemStack input = (ItemStack)o;
				DynamicRecipes.FurnaceRecipe recipe = DynamicRecipes.FurnaceRecipe.getRecipe((ItemStack)smeltingList.get(input), input);
				if (!DynamicRecipes.FurnaceRecipe.clientRecipes.containsKey(recipe))
					filterFurnaceRecipe(recipe);
			}
		}
	
		// sorts overridden recipes first, then overridden furnace recipes, then by representation
		Collections.sort(recipes, new Comparator<IRecipe>() {
			@Override
			public int compare(IRecipe first, IRecipe second){
				String firstRepr = DynamicRecipes.getRepresentation(first), secondRepr = DynamicRecipes.getRepresentation(second);
				if (DynamicRecipes.overriddenRecipes.contains(firstRepr)) {
					if (!DynamicRecipes.overriddenRecipes.contains(secondRepr))
						return -1;
				}else if (DynamicRecipes.overriddenRecipes.contains(secondRepr))
					return 1;
				
				if (DynamicRecipes.FurnaceRecipe.overriddenRecipes.contains(first)) {
					if (!DynamicRecipes.FurnaceRecipe.overriddenRecipes.contains(second))
						return -1;
				}else if (DynamicRecipes.FurnaceRecipe.overriddenRecipes.contains(second))
					return 1;		
				// Replacing '*' with '|' moves it after letters and digits when sorting, since '|'
				// (124) compares above 'z' (122) while '*' (42) compares below them.
				return firstRepr.replace("*", "|").compareToIgnoreCase(secondRepr.replace("*", "|"));
			}
		});
		// Finds currentRecipe by equals in the sorted list, giving -1 if the new filters exclude
		// it.
		currentRecipeIndex = recipes.indexOf(currentRecipe);
	}

	@Override
	public boolean initContainer(EntityPlayer player) {
		// The server side needs no slots, so it reports success without building any.
		if (FMLCommonHandler.instance().getEffectiveSide()==Side.SERVER)
			return true;
		
		// create slots
		// shaped slots
		for (int x = 0; x < 3; x++)
			for (int y = 0; y < 3; y++){
				// Slot i sits at (8+18x, 28+18y), matching RecipeInventory's y*3+x layout; slot 4
				// (x=1, y=1) lands at (26,46).
				recipeSlots[(y*3)+x] = new ContainerSlot(player, recipeInventory, (y*3)+x, 8+(x*18), 28+(y*18));
			}
		recipeSlots[9] = new ContainerSlot(player, recipeInventory, 9, 80, 46);

		// filter slot
		filterSlot = new ContainerSlot(player, filterInventory, 0, 203, 19);

		return true;
	}

	@Override
	public int getSlotCount() {
		// No slots are registered in the usual way; mouseDown and drawForeground handle
		// recipeSlots and filterSlot directly.
		return 0;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void selectionChanged(String id, int metadata) {
		// Skips a repeat of the current selection; a null id is always stored.
		if (id!=null && id.equals(selectedId) && metadata==selectedMetadata)
			return;
		this.selectedId = id;
		this.selectedMetadata = metadata;
	}
	
	/**
	 * updates the text and state of the buttons
	 */
	@SideOnly(Side.CLIENT)
	public void updateButtons() {
		// Reads the button fields that initButtons creates, so it must not run before initButtons.
		// Each label is a Translatable key built from the current filter value.
		this.shapeToggleButton.field_146126_j = new Translatable("button.shape."+(showShaped==2?"both":(showShaped==1?"shaped":(showShaped==0?"shapeless":"furnace")))).translate();
		this.filterOutputButton.field_146126_j = new Translatable("button.involves."+(filterOutput==2?"both":(filterOutput==1?"creates":"uses"))).translate();
		this.showDisabledButton.field_146126_j = new Translatable("button.state."+(showDisabled==2?"both":(showDisabled==1?"disabled":"enabled"))).translate();
		this.shapelessButton.field_146126_j = new Translatable("button.shape."+(recipeType==1?"shapeless":(recipeType==0?"shaped":"furnace"))).translate();
		this.copyButton.field_146124_l = !readOnly && currentRecipe!=null;
		// The copy button doubles as a position counter: index 2 in a 7-recipe list shows "3 / 7",
		// and index -1 shows "-- / 7".
		this.copyButton.field_146126_j = ((currentRecipeIndex==-1)?"--":(currentRecipeIndex+1))+" / "+recipes.size();
		// Saving and changing the type are blocked while a disabled recipe is shown.
		this.saveButton.field_146124_l = !readOnly && !isDisabled;
		this.shapelessButton.field_146124_l = !readOnly && !isDisabled;
		this.deleteButton.field_146124_l = !readOnly && currentRecipe!=null;
		// The delete button toggles, reading enable for a disabled recipe and disable otherwise.
		this.deleteButton.field_146126_j = new Translatable("button.state."+(isDisabled?"enable":"disable")).translate();

		// NBT button 
		this.nbtButton.field_146124_l = !readOnly && recipeInventory.items[9]!=null;
		// The NBT button's second color depends on whether func_77942_o is true for the output
		// stack.
		if (recipeInventory.items[9]!=null)
			nbtButton.colors[1] = (recipeInventory.items[9].func_77942_o()?0xFF555555:0xFF666666);
	}
	
	@SideOnly(Side.CLIENT)
	public void recipeChanged(String remove, String add) {
		// remove and add are representations of the recipe that went away and the one that
		// appeared. currentRecipe follows to add if the removed one was current or if add answers
		// this editor's pending save.
		boolean replaced = false;
		if (remove != null && remove.equals(DynamicRecipes.getRepresentation(currentRecipe)))
			replaced = true;
		if (add != null){
			if (add.equals(savingRecipe)){
				replaced = true;
				savingRecipe = null;
			}
			if (replaced){
				// Looks in DynamicRecipes.recipes, then findRecipe. A representation starting with
				// "smelt" is replaced by the existingRecipes entry.
				currentRecipe = DynamicRecipes.recipes.get(add);						// find the new reference for this recipe
				if (currentRecipe==null)
					currentRecipe = DynamicRecipes.findRecipe(add, null);
				if (add.startsWith("smelt"))
					currentRecipe = DynamicRecipes.FurnaceRecipe.existingRecipes.get(add);	// if this is a furnace recipe, take the remapped variety (existingRecipe)
			}
		}

		// The order matters: updateItems sets recipeType and isDisabled, filter recomputes
		// currentRecipeIndex, and updateButtons reads all three.
		recipeInventory.updateItems();
		filter();
		updateButtons();
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		// Every button shares id 1; each one's behaviour comes from the callback assigned below.
		prevRecipeButton = new ImageButton(this, 1, 124, 82, 17, 18, texture, 0, 180);
		nextRecipeButton = new ImageButton(this, 1, 203, 82, 17, 18, texture, 0, 198);
		dynamicToggleButton = new ContainerButton(1, 116, 62, 59, 20, "");
		shapeToggleButton = new TitledImageButton(this, "", 1, 156, 39, 64, 18, texture, 0, 108);
		shapelessButton = new TitledImageButton(this, "", 1, 38, 7, 64, 18, texture, 0, 108);
		showDisabledButton = new TitledImageButton(this, "", 1, 156, 60, 64, 18, texture, 0, 108);
		saveButton = new TitledImageButton(this, new Translatable("button.save").translate(), 1, 7, 83, 48, 18, texture, 0, 126);
		deleteButton = new TitledImageButton(this, new Translatable("button.state.disable").translate(), 1, 58, 83, 48, 18, texture, 0, 126);
		copyButton = new TitledImageButton(this, "", 1, 143, 82, 58, 18, texture, 0, 162);
		filterOutputButton = new TitledImageButton(this, "", 1, 124, 18, 75, 18, texture, 0, 144);
		nbtButton = new TitledImageButton(this, new Translatable("button.nbt").translate(), 1, 75, 65, 26, 15, texture, 51, 180);

		// Wraps backwards: from index 0 of a 3-recipe list it goes to 2. In an empty list size-1
		// gives -1, so the else branch keeps the index at -1.
		prevRecipeButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				// find previous recipe from list
				currentRecipeIndex--;
				if (currentRecipeIndex<0)
					currentRecipeIndex = recipes.size()-1;
				if (currentRecipeIndex>=0){
					currentRecipe = recipes.get(currentRecipeIndex);
					recipeInventory.updateItems();
				}else{
					currentRecipeIndex = -1;
				}
					
				updateButtons();
			}
		};

		// Wraps forwards: index -1 or the last index goes to 0. In an empty list 0<0 fails and the
		// index is reset to -1.
		nextRecipeButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				// find next recipe from list
				currentRecipeIndex++;
				if (currentRecipeIndex>=recipes.size())
					currentRecipeIndex = 0;
				if (currentRecipeIndex<recipes.size()){
					currentRecipe = recipes.get(currentRecipeIndex);
					recipeInventory.updateItems();
				}else{
					currentRecipeIndex = -1;
				}
				
				updateButtons();
			}
		};
		
		dynamicToggleButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				showDynamics++;
				if (showDynamics>2)
					showDynamics = 0;
				filter();
				updateButtons();
			}
		};

		shapelessButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				// Cycles the type through shaped, shapeless and furnace without touching the
				// slots; the next save encodes the grid by the new type.
				recipeType++;
				if (recipeType>2)
					recipeType = 0;

				updateButtons();
			}
		};
	
		shapeToggleButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				// Starting from 2, the cycle runs both, neither (furnace only), shapeless, shaped,
				// then back to both.
				showShaped++;
				if (showShaped>3)
					showShaped = 0;
				filter();
				updateButtons();
			}
		};

		filterOutputButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				filterOutput++;
				if (filterOutput>2)
					filterOutput = 0;
				filter();
				updateButtons();
			}
		};

		showDisabledButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				showDisabled++;
				if (showDisabled>2)
					showDisabled = 0;
				filter();
				updateButtons();
			}
		};

		saveButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				// An invalid grid only produces a translated message for the local player; nothing
				// is sent.
				if (recipeInventory.isValid()==false) {
					new Translatable("problem.invalidrecipe").log(Minecraft.func_71410_x().field_71439_g);
					return;
				}
				// remove is null when the editor is detached from any recipe, so the server only
				// adds. No local state changes until recipeChanged receives the reply.
				String remove = null;
				if (currentRecipe != null)
					remove = DynamicRecipes.getRepresentation(currentRecipe);
				String add = recipeInventory.getRepresentation();
				savingRecipe = add;
				Common.channel.sendToServer(new PacketHandler.OverrideRecipe(remove, add));
			}
		};

		deleteButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				if (currentRecipe == null)
					return;
				
				// Delete toggles the disabled state: a disabled recipe is sent as an add
				// (re-enable) and an enabled one as a remove. Furnace recipes check their enabled
				// flag; crafting recipes check disabledRecipes by representation.
				savingRecipe = null;
				if (currentRecipe instanceof DynamicRecipes.FurnaceRecipe){
					String repr = ((DynamicRecipes.FurnaceRecipe)currentRecipe).getRepresentation();
					if (!((DynamicRecipes.FurnaceRecipe)currentRecipe).enabled)
						Common.channel.sendToServer(new PacketHandler.OverrideRecipe(null, repr));
					else
						Common.channel.sendToServer(new PacketHandler.OverrideRecipe(repr, null));
				}else{
					String repr = DynamicRecipes.getRepresentation(currentRecipe);
					if (DynamicRecipes.disabledRecipes.containsKey(repr))
						Common.channel.sendToServer(new PacketHandler.OverrideRecipe(null, repr));
					else
						Common.channel.sendToServer(new PacketHandler.OverrideRecipe(repr, null));
				}
			}
		};
		
		copyButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				if (currentRecipe == null)
					return;
				// Detaches the editor from the shown recipe but keeps the grid, so the next save
				// adds a new recipe with remove set to null.
				isDisabled = false;
				currentRecipe = null;
				currentRecipeIndex = -1;

				updateButtons();
			}
		};
		
		nbtButton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				if (recipeInventory.items[9]==null)
					return;
				
				// The output's tag goes to the NBTEditor as a string, or as "" when func_77942_o
				// is false. This editor is passed in as its parent.
				String nbt = "";
				if (recipeInventory.items[9].func_77942_o())
					nbt = DynamicRecipes.tagToString(recipeInventory.items[9].func_77978_p());
				
				Common.channel.sendToServer(new PacketHandler.EditNBT());
				container.addContainer(Minecraft.func_71410_x().field_71439_g, null, new NBTEditor(RecipeEditor.this, nbt));
			}
		};
		
		
		// Adds the buttons to the gui and then sets their labels and enabled states once.
		gui.addButton(prevRecipeButton);
		gui.addButton(nextRecipeButton);
		gui.addButton(shapeToggleButton);
		gui.addButton(filterOutputButton);
		gui.addButton(showDisabledButton);
		gui.addButton(shapelessButton);
		gui.addButton(saveButton);
		gui.addButton(deleteButton);
		gui.addButton(copyButton);
		gui.addButton(nbtButton);
		updateButtons();
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode) {
		// Key presses are not consumed here.
		return false;
	}
	
	@Override
	public void onClosed(EntityPlayer player) {}

	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) {
		// Returns null, so no stack is moved between slots.
		return null;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		// Maps the mouse to a grid cell: (30,50) gives (23/18)*3+(23/18) = 4. The bounds test
		// comes after the arithmetic because integer division rounds small negatives to 0. Points
		// in the output box map to 9.
		int hoverI = ((mouseY-27)/18)*3+((mouseX-7)/18);
		if (mouseX < 7 || mouseY < 27 || mouseX >= 61 || mouseY >= 81)
			hoverI = -1;
		if (mouseX > 78 && mouseY > 44 && mouseX <= 96 && mouseY <= 62)
			hoverI = 9;
		
		for (int i = 0; i < 10; i++){
			ContainerSlot slot = recipeSlots[i];
			
			// For furnace recipes, every slot except the input and the output is covered with a
			// blank tile instead of being drawn.
			if (recipeType!=2 || i==5 || i==9) {	// furnace recipes only use the input and output slots
				if (hoverI == i)
					gui.customTooltipItem = slot.func_75211_c();
				GL11.glEnable(GL11.GL_LIGHTING);
				// The wildcard flag is off only during the draw. The func_75211_c read below sees
				// the stored metadata, so WILDCARD_VALUE stacks still get the marker at offset
				// (+6,+7).
				recipeInventory.setWildcard(false);
				gui.drawSlotInventory(this, slot);	// enable damage values
				recipeInventory.setWildcard(true);
				GL11.glDisable(GL11.GL_LIGHTING);
				
				// draw the wildcard overlay
				ItemStack stack = slot.func_75211_c();
				if (stack!=null && stack.func_77960_j()==OreDictionary.WILDCARD_VALUE) {
					GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
					GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
					GL11.glEnable(GL11.GL_BLEND);
					gui.bindTexture(texture);
					// Converts slot coordinates to screen space using the gui and container
					// offsets minus the scroll position.
					gui.drawTexture(this, -gui.getOffsetX(this) + container.getOffsetX(this) + slot.field_75223_e + 6 - gui.getScrollX(), -gui.getOffsetY(this) + container.getOffsetY(this) + slot.field_75221_f + 7 - gui.getScrollY(), 9, 9, 0, 247, 200.0F);
					GL11.glDisable(GL11.GL_BLEND);
				}
			}else{
				GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				gui.bindTexture(texture);
				gui.drawTexture(this, -gui.getOffsetX(this) + container.getOffsetX(this) + slot.field_75223_e - gui.getScrollX() - 1, -gui.getOffsetY(this) + container.getOffsetY(this) + slot.field_75221_f - gui.getScrollY() - 1, 18, 18, 0, 216, 200.0F);
			}
		}
		
		// The filter slot's hover area reaches from 1 pixel before the slot to 16 pixels after it
		// on each axis.
		ContainerSlot slot = filterSlot;
		if (mouseX > slot.field_75223_e-2 && mouseY > slot.field_75221_f-2 && mouseX < slot.field_75223_e+17 && mouseY < slot.field_75221_f+17) 
			gui.customTooltipItem = slot.func_75211_c();
		GL11.glEnable(GL11.GL_LIGHTING);
		recipeInventory.setWildcard(false);
		gui.drawSlotInventory(this, slot);
		recipeInventory.setWildcard(true);
		GL11.glDisable(GL11.GL_LIGHTING);
		
		// draw the wildcard overlay
		ItemStack stack = slot.func_75211_c();
		if (stack!=null && stack.func_77960_j()==OreDictionary.WILDCARD_VALUE) {
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			GL11.glEnable(GL11.GL_BLEND);
			gui.bindTexture(texture);
			gui.drawTexture(this, -gui.getOffsetX(this) + container.getOffsetX(this) + slot.field_75223_e + 6 - gui.getScrollX(), -gui.getOffsetY(this) + container.getOffsetY(this) + slot.field_75221_f + 7 - gui.getScrollY(), 9, 9, 0, 247, 200.0F);
			GL11.glDisable(GL11.GL_BLEND);
		}
		
		// Labels are truncated to fixed pixel widths so translations cannot overflow into
		// neighbouring controls.
		gui.text(this, new Translatable("gui.recipeeditor.recipefilter").translate()).truncateString(96).drawCenteredString(172, 8, 0xFF404040);
		gui.text(this, new Translatable("gui.recipeeditor.typesetter").translate()).truncateString(30).drawString(6, 12, 0xFF404040, true);
		gui.text(this, new Translatable("gui.recipeeditor.typefilter").translate()).truncateString(32).drawString(125, 44, 0xFF404040);
		gui.text(this, new Translatable("gui.recipeeditor.statefilter").translate()).truncateString(32).drawString(125, 65, 0xFF404040);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {
		// background
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		// Draws the whole background before any hover highlights so they appear on top.
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		
		int hoverI = ((mouseY-27)/18)*3+((mouseX-7)/18);
		if (mouseX < 7 || mouseY < 27 || mouseX >= 61 || mouseY >= 81)
			hoverI = -1;
		// Hovering the output highlights its box and sets hoverI to -1, so the grid highlight
		// below is skipped.
		if (mouseX > 78 && mouseY > 44 && mouseX <= 96 && mouseY <= 62) {
			hoverI = -1;
			gui.drawRectangle(this, 80, 46, 96, 62, 0xFF78F472);
		}
		if (hoverI >= 0 && hoverI<9) {
			// Converts a cell index back to its column and row; cell 5 gives y=1 and x=2.
			int y = hoverI/3, x = hoverI - (y*3);
			gui.drawRectangle(this, 8+(x*18), 28+(y*18), 24+(x*18), 44+(y*18), 0xFF78F472);
		}
		
		ContainerSlot slot = filterSlot;
		if (mouseX > slot.field_75223_e-2 && mouseY > slot.field_75221_f-2 && mouseX < slot.field_75223_e+17 && mouseY < slot.field_75221_f+17) 
			gui.drawRectangle(this, 203, 19, 219, 35, 0xFF78F472);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int mouseX, int mouseY, int button) {
		// Uses the same hit test as drawForeground, so clicks and tooltips agree on which slot is
		// under the mouse.
		int hoverI = ((mouseY-27)/18)*3+((mouseX-7)/18);
		if (mouseX < 7 || mouseY < 27 || mouseX >= 61 || mouseY >= 81)
			hoverI = -1;
		if (mouseX > 78 && mouseY > 44 && mouseX <= 96 && mouseY <= 62)
			hoverI = 9;
		
		if (hoverI==9){
			// A middle click, or any click with Ctrl or Shift held, picks the slot's item into the
			// BlockSelector held as container 0, instead of editing the slot.
			if (button==2 || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT)) {
				final ItemStack stack = recipeInventory.items[hoverI];
				if (stack==null)
					return true;
				((BlockSelector)this.container.getContainer(0)).setSelectedItem(UnknownItem.getItemDescriptor(stack), stack.func_77960_j());
				return true;
			}else if (button==1){
				// A right click on the output lowers field_77994_a by one and clears the slot once
				// it falls below 1.
				if (recipeInventory.items[hoverI]!=null){	// remove 1 item from the stack in this slot, remove stack if at 0
					recipeInventory.items[hoverI].field_77994_a--;
					if (recipeInventory.items[hoverI].field_77994_a<1)
						recipeInventory.items[hoverI] = null;
				}
			}else if (selectedId!=null){
				// Unlike the grid slots, the output never keeps WILDCARD_VALUE metadata. Clicking
				// the same item again raises field_77994_a up to 64, and a different item replaces
				// it.
				int metadata = selectedMetadata;
				if (metadata==OreDictionary.WILDCARD_VALUE)
					metadata = 0;
				
				// add to the stack in this slot, or set the stack to the selection
				if (recipeInventory.items[hoverI] == null)
					recipeInventory.items[hoverI] = UnknownItem.wrap(selectedId, metadata);
				else if (recipeInventory.items[hoverI].func_77960_j() == metadata && UnknownItem.getItemDescriptor(recipeInventory.items[hoverI]).equals(selectedId)) {
					recipeInventory.items[hoverI].field_77994_a++;
					if (recipeInventory.items[hoverI].field_77994_a>64)
						recipeInventory.items[hoverI].field_77994_a = 64;
				}else
					recipeInventory.items[hoverI] = UnknownItem.wrap(selectedId, metadata);
			}
			
			updateButtons();
			return true;
		}else if (hoverI >= 0){
			// Furnace recipes ignore clicks on every grid slot except 5, while still reporting the
			// click as handled.
			if (recipeType==2 && hoverI!=5)	// furnace
				return true;
			
			if (button==2 || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT)) {
				final ItemStack stack = recipeInventory.items[hoverI];
				if (stack==null)
					return true;
				((BlockSelector)this.container.getContainer(0)).setSelectedItem(UnknownItem.getItemDescriptor(stack), stack.func_77960_j());
				return true;
			}else if (button==1){
				// Right click clears a grid slot completely. Left click stores the selection with
				// its metadata unchanged, wildcard included.
				recipeInventory.items[hoverI] = null;
			}else if (selectedId!=null){
				recipeInventory.items[hoverI] = UnknownItem.wrap(selectedId, selectedMetadata);
			}
			
			return true;
		}else{
			ContainerSlot slot = filterSlot;
			// Clicks on the filter slot change only the filter item, then re-filter and refresh
			// the buttons. The method returns false whether or not the slot was hit.
			if (mouseX > slot.field_75223_e-2 && mouseY > slot.field_75221_f-2 && mouseX < slot.field_75223_e+16 && mouseY < slot.field_75221_f+16) {
				if (button==1)
					filterInventory.stack = null;
				else if (selectedId!=null)
					filterInventory.stack = UnknownItem.wrap(selectedId, selectedMetadata);
				
				filter();	// since we are dealing with filters, we can re-filter
				updateButtons();
			}
			
			return false;
		}
	}


	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {
		// Holds no persistent inventories, so there is nothing to refresh.
		return false;
	}

	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {}

	@Override
	public String getId() {
		// The id string "none" is returned for this container.
		return "none";
	}

	@Override
	public int getRowSize() {
		// A row size of 0 matches the zero slots reported by getSlotCount.
		return 0;
	}

	@Override
	public void addCustomTabs(ArrayList<BlockSelector.CustomTab> list) {}
}
