// Stand-in for the engine's net.minecraft.stats.AchievementList: the achievement the mod awards (opening the inventory).
package net.minecraft.stats;

public class AchievementList
{
	public static final Achievement field_76004_f = new Achievement("achievement.openInventory");
}
