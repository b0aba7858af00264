/*
 * Checks permissions against a Context in two ways. checkPermission asks the application context
 * about the calling or current process and turns a null context or any throw into false.
 * hasPermission checks this process's pid and uid through checkSelfPermission, which rejects a
 * null permission with IllegalArgumentException.
 */
package com.je.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    private static final String[] emptyPermissions = new String[0];

    public static boolean checkPermission(Context context, final String permission) {
        if (context == null) {
            return false;
        }

        boolean hasPermission = false;
        try {
            if (context.getApplicationContext() != null && context.getApplicationContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Throwable e) {
        }

        return hasPermission;
    }

    public static int checkSelfPermission(Context self, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        // Returns PERMISSION_GRANTED or PERMISSION_DENIED for this process's own pid and uid.
        return self.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static boolean hasPermission(Context self, String permission) {
        return checkSelfPermission(self, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
