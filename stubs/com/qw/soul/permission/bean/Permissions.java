package com.qw.soul.permission.bean;

/**
 * Stand-in for the permission library's request: the permissions asked for.
 */
public class Permissions {

	final String[] names;

	private Permissions(String[] names) {
		this.names = names;
	}

	public static Permissions build(String... names) {
		return new Permissions(names);
	}

	public String[] getPermissionsString() {
		return names;
	}
}
