package brad16840.common.permissions;

import brad16840.common.Translatable;

/**
 * One rule of a permission group: members of group are allowed or denied. A null rule in a
 * group's list is the separator after the admin rules.
 */
public class PermissionRule
{
	public static Translatable name = new Translatable("permission.rule");
	
	public PermissionGroup group;
	public boolean isAllowed;
	
	// Temporary id, taken from the same counter as the groups'
	public int tempId;
	
	public PermissionRule(PermissionGroup group, boolean isAllowed)
	{
		this.group = group;
		this.isAllowed = isAllowed;
		// The counter is shared with the groups, so a rule's temp id differs from those of the
		// rules and groups made after it.
		this.tempId = PermissionGroup.currentId;
		PermissionGroup.currentId++;
	}
}
