package com.support.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions by code. Code 9 is the storage read permission.
 */
public class PermissionUtils {

	public interface OnRequestedPermissionListener {
		void onPermissionResult(int responsePermission, boolean isPermissionGranted);
	}

	private static int requestedPermission;
	private static OnRequestedPermissionListener requestedListener;

	private static String getPermission(int permission) {
		return permission == 9 ? Manifest.permission.READ_EXTERNAL_STORAGE : null;
	}

	public static boolean checkPermission(int permission, Activity activity) {
		return ContextCompat.checkSelfPermission(activity, getPermission(permission)) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks Android for the permission. The listener is kept until verifyPermission hands it the
	 * answer.
	 */
	public static void requestPermission(Activity activity, int permission, OnRequestedPermissionListener listener) {
		requestedPermission = permission;
		requestedListener = listener;
		ActivityCompat.requestPermissions(activity, new String[] { getPermission(permission) }, permission);
	}

	/**
	 * Called on every resume. Android's permission dialog pauses the screen, so the screen resumes
	 * once it is answered: the waiting listener gets that answer once, and the request is dropped.
	 */
	public static void verifyPermission(Activity activity) {
		if (requestedListener != null) {
			OnRequestedPermissionListener listener = requestedListener;
			requestedListener = null;
			listener.onPermissionResult(requestedPermission, checkPermission(requestedPermission, activity));
		}
	}
}
