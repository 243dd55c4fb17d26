/*
 * Callbacks for the outcome of a permission request: all granted, some denied, or some still not
 * granted.
 */
package com.briravik.android.activity;

public interface OnPermissionsResultListener {

	void onAllPermissionsGranted();

	/**
	 * @param permissions
	 *          被拒绝的权限列表
	 */
	void onPermissionsDenied(String[] permissions);

	/**
	 *
	 * @param permissions
	 *          未授权的权限列表
	 */
	void onPermissionsNotGranted(String[] permissions);
}
