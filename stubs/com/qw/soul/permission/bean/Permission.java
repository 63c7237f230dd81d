package com.qw.soul.permission.bean;

/**
 * Stand-in for the permission library's result: whether a permission is granted.
 */
public class Permission {

	public final boolean granted;

	public Permission(boolean granted) {
		this.granted = granted;
	}
}
