/*
 * Holds the permission data the GUI exchanges as packets: groups, permissions with their rules, a
 * player's group memberships, and the lists of groups and players to choose from. Each type writes
 * its fields to a CustomPacket and has a reader constructor that must read them back in the same
 * order and with the same types. Objects created on the client take a negative temporary id from a
 * static counter that counts down from -325. Copies of server groups carry the group's own tempId.
 */
package brad16840.common.permissions.gui;

import brad16840.common.CustomPacket;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;

import java.util.ArrayList;

public class ClientState
{
	public static class PermissionRuleState implements CustomPacket.Serializable
	{
		/**
		 * Every rule built on the client shares this counter and takes its current value, then
		 * lowers it by one, so ids run -325, -326 and so on. It is separate from the group
		 * counter.
		 */
		public static int clientTempId = -325;
		
		public PermissionGroupState group;
		public boolean allowed;
		public int tempId; 
		
		public PermissionRuleState(PermissionGroupState group, boolean allowed)
		{
			this.group = group;
			this.allowed = allowed;
			this.tempId = clientTempId;
			clientTempId--;
		}
		
		public PermissionRuleState(PermissionGroupState group, boolean allowed, int tempId)
		{
			this.group = group;
			this.allowed = allowed;
			this.tempId = tempId; 
		}
		
		/**
		 * Java evaluates arguments left to right, so the reads happen in the order write() emits
		 * them: group, allowed, tempId.
		 */
		public PermissionRuleState(CustomPacket.CustomPacketReader reader)
		{
			this(
				reader.readSerializable(PermissionGroupState.class),
				reader.readBoolean(),
				reader.readInt());
		}
		
		public void write(CustomPacket packet)
		{
			packet.write(this.group).write(this.allowed).write(this.tempId);
		}
	}
	
	public static class PermissionState extends PermissionGroupState implements CustomPacket.Serializable
	{
		public PermissionGroupState owner;
		public PermissionGroupState parent;
		public ArrayList<PermissionRuleState> rules;
		public int adminLevel;
		public int visibility;
		
		public PermissionState(String name, String id, int tempId, boolean canView, int visibility, PermissionGroupState owner, PermissionGroupState parent, int adminLevel)
		{
			super(name, id, tempId, canView);
			this.owner = owner;
			this.parent = parent;
			this.visibility = visibility;
			this.rules = new ArrayList<PermissionRuleState>();
			this.adminLevel = adminLevel;
		}
		
		/**
		 * The first eight reads follow super.write() (name, id, tempId, canView) and then
		 * visibility, owner, parent and adminLevel, matching the parameter order of the main
		 * constructor.
		 */
		public PermissionState(CustomPacket.CustomPacketReader reader)
		{
			this(
				reader.readString(),
				reader.readString(),
				reader.readInt(),
				reader.readBoolean(),
				reader.readInt(),
				reader.readSerializable(PermissionGroupState.class),
				reader.readSerializable(PermissionGroupState.class),
				reader.readInt());
			
			// The rule count follows adminLevel. The list made by the delegated constructor is
			// replaced and refilled with that many rules.
			int size = reader.readInt();
			
			this.rules = new ArrayList<PermissionRuleState>();
			
			for(int i=0; i < size; i++)
			{
				this.rules.add(reader.readSerializable(PermissionRuleState.class));
			}
		}
		
		public void write(CustomPacket packet)
		{
			super.write(packet);
			// The field order here must stay in step with the reader constructor above. Changing
			// one without the other shifts every later value.
			packet.write(this.visibility).write(this.owner).write(this.parent).write(this.adminLevel).write(this.rules.size());
			for (PermissionRuleState rule : this.rules)
			{
				packet.write(rule);
			}
		}
	}
	
	public static class PermissionGroupState implements CustomPacket.Serializable, Comparable<Object>
	{
		public static int clientTempId = -325;
		
		public String name;
		public String id;
		public boolean canView;
		public int tempId; 
		
		public PermissionGroupState(String name, boolean isPlayer)
		{
			this.name = name;
			// Player ids use the same "P_" prefix as PermissionPlayer.getId(), and canView is left
			// false.
			this.id = (isPlayer) ? "P_" + name : "G_" + name;
			this.tempId = clientTempId;
			clientTempId--;
		}
		
		public PermissionGroupState(String name, String id, int tempId, boolean canView)
		{
			this.name = name;
			this.id = id;
			this.tempId = tempId;
			this.canView = canView;
		}
		
		public PermissionGroupState(PermissionGroup group, boolean canView)
		{
			this.name = group.name;
			this.id = group.getId();
			this.tempId = group.tempId;
			this.canView = canView;
			
			// Players and special groups are always marked as not viewable, whatever canView was
			// passed.
			if ((group instanceof PermissionGroup.SpecialPermissionGroup) || (group instanceof PermissionPlayer))
			{
				this.canView = false;
			}
		}
		
		public PermissionGroupState(CustomPacket.CustomPacketReader reader)
		{
			this(
				reader.readString(),
				reader.readString(),
				reader.readInt(),
				reader.readBoolean());
		}
		
		public void write(CustomPacket packet)
		{ 
			packet.write(this.name).write(this.id).write(this.tempId).write(this.canView);
		}
		
		/**
		 * Two states are equal when name and id match, and tempId and canView are ignored. A
		 * client-created copy with a negative tempId therefore equals the server's state for the
		 * same group.
		 */
		public boolean equals(Object g)
		{
			if (g == this)
				return true;
			
			if (!(g instanceof PermissionGroupState))
				return false;
			
			PermissionGroupState s = (PermissionGroupState)g;
			
			return this.name.equals(s.name) && this.id.equals(s.id);
		}
		
		/**
		 * Sorts by name ignoring case, so "alice" comes before "Bob". Any object that is not a
		 * group state makes this one sort first.
		 */
		public int compareTo(Object o)
		{
			if (o instanceof PermissionGroupState)
			{
				return this.name.compareToIgnoreCase(((PermissionGroupState)o).name);
			}
			return -1;
		}
	}
	
	public static class PermissionPlayerData implements CustomPacket.Serializable
	{
		public int allowState;
		public PermissionGroupState player;
		public ArrayList<PermissionGroupState> owner;
		public ArrayList<PermissionGroupState> admin;
		public ArrayList<PermissionGroupState> member;
		
		public PermissionPlayerData(int allowState, PermissionGroupState player)
		{
			this.allowState = allowState;
			this.player = player;
			this.owner = new ArrayList<PermissionGroupState>();
			this.admin = new ArrayList<PermissionGroupState>();
			this.member = new ArrayList<PermissionGroupState>();
		}
		
		/**
		 * Reads the allow state and player, then three count-prefixed lists in the order owner,
		 * admin, member, as write() emits them.
		 */
		public PermissionPlayerData(CustomPacket.CustomPacketReader reader)
		{
			this(reader.readInt(), reader.readSerializable(PermissionGroupState.class));
			
			int size = reader.readInt();
			for(int i=0; i < size; i++)
			{
				this.owner.add(reader.readSerializable(PermissionGroupState.class));
			}
			
			size = reader.readInt();
			for(int i=0; i < size; i++)
			{
				this.admin.add(reader.readSerializable(PermissionGroupState.class));
			}
			
			size = reader.readInt();
			for(int i=0; i < size; i++)
			{
				this.member.add(reader.readSerializable(PermissionGroupState.class));
			}
		}
		
		public void write(CustomPacket packet)
		{ 
			packet.write(this.allowState).write(this.player).write(this.owner.size());
			for (PermissionGroupState group : this.owner)
			{
				packet.write(group);
			}
			packet.write(this.admin.size());
			for (PermissionGroupState group : this.admin)
			{
				packet.write(group);
			}
			packet.write(this.member.size());
			for (PermissionGroupState group : this.member)
			{
				packet.write(group);
			}
		}
	}
	
	public static class PermissionGroups implements CustomPacket.Serializable
	{
		public int allowState;
		public PermissionGroupState player;
		public PermissionGroupState defaultGroup;
		public ArrayList<PermissionGroupState> groups;
		public ArrayList<PermissionGroupState> players;
		
		/**
		 * Leaves allowState at 0 and player and defaultGroup null, so only the two lists are ready
		 * for use.
		 */
		public PermissionGroups()
		{
			this.groups = new ArrayList<PermissionGroupState>();
			this.players = new ArrayList<PermissionGroupState>();
		}
		
		public PermissionGroups(int allowState, PermissionGroupState player, PermissionGroupState defaultGroup)
		{
			this.allowState = allowState;
			this.player = player;
			this.defaultGroup = defaultGroup;
			this.groups = new ArrayList<PermissionGroupState>();
			this.players = new ArrayList<PermissionGroupState>();
		}
		
		/**
		 * Mirrors write(): allow state, player, default group, then the count-prefixed groups list
		 * followed by the players list.
		 */
		public PermissionGroups(CustomPacket.CustomPacketReader reader)
		{
			this(reader.readInt(), reader.readSerializable(PermissionGroupState.class), reader.readSerializable(PermissionGroupState.class));
			
			int size = reader.readInt();
			for(int i=0; i < size; i++)
			{
				this.groups.add(reader.readSerializable(PermissionGroupState.class));
			}
			
			size = reader.readInt();
			for(int i=0; i < size; i++)
			{
				this.players.add(reader.readSerializable(PermissionGroupState.class));
			}
		}
		
		public void write(CustomPacket packet)
		{ 
			packet.write(this.allowState).write(this.player).write(this.defaultGroup).write(this.groups.size());
			for (PermissionGroupState group : this.groups)
			{
				packet.write(group);
			}
			packet.write(this.players.size());
			for (PermissionGroupState player : this.players)
			{
				packet.write(player);
			}
		}
	}
}
