/*
 * Defines the network messages behind the permission screens. Each nested Message class carries a
 * client request to the server and, for most requests, a reply back. One receive method handles
 * both directions, switching on isServer. Server handlers look up the PermissionGroup, check the
 * sender's rights, change the group and mark it dirty. They then reply either with a short success
 * or with the server's own copy of the state, which the client uses to overwrite its screen.
 * Client handlers find the open GroupView, RuleView or PlayerView in the ContainerStack through
 * the three lookup helpers, which close the screen when the expected view is missing.
 */
package brad16840.common.permissions;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.CustomPacket.CustomPacketReader;
import brad16840.common.MessageChannel;
import brad16840.common.MessageChannel.Message;
import brad16840.common.Translatable;
import brad16840.common.UniqueItemData;
import brad16840.common.permissions.PermissionGroup.ModeratorPermissionGroup;
import brad16840.common.permissions.PermissionGroup.SpecialPermissionGroup;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionGroups;
import brad16840.common.permissions.gui.ClientState.PermissionPlayerData;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;
import brad16840.common.permissions.gui.ClientState.PermissionState;
import brad16840.common.permissions.gui.GroupView;
import brad16840.common.permissions.gui.PlayerView;
import brad16840.common.permissions.gui.RuleView;

import java.util.ArrayList;
import java.util.Collections;

import net.minecraft.entity.player.EntityPlayer;

public class PacketHandler {

    /**
     * Returns container 0 of the player's ContainerStack when it is a GroupView. Otherwise it
     * reports problem.groupview404 through logOrSend, closes the screen and returns null, so
     * callers only need a null check. Server handlers (OpenRule, DeleteGroup) and client handlers
     * both call it, each on their own stack.
     */
    private static GroupView getGroupView(EntityPlayer player) {
        if (player.field_71070_bA instanceof ContainerStack&&
                ((ContainerStack)player.field_71070_bA).getContainer(0) instanceof GroupView) {
            return (GroupView)((ContainerStack)player.field_71070_bA).getContainer(0);
        } else {
            new Translatable("problem.groupview404").logOrSend(player);
            ContainerStack.closeScreen(player);
            return null;
        }
    }

    /**
     * Same lookup as getGroupView, but for a PlayerView; a mismatch reports problem.playerview404
     * and closes the screen.
     */
    private static PlayerView getPlayerView(EntityPlayer player) {
        if (player.field_71070_bA instanceof ContainerStack&&
                ((ContainerStack)player.field_71070_bA).getContainer(0) instanceof PlayerView) {
            return (PlayerView)((ContainerStack)player.field_71070_bA).getContainer(0);
        } else {
            new Translatable("problem.playerview404").logOrSend(player);
            ContainerStack.closeScreen(player);
            return null;
        }
    }

    /**
     * Same lookup as getGroupView, but for a RuleView; a mismatch reports problem.ruleview404 and
     * closes the screen.
     */
    private static RuleView getRuleView(EntityPlayer player) {
        if (player.field_71070_bA instanceof ContainerStack&&
                ((ContainerStack)player.field_71070_bA).getContainer(0) instanceof RuleView) {
            return (RuleView)((ContainerStack)player.field_71070_bA).getContainer(0);
        } else {
            new Translatable("problem.ruleview404").logOrSend(player);
            ContainerStack.closeScreen(player);
            return null;
        }
    }
	
	/**
	 * Inserts a rule into a group. The client sends the group id, an insert position, the rule's
	 * target group, the allow flag and a temporary id. The server replies either with true plus
	 * the old and new temp ids, or with false plus owner, parent and the full rule list so the
	 * client can drop its local insert.
	 */
	public static class AddRule extends Message {
	
		public AddRule() { }

		/**
		 * Client request. ruleIndex is the tempId of the rule to insert after, 0 to insert at the
		 * top, or -1 to insert after the first null entry in the list. tempID is echoed back so
		 * the client can find its placeholder rule.
		 */
		public AddRule(String id, int ruleIndex, PermissionGroupState rulegroup, boolean isAllowed, int tempID) {
			super(id, ruleIndex, rulegroup, isAllowed, tempID);
			setClasses(String.class, Integer.class, PermissionGroupState.class, Boolean.class, Integer.class);
		}
		
		/**
		 * Success reply; the leading true tells the client to read two ints next.
		 */
		private AddRule(int oldTempId, int newTempId) {
			super(true, oldTempId, newTempId);
			setClasses(Boolean.class, Integer.class, Integer.class);
		}
		
		/**
		 * Failure reply; the leading false tells the client to read owner, parent and a rule list,
		 * which arrives as a count followed by that many PermissionRuleState entries.
		 */
		private AddRule(PermissionGroupState owner, PermissionGroupState parent, ArrayList<PermissionRuleState> rules) {
			super(false, owner, parent, rules);
			setClasses(Boolean.class, PermissionGroupState.class, PermissionGroupState.class, PermissionRuleState.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) {
				String groupID = data.readString();
				int atPos = data.readInt();
				PermissionGroup g = PermissionGroup.getGroup(player.field_70170_p, groupID);
				// An unknown group ends the request with no reply, but the remaining three fields
				// are still read in their sent order.
				if (g == null) {
					data.readSerializable(PermissionGroupState.class);
					data.readBoolean();
					data.readInt();
					return;
				}
				PermissionGroupState ruleGroup = data.readSerializable(PermissionGroupState.class);
				PermissionPlayer pa = PermissionGroup.getPlayerPermission(player);
				boolean allow = data.readBoolean();
				int tempID = data.readInt();
				//if the player has permission to add rules to the group, add them
				for (int i = 0; i < g.rules.size()||atPos == 0; i++) {
					// Finds the insertion point. atPos 0 matches at once, even in an empty list,
					// because the loop condition keeps i = 0 valid; -1 matches the first null
					// entry; any other value matches the rule with that tempId. Only the first
					// match is tried, since both outcomes leave the loop.
					if (atPos == 0||(g.rules.get(i) == null ? atPos == -1 : g.rules.get(i).tempId == atPos)) {
						// A negative privilege means no edit rights; otherwise the value is the
						// lowest rule index the player may touch, checked against i below.
						int canEdit = g.getEditPrivilige(pa);
						// Inserting after the matched rule means index i+1. Example: privilege 2
						// with atPos matching the rule at index 3 gives i = 4, and 2 <= 4 allows
						// it; a match at index 0 gives i = 1 and is refused.
						if (atPos != 0) i++;
						// The target group is looked up again on the server by id, so a null or
						// unknown group fails the request.
						PermissionGroup g2 = ruleGroup == null ? null : PermissionGroup.getGroup(player.field_70170_p, ruleGroup.id);
						if (canEdit >= 0&&canEdit <= i&&g2 != null) {
							PermissionRule rule = new PermissionRule(g2, allow);
							// Adds the rule and registers g in its target group's subscribedGroups
							// before replying with the server-assigned tempId.
							g.rules.add(i, rule);
							rule.group.subscribedGroups.add(g);
							Common.channel.sendToPlayer(player, new AddRule(tempID, rule.tempId));
							// The group is marked dirty only after a change; the failure path
							// below never does this.
							g.markDirty(player.field_70170_p);
							return;
						}
						// A match without sufficient rights stops the search and falls through to
						// the failure reply.
						break;
					}
				}
				// Failure path: rebuilds the whole rule list as this player may see it, keeping
				// null entries as nulls. It sends the list with owner and parent so the client
				// restores the server's state.
				ArrayList<PermissionRuleState> stateRules = new ArrayList<PermissionRuleState>(); 
				for (PermissionRule r : g.rules)
					stateRules.add(r == null ? null : new PermissionRuleState(
						new PermissionGroupState(r.group, r.group.canView(pa, true)), r.isAllowed, r.tempId));
				Common.channel.sendToPlayer(player, new AddRule(new PermissionGroupState(g.owner, g.owner.canView(pa, true)),
						new PermissionGroupState(g.parent, g.parent.canView(pa, true)), stateRules));
			} else {
				// Client side: this boolean selects which field layout follows.
				boolean success = data.readBoolean();
				if (!success) {
					UniqueItemData.permissionError("add", PermissionRule.name).log(player);
					// Even without a GroupView, the rest of the packet is read and discarded.
					GroupView gui = getGroupView(player);
					if (gui == null) {
						data.readSerializable(PermissionGroupState.class);
						data.readSerializable(PermissionGroupState.class);
						int size = data.readInt();
						for (int i = 0; i<size; i++)
							data.readSerializable(PermissionRuleState.class);
					} else {
						gui.state.owner = data.readSerializable(PermissionGroupState.class);
						gui.state.parent = data.readSerializable(PermissionGroupState.class);
						int size = data.readInt();
						// Replaces the client's list wholesale with the server's, redraws, then
						// clears waitingForResponse.
						gui.state.rules.clear();
						for (int i = 0; i<size; i++)
							gui.state.rules.add(data.readSerializable(PermissionRuleState.class));
						gui.updateScreen();
						gui.waitingForResponse = false;
					}
				} else {
					// Success: swaps the placeholder tempId the client gave the new rule for the
					// one the server assigned. Later edits, moves and deletes then name the rule
					// by the id the server knows.
					int tempFrom = data.readInt();
					int tempTo = data.readInt();
					GroupView gui = getGroupView(player);
					if (gui == null) return;
					gui.waitingForResponse = false;
					// A tempFrom of 0 skips the search; otherwise only the first matching non-null
					// rule is renamed.
					for (int i = 0; tempFrom!=0&&i<gui.state.rules.size(); i++) {
						if (gui.state.rules.get(i) != null&&gui.state.rules.get(i).tempId == tempFrom) {
							gui.state.rules.get(i).tempId = tempTo;
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Changes one rule's target group and allow flag, or the group's owner or parent. The reply
	 * always has the layout success, owner, parent, rules; on success owner and parent are null
	 * and the list is empty.
	 */
	public static class EditRule extends Message {
	
		public EditRule() { }

		/**
		 * newRule.tempId selects what changes: -2 the owner, -1 the parent, any other value the
		 * rule with that tempId.
		 */
		public EditRule(String id, PermissionRuleState newRule) {
			super(id, newRule);
			setClasses(String.class, PermissionRuleState.class);
		}
		
		private EditRule(boolean success, PermissionGroupState owner, PermissionGroupState parent, ArrayList<PermissionRuleState> rules) {
			super(success, owner, parent, rules);
			setClasses(Boolean.class, PermissionGroupState.class, PermissionGroupState.class, PermissionRuleState.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) {
				String groupID = data.readString();
				PermissionGroup g = PermissionGroup.getGroup(player.field_70170_p, groupID);
				PermissionRuleState staterule = data.readSerializable(PermissionRuleState.class);
				// A missing group, rule state or rule group ends the request with no reply.
				if (g == null || staterule == null || staterule.group == null) return;
				PermissionPlayer pa = PermissionGroup.getPlayerPermission(player);
				// Stays empty on success, so the success reply sends a zero-length list.
				ArrayList<PermissionRuleState> changedRules = new ArrayList<PermissionRuleState>();
				//if the player has permission to edit the rule, change it
				if (staterule.tempId != -1&&staterule.tempId != -2) { 
					// Searches for the rule by tempId; null entries never match.
					for (int i = 0; i<g.rules.size(); i++) {
						if (g.rules.get(i) != null&&g.rules.get(i).tempId == staterule.tempId) {
							int canEdit = g.getEditPrivilige(pa);
							// Same index rule as inserting. Example: privilege 1 allows editing
							// the rule at index 1 or later, but never the one at index 0.
							if (canEdit >= 0&&canEdit <= i) {
								PermissionGroup g2 = PermissionGroup.getGroup(player.field_70170_p, staterule.group.id);
								// An unknown target group breaks out to the failure reply with
								// nothing changed.
								if (g2 == null) break;
								PermissionRule rule = g.rules.get(i);
								rule.group = g2;
								rule.isAllowed = staterule.allowed;
								// The edited group is added to the new target's subscribedGroups,
								// as AddRule does for new rules.
								g2.subscribedGroups.add(g);
								Common.channel.sendToPlayer(player, new EditRule(true, null, null, changedRules));
								g.markDirty(player.field_70170_p);
								return;
							}
							break;
						}
					}
				} else {
					int canEdit = g.getEditPrivilige(pa);
					PermissionGroup g2 = PermissionGroup.getGroup(player.field_70170_p, staterule.group.id);
					// Owner and parent changes need a privilege of exactly 0, plus an existing
					// target group.
					if (canEdit == 0&&g2 != null) {
						if (staterule.tempId == -2)
							g.owner = g2;
						else
							g.parent = g2;
						g2.subscribedGroups.add(g);
						Common.channel.sendToPlayer(player, new EditRule(true, null, null, changedRules));
						g.markDirty(player.field_70170_p);
						return;
					} 
				}
				// Failure path: resends the visible rule list with owner and parent so the client
				// restores the server's state.
				for (PermissionRule r : g.rules)
					changedRules.add(r == null ? null : new PermissionRuleState(new PermissionGroupState(
						r.group, r.group.canView(pa, true)), r.isAllowed, r.tempId));
				Common.channel.sendToPlayer(player, new EditRule(false, 
						new PermissionGroupState(g.owner, g.owner.canView(pa, true)), 
						new PermissionGroupState(g.parent, g.parent.canView(pa, true)), changedRules));
			} else {
				// Client side: the reply layout is the same for both outcomes; only the use of the
				// fields differs.
				boolean success = data.readBoolean();
				if (!success) {
					UniqueItemData.permissionError("edit", PermissionRule.name).log(player);
					GroupView gui = getGroupView(player);
					if (gui == null) {
						data.readSerializable(PermissionGroupState.class);
						data.readSerializable(PermissionGroupState.class);
						int size = data.readInt();
						for (int i = 0; i<size; i++)
							data.readSerializable(PermissionRuleState.class);
					} else {
						gui.state.owner = data.readSerializable(PermissionGroupState.class);
						gui.state.parent = data.readSerializable(PermissionGroupState.class);
						// The list is cleared before the count is read; the server's rules then
						// replace it in order.
						gui.state.rules.clear();
						int size = data.readInt();
						for (int i = 0; i<size; i++)
							gui.state.rules.add(data.readSerializable(PermissionRuleState.class));
						gui.updateScreen();
						gui.waitingForResponse = false;
					}
				} else {
					// On success, the null owner and parent and the empty list are still read and
					// dropped.
					data.readSerializable(PermissionGroupState.class);
					data.readSerializable(PermissionGroupState.class);
					int size = data.readInt();
					for (int i = 0; i<size; i++)
						data.readSerializable(PermissionRuleState.class);
					GroupView gui = getGroupView(player);
					if (gui == null) return;
					gui.waitingForResponse = false;
				}
			}
		}
	}
	
	/**
	 * Moves one rule one place down its group's list. The up flag is not used by the server; it is
	 * echoed back so the client can undo its on-screen move when the request fails.
	 */
	public static class LowerRule extends Message {
	
		public LowerRule() { }

		/**
		 * newRule names the rule by tempId; a null newRule names the null entry in the list.
		 */
		public LowerRule(String id, PermissionRuleState newRule, boolean up) {
			super(id, newRule, up);
			setClasses(String.class, PermissionRuleState.class, Boolean.class);
		}
		
		private LowerRule(boolean success, boolean up, ArrayList<PermissionRuleState> rules) {
			super(success, up, rules);
			setClasses(Boolean.class, Boolean.class, PermissionRuleState.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) {
				String groupID = data.readString();
				PermissionGroup g = PermissionGroup.getGroup(player.field_70170_p, groupID);
				PermissionRuleState staterule = data.readSerializable(PermissionRuleState.class);
				// Without a group, the up flag is still read and no reply is sent.
				if (g == null) {
					data.readBoolean();
					return;
				}
				PermissionPlayer pa = PermissionGroup.getPlayerPermission(player);
				ArrayList<PermissionRuleState> changedRules = new ArrayList<PermissionRuleState>();
				//if the player has permission to move the rule, move it down one place
				for (int i = 0; i<g.rules.size()-1; i++) {
					// The loop stops one short of the end, so the last rule can never be lowered,
					// and such a request gets the failure reply. A null staterule matches only a
					// null entry; otherwise the tempIds must match.
					if ((g.rules.get(i) == null&&staterule == null)||(staterule != null&&g.rules.get(i) != null&&g.rules.get(i).tempId == staterule.tempId)) {
						int canEdit = g.getEditPrivilige(pa);
						// Since i is the smaller of the two swapped indexes, passing the check at
						// i also covers the neighbour at i+1.
						if (canEdit >= 0&&canEdit <= i) {
							PermissionRule rule = g.rules.get(i);
							// Removing and then reinserting at i+1 swaps the rule with its lower
							// neighbour. Example: lowering A in [A, B, C] gives [B, A, C].
							g.rules.remove(i);
							g.rules.add(i+1, rule);
							// The up flag is read only here, as the request's last field, and is
							// passed straight into the reply.
							Common.channel.sendToPlayer(player, new LowerRule(true, data.readBoolean(), changedRules));
							g.markDirty(player.field_70170_p);
							return;
						}
						break;
					}
				}
				for (PermissionRule r : g.rules)
					changedRules.add(r == null ? null : new PermissionRuleState(new PermissionGroupState(
						r.group, r.group.canView(pa, true)), r.isAllowed, r.tempId));
				// Failure path: the up flag is read here too, so every path reads the whole
				// request.
				Common.channel.sendToPlayer(player, new LowerRule(false, data.readBoolean(), changedRules));
			} else {
				boolean success = data.readBoolean();
				if (!success) {
					UniqueItemData.permissionError("move", PermissionRule.name).log(player);
					// The echoed flag tells the client which way its local move went.
					boolean up = data.readBoolean();
					GroupView gui = getGroupView(player);
					if (gui == null) {
						int size = data.readInt();
						for (int i = 0; i<size; i++)
							data.readSerializable(PermissionRuleState.class);
					} else {
						// Undoes the local move: rowClicked shifts by -1 when up is true and +1
						// otherwise, and selectedRule follows it. Example with up true and
						// rowClicked 3: selectedRule 3 becomes 2, selectedRule 2 becomes 3, and
						// rowClicked becomes 2.
						if (gui.list.rowClicked == gui.selectedRule)
							gui.selectedRule -= up ? 1 : -1;
						else if (gui.list.rowClicked-(up ? 1 : -1) == gui.selectedRule)
							gui.selectedRule += up ? 1 : -1;
						gui.list.rowClicked -= up ? 1 : -1;
						// The rule list is then replaced with the server's.
						int size = data.readInt();
						gui.state.rules.clear();
						for (int i = 0; i<size; i++)
							gui.state.rules.add(data.readSerializable(PermissionRuleState.class));
						gui.updateScreen();
						gui.waitingForResponse = false;
					}
				} else {
					// Success carries the up flag and an empty list; both are read and ignored
					// before redrawing.
					data.readBoolean();
					int size = data.readInt();
					for (int i = 0; i<size; i++)
						data.readSerializable(PermissionRuleState.class);
					GroupView gui = getGroupView(player);
					if (gui == null) return;
					gui.waitingForResponse = false;
					gui.updateScreen();
				}
			}
		}
	}
	
	/**
	 * Deletes one rule chosen by tempId, using the same edit-privilege index check. The reply is
	 * true with an empty list, or false with the visible rule list.
	 */
	public static class DeleteRule extends Message {
	
		public DeleteRule() { }

		public DeleteRule(String id, PermissionRuleState newRule) {
			super(id, newRule);
			setClasses(String.class, PermissionRuleState.class);
		}
		
		private DeleteRule(boolean success, ArrayList<PermissionRuleState> rules) {
			super(success, rules);
			setClasses(Boolean.class, PermissionRuleState.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) {
				String groupID = data.readString();
				PermissionGroup g = PermissionGroup.getGroup(player.field_70170_p, groupID);
				PermissionRuleState staterule = data.readSerializable(PermissionRuleState.class);
				if (g == null) return;
				PermissionPlayer pa = PermissionGroup.getPlayerPermission(player);
				ArrayList<PermissionRuleState> changedRules = new ArrayList<PermissionRuleState>();
				//if the player has permission to delete the rule, remove it
				for (int i = 0; staterule != null&&i<g.rules.size(); i++) {
					// A null staterule skips the search and goes straight to the failure reply, so
					// a null entry cannot be deleted this way.
					if (g.rules.get(i) != null&&g.rules.get(i).tempId == staterule.tempId) {
						int canEdit = g.getEditPrivilige(pa);
						if (canEdit >= 0&&canEdit <= i) {
							g.rules.remove(i);
							Common.channel.sendToPlayer(player, new DeleteRule(true, changedRules));
							g.markDirty(player.field_70170_p);
							// After deleting, the server asks its own GroupView at container 0 to
							// refreshData, and closes that container if the refresh returns false.
							if (player.field_71070_bA instanceof ContainerStack&&
									((ContainerStack)player.field_71070_bA).getContainer(0) instanceof GroupView&&
									!((GroupView)((ContainerStack)player.field_71070_bA).getContainer(0)).refreshData(player)) 
								((ContainerStack)player.field_71070_bA).closeContainer(player);
							return;
						}
						break;
					}
				}
				// Failure path: resends the visible rule list so the client restores any rule it
				// removed locally.
				for (PermissionRule r : g.rules)
					changedRules.add(r == null ? null : new PermissionRuleState(new PermissionGroupState(
						r.group, r.group.canView(pa, true)), r.isAllowed, r.tempId));
				Common.channel.sendToPlayer(player, new DeleteRule(false, changedRules));
			} else {
				boolean success = data.readBoolean();
				if (!success) {
					UniqueItemData.permissionError("delete", PermissionRule.name).log(player);
					GroupView gui = getGroupView(player);
					if (gui == null) {
						int size = data.readInt();
						for (int i = 0; i<size; i++)
							data.readSerializable(PermissionRuleState.class);
					} else {
						int size = data.readInt();
						gui.state.rules.clear();
						for (int i = 0; i<size; i++)
							gui.state.rules.add(data.readSerializable(PermissionRuleState.class));
						gui.updateScreen();
						gui.waitingForResponse = false;
					}
				} else {
					// On success, the empty list is read and dropped before clearing
					// waitingForResponse.
					int size = data.readInt();
					for (int i = 0; i<size; i++)
						data.readSerializable(PermissionRuleState.class);
					GroupView gui = getGroupView(player);
					if (gui == null) return;
					gui.waitingForResponse = false;
				}
			}
		}
	}
	
	/**
	 * Opens a group's screen. The server checks view rights, builds a PermissionState and adds a
	 * GroupView to its own ContainerStack. It then sends the same state so the client adds a
	 * matching GroupView.
	 */
	public static class OpenGroup extends Message {
	
		public OpenGroup() { }

		/**
		 * specialPlayerGroup is sent, but the server reads and drops it; stackPos is echoed back
		 * and the client drops it.
		 */
		public OpenGroup(int stackPos, PermissionGroupState group, boolean specialPlayerGroup) {
			super(stackPos, group, specialPlayerGroup);
			setClasses(Integer.class, PermissionGroupState.class, Boolean.class);
		}
		
		private OpenGroup(int stackPos, PermissionState state) {
			super(stackPos, state);
			setClasses(Integer.class, PermissionState.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) { 
				// With no ContainerStack open, the request is dropped before anything is read.
				if (!(player.field_71070_bA instanceof ContainerStack)) return;
				int stackPos = data.readInt();
				PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
				PermissionGroupState groupState = data.readSerializable(PermissionGroupState.class);
				PermissionGroup group = PermissionGroup.getGroup(player.field_70170_p, groupState.id);
				data.readBoolean();
				// An unknown group and a group the player may not view get the same view error.
				if (group == null || !group.canView(p, false)) {
					UniqueItemData.permissionError("view", PermissionGroup._name).send(player);
					return;
				}
				//return the group data
				PermissionState state = new PermissionState(group.name, group.getId(), group.tempId, group.canEdit(p), group.visibility, 
						new PermissionGroupState(group.owner, group.owner.canView(p, true)), 
						new PermissionGroupState(group.parent, group.parent.canView(p, true)), group.getEditPrivilige(p));
				// The state also carries the group's edit privilege for this player. Rules whose
				// target group is deleted are left out, while null entries are kept.
				for (PermissionRule r : group.rules) {
					if (r == null || r.group == null || !r.group.deleted)
						state.rules.add(r == null ? null : new PermissionRuleState(new PermissionGroupState(
							r.group, r.group.canView(p, true)), r.isAllowed, r.tempId));
				}
				((ContainerStack)player.field_71070_bA).addContainer(player, null, new GroupView(state));
				// The server adds its GroupView first, then sends the state the client builds its
				// own view from.
				Common.channel.sendToPlayer(player, new OpenGroup(stackPos, state));
			} else {
				// Client: stackPos is discarded; without a ContainerStack the state is still read
				// and the screen is closed.
				data.readInt();
				if (player.field_71070_bA instanceof ContainerStack) {
					((ContainerStack)player.field_71070_bA).addContainer(player, null, 
						new GroupView(data.readSerializable(PermissionState.class)));
				} else {
					data.readSerializable(PermissionState.class);
					ContainerStack.closeScreen(player);
				}
			}
		}
	}
	
	/**
	 * Opens the rule editor on top of the current group screen, listing the groups and players the
	 * rule may point at.
	 */
	public static class OpenRule extends Message {
	
		public OpenRule() { }

		/**
		 * defaultState is the group the rule currently names. allowState is copied into the
		 * choices unchanged, and ruleID is passed to the RuleView on both sides.
		 */
		public OpenRule(int stackPos, PermissionGroupState defaultState, int allowState, int ruleID) {
			super(stackPos, defaultState, allowState, ruleID);
			setClasses(Integer.class, PermissionGroupState.class, Integer.class, Integer.class);
		}
		
		private OpenRule(int stackPos, PermissionGroups state, int ruleID) {
			super(stackPos, state, ruleID);
			setClasses(Integer.class, PermissionGroups.class, Integer.class);
		}

		/**
		 * The groups and players the player may choose from, the default group among them.
		 */
		public static PermissionGroups choices(EntityPlayer player, PermissionGroupState defaultState, int allowState) {
			// loadAllPermissions runs on the world's PermissionData before the static
			// PermissionData.groups map is read below.
			PermissionPlayer pa = PermissionGroup.getPlayerPermission(player);
			PermissionGroups groups = new PermissionGroups();
			groups.allowState = allowState;
			groups.defaultGroup = defaultState;
			// The sender gets their own entry, built from player.func_70005_c_() with canView
			// true.
			groups.player = new PermissionGroupState(player.func_70005_c_(), true);
			groups.players = new ArrayList<PermissionGroupState>();
			groups.groups = new ArrayList<PermissionGroupState>();
			PermissionData permData = PermissionData.get(player.field_70170_p);
			permData.loadAllPermissions(player.field_70170_p);
			// A null defaultState counts as already found, so no id comparison runs and nothing is
			// appended later.
			boolean foundDefault = defaultState == null;
			for (PermissionGroup g : PermissionData.groups.values()) {
				if (g instanceof ItemPermission) continue;
				// Saves the flag's value from before this group, so it can be restored if this
				// group turns out to be hidden.
				boolean isDefaultState = foundDefault;
				if (!foundDefault && g != null && g.getId().equals(defaultState.id))
					foundDefault = true;
				// Players and special groups are always listed with canView false; other groups
				// are listed only when the player can view them. A hidden group that matched the
				// default resets foundDefault, so that default is added back below from the
				// client's own state.
				if (g instanceof PermissionPlayer)
					groups.players.add(new PermissionGroupState(g, false));
				else if (g instanceof SpecialPermissionGroup)
					groups.groups.add(new PermissionGroupState(g, false));
				else if (g.canView(pa, false))
					groups.groups.add(new PermissionGroupState(g, true));
				else foundDefault = isDefaultState;
			}
			//if our default state was not already in those lists
			if (!foundDefault)
				if (defaultState.id.startsWith("P_"))
					groups.players.add(defaultState);
				else
					groups.groups.add(defaultState);
			// Both lists are sorted after any default is appended, so the default lands in its
			// sorted position rather than at the end.
			Collections.sort(groups.groups);
			Collections.sort(groups.players);
			return groups;
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) {
				int stackPos = data.readInt();
				// Java evaluates arguments left to right, so the default state is read before
				// allowState, matching the order the client wrote them.
				PermissionGroups groups = choices(player, data.readSerializable(PermissionGroupState.class), data.readInt());
				//return the group data
				int ruleID = data.readInt();
				// The rule screen needs a GroupView at container 0; without one, the request ends
				// after all its fields are read.
				GroupView groupScreen = getGroupView(player);
				if (groupScreen == null) return;
				((ContainerStack)player.field_71070_bA).addContainer(player, null, new RuleView(groupScreen, groups, ruleID));
				Common.channel.sendToPlayer(player, new OpenRule(stackPos, groups, ruleID));
			} else {
				data.readInt();
				GroupView groupScreen = getGroupView(player);
				// Without a GroupView, the client still reads the choices and ruleID and drops
				// them.
				if (groupScreen == null) {
					data.readSerializable(PermissionGroups.class);
					data.readInt();
					return;
				}
				((ContainerStack)player.field_71070_bA).addContainer(player, null, new RuleView(groupScreen, 
					data.readSerializable(PermissionGroups.class), data.readInt()));
			}
		}
	}
	
	/**
	 * Opens the player screen listing the groups the sender owns, administers or belongs to. The
	 * client's request carries no fields; the server's reply carries a PermissionPlayerData.
	 */
	public static class OpenPlayer extends Message {
	
		public OpenPlayer() { }
		
		private OpenPlayer(PermissionPlayerData data) {
			super(data);
			setClasses(PermissionPlayerData.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) {
				PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
				// moderationStatus is -1 for a non-op, 1 for an op who is a moderator and 0 for an
				// op who is not.
				int moderationStatus = -1;
				if (PermissionGroup.isOp(p))
					moderationStatus = p.isModerator(p) ? 1 : 0;
				PermissionPlayerData sentData = new PermissionPlayerData(moderationStatus, 
							new PermissionGroupState(player.func_70005_c_(), true));
				PermissionData permData = PermissionData.get(player.field_70170_p);
				permData.loadAllPermissions(player.field_70170_p);
				//return the group data
				for (PermissionGroup g : new ArrayList<PermissionGroup>(PermissionData.groups.values())) {
					// Iterates a copy of the map's values and skips players and null entries. Each
					// other group lands in at most one list: owner first, then admin for canEdit,
					// then member for canUse.
					if (g instanceof PermissionPlayer) continue;
					if (g == null) continue;
					if (g.isOwner(p))
						sentData.owner.add(new PermissionGroupState(g, true));
					else if (g.canEdit(p))
						sentData.admin.add(new PermissionGroupState(g, g.canView(p, false)));
					else if (g.canUse(p))
						sentData.member.add(new PermissionGroupState(g, g.canView(p, false)));
				}
				// Each list is sorted before it is stored in the view and sent.
				Collections.sort(sentData.owner);
				Collections.sort(sentData.admin);
				Collections.sort(sentData.member);
				// Without a ContainerStack, nothing is added or sent.
				if (player.field_71070_bA instanceof ContainerStack) {
					((ContainerStack)player.field_71070_bA).addContainer(player, null, new PlayerView(sentData));
					Common.channel.sendToPlayer(player, new OpenPlayer(sentData));
				}
			} else {
				PermissionPlayerData sentData = data.readSerializable(PermissionPlayerData.class);
				if (player.field_71070_bA instanceof ContainerStack)
					((ContainerStack)player.field_71070_bA).addContainer(player, null, new PlayerView(sentData));
				else {
					// A client with no ContainerStack logs problem.guioutofsync and closes the
					// screen.
					new Translatable("problem.guioutofsync").log(player);
					ContainerStack.closeScreen(player);
				}
			}
		}
	}
	
	/**
	 * Turns the sender's moderator status on or off. Only the server acts, and no reply message is
	 * sent.
	 */
	public static class ModeratePlayer extends Message {
	
		public ModeratePlayer() { }

		public ModeratePlayer(boolean moderation) {
			super(moderation);
			setClasses(Boolean.class);
		}
		
		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) {
				PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
				boolean moderation = data.readBoolean();
				// The moderator group is looked up by its id and cast directly; a non-op's request
				// changes nothing and gets no error.
				ModeratorPermissionGroup g = (ModeratorPermissionGroup)PermissionGroup.getGroup(player.field_70170_p, 
					ModeratorPermissionGroup.id);
				//has moderation privileges
				if (PermissionGroup.isOp(p))
					g.setModerationStatus(player.field_70170_p, p, moderation);
				//prevent the player from viewing stuff they no longer have access to
				PlayerView pView = getPlayerView(player);
				// The player screen is refreshed whether or not the change was allowed.
				// needsUpdating is set first, and a failed refreshData closes the container.
				if (pView != null) {
					pView.needsUpdating = true;
					if (!pView.refreshData(player))
						((ContainerStack)player.field_71070_bA).closeContainer(player);
				}
			}
		}
	}
	
	/**
	 * Creates a named group, or looks up a player's group by name, for the rule editor. The client
	 * then swaps its placeholder entry for the server's result.
	 */
	public static class CreateGroup extends Message {

		public CreateGroup() { }

		/**
		 * state carries the client's placeholder entry, including the tempId the reply is matched
		 * by.
		 */
		public CreateGroup(PermissionGroupState state, boolean isPlayer) {
			super(state, isPlayer);
			setClasses(PermissionGroupState.class, Boolean.class);
		}
		
		/**
		 * Reply form; oldTempID is the client's placeholder tempId.
		 */
		private CreateGroup(PermissionGroupState state, boolean isPlayer, int oldTempID) {
			super(state, isPlayer, oldTempID);
			setClasses(PermissionGroupState.class, Boolean.class, Integer.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (!isServer) {
				// Client: all reply fields are read before the RuleView is looked up.
				PermissionGroupState state = data.readSerializable(PermissionGroupState.class);
				boolean isPlayer = data.readBoolean();
				int oldTempID = data.readInt();
				RuleView ruleScreen = getRuleView(player);
				if (ruleScreen == null) return;
				// isPlayer selects the list that holds the placeholder.
				ArrayList<PermissionGroupState> groups = isPlayer ? ruleScreen.groups.players : ruleScreen.groups.groups;
				// The list is sorted before the search, so the index i used for selection and
				// scrolling is the entry's sorted position.
				Collections.sort(groups);
				for (int i = 0; i<groups.size(); i++) {
					PermissionGroupState g = groups.get(i);
					// Copies the server's tempId, id, name and canView onto the placeholder. A
					// tempId of 0 marks failure and removes the entry; otherwise the entry is
					// selected and scrolled into view.
					if (g.tempId == oldTempID) {
						g.tempId = state.tempId;
						g.id = state.id;
						g.name = state.name;
						g.canView = state.canView;
						if (state.tempId == 0)
							groups.remove(i);
						else {
							ruleScreen.setSelection(ruleScreen.playerListDisplayed, i);
							ruleScreen.list.scrollToVisible(i);
						}
						break;
					}
				}
				// The screen is redrawn whether or not a placeholder matched.
				ruleScreen.updateScreen();
			} else {
				//return the group data
				PermissionGroupState state = data.readSerializable(PermissionGroupState.class);
				boolean isPlayer = data.readBoolean();
				// Players are never created here: isPlayer only looks up the group with id P_
				// followed by the name. Other names go to createGroup with player.func_70005_c_()
				// as the last argument.
				PermissionGroup g = null;
				if (isPlayer)
					g = PermissionGroup.getGroup(player.field_70170_p, "P_" + state.name);
				else
					g = PermissionGroup.createGroup(player.field_70170_p, state.name, player.func_70005_c_());
				//create a fake group so we don't leak private data
				if (g != null && !isPlayer && !g.canView(PermissionGroup.getPlayerPermission(player), false))
					g = null;
				// A null result becomes a state with the client's name and id but tempId 0, which
				// the client treats as failure. A real group is sent with canView true, and the
				// client's tempId is echoed back as oldTempID.
				Common.channel.sendToPlayer(player, new CreateGroup(g == null ? new PermissionGroupState(state.name, state.id, 0, state.canView) :
					new PermissionGroupState(g, true), isPlayer, state.tempId));
			}
		}
	}
	
	/**
	 * Sets a group's visibility. Only the owner may do so, and the reply carries the value
	 * actually stored.
	 */
	public static class ChangeVisibility extends Message {

		public ChangeVisibility() { }

		public ChangeVisibility(String groupID, int visibility) {
			super(groupID, visibility);
			setClasses(String.class, Integer.class);
		}
		
		private ChangeVisibility(int visibility) {
			super(visibility);
			setClasses(Integer.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) {
				PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
				PermissionGroup g = PermissionGroup.getGroup(player.field_70170_p, data.readString());
				// Every branch reads the visibility int. An unknown group gets no reply, while a
				// non-owner gets an error.
				if (g == null) {
					data.readInt();
					return;
				} else if (!g.isOwner(p)) {
					data.readInt();
					UniqueItemData.permissionError("changevisibility", PermissionGroup._name).send(player);
					return;
				} else {
					g.visibility = data.readInt();
					// Values outside 0 to 2 fall back to 0. Example: a request for 5 or -1 stores
					// 0, and the client then shows 0.
					if (g.visibility > 2 || g.visibility < 0) g.visibility = 0;
					g.markDirty(player.field_70170_p);
					Common.channel.sendToPlayer(player, new ChangeVisibility(g.visibility));
				}
			} else {
				// Client: without a GroupView, the value is read and dropped.
				GroupView groupScreen = getGroupView(player);
				if (groupScreen == null) {
					data.readInt();
					return;
				}
				groupScreen.state.visibility = data.readInt();
				groupScreen.updateScreen();
			}
		}
	}
	
	/**
	 * Client-only update that replaces the PermissionState of the GroupView at a given index in
	 * stacks[0]; the server side does nothing.
	 */
	public static class UpdateClientGroup extends Message {

		public UpdateClientGroup() { }

		public UpdateClientGroup(int stackPos, PermissionState state) {
			super(stackPos, state);
			setClasses(Integer.class, PermissionState.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (!isServer) {
				// Both fields are read before any check, so the early returns leave nothing
				// unread.
				int stackPos = data.readInt();
				PermissionState state = data.readSerializable(PermissionState.class);
				if (!(player.field_71070_bA instanceof ContainerStack)) return;
				ContainerStack currentContainer = (ContainerStack)player.field_71070_bA;
				// An index past the end of stacks[0] is ignored silently. A view of the wrong type
				// logs problem.guiinvalidstate and closes the screen.
				if (currentContainer.stacks[0].size() <= stackPos) return;
				if (!(currentContainer.stacks[0].get(stackPos) instanceof GroupView)) {
					new Translatable("problem.guiinvalidstate").log(player);
					ContainerStack.closeScreen(player);
					return;
				}
				GroupView screen = ((GroupView)currentContainer.stacks[0].get(stackPos));
				// A null state closes the container instead of updating it.
				if (state == null) {
					((ContainerStack)player.field_71070_bA).closeContainer(player);
				} else {
					screen.state = state;
					screen.updateScreen();
				}
			}
		}
	}
	
	/**
	 * Client-only update of a RuleView's player and group lists that keeps the selection on the
	 * same id where possible.
	 */
	public static class UpdateClientRule extends Message {

		public UpdateClientRule() { }

		public UpdateClientRule(int stackPos, PermissionGroups state) {
			super(stackPos, state);
			setClasses(Integer.class, PermissionGroups.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (!isServer) {
				int stackPos = data.readInt();
				PermissionGroups state = data.readSerializable(PermissionGroups.class);
				if (!(player.field_71070_bA instanceof ContainerStack)) return;
				ContainerStack currentContainer = (ContainerStack)player.field_71070_bA;
				if (currentContainer.stacks[0].size() <= stackPos) return;
				if (!(currentContainer.stacks[0].get(stackPos) instanceof RuleView)) {
					new Translatable("problem.guiinvalidstate").log(player);
					ContainerStack.closeScreen(player);
					return;
				}
				RuleView screen = ((RuleView)currentContainer.stacks[0].get(stackPos));
				if (state == null) {
					((ContainerStack)player.field_71070_bA).closeContainer(player);
				} else {
					// Records the id under selectedRow in whichever list playerListSelected names;
					// an out-of-range row leaves it null.
					String selectedId = null;
					if (screen.playerListSelected) {
						if (screen.selectedRow < screen.groups.players.size())
							selectedId = screen.groups.players.get(screen.selectedRow).id;
					} else {
						if (screen.selectedRow < screen.groups.groups.size())
							selectedId = screen.groups.groups.get(screen.selectedRow).id;
					}
					// Only the two lists are replaced; the rest of the screen's PermissionGroups
					// is kept.
					screen.groups.players = state.players;
					screen.groups.groups = state.groups;
					// Falls back to row 0 when the id is gone. Example: an id selected at row 4
					// that now sorts to row 2 gives selectedRow 2, while a null id never matches,
					// so row 0 stays.
					screen.selectedRow = 0;
					if (screen.playerListSelected) {
						for (int i = 0; i<state.players.size(); i++) {
							if (state.players.get(i).id.equals(selectedId)) {
								screen.selectedRow = i;
								break;
							}
						}
					} else {
						for (int i = 0; i<state.groups.size(); i++) {
							if (state.groups.get(i).id.equals(selectedId)) {
								screen.selectedRow = i;
								break;
							}
						}
					}
					screen.updateScreen();
				}
			}
		}
	}
	
	/**
	 * Client-only update of a PlayerView's data, which also calls updateContainers on the whole
	 * stack after redrawing.
	 */
	public static class UpdateClientPlayer extends Message {

		public UpdateClientPlayer() { }

		public UpdateClientPlayer(int stackPos, PermissionPlayerData state) {
			super(stackPos, state);
			setClasses(Integer.class, PermissionPlayerData.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (!isServer) {
				int stackPos = data.readInt();
				PermissionPlayerData state = data.readSerializable(PermissionPlayerData.class);
				if (!(player.field_71070_bA instanceof ContainerStack)) return;
				ContainerStack currentContainer = (ContainerStack)player.field_71070_bA;
				if (currentContainer.stacks[0].size() <= stackPos) return;
				if (!(currentContainer.stacks[0].get(stackPos) instanceof PlayerView)) {
					new Translatable("problem.guiinvalidstate").log(player);
					ContainerStack.closeScreen(player);
					return;
				}
				PlayerView screen = ((PlayerView)currentContainer.stacks[0].get(stackPos));
				if (state == null) {
					((ContainerStack)player.field_71070_bA).closeContainer(player);
				} else {
					screen.data = state;
					screen.updateScreen();
					currentContainer.updateContainers(player);
				}
			}
		}
	}
	
	/**
	 * Asks the PlayerView at a stack index to open an item. The server sends false only when it
	 * cannot, and the client then closes a container.
	 */
	public static class ViewItem extends Message {

		public ViewItem() { }

		/**
		 * rawItem and item are passed to PlayerView.viewItem in that order.
		 */
		public ViewItem(int stackPos, String rawItem, String item) {
			super(stackPos, rawItem, item);
			setClasses(Integer.class, String.class, String.class);
		}
		
		private ViewItem(boolean success) {
			super(success);
			setClasses(Boolean.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) {
				int stackPos = data.readInt();
				// Without a ContainerStack, both strings are read and dropped with no reply.
				if (!(player.field_71070_bA instanceof ContainerStack)) {
					data.readString();
					data.readString();
					return;
				}
				ContainerStack currentContainer = (ContainerStack)player.field_71070_bA;
				// An out-of-range index or a non-PlayerView reads both strings, sends
				// problem.guiinvalidstate and closes the screen.
				if (currentContainer.stacks[0].size() <= stackPos || !(currentContainer.getContainer(stackPos) instanceof PlayerView)) {
					data.readString();
					data.readString();
					new Translatable("problem.guiinvalidstate").send(player);
					ContainerStack.closeScreen(player);
					return;
				}
				//if that container can open the other container, use it
				if (!((PlayerView)currentContainer.getContainer(stackPos)).viewItem(player, data.readString(), data.readString())) {
					//otherwise return to the user that it could not be opened
					new Translatable("problem.viewitemunviewable").send(player);
					Common.channel.sendToPlayer(player, new ViewItem(false));
				}
			} else {
				// Client: only a false reply closes the container; a successful view sends nothing
				// back.
				boolean unviewable = !data.readBoolean();
				if (unviewable && player.field_71070_bA instanceof ContainerStack)
					((ContainerStack)player.field_71070_bA).closeContainer(player);
			}
		}
	}
	
	/**
	 * Disbands a group the sender owns. The reply is false with a permission error, or true with a
	 * disband message; the client closes its GroupView on true and logs the message either way.
	 */
	public static class DeleteGroup extends Message {

		public DeleteGroup() { }

		public DeleteGroup(String groupID) {
			super(groupID);
			setClasses(String.class);
		}
		
		private DeleteGroup(boolean success, Translatable log) {
			super(success, log);
			setClasses(Boolean.class, Translatable.class);
		}

		@Override
		public void receive(EntityPlayer player, CustomPacketReader data, boolean isServer) {
			if (isServer) {
				String groupID = data.readString();
				PermissionGroup g = PermissionGroup.getGroup(player.field_70170_p, groupID);
				// An unknown group gets no reply.
				if (g == null) return;
				PermissionPlayer pa = PermissionGroup.getPlayerPermission(player);
				if (!g.isOwner(pa)) {
					Common.channel.sendToPlayer(player, new DeleteGroup(false, UniqueItemData.permissionError("disband", PermissionGroup._name)));
					return;
				} else {
					// The group is deleted before the GroupView lookup, and a success reply is
					// sent only when that view is open.
					g.deleteGroup(player.field_70170_p);
					GroupView view = getGroupView(player);
					if (view != null) {
						String disband = "disband.group";
						String[] args = new String[] { g.name };
						// The message key follows the id prefix. I_@ selects disband.block with
						// two pieces cut from the name at fixed offsets around the first
						// semicolon. Other I_ ids select disband.item with the name's first 13
						// characters. All other ids use disband.group with the whole name.
						if (groupID.startsWith("I_")) {
							if (groupID.startsWith("I_@")) {
								disband = "disband.block";
								int split = g.name.indexOf(";");
								args = new String[] { g.name.substring(6, split), g.name.substring(split + 7) };
							} else {
								disband = "disband.item";
								args = new String[] { g.name.substring(0, 13) };
							}
						}
						Common.channel.sendToPlayer(player, new DeleteGroup(true, new Translatable(disband, (Object[])args)));
						// The server closes its container through the view's own container field
						// after sending the reply.
						view.container.closeContainer(player);
					}
				}
			} else {
				// The leading boolean decides whether the client closes its GroupView or only
				// clears waitingForResponse.
				boolean stopView = data.readBoolean();
				if (stopView) {
					GroupView view = getGroupView(player);
					if (view != null)
						view.container.closeContainer(player);
				} else {
					GroupView groupScreen = getGroupView(player);
					if (groupScreen != null)
						groupScreen.waitingForResponse = false;
				}
				// The Translatable is read last in both branches and logged to the player.
				data.readSerializable(Translatable.class).log(player);
			}
		}
	}

	/**
	 * Registers each of the fifteen message classes with the given channel.
	 */
	public static void registerMessages(MessageChannel channel) {
		channel.registerMessage(AddRule.class);
		channel.registerMessage(EditRule.class);
		channel.registerMessage(LowerRule.class);
		channel.registerMessage(DeleteRule.class);
		channel.registerMessage(OpenGroup.class);
		channel.registerMessage(OpenRule.class);
		channel.registerMessage(OpenPlayer.class);
		channel.registerMessage(ModeratePlayer.class);
		channel.registerMessage(CreateGroup.class);
		channel.registerMessage(ChangeVisibility.class);
		channel.registerMessage(UpdateClientGroup.class);
		channel.registerMessage(UpdateClientRule.class);
		channel.registerMessage(UpdateClientPlayer.class);
		
		channel.registerMessage(ViewItem.class);
		channel.registerMessage(DeleteGroup.class);
	}
}
