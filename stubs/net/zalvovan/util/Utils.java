/*
 * Stand-in for the platform SDK core's utilities, which can't be had here: resource ids looked up
 * by name in the app's package, and a permission check for this process.
 */
package net.zalvovan.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class Utils {
	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static boolean checkPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid())
				== PackageManager.PERMISSION_GRANTED;
	}
}
