// Stand-in for the engine's net.minecraft.stats.Achievement: a statistic that is an achievement.
package net.minecraft.stats;

public class Achievement extends StatBase
{
	public Achievement(String id)
	{
		super(id);
	}
}
