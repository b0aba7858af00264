/*
 * Mutable static push settings: both strings start empty and isSignError starts false.
 */
package com.je.sdks.getui;

public class GeTuiConfig {

	public static boolean isSignError = false;

	public static String appkey = "";

	public static String appid = "";
}
