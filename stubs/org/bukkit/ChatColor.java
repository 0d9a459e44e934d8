// Stand-in for the Bukkit API: chat colours as their "§" codes.
package org.bukkit;

public enum ChatColor {
	/**
	 * Bukkit's ChatColor has many more colours and formats.
	 */
	GREEN('a'), WHITE('f'), GOLD('6'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
