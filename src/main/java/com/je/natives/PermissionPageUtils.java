/*
 * The constructor accepts a Context and stores nothing from it.
 */
package com.je.natives;

import android.content.Context;

public class PermissionPageUtils {

    public PermissionPageUtils(Context context) {
    }
}
