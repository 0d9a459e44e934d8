// Stand-in for the Bukkit API: a command that plugin.yml declares.
package org.bukkit.command;

public class Command {
	private final String permission;

	public Command(String permission) {
		this.permission = permission;
	}

	public boolean testPermissionSilent(CommandSender sender) {
		// Bukkit also passes an empty permission and accepts any one of several names joined by
		// ';'.
		return permission == null || sender.hasPermission(permission);
	}
}
