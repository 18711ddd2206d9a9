/*
 * Resolves access to items through a graph of permission groups keyed by id prefix: G_ named
 * groups, P_ players, I_ items and S_ fixed allow, deny and operator groups. getGroup returns the
 * instance cached in PermissionData.groups or builds one, and the base constructor adds each new
 * instance to that cache. isMember decides membership from the owner, then the ordered rules, then
 * the parent, running twice to catch contradictions. Each check records the caller in the
 * referenced group's subscribedGroups, so markDirty and deleteGroup can follow those links and
 * send fresh item data to subscribed players.
 */
package brad16840.common.permissions;

import brad16840.common.Common;
import brad16840.common.Translatable;
import brad16840.common.UniqueItemData;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

public class PermissionGroup {

	public String name;
	/**
	 * Members of the owner group count as owners of this one; loaded groups fall back to S_ALL
	 * when none is stored or it no longer resolves.
	 */
	public PermissionGroup owner;
	/**
	 * Decides membership when no rule matches; loaded groups fall back to S_NONE.
	 */
	public PermissionGroup parent;
	// Groups that refer to this group, so that changes can be propagated to them.
	public HashSet<PermissionGroup> subscribedGroups;
	
	// Temporary id assigned in creation order
	public int tempId;
	/**
	 * Shared by all groups and incremented by the base constructor; nothing here resets it.
	 */
	public static int currentId = 132;
	public static Translatable _name = new Translatable("permission.group");
	
	/**
	 * Ordered rules where the first whose group contains the player decides. A null entry
	 * separates the admin rules, the only ones edit checks read, from the rest.
	 */
	public ArrayList<PermissionRule> rules;

	// 0 = visible to everyone
	// 1 = visible to users
	// 2 = visible to owners
	public int visibility;
	
	/**
	 * Looks up the P_ id built from the player's func_70005_c_ and casts the result to
	 * PermissionPlayer.
	 */
	public static PermissionPlayer getPlayerPermission(EntityPlayer player) {
		return (PermissionPlayer)getGroup(player.field_70170_p, "P_" + player.func_70005_c_());
	}
	
	/**
	 * An existing G_ entry in the cache is returned unchanged. Otherwise, for example, name miners
	 * gives id G_miners and substring(2) hands miners back to the loading constructor; the owner
	 * it loaded is then replaced by the P_ group of the given owner name, and markDirty saves it.
	 */
	public static PermissionGroup createGroup(World world, String name, String owner) {
		
		PermissionData data = PermissionData.get(world);
		
		String id = "G_" + name;
		
		if(data.groups.containsKey(id)) {
			return data.groups.get(id);
		}
		
		PermissionGroup group = new PermissionGroup(id.substring(2), data, world);
		group.owner = getGroup(world, "P_" + owner);
		group.markDirty(world);
		
		return group;
	}
	
	/**
	 * Cached instances win. Otherwise the prefix decides: S_ builds only the three fixed ids and
	 * gives null for others, G_ builds only when a stored permission exists, I_ and P_ are always
	 * built, and any other id gives null.
	 */
	public static PermissionGroup getGroup(World world, String id) {
		
		PermissionData data = PermissionData.get(world);
		
		if(data.groups.containsKey(id)) {
			
			return data.groups.get(id);
			
		} else if(id.startsWith("S_")) {
			
			// Special PermissionGroup
			if(id.equals(SpecialPermissionGroup.allowId)) {
				return new SpecialPermissionGroup(data, world, true);
			}
			if(id.equals(SpecialPermissionGroup.denyId)) {
				return new SpecialPermissionGroup(data, world, false);
			}
			if(id.equals(ModeratorPermissionGroup.id)) {
				return new ModeratorPermissionGroup(data, world);
			}
			
		}
		else if(id.startsWith("G_")) {
			
			if(!data.permissions.containsKey(id)) {
				return null;
			}
			
			// Group PermissionGroup
			return new PermissionGroup(id.substring(2), data, world);
			
		} else if(id.startsWith("I_")) {
			
			// Item Permission
			return new ItemPermission(data, world, id.substring(2));
			
		} else if(id.startsWith("P_")) {
			
			// Player Permission
			return new PermissionPlayer(data, world, id.substring(2));
			
		}
		
		return null;
	}

	public boolean deleted = false;
	
	public World world;
	
	protected PermissionGroup(PermissionData data, World world, String name) {
		
		this.name = name;
		this.world = world;
		
		this.owner = null;
		this.parent = null;
		
		this.visibility = 1;
		
		this.subscribedGroups = new HashSet<PermissionGroup>();
		this.rules = new ArrayList<PermissionRule>();
		
		this.tempId = currentId;
		currentId++;
		
		// name is assigned above because getId, which subclasses override, reads it to form this
		// cache key.
		data.groups.put(this.getId(), this);
		
	}
	
	/**
	 * Loads a G_ group from its stored tag. The delegated constructor has already cached this
	 * instance, so an owner, parent or rule naming this group, directly or through a cycle,
	 * resolves to it instead of building it again.
	 */
	protected PermissionGroup(String name, PermissionData data, World world) {
		
		this(data, world, name);
		
		// Computed before getPermission is called, so func_76185_a runs at the end only for a
		// group with no stored entry.
		boolean newGroup = !data.hasPermission(this);
		
		NBTTagCompound tag = data.getPermission(this);
		
		if(tag.func_74764_b("owner")) {
			
			this.owner = getGroup(world, tag.func_74779_i("owner"));
			
		}
		if(this.owner == null) {
			this.owner = getGroup(world, SpecialPermissionGroup.allowId);
		}
		
		
		if(tag.func_74764_b("parent")) {
			
			this.parent = getGroup(world, tag.func_74779_i("parent"));
			
		}
		if(this.parent == null) {
			this.parent = getGroup(world, SpecialPermissionGroup.denyId);
		}
		
		if(tag.func_74764_b("visibility")) {
			this.visibility = tag.func_74762_e("visibility");
		}
		
		NBTTagList tagList = tag.func_150295_c("rules", 10);
		
		for(int i = 0; i < tagList.func_74745_c(); i++) {
			
			tag = tagList.func_150305_b(i);
			
			if(tag.func_74764_b("group")) {
				
				// Rules whose group no longer resolves are dropped; a compound without a group key
				// loads as the null separator.
				PermissionRule rule = new PermissionRule(getGroup(world, tag.func_74779_i("group")), tag.func_74767_n("allow"));
	
				if(rule.group != null) {
					rules.add(rule);
				}
				
			} else {
				
				// an empty rule separates the admin rules from the rest
				rules.add(null);
				
			}
			
		}
		
		// Guarantees a separator when no rules are stored.
		if(rules.size() < 1) {
			
			// an empty rule separates the admin rules from the rest
			rules.add(null);
			
		}
		
		if(newGroup) {
			data.func_76185_a();
		}
	}
	
	public String getId() {
		return "G_" + name;
	}
	
	/**
	 * On the server, op status comes from the server's op list for the player's game profile.
	 * Failing that, and only with allowOpFunctionsInSinglePlayer set, the player counts when the
	 * server's func_71264_H holds and its func_71214_G equals the player's name ignoring case.
	 */
	public static boolean isOp(PermissionPlayer player) {
		boolean b = FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER && MinecraftServer.func_71276_C().func_71203_ab().func_152596_g(player.getGameProfile());
		
		if(!b && Common.allowOpFunctionsInSinglePlayer) {
			return MinecraftServer.func_71276_C().func_71203_ab().func_72365_p().func_71264_H() && 
					   MinecraftServer.func_71276_C().func_71203_ab().func_72365_p().func_71214_G().equalsIgnoreCase(player.name);
		}
		return b;
	}
	
	/**
	 * Subscribing to the operator group lets a change in moderation status propagate to items that
	 * depend on this group.
	 */
	public boolean isModerator(PermissionPlayer player) {
		
		if(FMLCommonHandler.instance().getEffectiveSide() != Side.SERVER) {
			return false;
		}
		PermissionGroup moderators = PermissionGroup.getGroup(world, ModeratorPermissionGroup.id);
		moderators.subscribedGroups.add(this);
		return moderators.canUse(player);

	}
	
	// Overrides everything, power group
	public boolean isOwner(PermissionPlayer player) {
		if(this.deleted) {
			return false;
		}
		// Moderators own everything; otherwise owner membership is checked without the admin
		// cut-off, and a contradiction counts as not owning.
		if(isModerator(player)) {
			return true;
		}
		try {
			
			if(this.owner == null) {
				
				return false;
				
			} else {
				
				owner.subscribedGroups.add(this);
				
				if(owner.isMember(player, new HashMap<PermissionGroup, Boolean>(), true, false)) {
					return true;
				}
				
			}
		
		} catch(InvalidPermissionException e) {
		}
		return false;
	}
	
	// Is the player allowed to use this item?
	public boolean canUse(PermissionPlayer player) {
		// A fresh map per call keeps one check's assumed states out of the next; a contradiction
		// counts as denied.
		try {
			return isMember(player, new HashMap<PermissionGroup, Boolean>(), true, false);
		
		} catch(InvalidPermissionException e) {
		}
		
		return false;
	}
	
	
	/**
	 * Levels are tested strongest first: an owner gets 4 without further checks, and a player who
	 * can use but not edit gets 2.
	 */
	public int getAccessLevel(PermissionPlayer player) {
		if(this.isOwner(player)) {
			return 4;
		} else if(this.canEdit(player)) {
			return 3;
		} else if(this.canUse(player)) {
			return 2;
		} else if(this.canView(player, false)) {
			return 1;
		} else {
			return 0;
		}
	}
	
	// Is the player allowed to edit this item?
	// Only the rules before the first empty rule are taken into account.
	public boolean canEdit(PermissionPlayer player) {
		// canBeAdminGroup set to true stops the rule scan at the first null separator, and the
		// parent is asked with the same flag.
		try {
			return isMember(player, new HashMap<PermissionGroup, Boolean>(), true, true);
		} catch(InvalidPermissionException e) {
		}
		return false;
	}
	
	// Returns 0 for owners and moderators, the 1-based number of the first matching allowing rule
	// (or the number past the last admin rule if the parent grants editing), and -1 if denied.
	// Returns the number of rules if the permissions are inconsistent.
	public final int getEditPrivilige(PermissionPlayer player) {
		
		if(this.deleted) {
			return -1;
		}
		
		// Seeded with this group's own use result: a player who cannot use it is denied at once,
		// and for one who can, any nested check that loops back here reads true.
		HashMap<PermissionGroup, Boolean> map = new HashMap<PermissionGroup, Boolean>();
		
		map.put(this, this.canUse(player));
		
		if(map.containsKey(this) && !map.get(this)) {
			return -1;
		}
		
		try {
			
			if(this.isModerator(player)) {
				return 0;
			}
			
			// An owner contradiction reports rules.size() instead of -1.
			if(owner != null) {
		
				owner.subscribedGroups.add(this);
				
				if(owner.isMember(player, map, true, false)) {

					return 0;

				}
				
			}
			
		} catch(InvalidPermissionException e) {
			
			return rules.size();
			
		}
		
		// Example with rules [A allow, B deny, null, C allow]: a player only in A gets 1, one only
		// in B gets -1, and one in neither reaches the separator with ruleNum 3, returned only if
		// the parent grants editing; C is never read.
		int ruleNum = 0;
		
		for(PermissionRule rule : rules) {
			
			ruleNum++;
			
			if(rule == null) {
				break;
			}
			
			try {
				
				rule.group.subscribedGroups.add(this);
				
				if(rule.group.isMember(player, map, true, false)) {
					
					return rule.isAllowed ? ruleNum : -1;
					
				}
		
			} catch(InvalidPermissionException e) {
				
				return rules.size();
				
			}
			
		}
		
		if(this.parent != null) {
			
			if(this.parent.canEdit(player)) {

				return ruleNum;
				
			}
			
		}
		
		return -1;
	}
	
	// This method can be overriden to provide more specialized membership checks
	protected boolean isMember(PermissionPlayer player, HashMap<PermissionGroup, Boolean> map, boolean canUseOwner, boolean canBeAdminGroup) throws InvalidPermissionException {
		
		// A deleted group has no members.
		if(this.deleted) {
			return false;
		}
		
		// Get cached response, if any
		if(map.containsKey(this)) {
			// A group already in the map is either being checked higher up this call chain or was
			// seeded by getEditPrivilige, so its recorded state is returned.
			return map.get(this);
		}

		// First check while assuming this group does not contain the player,
		// so that cyclic references resolve to false.
		boolean result = true;
		
		// If the first pass throws, result stays true and the second pass decides.
		try {
			result = tryIsMember(player, map, canUseOwner, canBeAdminGroup, false);
		} catch(InvalidPermissionException e) {
		}
		
		if(result) {
			
			// Then, if that succeeded, check again while assuming membership.
			// If that fails, the group is inconsistent.
			result = tryIsMember(player, map, canUseOwner, canBeAdminGroup, true);
		
			if(!result) {
				throw new InvalidPermissionException("Permission group " + name + " is inconsistent for player " + player.name);
			}
		    
		}
		
		// Do not cache, as this can have subPermissions
		map.remove(this);
		
		return result;
	}
	
	private boolean tryIsMember(PermissionPlayer player, HashMap<PermissionGroup, Boolean> map, boolean canUseOwner, boolean canBeAdminGroup, boolean state) throws InvalidPermissionException {
		
		// Recording the assumed state before recursing lets any path that loops back to this group
		// read it from the map.
		map.put(this, state);
		
		if(canUseOwner) {

			if(isModerator(player)) {
				return true;
			}
			
			if(owner != null) {

				try {
					
					owner.subscribedGroups.add(this);
					
					// Owner contradictions are ignored here so the rules can still decide.
					if(owner.isMember(player, map, canUseOwner, false)) {
						return true;
					}
					
				} catch(InvalidPermissionException e) {
				}
				
			}
			
		}
		
		// The first matching rule decides; if none matches, the parent decides.

		for(PermissionRule rule : rules) {
			
			if(rule == null)  {

				// The separator ends the scan only for edit checks; use checks read past it.
				if(canBeAdminGroup) {
					
					break;
					
				}
				
			} else {
				
				rule.group.subscribedGroups.add(this);
				
				// The owner of a rule's group counts only when the rule allows, and nested checks
				// never apply the admin cut-off.
				if(rule.group.isMember(player, map, canUseOwner && rule.isAllowed, false)) {
					
					return rule.isAllowed;
					
				}
				
			}
			
		}
		
		// The parent gets the same flags, so an edit check keeps its cut-off all the way up the
		// chain.
		this.parent.subscribedGroups.add(this);
		return this.parent != null && this.parent.isMember(player, map, canUseOwner, canBeAdminGroup); 
		
	}
	
	public boolean canView(PermissionPlayer player, boolean isConnectedToPublic) {
		
		if(this.deleted) {
			return false;
		}
		
		// Visible to everyone
		if(this.visibility == 0) {
			return true;
		}
		
		// Visible to users
		else if(this.visibility == 1) {
			// When isConnectedToPublic is true, visibility 1 is granted without a use check.
			return isConnectedToPublic || this.canUse(player);
		}
		
		// Visible to owners
		else if(this.visibility == 2) {
			
			return this.isOwner(player);
			
		}
		
		// Just in case there are issues with invalid visibility levels
		return false;
	}
	
	/**
	 * Only checks the cache; unlike getGroup it never builds a group.
	 */
	public static boolean hasGroup(World world, String id) {
		
		PermissionData data = PermissionData.get(world);
		
		return data.groups.containsKey(id);
	}
	
	/**
	 * Mirrors the loading constructor: null rules are written as empty compounds, which load back
	 * as separators.
	 */
	public NBTTagCompound getTagCompound() {
		
		NBTTagCompound tag = new NBTTagCompound();
		
		tag.func_74778_a("id", this.getId());
		tag.func_74778_a("name", name);
		
		if(owner != null) {
			tag.func_74778_a("owner", owner.getId());
		}
		
		if(parent != null) {
			tag.func_74778_a("parent", parent.getId());
		}
		
		tag.func_74768_a("visibility", visibility);
		
		NBTTagList tagList = new NBTTagList();
		NBTTagCompound ruleTag;
		
		for(PermissionRule rule : rules) {
			
			ruleTag = new NBTTagCompound();
			
			if(rule != null) {
				
				ruleTag.func_74757_a("allow", rule.isAllowed);
				ruleTag.func_74778_a("group", rule.group.getId());
				
			}
			
			tagList.func_74742_a(ruleTag);
			
		}
		
		tag.func_74782_a("rules", tagList);
		
		return tag;
	}
	
	/**
	 * Stores this group in PermissionData, then pushes updates to the items that depend on it.
	 */
	public void markDirty(World world) {
		
		PermissionData data = PermissionData.get(world);
		
		data.setPermission(this);
		
		updateSubscribedGroups(world);
		
	}
	
	public void deleteGroup(World world) {
		
		// if this is a group, remove all subscriptions and set these permissions to point at default values
		if(this.getId().startsWith("G_")) {
		
			// Only G_ and I_ ids are handled; any other id falls through with no effect.
			PermissionData.get(world).deletePermission(this);
			this.deleted = true;
			
			// Iterates over a snapshot of the dependents while each one is edited and saved.
			HashSet<PermissionGroup> groups = new HashSet<PermissionGroup>(subscribedGroups);
			
			for(PermissionGroup group : groups) {
				
				if(group != null && !group.deleted) {
					
					// Dependents lose their links to this group: owner falls back to S_ALL, parent
					// to S_NONE, and rules naming it are removed while separators stay.
					if(group.owner == this) {
						group.owner = PermissionGroup.getGroup(world, SpecialPermissionGroup.allowId);
					}
					
					if(group.parent == this) {
						group.parent = PermissionGroup.getGroup(world, SpecialPermissionGroup.denyId);
					}
					
					Iterator<PermissionRule> iterator = group.rules.iterator();
					
					PermissionRule rule;
					
					while(iterator.hasNext()) {
						
						rule = iterator.next();
						
						if(rule != null && rule.group == this) {
							iterator.remove();
						}
						
					}
					
					group.markDirty(world);
					
				}
				
			}
			
			// Propagates once more from this group itself, reaching every item that depended on
			// it.
			updateSubscribedGroups(world);
			
		}
		
		// If this is an item, it is deleted only once, together with its item data.
		else if(this.getId().startsWith("I_")) {
			
			// The deleted flag makes repeat calls return early, so the item data is removed only
			// once.
			if(this.deleted) {
				return;
			}
			
			this.deleted = true;
			
			// remove the item's data, then its permissions
			UniqueItemData itemData = UniqueItemData.get(world);
			
			itemData.deleteItem(world, this.name);
			
			PermissionData.get(world).deletePermission(this);
			
		}
		
	}
	
	// Sends updated item data to all players subscribed to items that depend on this group.
	public void updateSubscribedGroups(World world) {
		
		// Client worlds skip propagation.
		if(world.field_72995_K) {
			return;
		}
		
		HashSet<PermissionGroup> visited = new HashSet<PermissionGroup>();
		HashSet<PermissionGroup> groups = new HashSet<PermissionGroup>(this.subscribedGroups);

		// Collect all groups that subscribe to this group, directly or indirectly
		boolean newStuff = true;
		
		// Each pass adds the subscribers of one unvisited group and restarts, since growing the
		// set mid-iteration would break the for-each loop; it ends when a full pass finds nothing
		// new. Example: if G_a refers to G_b and I_x to G_a, updating G_b collects G_a and then
		// I_x.
		while(newStuff) {
			
			newStuff = false;
			
			for(PermissionGroup group : groups) {
				
				if((group == null || !group.deleted) && !visited.contains(group)) {
					
					groups.addAll(group.subscribedGroups);
					visited.add(group);
					newStuff = true;
					break;
					
				}
				
			}
			
		}

		HashSet<String> uuids = new HashSet<String>();
		
		// An ItemPermission's name is used as its item uuid.
		if(this instanceof ItemPermission) {
			uuids.add(this.name);
		}
		
		for(PermissionGroup group : groups) {
			if(group instanceof ItemPermission) {
				uuids.add(group.name);
			}
		}
		
		// Gather the affected items for each subscribed player.
		UniqueItemData itemData = UniqueItemData.get(world);
		
		WeakHashMap<EntityPlayer, Integer> subscribers;
		
		HashMap<EntityPlayer, ArrayList<String>> toUpdate = new HashMap<EntityPlayer, ArrayList<String>>();
		
		for(String uuid : uuids) {

			// Items whose I_ group is no longer cached are skipped even if players remain
			// subscribed.
			if(itemData.subscribedPlayers.containsKey(uuid) && hasGroup(world, "I_" + uuid)) {

				subscribers = itemData.subscribedPlayers.get(uuid);
				
				for(EntityPlayer player : subscribers.keySet()) {
					
					// Null player keys are skipped.
					if(player == null) {
						continue;
					}
					
					if(!toUpdate.containsKey(player)) {
						toUpdate.put(player, new ArrayList<String>());
					}
					
					toUpdate.get(player).add(uuid);
					
				}
				
			}
			
		}

		// Each player gets a single DataUpdate holding the tags for all of their affected items.
		for(EntityPlayer player : toUpdate.keySet()) {
			
			ArrayList<NBTTagCompound> tags = new ArrayList<NBTTagCompound>();
			
			for(String uuid : toUpdate.get(player)) {
				itemData.subscribePlayer(player, uuid, tags, false);
			}
			
			Common.channel.sendToPlayer(player, new brad16840.common.PacketHandler.DataUpdate(tags));
			
		}
		
	}
	
	/**
	 * Thrown when the two isMember passes disagree; as a non-static inner class, each instance
	 * belongs to a group instance.
	 */
	public class InvalidPermissionException extends Exception {
		
		public InvalidPermissionException(String s) {
			super(s);
		}
		
	}
	
	/**
	 * Fixed groups whose answer ignores the player; the base constructor caches them under S_ALL
	 * or S_NONE, so getGroup builds each only once.
	 */
	public static class SpecialPermissionGroup extends PermissionGroup {

		public static String allowName = "all";
		public static String allowId = "S_ALL";
		public static String denyName = "none";
		public static String denyId = "S_NONE";
		
		private boolean allow;
		
		// Used by subclasses such as ModeratorPermissionGroup.
		protected SpecialPermissionGroup(PermissionData data, World world, String name) {
			super(data, world, name);
			this.allow = false;
		}
		
		private SpecialPermissionGroup(PermissionData data, World world, boolean allow) {
			super(data, world, allow ? allowName : denyName);
			this.allow = allow;
		}
		
		@Override
		public String getId() {
			// Any name other than allowName maps to denyId.
			return this.name.equals(allowName) ? allowId : denyId;
		}
		
		// Always gives the fixed result, without using the map
		@Override
		protected boolean isMember(PermissionPlayer player, HashMap<PermissionGroup, Boolean> map, boolean canUseOwner, boolean canEditOwner) throws InvalidPermissionException {
			return this.allow;
		}
		
	}
	
	// Contains the server operators; moderation can be disabled for single operators.
	public static class ModeratorPermissionGroup extends SpecialPermissionGroup {
		
		public static String id = "S_OPS";
		/**
		 * Holds only players whose moderation was switched off, each loaded as false; ops absent
		 * from the map count as moderators.
		 */
		private HashMap<PermissionPlayer, Boolean> moderators;
		
		private ModeratorPermissionGroup(PermissionData data, World world) {
			super(data, world, "Moderators");
			
			moderators = new HashMap<PermissionPlayer, Boolean>();
			
			NBTTagCompound tag = data.getPermission(this);

			NBTTagList tagList = tag.func_150295_c("disabled", 8);
			
			for(int i = 0; i < tagList.func_74745_c(); i++) {
				moderators.put((PermissionPlayer)getGroup(world, tagList.func_150307_f(i)), false);
			}
			
		}
		
		/**
		 * Saves only players mapped to false, the same set the constructor reads back.
		 */
		@Override
		public NBTTagCompound getTagCompound() {
			
			NBTTagCompound tag = new NBTTagCompound();
			
			tag.func_74778_a("id", this.getId());
			tag.func_74778_a("name", name);
			
			NBTTagList tagList = new NBTTagList();
			
			for(PermissionPlayer player : moderators.keySet()) {
				
				if(!moderators.get(player)) {
					tagList.func_74742_a(new NBTTagString(player.getId()));
				}
				
			}
			
			tag.func_74782_a("disabled", tagList);
			
			return tag;
		}

		@Override
		public String getId() {
			// Replaces the SpecialPermissionGroup mapping, which would give denyId for the name
			// Moderators; the base constructor therefore caches this group under S_OPS.
			return ModeratorPermissionGroup.id;
		}
		
		@Override
		protected boolean isMember(PermissionPlayer player, HashMap<PermissionGroup, Boolean> map, boolean canUseOwner, boolean canEditOwner) throws InvalidPermissionException {
			
			// Operator status comes first; the map can only take moderation away from an op.
			if(!isOp(player)) {
				return false;
			}
			
			if(!moderators.containsKey(player)) {
				return true;
			}

			return moderators.get(player);
		}
		
		public void setModerationStatus(World world, PermissionPlayer player, boolean enabled) {
			
			// An unchanged status skips saving; a true entry stays in the map but is not saved,
			// which behaves like having no entry.
			if(moderators.containsKey(player) && moderators.get(player) == enabled) {
				return;
			}
			
			moderators.put(player, enabled);
			
			markDirty(world);
			
		}
		
	}
	
}
