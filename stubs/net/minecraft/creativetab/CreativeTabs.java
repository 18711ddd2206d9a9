// Stand-in for the engine's net.minecraft.creativetab.CreativeTabs: only the type, which Item.func_150895_a names.
package net.minecraft.creativetab;

public class CreativeTabs
{
}
