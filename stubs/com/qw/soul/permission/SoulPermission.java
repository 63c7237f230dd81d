package com.qw.soul.permission;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission library: it checks each permission against what the app holds, and
 * reports all granted or the refused ones. It shows no request of its own.
 */
public class SoulPermission {

	private static final SoulPermission instance = new SoulPermission();

	public static SoulPermission getInstance() {
		return instance;
	}

	public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
		Application app = ActivityThread.currentApplication();
		List<Permission> all = new ArrayList<>();
		List<Permission> refused = new ArrayList<>();
		for (String name : permissions.getPermissionsString()) {
			Permission p = new Permission(app.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED);
			all.add(p);
			if (!p.granted) {
				refused.add(p);
			}
		}
		if (refused.isEmpty()) {
			listener.onAllPermissionOk(all.toArray(new Permission[0]));
		} else {
			listener.onPermissionDenied(refused.toArray(new Permission[0]));
		}
	}
}
