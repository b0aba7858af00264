package com.je.natives.ui.webview;

/**
 * The same page over a translucent theme (see the manifest), so that the game shows behind it.
 */
public class GuideWebActivityTranslucent extends GuideWebActivity {
}
