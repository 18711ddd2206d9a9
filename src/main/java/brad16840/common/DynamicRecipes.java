package brad16840.common;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.World;
import net.minecraftforge.oredict.OreDictionary;
import net.minecraftforge.oredict.ShapedOreRecipe;
import net.minecraftforge.oredict.ShapelessOreRecipe;

// This class does several things:
//   - Evaluates recipe representations and returns recipes. In order to decide which items are used by the
//     recipe, it makes use of the UniqueItem class.
//   - Provides "ShapedRecipe" and "ShapelessRecipe" classes that work like regular recipes but include
//     a string representation (like "2xmod:item:* > mod:thing:0").
//   - getRepresentation is able to take regular IRecipe objects that already exist (for example, just
//     ShapelessRecipes) and convert them to the same form.  That makes them comparable with DynamicRecipes.
//   - Handles turning recipes (including smelting recipes) on or off, and undoing overridden changes.
//   - Provides "buildRecipe" helpers which build recipe lines from items, blocks, stacks and strings.


public class DynamicRecipes {
    // all "active" recipes go in here when they are loaded in the server and client
    // the key is the string representation and the value is the ShapedRecipe/ShapelessRecipe
    public static HashMap<String, Recipe> recipes = new HashMap<String, Recipe>();
    // representations of the recipes that were added with setServer
    public static HashSet<String> recipesServerSide = new HashSet<String>();

    // recipes disabled...
    public static HashMap<String, IRecipe> disabledRecipes = new HashMap<String, IRecipe>();
    public static HashSet<String> disabledRecipesServerSide = new HashSet<String>();

    // representations of recipes changed while overriding, and of existing recipes that were affected
    public static HashSet<String> overriddenRecipes = new HashSet<String>();
    public static HashSet<String> existingDisabledRecipes = new HashSet<String>();

    // keep a list of all KNOWN recipes
    // this is so we can use the exact SAME ShapedRecipe objects and not create new ones each time
    public static HashMap<String, Recipe> existingRecipes = new HashMap<String, Recipe>();

    // thrown when a recipe line can't be evaluated
    public static class DynamicRecipeException extends RuntimeException {
      public DynamicRecipeException(String string) {
        super(string);
      }
    }

    // holds a cache of recipes to representations
    public static HashMap<IRecipe, String> representationCache = new HashMap<IRecipe, String>();

    // for processItem
    public static int lastMetadata = 0;
    // set while overridden values are applied; those changes are recorded so they can be undone
    public static boolean settingOverriddenValues = false;
    
    public static String representItem(ItemStack stack, boolean ignoreCount) {
      // given any ItemStack, return a textual representation of the item to use as
      // the HashMap lookup
      
      if (stack == null || stack.func_77973_b() == null) { return "invaliditem"; }
      String itemName = UnknownItem.getItemDescriptor(stack);

      int metadata = 0; 
      // Any exception from reading the metadata leaves it at 0.
      try { metadata = stack.func_77960_j(); } catch (Exception e) {}
      int stacksize = stack.field_77994_a;
      if (ignoreCount) {
        // the stack size is left out
        stacksize = 1;
      }

      // Metadata 32767 is the wildcard value and is written as "*".
      String result = itemName+":"+(metadata==OreDictionary.WILDCARD_VALUE?"*":Integer.toString(metadata));
      // The count is also written when the name itself starts with digits followed by "x", so
      // processItem does not read those digits as a count. Example: count 1 of "3xfoo:0" is
      // written as "1x3xfoo:0".
      if (stacksize > 1 || result.matches("^[0-9]+x.*")) {
        result = Integer.toString(stacksize) + "x" + result; 
      }
      return result;
    }

    public static ItemStack processItem(String item, int defaultMetadata) {
      // this takes an item in the form itemname:metadata (with optional count prepended with an x)
      // and turns it into a proper ItemStack using UniqueItem.getItemStack
      int metadata = defaultMetadata;
      int count = 1;
      String[] splits = item.split(":");
      // Only the last ":"-separated part can be metadata. If it is not "*" or an integer, it is
      // kept as part of the name. Example: "mod:item" has name "mod:item" and the default
      // metadata, while "mod:item:3" has metadata 3.
      if (splits.length > 1) {
        // if the last part isn't a metadata value, it stays part of the item name
        item = "";
        int i = 0;
        for (; i<splits.length-1; i+=1) {
          item += (i==0?"":":")+splits[i];
        }
        try { 
          if (splits[i].trim().equals("*")) {
            metadata = OreDictionary.WILDCARD_VALUE;
          } else {
            metadata = Integer.parseInt(splits[i].trim()); 
          } 
        } catch (NumberFormatException e) {
          item += ":"+splits[i];
        }
      }

      // The count is taken only from the text before the first "x"; if that is not a number, the
      // whole string stays the name and the count stays 1. Example: "2xmod:box:0" has count 2 and
      // name "mod:box"; "mod:box" is rejoined unchanged.
      splits = item.split("x", -1);
      if (splits.length > 1) {
        item = "";
        int i = 0;
        try { 
          count = Integer.parseInt(splits[i].trim()); i+=1;
        } catch (NumberFormatException e) {}
        int first = i;
        for (; i<splits.length; i+=1) {
          item += (i==first?"":"x")+splits[i];
        }
      }

      // lastMetadata is read by the caller right after this returns, because the stack it gets
      // back may not carry the parsed metadata. It is global state and is not safe for interleaved
      // calls.
      lastMetadata = metadata;

      return UniqueItem.getItemStack(item.trim(), metadata, count);
    }

    public static Recipe evaluateRecipe(String line) {
      // turns a textual recipe representation into a Recipe object (a ShapedRecipe or
      // ShapelessRecipe).  The recipe is cached to be used by future calls as well and to reduce
      // memory usage (no duplicate copies).
      // If a recipe with the same representation was evaluated before, that object is returned instead.
     
      // trim white space...
      line = line.trim();

      // recipes are formatted like:
      // shapeless: 2x[item:data] + [item:data] > [item] [data tag]
      // shaped:    [item:data] + [item:data] > [item] [data tag] | 121020121
      // this string will be separated at the ">" to get the inputs and outputs

      String[] splits = line.split(" > ");
      if (splits.length != 2) { throw new DynamicRecipeException("Recipe \""+line+"\" doesn't have a ' > ' separator between input and output items"); }
      splits[1] = splits[1].trim();

      // now the output item is checked, specified by the beginning of the part after the >
      // and ending in the first space
      // a data tag may follow it...

      int i = splits[1].indexOf(" ");
      String pattern = null;
      String outputItem = (i<0?splits[1]:splits[1].substring(0,i)).trim();
      ItemStack output = processItem(outputItem, 0);
      if (output == null) { throw new DynamicRecipeException("Recipe \""+line+"\" has an invalid output item \""+outputItem+"\""); }
      if (i >= 0) {
        // get the data tag and pattern string (if it's a shaped recipe)
        String data = splits[1].substring(i).trim();
        // A pattern counts only if its "|" comes after the last "}", so a "|" inside the data tag
        // is not mistaken for it. Two characters are skipped after "|", which assumes the
        // separator is written as "| ".
        i = data.lastIndexOf("}");
        int k = data.lastIndexOf("|");
        // With no data tag, i is -1 and any "|" is treated as the pattern separator.
        if (k > i) {
          pattern = data.substring(k+2);
        }
        if (i >= 0) {
          data = data.substring(0,i+1).trim();
          try {
            NBTBase nbtbase = JsonToNBT.func_150315_a(data);
            if (nbtbase instanceof NBTTagCompound) {
              output.func_77982_d((NBTTagCompound)nbtbase);
            } else {
              throw new DynamicRecipeException("Recipe \""+line+"\" has an invalid data tag \""+data+"\"");
            }
          } catch (NBTException nbtexception) {
            throw new DynamicRecipeException("Recipe \""+line+"\" has an invalid data tag \""+data+"\"");
          }
        }
      }

      // pattern is set if it's a ShapedRecipe

      // now the input items are read and checked
      ArrayList<ItemStack> inputs = null;
      Recipe recipe = null;

      if (pattern != null) {
        inputs = new ArrayList<ItemStack>();

        splits = splits[0].split(" \\+ ");
        for (i=0; i<splits.length; i+=1) {
          ItemStack input = processItem(splits[i], OreDictionary.WILDCARD_VALUE);
          if (input == null) { 
            throw new DynamicRecipeException("Recipe \""+line+"\" has an invalid input item \""+splits[i]+"\"");
          }
          // transform the input and store it into "inputs"
          inputs.add(UnknownItem.wrap(UnknownItem.getItemDescriptor(input), lastMetadata));
        }
        // Shaped inputs are distinct items and are not multiplied by count; each one is referenced
        // by the pattern digits 1 to 9.
        if (inputs.size() > 9) { throw new DynamicRecipeException("Recipe \""+line+"\" has too many input items (over 9)"); }
        if (inputs.size() < 1) { throw new DynamicRecipeException("Recipe \""+line+"\" has no input items"); }

        // match the inputs with the pattern to get the shape
        ArrayList<ItemStack> items = new ArrayList<ItemStack>();
        // read the pattern string to determine which input gets which pattern location
        for (i=0; i<pattern.length(); i+=1) {
          try {
            // One digit per slot: 0 is empty and n is the nth listed input. A non-digit throws.
            // Repeated inputs are copied so the slots do not share a stack.
            int place = Integer.parseInt(pattern.substring(i,i+1)); 
            if (place > inputs.size()) { throw new DynamicRecipeException("Recipe pattern references input #"+place+" but only "+(inputs.size())+" inputs were provided (for recipe \""+line+"\")"); }
            if (place == 0) {
              items.add(null);
            } else {
              items.add(inputs.get(place-1).func_77946_l());
            }
          } catch (NumberFormatException e) {
            throw new DynamicRecipeException("Recipe \""+line+"\" has an invalid pattern \""+pattern+"\"");
          }
        }

        // The pattern length sets the grid: 9 is 3x3, 4 is 2x2 and 1 is 1x1. Any other length is
        // rejected after the digits are parsed.
        if (pattern.length() == 9) {
          recipe = new ShapedRecipe(3, 3, items.toArray(new ItemStack[items.size()]), output);
        } else if (pattern.length() == 4) {
          recipe = new ShapedRecipe(2, 2, items.toArray(new ItemStack[items.size()]), output);
        } else if (pattern.length() == 1) {
          recipe = new ShapedRecipe(1, 1, items.toArray(new ItemStack[items.size()]), output);
        } else {
          throw new DynamicRecipeException("Recipe \""+line+"\" has an invalid pattern size \""+pattern+"\", it must be 9, 4 or 1");
        }

      } else {
        inputs = new ArrayList<ItemStack>();
        splits = splits[0].split(" \\+ ");
        for (i=0; i<splits.length; i+=1) {
          ItemStack input = processItem(splits[i], OreDictionary.WILDCARD_VALUE);
          if (input == null) { 
            throw new DynamicRecipeException("Recipe \""+line+"\" has an invalid input item \""+splits[i]+"\"");
          }
          // transform the input and store it into "inputs"
          for (int j=0; j<input.field_77994_a; j+=1) {
            inputs.add(UnknownItem.wrap(UnknownItem.getItemDescriptor(input), lastMetadata));
          }
        }
        if (inputs.size() > 9) { throw new DynamicRecipeException("Recipe \""+line+"\" has too many input items (over 9)"); }
        if (inputs.size() < 1) { throw new DynamicRecipeException("Recipe \""+line+"\" has no input items"); }
        
        recipe = new ShapelessRecipe(output, inputs);

      }

      // The recipe is looked up again by its normalized representation, so equal lines always
      // yield the same object. Callers compare recipes by identity, for example r != recipe.
      String s = recipe.getRepresentation();
      if (existingRecipes.containsKey(s)) {
        // this was found, return that one instead to use the same ShapedRecipe or ShapelessRecipe class
        return existingRecipes.get(s);
      }

      existingRecipes.put(s, recipe);
      return recipe;
    }
  
    // records what enabling a recipe changed, so it can be undone
    private static class AddedOverride {
      private String repr;
      private IRecipe recipe;
      private boolean wasDisabled = false;
      private boolean wasAdded = false;
      private boolean wasAddedServerSide = false;
      private boolean wasDisabledServerSide = false;
      private boolean wasAddedToList = false;

      public AddedOverride(String recipeRepresentation, Recipe rOriginal) {
        repr = recipeRepresentation;

        if (disabledRecipesServerSide.contains(recipeRepresentation)) {
          wasDisabledServerSide = true;
        }

        recipe = rOriginal;
        // If the representation matches a recipe that is not ours (vanilla or ore), that recipe is
        // what gets re-enabled. For a non-Recipe, undo only needs to disable it again.
        IRecipe r = findRecipe(recipeRepresentation, rOriginal);
        if (disabledRecipes.containsKey(recipeRepresentation)) {
          recipe = r;
          wasDisabled = true;
          if (!(r instanceof Recipe)) { return; }
        }

        // When another recipe object owns this representation, enabling touched none of our maps,
        // so nothing else needs to be recorded.
        if (r != recipe) { return; }

        if (!recipes.containsKey(recipeRepresentation)) {
          wasAdded = true;
        }

        if (!recipesServerSide.contains(recipeRepresentation)) {
          wasAddedServerSide = true;
        }

        if (!CraftingManager.func_77594_a().func_77592_b().contains(recipe)) {
          wasAddedToList = true;
        }
      }

      public void undo() {
        if (wasDisabledServerSide) {
          disabledRecipesServerSide.add(repr);
        }

        if (wasDisabled) {
          disabledRecipes.put(repr, recipe);
          if (!(recipe instanceof Recipe)) {
            CraftingManager.func_77594_a().func_77592_b().remove(recipe);
            return;
          }
        }

        if (wasAdded) {
          recipes.remove(repr);
        }

        if (wasAddedServerSide) {
          recipesServerSide.remove(repr);
        }

        if (wasAddedToList) {
          CraftingManager.func_77594_a().func_77592_b().remove(recipe);
        }
      }
    }

    // records what disabling a recipe changed, so it can be undone
    private static class DisabledOverride {
      private String repr;
      private IRecipe recipeDisabled;
      private boolean wasntDisabled = false;
      private boolean wasntDisabledServerSide = false;
      private boolean wasServerSide = false;
      private boolean removed = false;

      public DisabledOverride(String recipeRepresentation, Recipe rOriginal) {
        repr = recipeRepresentation;

        if (recipesServerSide.contains(recipeRepresentation)) {
          wasServerSide = true;
        }

        if (!disabledRecipesServerSide.contains(recipeRepresentation)) {
          wasntDisabledServerSide = true;
        }

        if (!disabledRecipes.containsKey(recipeRepresentation)) {
          recipeDisabled = findRecipe(repr, rOriginal);

          // also remove this from "recipes" if it exists there: this disabled an active recipe
          if (recipes.containsKey(repr)) {
            recipeDisabled = recipes.get(repr);
            removed = true;
            recipes.remove(repr);
          }

          // An active recipe of ours was disabled; otherwise, if findRecipe fell back to the
          // argument itself, nothing existing was disabled and undo must not add it to the list.
          wasntDisabled = removed || recipeDisabled != rOriginal;
        }

      }

      public void undo() {
        if (wasServerSide) {
          recipesServerSide.add(repr);
        }

        if (wasntDisabledServerSide) {
          disabledRecipesServerSide.remove(repr);
        }

        if (removed) {
          recipes.put(repr, (Recipe)recipeDisabled);
        }

        if (wasntDisabled) {
          CraftingManager.func_77594_a().func_77592_b().add(recipeDisabled);
          disabledRecipes.remove(repr);
        }
      }
    }

    public static ArrayList<Object> overrideUndoList = new ArrayList<Object>();
    /**
     * Reverts every change made while settingOverriddenValues was set and then forgets them.
     */
    public static void unoverrideRecipes() {
      // Undo steps run newest first, so overlapping changes to the same representation unwind in
      // reverse order.
      for (int i=overrideUndoList.size()-1; i>=0; i-=1) {
        Object o = overrideUndoList.get(i);

        if (o instanceof AddedOverride) {
          ((AddedOverride)o).undo();
        } else if (o instanceof DisabledOverride) {
          ((DisabledOverride)o).undo();
        }

      }

      overrideUndoList.clear();

      existingDisabledRecipes.clear();
      overriddenRecipes.clear();
    }



    // sorts the crafting manager's recipe list by representation
    public static void sortRecipes() {
      Collections.sort(CraftingManager.func_77594_a().func_77592_b(), new Comparator<IRecipe>() {
        public int compare(IRecipe o1, IRecipe o2) {
          // ore dictionary recipes are sorted after the others

          String repr1 = null;
          try {
            // "*" is replaced by "|" so that wildcard entries sort after the specific metadata
            // values of the same item.
            repr1 = getRepresentation(o1).replace("*","|");
          } catch (Exception e) {
            // Recipes that cannot be represented sort before representable ones, and equal to each
            // other.
            try {
              getRepresentation(o2);
              return -1;
            } catch (Exception e2) {
              return 0;
            }
          }

          boolean a = (o1 instanceof ShapedOreRecipe)||(o1 instanceof ShapelessOreRecipe);
          boolean b = (o2 instanceof ShapedOreRecipe)||(o2 instanceof ShapelessOreRecipe);
          // Ore dictionary recipes go after all others.
          if (a != b) {
            return a?1:-1;
          }

          String repr2 = null;
          try {
            repr2 = getRepresentation(o2).replace("*","|");
          } catch (Exception e) {
            return 1;
          }

          return repr1.compareToIgnoreCase(repr2);
        } 
      });
    }

    private static void processFurnaceRecipe(String line, boolean disable, boolean server) {
      // evaluate furnace recipes (different format than crafting recipes)
      // the data is [inputitem] > [outputitem data:tag]
      // and disable/enable here
      // the leading "!" and "smelt" are already removed from the line

      line = line.trim();

      String[] splits = line.split(" > ");
      if (splits.length != 2) { throw new DynamicRecipeException("Smelting recipe \""+line+"\" doesn't have a ' > ' separator between input and output items"); }
      splits[1] = splits[1].trim();
      int i = splits[1].indexOf(" ");
      String outputItem = (i<0?splits[1]:splits[1].substring(0,i)).trim();
      ItemStack output = processItem(outputItem, 0);
      if (output == null) { throw new DynamicRecipeException("Smelting recipe \""+line+"\" has an invalid output item \""+outputItem+"\""); }
      if (i >= 0) {
        // get the data tag
        String data = splits[1].substring(i).trim();
        i = data.lastIndexOf("}");
        if (i >= 0) {
          data = data.substring(0,i+1).trim();
          try {
            NBTBase nbtbase = JsonToNBT.func_150315_a(data);
            if (nbtbase instanceof NBTTagCompound) {
              output.func_77982_d((NBTTagCompound)nbtbase);
            } else {
              throw new DynamicRecipeException("Smelting recipe \""+line+"\" has an invalid data tag \""+data+"\"");
            }
          } catch (NBTException nbtexception) {
            throw new DynamicRecipeException("Smelting recipe \""+line+"\" has an invalid data tag \""+data+"\"");
          }
        }
      }
      String[] inputs = splits[0].split(" \\+ ");
      if (inputs.length != 1) { throw new DynamicRecipeException("Smelting recipe \""+line+"\" has an invalid input item"); }
      ItemStack input = processItem(splits[0], OreDictionary.WILDCARD_VALUE);
      if (input == null) { throw new DynamicRecipeException("Smelting recipe \""+line+"\" has an invalid input item \""+splits[0]+"\""); }

      FurnaceRecipe r = FurnaceRecipe.getRecipe(output, input);
      if (disable) {
        r.disable(server);
      } else {
        r.enable(server);
      }
    }

    /**
     * Lines starting with "!" disable; a line whose body starts with "smelt", in any case, is a
     * furnace recipe. Crafting recipe evaluation failures are logged and ignored instead of
     * thrown; a bad furnace recipe throws its DynamicRecipeException, which the file loader
     * reports with the file and line.
     */
    public static void processRecipe(String line, boolean server) {
      // turn something like:
      // 2x[item:meta] + [item:meta] > [item:meta] or
      // !2x[item:meta] + [item:meta] > [item:meta]
      // into an IRecipe (receivable by the CraftingManager) and either add it
      // or disable it.  When the metadata of an input is unspecified, it defaults to *
      // (the output defaults to item:0)
      // if the amount is unspecified on output, it defaults to 1
      // if the amount is unspecified on input, it defaults to 1
      // You can also do shaped items:
      // modid:item + modid:other > modid:block | 121020121
      // the pattern goes LEFT to RIGHT, TOP to BOTTOM, one digit per slot
      // with the items going from 1 in the order they're specified (recipe is at most 9 items)
      // 0 is used for nothing there!
      // the pattern can be 1 (1x1), 4 (2x2) or 9 (3x3) digits long.
      //
      // furnace recipes: smelt item:meta > item:meta [data]
      // example: smelt stone > stonebricksmooth

      // trim white space...
      boolean disabling = false;
      String recipeName = line.trim();
      if (recipeName.length() > 0 && recipeName.charAt(0) == '!') {
        disabling = true;
        recipeName = recipeName.substring(1);
      }

      if (recipeName.toLowerCase().startsWith("smelt")) {
        processFurnaceRecipe(recipeName.substring(5), disabling, server); // 5 == "smelt".length()
        return;
      }

      Recipe recipe = null;

      try {
        recipe = evaluateRecipe(recipeName);
      } catch (Exception e) {
        FMLLog.warning("BCMod couldn't process dynamic recipe: "+recipeName);
        return;
      }

      String s = recipe.getRepresentation();
      // first off, let's see if an actual IRECIPE with the same representation already exists
      // this helps to find the relationship with DynamicRecipes and existing recipes
    
      if (disabling) {

        // Only server-side changes made while overriding are recorded. The undo object is created
        // before any map is modified.
        if (settingOverriddenValues && server) {
          // Read first: the undo object takes an active recipe out of recipes.
          boolean wasActive = recipes.containsKey(s);
          overrideUndoList.add(new DisabledOverride(s, recipe));
          // Disabling something this override pass enabled cancels that entry. It is recorded as
          // "!" only if the recipe had existed before.
          if (overriddenRecipes.contains(s)) {
            overriddenRecipes.remove(s);
            if (existingDisabledRecipes.contains(s)) {
              overriddenRecipes.add("!"+s);
            }
          } else {
            if (wasActive) {
              existingDisabledRecipes.add(s);
            } else {
              IRecipe r = findRecipe(s, recipe);
              if (r != recipe && CraftingManager.func_77594_a().func_77592_b().contains(r)) {
                existingDisabledRecipes.add(s);
              }
            }
            overriddenRecipes.add("!"+s);
          }
        }

        if (server&&recipesServerSide.contains(s)) {
          recipesServerSide.remove(s);
        }

        if (server&&!disabledRecipesServerSide.contains(s)) {
          disabledRecipesServerSide.add(s);
        }

        if (!disabledRecipes.containsKey(s)) {
          IRecipe r = findRecipe(s, recipe);

          // remove if it's an active recipe:
          if (recipes.containsKey(s)) {
            recipes.remove(s);
          }

          // A recipe enters disabledRecipes only if it was actually in the crafting list, so a
          // later enable has something to restore.
          if (CraftingManager.func_77594_a().func_77592_b().contains(r)) {
            CraftingManager.func_77594_a().func_77592_b().remove(r);
            disabledRecipes.put(s, r);
          }
        }
        
      } else {

        if (settingOverriddenValues && server) {
          overrideUndoList.add(new AddedOverride(s, recipe));
          if (recipes.containsKey(s)) {
            existingDisabledRecipes.add(s);
          }
          if (overriddenRecipes.contains("!"+s)) {
            overriddenRecipes.remove("!"+s);
          }
          overriddenRecipes.add(s);
        }

        IRecipe r = findRecipe(s, recipe);

        if (server&&disabledRecipesServerSide.contains(s)) {
          disabledRecipesServerSide.remove(s);
        }

        // When re-enabling, a foreign recipe goes back into the list directly. A disabled Recipe
        // of ours replaces the freshly evaluated one so identity checks still hold.
        if (disabledRecipes.containsKey(s)) {
          disabledRecipes.remove(s);
          if (!(r instanceof Recipe)) {
            CraftingManager.func_77594_a().func_77592_b().add(r);
            return;
          }

          recipe = (Recipe)r;
        }

        // The representation belongs to an active foreign recipe, so nothing of ours needs adding.
        if (r != recipe) { return; }

        if (!recipes.containsKey(s)) {
          recipes.put(s, recipe);
        }

        if (server&&!recipesServerSide.contains(s)) {
          recipesServerSide.add(s);
        }

        // Our recipe is put in the crafting list here only while overriding; otherwise only the
        // recipes map is updated.
        if (settingOverriddenValues && !CraftingManager.func_77594_a().func_77592_b().contains(recipe)) {
          CraftingManager.func_77594_a().func_77592_b().add(recipe);
        }

      }
    }

    /**
     * Crafting list entries come first, then disabled, then registered. Ore recipes are matched by
     * trial crafting, not by string, and only when the argument is the matching plain subclass.
     */
    public static IRecipe findRecipe(String s, Recipe recipe) {
      // given a representation string and the Recipe object, returns either
      //   1) a matching recipe from the crafting list
      //   2) a disabled or registered recipe with the same representation
      //   3) the given Recipe object as a fallback

      List list = CraftingManager.func_77594_a().func_77592_b();
      for (int i=0; i<list.size(); i+=1) {
        IRecipe r = (IRecipe)list.get(i);
        String listedRepresentation = null;
        if (r instanceof ShapedRecipes) {
          listedRepresentation = ShapedRecipe.calculateRepresentation((ShapedRecipes)r);
        } else if (r instanceof ShapelessRecipes) {
          listedRepresentation = ShapelessRecipe.calculateRepresentation((ShapelessRecipes)r);
        } else if (r instanceof ShapedOreRecipe) { 
          if (recipe instanceof ShapedRecipes) {
            if (ShapedRecipe.matchesOreRecipe((ShapedRecipes)recipe, (ShapedOreRecipe)r)) {
              return r;
            }
          }
        } else if (r instanceof ShapelessOreRecipe) { 
          if (recipe instanceof ShapelessRecipes) {
            if (ShapelessRecipe.matchesOreRecipe((ShapelessRecipes)recipe, (ShapelessOreRecipe)r)) {
              return r;
            }
          }
        }

        if (listedRepresentation != null) {
          if (s.equals(listedRepresentation)) {
            return r;
          }
        }
      }

      if (disabledRecipes.containsKey(s)) {
        return disabledRecipes.get(s);
      }

      if (recipes.containsKey(s)) {
        return recipes.get(s);
      }

      // can't find anything...
      return recipe;
    }

    public static String representItemObject(Object object) {
      // represents an Item, ItemStack, String literal or Block
      // if it can't, it throws an exception (assuming an unexpected type was added)
      if (object instanceof Item) {
        return UniqueItem.getDescriptor((Item)object);
      } else if (object instanceof Block) {
        return UniqueItem.getDescriptor((Block)object);
      } else if (object instanceof ItemStack) {
        return representItem((ItemStack)object, false);
      } else if (object instanceof String) {
        return (String)object;
      } else {
        throw new RuntimeException("Unexpected object type couldn't be represented in item notation: "+object); 
      }
    }

    public static void buildRecipe(ArrayList<String> list, Object output, String pattern, Object... inputs) {
      // builds a shaped recipe line from the given objects and processes it

      String r = "";
      boolean started = false;
      for (Object input : inputs) {
        r += (started?" + ":"")+representItemObject(input); 
        started = true;
      }

      r += " > "+representItemObject(output);
      r += " | "+pattern;

      // Processed as a server-side enable. The representation added to the list is the normalized
      // one, not the built text.
      processRecipe(r, true);
      if (list != null) {
        r = r.trim();
        if (r.length() > 0 && r.charAt(0) == '!') {
          r = r.substring(1);
        }
        list.add(evaluateRecipe(r).getRepresentation());
      }
    }

    /**
     * An Integer sets the count of the next item. A String is appended as ":metadata" to the
     * previous item, so it must follow an item.
     */
    public static void buildRecipe(ArrayList<String> list, Object output, Object... inputs) {
      // builds a shapeless recipe
      // it can figure out x amount based on the integers between the objects

      String r = "";
      boolean started = false;
      for (Object input : inputs) {
        if (input instanceof Integer) {
          r += (started?" + ":"")+input+"x"; 
          // started is reset so no " + " goes between the count and its item.
          started = false;
        } else if (input instanceof String) { 
          // appended to the previous item as its metadata
          r += ":"+(String)input; 
        } else {
          r += (started?" + ":"")+representItemObject(input);
          started = true;
        }
      }

      r += " > "+representItemObject(output);

      processRecipe(r, true);
      if (list != null) {
        r = r.trim();
        if (r.length() > 0 && r.charAt(0) == '!') {
          r = r.substring(1);
        }
        list.add(evaluateRecipe(r).getRepresentation());
      }
    }

    public static ItemStack combineDurability(ItemStack output, InventoryCrafting inventory) {
      // fills in the custom item's default tags; then, if the output has a "combineDurability" tag,
      // adds up the damage and durability of the input items and divides them by the output stack size

      String uiId = UnknownItem.getItemDescriptor(output);
      // Default tags are copied only for keys the output does not already have, so explicit recipe
      // tags win.
      if (UnknownItem.customItems.containsKey(uiId) && UnknownItem.customItems.get(uiId).func_150297_b("default", 10)) {
        NBTTagCompound tag = output.func_77978_p();
        if (tag == null)
          output.func_77982_d(tag = new NBTTagCompound());
        
        NBTTagCompound defaults = UnknownItem.customItems.get(uiId).func_74775_l("default");
        for (Object s : defaults.func_150296_c()) {
          // Each default value is copied so the crafted stack never shares tag objects with the
          // custom item definition.
          if (!tag.func_74764_b((String)s))
            tag.func_74782_a((String)s, defaults.func_74781_a((String)s).func_74737_b());
        }
      }

      if (output.func_77942_o() && output.func_77978_p().func_150297_b("combineDurability", 10)) {
        NBTTagCompound combine = output.func_77978_p().func_74775_l("combineDurability");
        // The marker tag is removed from the crafted output so it is not carried onto the result.
        output.func_77978_p().func_82580_o("combineDurability");

        boolean allowAboveMax = combine.func_74767_n("exceedMaxDurability");
        NBTTagCompound overrides = combine.func_150297_b("overrideDurabilityFor", 10)?combine.func_74775_l("overrideDurabilityFor"):new NBTTagCompound();

        int minDamage = 0, maxDurability = 0;
        float totalDurability = 0;

        for (int i=0; i<inventory.func_70302_i_(); i+=1) {
          ItemStack ingredient = inventory.func_70301_a(i);
          if (ingredient == null) { continue; }

          String overrideKey = UniqueItem.getDescriptor(ingredient.func_77973_b());
          overrideKey = overrideKey.replace(":",".");
          // Override keys use the input item's descriptor with ':' replaced by '.'. The key with
          // "@metadata" is checked first, and type 99 accepts any numeric tag. An overridden entry
          // adds only durability, not damage, and does not change maxDurability.
          if (overrides.func_150297_b(overrideKey+"@"+ingredient.func_77960_j(), 99)) {
            totalDurability += overrides.func_74760_g(overrideKey+"@"+ingredient.func_77960_j());
          } else if (overrides.func_150297_b(overrideKey, 99)) {
            totalDurability += overrides.func_74760_g(overrideKey);
          } else {
            int damage = 0, durability = 0;
            if (ingredient.func_77984_f()) {
              damage = ingredient.func_77960_j();
              durability = ingredient.func_77958_k();
            } else {
              // items that can't be damaged count as 1 durability
              durability = 1;
            }

            minDamage += damage;
            totalDurability += durability;

            if (durability > maxDurability) { maxDurability = durability; }
          }
        }

        // Damage is divided by the output stack size rounding up, and durability rounding down, so
        // splitting a stack never adds durability.
        minDamage = (int)Math.ceil(((double)(minDamage)) / ((double)(output.field_77994_a)));
        int determinedTotalDurability = (int)Math.floor(((double)totalDurability) / ((double)(output.field_77994_a)));
        int totalMaxDurability = allowAboveMax?maxDurability:output.func_77958_k();

        // durability above the max is used up to cancel out damage first
        int damageOver = determinedTotalDurability-minDamage;
        if (damageOver > totalMaxDurability) {
          if (allowAboveMax) {
            output.func_77978_p().func_74768_a("durability", damageOver);
          } else {
            output.func_77978_p().func_74768_a("durability", totalMaxDurability);
          }
          output.func_77964_b(0);
        } else {
          output.func_77978_p().func_74768_a("durability", totalMaxDurability);
          // Otherwise the new damage is minDamage minus the durability above the max. Example: max
          // 100, total 150, minDamage 90 gives 90-50 = 40.
          output.func_77964_b(minDamage-(determinedTotalDurability-totalMaxDurability));
          // The damage has already been written to the output; null only tells the caller that the
          // craft is invalid.
          if (minDamage-(determinedTotalDurability-totalMaxDurability) > totalMaxDurability) {
            return null; // invalid, damage would be greater than max durability
          }
        }
      }

      return output;
    }

    public interface Recipe extends IRecipe {
      public String getRepresentation();
    }

    public static ItemStack getSafeRecipeOutput(IRecipe recipe) {
      ItemStack s = recipe.func_77571_b();
      if (s == null || s.func_77973_b() == null) {
        s = UnknownItem.wrap("invalid recipe output (null)", 0);
      }
      return s;
    }

    public static class ShapelessRecipe extends ShapelessRecipes implements Recipe {

        public static boolean matchesOreRecipe(ShapelessRecipes r, ShapelessOreRecipe recipe) {
          // returns if this (superclass) recipe looks same as a recipe with custom ore dictionary names
          if (!getSafeRecipeOutput(recipe).func_77969_a(getSafeRecipeOutput(r))) { return false; }

          RecipeInventory inventory = new RecipeInventory(r);
          return recipe.func_77569_a(inventory, null);
        }

        public ShapelessRecipe(ItemStack result, List stacks) {
          super(result, stacks);
          representation = calculateRepresentation();
        }

        public String representation;
        
        public String calculateRepresentation() {
          // represents it like: [count]x[id:meta] + [...] > [id:meta] [data]

          return calculateRepresentation(this);
        }

        public boolean func_77569_a(InventoryCrafting inventory, World world)
        {
            // Ingredients are removed as they are matched; the recipe matches only if every filled
            // slot used one ingredient and none are left over.
            ArrayList arraylist = new ArrayList(this.field_77579_b);

            for (int i = 0; i < 3; ++i)
            {
                for (int j = 0; j < 3; ++j)
                {
                    ItemStack itemstack = inventory.func_70463_b(j, i);

                    if (itemstack != null)
                    {
                        boolean matched = false;
                        Iterator iterator = arraylist.iterator();

                        while (iterator.hasNext())
                        {
                            ItemStack ingredient = (ItemStack)iterator.next();
                            // a recipe metadata of * matches any metadata
                            matched = itemstack.func_77973_b() == ingredient.func_77973_b() && (ingredient.func_77960_j() == OreDictionary.WILDCARD_VALUE || itemstack.func_77960_j() == ingredient.func_77960_j());
                            if (matched && (ingredient.func_77973_b() instanceof UnknownItem)) {
                              // test if it's EXACTLY the same
                              matched = UnknownItem.getItemDescriptor(itemstack).equals(UnknownItem.getItemDescriptor(ingredient));
                            }

                            if (matched)
                            {
                                arraylist.remove(ingredient);
                                break;
                            }
                        }

                        if (!matched)
                        {
                            return false;
                        }
                    }
                }
            }

            return arraylist.isEmpty();
        }
        
        public ItemStack func_77571_b() {
          // "safe" recipe (won't allow null)
          ItemStack r = super.func_77571_b();
          if (r == null) {
            // invalid itemstack, produce a stack that doesn't exist
            r = UnknownItem.wrap("invalid recipe output (null)", 0);
          }
          // return new itemstacks to prevent this itemstack from being modified
          return r.func_77946_l();

        }

        public ItemStack func_77572_b(InventoryCrafting inventory) {
          return combineDurability(func_77571_b(), inventory);
        }

        public static String calculateRepresentation(ShapelessRecipes recipe) { 
          // if this recipe has already been calculated, return it
          if (representationCache.containsKey(recipe)) {
            return representationCache.get(recipe);
          }
          String result = "";
          ArrayList<String> list = new ArrayList<String>();
          HashMap<String, Integer> counts = new HashMap<String, Integer>();
          // Ingredients are counted and sorted, so the ingredient order never changes the
          // representation.
          for (Object obj : recipe.field_77579_b) {
            ItemStack stack = (ItemStack)obj;
            if (stack == null) { continue; }
            result = representItem(stack, true);
            if (!counts.containsKey(result)) {
              counts.put(result, 0);
            }
            counts.put(result, counts.get(result)+1);
          }

          for (String key : counts.keySet()) {
            list.add(Integer.toString(counts.get(key))+"x"+key);
          }

          Collections.sort(list);

          boolean started = false;
          result = "";
          for (String item : list) {
            result += (started?" + ":"") + item;
            started = true;
          }

          result += " > "+representItem(getSafeRecipeOutput(recipe), false);
          if (getSafeRecipeOutput(recipe).func_77942_o()) {
            result += " "+tagToString(getSafeRecipeOutput(recipe).func_77978_p());
          }
          representationCache.put(recipe, result);
          return result;
        }

        public static String calculateRepresentation(ShapelessOreRecipe recipe) { 
          // if this recipe has already been calculated, return it
          if (representationCache.containsKey(recipe)) {
            return representationCache.get(recipe);
          }
          String result = "";
          ArrayList<String> list = new ArrayList<String>();
          HashMap<String, Integer> counts = new HashMap<String, Integer>();
          for (Object obj : recipe.getInput()) {
            if (obj instanceof ItemStack) {
              // same as below
              ItemStack stack = (ItemStack)obj;
              if (stack == null) { continue; }
              result = representItem(stack, true);
              if (!counts.containsKey(result)) {
                counts.put(result, 0);
              }
              counts.put(result, counts.get(result)+1);
            } else if (obj instanceof ArrayList) {

              // use the first representation (sorted) for all the items
              ArrayList<ItemStack> stacks = (ArrayList<ItemStack>)obj;
              ArrayList<String> reprs = new ArrayList<String>();
              for (ItemStack i : stacks) {
                reprs.add(representItem(i, true));
              }
              Collections.sort(reprs);
              if (reprs.size() <= 0) { continue; }
              result = reprs.get(0);

              if (!counts.containsKey(result)) {
                counts.put(result, 0);
              }
              counts.put(result, counts.get(result)+1);

            }
          }

          for (String key : counts.keySet()) {
            list.add(Integer.toString(counts.get(key))+"x"+key);
          }

          Collections.sort(list);

          boolean started = false;
          result = "";
          for (String item : list) {
            result += (started?" + ":"") + item;
            started = true;
          }

          result += " > "+representItem(getSafeRecipeOutput(recipe), false);
          if (getSafeRecipeOutput(recipe).func_77942_o()) {
            result += " "+tagToString(getSafeRecipeOutput(recipe).func_77978_p());
          }
          representationCache.put(recipe, result);
          return result;
        }

        public String getRepresentation() {
          return representation;
        }

    }

    /**
     * Any failure, or an unsupported type, gives "", which every unrepresentable recipe shares.
     */
    public static String getRepresentation(IRecipe recipe) {
      try {
        if (recipe instanceof Recipe) {
          return ((Recipe)recipe).getRepresentation();
        } else if (recipe instanceof ShapelessRecipes) {
          return ShapelessRecipe.calculateRepresentation((ShapelessRecipes)recipe); 
        } else if (recipe instanceof ShapelessOreRecipe) {
          return ShapelessRecipe.calculateRepresentation((ShapelessOreRecipe)recipe); 
        } else if (recipe instanceof ShapedRecipes) {
          return ShapedRecipe.calculateRepresentation((ShapedRecipes)recipe); 
        } else if (recipe instanceof ShapedOreRecipe) {
          return ShapedRecipe.calculateRepresentation((ShapedOreRecipe)recipe); 
        }
      } catch (Exception e) {}
      return "";
    }

    public static class ShapedRecipe extends ShapedRecipes implements Recipe {

        public ShapedRecipe(int width, int height, ItemStack[] stacks, ItemStack result) {
          super(width, height, stacks, result);
          representation = calculateRepresentation();
        }

        public String calculateRepresentation() {
          // represents it like: [1stitem] + [2nditem] > [item] | 100020001

          return calculateRepresentation(this);
        }
        
        public ItemStack func_77571_b() {
          // "safe" recipe (won't allow null)
          ItemStack r = super.func_77571_b();
          if (r == null) {
            // invalid itemstack, produce a stack that doesn't exist
            r = UnknownItem.wrap("invalid recipe output (null)", 0);
          }
          // return new itemstacks to prevent this itemstack from being modified
          return r.func_77946_l();
        }

        public ItemStack func_77572_b(InventoryCrafting inventory) {
          return combineDurability(func_77571_b(), inventory);
        }

        public String representation;

        public static boolean matchesOreRecipe(ShapedRecipes r, ShapedOreRecipe recipe) {
          // returns if this (superclass) recipe looks same as a recipe with custom ore dictionary names
          if (!getSafeRecipeOutput(recipe).func_77969_a(getSafeRecipeOutput(r))) { return false; }

          RecipeInventory inventory = new RecipeInventory(r);
          return recipe.func_77569_a(inventory, null);
        }
        
        public boolean func_77569_a(InventoryCrafting inventory, World world)
        {
            // Every offset at which the recipe fits inside the 3x3 grid is tried, both plain and
            // mirrored.
            for (int i = 0; i <= 3 - this.field_77576_b; ++i)
            {
                for (int j = 0; j <= 3 - this.field_77577_c; ++j)
                {
                    if (this.checkMatch(inventory, i, j, true))
                    {
                        return true;
                    }

                    if (this.checkMatch(inventory, i, j, false))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        private boolean checkMatch(InventoryCrafting inventory, int offsetX, int offsetY, boolean mirrored)
        {
            for (int k = 0; k < 3; ++k)
            {
                for (int l = 0; l < 3; ++l)
                {
                    int i1 = k - offsetX;
                    int j1 = l - offsetY;
                    ItemStack itemstack = null;

                    if (i1 >= 0 && j1 >= 0 && i1 < this.field_77576_b && j1 < this.field_77577_c)
                    {
                        if (mirrored)
                        {
                            // The mirrored check reads columns right to left, so a recipe also
                            // matches when it is flipped horizontally.
                            itemstack = this.field_77574_d[this.field_77576_b - i1 - 1 + j1 * this.field_77576_b];
                        }
                        else
                        {
                            itemstack = this.field_77574_d[i1 + j1 * this.field_77576_b];
                        }
                    }

                    ItemStack itemstack1 = inventory.func_70463_b(k, l);

                    // Both slots empty is a match; exactly one empty is a mismatch, which makes
                    // the null dereferences below unreachable.
                    if (itemstack1 != null || itemstack != null)
                    {
                        if (itemstack1 == null && itemstack != null || itemstack1 != null && itemstack == null)
                        {
                            return false;
                        }

                        if (itemstack.func_77973_b() != itemstack1.func_77973_b())
                        {
                            return false;
                        }

                        // modified for dynamic recipe wildcards:
                        if (itemstack.func_77960_j() != OreDictionary.WILDCARD_VALUE && itemstack.func_77960_j() != itemstack1.func_77960_j())
                        {
                            return false;
                        }
                        
                        // Items of the UnknownItem type must also have an identical descriptor,
                        // because different unknown names share one Item object.
                        if (itemstack.func_77973_b() instanceof UnknownItem) {
                          // if it's an unknownitem, check to make sure the unknownnames MATCH exactly
                          if (!UnknownItem.getItemDescriptor(itemstack).equals(UnknownItem.getItemDescriptor(itemstack1))) {
                            return false;
                          }
                        }

                    }
                }
            }

            return true;
        }

        public static String calculateRepresentation(ShapedRecipes recipe) { 
          // if this recipe has already been calculated, return it
          if (representationCache.containsKey(recipe)) {
            return representationCache.get(recipe);
          }
          String result = "";
          String pattern = "";
          ArrayList<String> list = new ArrayList<String>();

          // The pattern is written as a square of the larger side, padded with 0. Example: a
          // 2-wide, 1-high recipe gives "1200". This is why the 2x2 parsing accepts it.
          int pw = recipe.field_77577_c; // get largest dimension to support
          if (recipe.field_77576_b > pw) { pw = recipe.field_77576_b; }
          for (int y=0; y<pw; y+=1) { 
            for (int x=0; x<pw; x+=1) { 
              if (y >= recipe.field_77577_c || x >= recipe.field_77576_b) {
                pattern += Integer.toString(0);
                continue;
              }

              ItemStack stack = null;
              if (recipe.field_77574_d[y*(recipe.field_77576_b)+x] != null) {
                stack= recipe.field_77574_d[y*(recipe.field_77576_b)+x];
              } else {
                pattern += Integer.toString(0);
                continue;
              }

              result = representItem(stack, true);
              if (!list.contains(result)) { list.add(result); }
              // Digits are numbered in order of first appearance, reading rows left to right, so
              // equal items share one digit.
              int id = list.indexOf(result);
              
              pattern += Integer.toString(id+1);
            }
          }

          boolean started = false;
          result = "";
          for (String item : list) {
            result += (started?" + ":"") + item;
            started = true;
          }

          result += " > "+representItem(getSafeRecipeOutput(recipe), false);
          if (getSafeRecipeOutput(recipe).func_77942_o()) {
            result += " "+tagToString(getSafeRecipeOutput(recipe).func_77978_p());
          }
          // The representation is cached per recipe object and never invalidated; it relies on
          // recipes not changing after they are registered.
          representationCache.put(recipe, result+" | "+pattern);
          return result+" | "+pattern;
        }

        public static String calculateRepresentation(ShapedOreRecipe recipe) { 
          // the width and height aren't known here, so they're guessed from the number of inputs
          // (1 to 3, 4, 6 or 9); if the first guess doesn't match the recipe, the dimensions are swapped

          int sz = recipe.func_77570_a();
          int possibleWidth1 = 0;
          int possibleHeight1 = 0;
          
          // Sizes 5, 7, 8 and above 9 have no guess and throw, so getRepresentation returns "" for
          // such recipes and sortRecipes treats them as unrepresentable.
          if (sz < 4) {
            possibleWidth1 = 1;
            possibleHeight1 = sz;
          } else if (sz == 4) {
            possibleWidth1 = 2; possibleHeight1 = 2;
          } else if (sz == 6) {
            possibleWidth1 = 2; possibleHeight1 = 3;
          } else if (sz == 9) {
            possibleWidth1 = 3; possibleHeight1 = 3;
          } else {
            throw new RuntimeException("Invalid ShapedOreRecipe size");
          }

          String recipeRepr = calculateRepresentation(recipe, possibleWidth1, possibleHeight1);
          if (possibleWidth1 != possibleHeight1) {
            // A guessed non-square size is tried first; it is rebuilt with width and height
            // swapped only if the evaluated recipe fails to match the ore recipe. Example: 6
            // inputs are tried as 2 wide by 3 high, then as 3 wide by 2 high.
            if (!matchesOreRecipe((ShapedRecipes)evaluateRecipe(recipeRepr), recipe)) {
              recipeRepr = calculateRepresentation(recipe, possibleHeight1, possibleWidth1);
            }
          }
          representationCache.put(recipe, recipeRepr);
          return recipeRepr;
        }

        private static String calculateRepresentation(ShapedOreRecipe recipe, int possibleWidth, int possibleHeight) { 
          String result = "";
          String pattern = "";
          ArrayList<String> list = new ArrayList<String>();

          int pw = possibleHeight; // get largest dimension to support
          if (possibleWidth > pw) { pw = possibleWidth; }
          Object[] oreIngredients = recipe.getInput();
          for (int y=0; y<pw; y+=1) { 
            for (int x=0; x<pw; x+=1) { 
              if (y >= possibleHeight || x >= possibleWidth) {
                pattern += Integer.toString(0);
                continue;
              }

              Object obj = null;
              if (oreIngredients[y*possibleWidth+x] != null) {
                obj = oreIngredients[y*possibleWidth+x];
                if (obj instanceof ItemStack) {
                  result = representItem((ItemStack)obj, true);
                } else if (obj instanceof ArrayList) {

                  // use the first representation (sorted) for all the items
                  ArrayList<ItemStack> stacks = (ArrayList<ItemStack>)obj;
                  ArrayList<String> reprs = new ArrayList<String>();
                  for (ItemStack i : stacks) {
                    reprs.add(representItem(i, true));
                  }
                  Collections.sort(reprs);
                  if (reprs.size() <= 0) {
                    pattern += Integer.toString(0);
                    continue;
                  }
                  result = reprs.get(0);

                } else {
                  // unknown...
                  result = "NotAnItem";
                }

              } else {
                pattern += Integer.toString(0);
                continue;
              }

              if (!list.contains(result)) { list.add(result); }
              int id = list.indexOf(result);
              
              pattern += Integer.toString(id+1);
            }
          }

          boolean started = false;
          result = "";
          for (String item : list) {
            result += (started?" + ":"") + item;
            started = true;
          }

          result += " > "+representItem(getSafeRecipeOutput(recipe), false);
          if (getSafeRecipeOutput(recipe).func_77942_o()) {
            result += " "+tagToString(getSafeRecipeOutput(recipe).func_77978_p());
          }
          return result+" | "+pattern;
        }

        public String getRepresentation() {
          return representation;
        }
    }

    /**
     * A read-only crafting grid holding a recipe's own ingredients. It is used to test ore recipes
     * by asking whether they match it. Removing and decrementing return null without changing the
     * grid.
     */
    public static class RecipeInventory extends InventoryCrafting {
        

        private ItemStack[] stackList;
        private int inventoryWidth;

        /**
         * A null container is passed; the parent's slots are unused because every accessor here is
         * overridden to use stackList.
         */
        public RecipeInventory(int width, int height) {
          super(null, width, height);
          int i = width*height;
          stackList = new ItemStack[i];
          inventoryWidth = width;
        }

        public RecipeInventory(ShapedRecipes recipe) {
          this(recipe.field_77576_b, recipe.field_77577_c);
          for (int x=0; x<recipe.field_77576_b; x+=1) {
            for (int y=0; y<recipe.field_77577_c; y+=1) {
              stackList[x+y*recipe.field_77576_b] = recipe.field_77574_d[x+y*recipe.field_77576_b];
            }
          }
        }

        /**
         * Shapeless ingredients are laid out in slot order across a 3x3 grid, and the slots left
         * over are empty.
         */
        public RecipeInventory(ShapelessRecipes recipe) {
          this(3, 3);
          for (int x=0; x<3; x+=1) {
            for (int y=0; y<3; y+=1) {
              int i = x+y*3;
              if (i < recipe.field_77579_b.size()) {
                stackList[i] = (ItemStack)recipe.field_77579_b.get(i);
              } else {
                stackList[i] = null;
              }
            }
          }
        }

        public int func_70302_i_() {
            return stackList.length;
        }

        public ItemStack func_70301_a(int index) {
            return index >= this.func_70302_i_() ? null : this.stackList[index];
        }

        public ItemStack func_70304_b(int p_70304_1_) {
            return null;
        }

        public ItemStack func_70298_a(int p_70298_1_, int p_70298_2_) {
          return null;
        }

        public void func_70299_a(int index, ItemStack stack) {
          this.stackList[index] = stack;
        }

        public ItemStack func_70463_b(int column, int row) {
            // Columns outside the width return null; rows beyond the end are caught by the length
            // check in func_70301_a.
            if (column >= 0 && column < this.inventoryWidth) {
                int k = column + row * this.inventoryWidth;
                return this.func_70301_a(k);
            } else {
                return null;
            }
        }

    }

    public static String tagToString(NBTTagCompound tag) {
      if (tag == null) { return ""; }
      String s = "{";
      Object[] objs = tag.func_150296_c().toArray();
      // Keys are sorted so tags that are equal produce the same text, which keeps representations
      // comparable.
      Arrays.sort(objs);
      for (Object k : objs) {
        String key = (String)k;
        NBTBase value = tag.func_74781_a(key);
        String representation = null;
        if (value instanceof NBTTagString) {
          // Double quotes inside string values are escaped with a backslash.
          representation = "\""+((NBTTagString)value).func_150285_a_().replaceAll("\"", "\\\\\"")+"\"";
        } else if (value instanceof NBTTagCompound) {
          representation = tagToString((NBTTagCompound)value);
        } else if (value instanceof NBTTagList) {
          representation = tagToString((NBTTagList)value);
        } else {
          representation = value.toString();
        }
        s+= key+':'+representation+", ";
      }

      if (s.endsWith(", ")) {
        return s.substring(0, s.length()-2)+'}';
      }
      return s+"}";
    }


    public static String tagToString(NBTTagList tag) {
      if (tag == null) { return ""; }

      // Type 10 is a compound list and type 8 is a string list; other list types use the default
      // text.
      if (tag.func_150303_d() == 10) {
        String s = "[";
        for (int i=0; i<tag.func_74745_c(); i+=1) {
          s += tagToString(tag.func_150305_b(i)) + ", ";
        }
        if (s.endsWith(", ")) {
          return s.substring(0, s.length()-2)+']';
        }
        return s+"]";
      } else if (tag.func_150303_d() == 8) {
        String s = "[";
        for (int i=0; i<tag.func_74745_c(); i+=1) {
          // Each element is quoted, with its double quotes escaped, as string values are.
          s += "\""+tag.func_150307_f(i).replaceAll("\"", "\\\\\"")+"\", ";
        }
        if (s.endsWith(", ")) {
          return s.substring(0, s.length()-2)+']';
        }
        return s+"]";
      } else {
        return tag.toString();
      }
    }

    public static class FurnaceRecipe implements Recipe {
      // if it's enabled in the client/server
      public static HashMap<FurnaceRecipe, Boolean> clientRecipes = new HashMap<FurnaceRecipe, Boolean>();
      public static HashMap<FurnaceRecipe, Boolean> serverRecipes = new HashMap<FurnaceRecipe, Boolean>();

      public Boolean unoverriddenEnabled = null;
      public static HashSet<FurnaceRecipe> overriddenRecipes = new HashSet<FurnaceRecipe>();

      public static HashMap<String, FurnaceRecipe> existingRecipes = new HashMap<String, FurnaceRecipe>();

      public static void unoverrideRecipes() {
        for (FurnaceRecipe r : overriddenRecipes) {
          // unoverriddenEnabled is a Boolean and is unboxed here, so a null value throws before
          // the null check on the next branch.
          if (r.unoverriddenEnabled) {
            r.enable(true);
          } else if (r.unoverriddenEnabled != null) {
            r.disable(true);
          }
        }
        overriddenRecipes.clear();
      }

      public static void resetRecipes() {
        // puts the furnace recipes back to how they were before they were changed

        for (FurnaceRecipe r : clientRecipes.keySet()) {
          // Restores the state seen the first time each recipe was touched on the client, then
          // forgets it.
          if (clientRecipes.get(r)) {
            r.enable(false);
          } else {
            r.disable(false);
          }
        }
        clientRecipes.clear();
      }

      public boolean enable(boolean overridable) {
        // Any existing entry is removed first so enabling never leaves a duplicate alongside the
        // new mapping.
        disable(overridable);
        enabled = true;
        // The pre-override state is recorded only for server-side changes outside an override
        // pass; during a pass the recipe is remembered for unoverrideRecipes.
        if (!settingOverriddenValues) {
          if (overridable) { unoverriddenEnabled = true; }
        } else {
          overriddenRecipes.add(this);
        }
        if (overridable) {
          serverRecipes.put(this, true);
        }
        FurnaceRecipes.func_77602_a().func_77599_b().put(input, output);
        return true;
      }

      public boolean disable(boolean overridable) {
        enabled = false;
        if (!settingOverriddenValues) {
          if (overridable) { unoverriddenEnabled = false; }
        } else {
          overriddenRecipes.add(this);
        }
        if (overridable) {
          serverRecipes.put(this, false);
        }
        // remove the first furnace recipe entry that matches this representation:
        Iterator iterator = FurnaceRecipes.func_77602_a().func_77599_b().entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry entry = (Map.Entry)iterator.next();
          if (matches((ItemStack)entry.getKey(), (ItemStack)entry.getValue())) {
            // remember that this recipe was enabled originally
            if (!clientRecipes.containsKey(this)) {
              clientRecipes.put(this, true);
            }
            if (unoverriddenEnabled == null) {
              unoverriddenEnabled = true;
            }
            iterator.remove();
            return true;
          }
        }

        if (!clientRecipes.containsKey(this)) {
          clientRecipes.put(this, false);
        }
        if (unoverriddenEnabled == null) {
          unoverriddenEnabled = false;
        }

        return false;
      }

      private boolean matches(ItemStack input, ItemStack output) {
        return getRecipe(output, input).getRepresentation().equals(representation);
      }

      /**
       * Returns the cached instance for this representation so the identity-keyed maps work. The
       * new object's enabled flag does not affect the cached one.
       */
      public static FurnaceRecipe getRecipe(ItemStack output, ItemStack input) {
        FurnaceRecipe recipe = new FurnaceRecipe(output, input);
        recipe.enabled = true;
        if (existingRecipes.containsKey(recipe.representation)) {
          // The temporary object's cached representation is dropped with it.
          representationCache.remove(recipe);
          return existingRecipes.get(recipe.representation);
        }
        existingRecipes.put(recipe.representation, recipe);
        return recipe;
      }

      public ItemStack output;
      public ItemStack input;

      private FurnaceRecipe(ItemStack output, ItemStack input) {
        this.output = output;
        this.input = input;
        representation = calculateRepresentation();
      }

      public String representation;
      public boolean enabled;
      
      public String calculateRepresentation() {
        // represents it like: smelt [input] > [output] [data]

        return calculateRepresentation(this);
      }

      /**
       * Furnace recipes never match a crafting grid; they only share the Recipe interface for
       * representation.
       */
      public boolean func_77569_a(InventoryCrafting p_77569_1_, World p_77569_2_) {
        return false;
      }

      public ItemStack func_77571_b() {
        return output.func_77946_l();
      }

      public ItemStack func_77572_b(InventoryCrafting inventory) {
        return combineDurability(func_77571_b(), inventory);
      }

      public int func_77570_a() {
        return 1;
      }

      public static String calculateRepresentation(FurnaceRecipe recipe) { 
        // if this recipe has already been calculated, return it
        if (representationCache.containsKey(recipe)) {
          return representationCache.get(recipe);
        }
        String result = "";

        result = "smelt "+representItem(recipe.input, true);
        result += " > "+representItem(getSafeRecipeOutput(recipe), false);
        if (getSafeRecipeOutput(recipe).func_77942_o()) {
          result += " "+tagToString(getSafeRecipeOutput(recipe).func_77978_p());
        }
        representationCache.put(recipe, result);
        return result;
      }

      public String getRepresentation() {
        return representation;
      }

    }
}
