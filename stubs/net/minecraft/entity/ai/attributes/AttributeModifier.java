// Stand-in for the engine's net.minecraft.entity.ai.attributes.AttributeModifier: an amount and an operation (the name is kept, unread).
package net.minecraft.entity.ai.attributes;

public class AttributeModifier
{
	private final String name;
	private final double amount;
	private final int operation;

	public AttributeModifier(String name, double amount, int operation)
	{
		this.name = name;
		this.amount = amount;
		// No range check on the operation here, unlike the engine's.
		this.operation = operation;
	}

	public double func_111164_d()
	{
		return amount;
	}

	public int func_111169_c()
	{
		return operation;
	}
}
