/*
 * Lazily created single instance whose launch check always passes and whose error-display methods
 * have empty bodies.
 */
package com.je.game;

import android.app.Activity;

public class JeCheckHandler {

    private static JeCheckHandler instance;

    /**
     * Builds the instance on the first call and returns that same object on later calls.
     */
    public static JeCheckHandler Instence() {
        if(instance == null) {
            instance = new JeCheckHandler();
        }
        return instance;
    }

    public boolean checkLaunchValid(Activity activity) {
        return true;
    }

    public void showSpacekError(final Activity activity) {

    }

    public void showNetworkError(final Activity activity) {

    }

    public void showMemoryError(final Activity activity) {

    }

}
