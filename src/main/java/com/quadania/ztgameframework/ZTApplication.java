package com.quadania.ztgameframework;

import com.quadania.mobileappsdk.common.ZTBaseApplication;

/**
 * The game framework's application; the app's own application extends it.
 */
public class ZTApplication extends ZTBaseApplication {
}
