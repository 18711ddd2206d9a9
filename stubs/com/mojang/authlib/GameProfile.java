// Stand-in for com.mojang.authlib.GameProfile: a player's id and name, equal when both are.
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile
{
	private final UUID id;
	private final String name;

	/**
	 * Accepts both id and name null, unlike authlib, which then throws IllegalArgumentException.
	 */
	public GameProfile(UUID id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public UUID getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof GameProfile))
			return false;
		GameProfile other = (GameProfile)o;
		return (id == null ? other.id == null : id.equals(other.id)) && (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode()
	{
		return 31 * (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
	}

	@Override
	public String toString()
	{
		return "GameProfile[id=" + id + ",name=" + name + "]";
	}
}
