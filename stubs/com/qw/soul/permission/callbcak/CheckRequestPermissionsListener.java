package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

/**
 * Stand-in for the permission library's listener.
 */
public interface CheckRequestPermissionsListener {

	void onAllPermissionOk(Permission[] allPermissions);

	void onPermissionDenied(Permission[] refusedPermissions);
}
