/*
 * Opens SharedPreferences through the application object, so callers need no Context of their own.
 */
package com.je.game;

import android.content.SharedPreferences;

import com.quadania.mobileappsdk.common.ZTBaseApplication;

public class JeGlobal {

    // 应用自身 Context 的 SharedPreferences
    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return ZTBaseApplication.getInstance().getSharedPreferences(name, mode);
    }
}
