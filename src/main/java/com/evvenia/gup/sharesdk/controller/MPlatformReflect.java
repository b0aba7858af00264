/*
 * Turns the comma-separated list in a string resource into live MPlatform objects by reflection
 * and caches one per class name. It also reads each platform's settings from further string
 * resources. getPlatformList splits the list, asks getMPlatform for each name and sorts what comes
 * back, while getMPlatform creates and configures a platform on its first request. getData
 * resolves every resource through the Context held by MShareSDK.
 */
package com.evvenia.gup.sharesdk.controller;

import android.content.Context;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share platforms the app carries. The string resource evvenia_shareplugin_platforms lists
 * their class names (in this package) separated by commas; each one's settings are the strings
 * &lt;name&gt;_&lt;key&gt;, e.g. MPlatformWX_MAppID.
 */
public class MPlatformReflect {
    /**
     * Keyed by the simple class name; a name whose creation threw is never stored, so every later
     * call for it tries again.
     */
    private static final Map<String, MPlatform> platforms = new HashMap<>();

    /** The platform of that name, created once; null when the app does not carry it. */
    public static synchronized MPlatform getMPlatform(String name) {
        MPlatform platform = platforms.get(name);
        if (platform == null) {
            try {
                // Needs a class of that name in this package with a no-argument constructor; any
                // failure here or in configuration is only logged at debug level.
                platform = (MPlatform) Class.forName(MPlatformReflect.class.getPackage().getName() + "." + name)
                        .getDeclaredConstructor().newInstance();
                platform.configPlatformValue();
                platforms.put(name, platform);
            } catch (Exception e) {
                GiantSDKLog.getInstance().d("MPlatformReflect", "no platform " + name + ": " + e);
            }
        }
        return platform;
    }

    /** The configured platforms, by sort id. */
    public static MPlatform[] getPlatformList() {
        String names = getData("evvenia_shareplugin_platforms");
        // A missing resource and an empty one both give null, not an empty array.
        if (names == null || names.isEmpty()) {
            return null;
        }
        List<MPlatform> list = new ArrayList<>();
        for (String name : names.split(",")) {
            // Spaces around commas are trimmed and names with no matching class are skipped, so a
            // list of three names with one unknown yields two platforms.
            MPlatform platform = getMPlatform(name.trim());
            if (platform != null) {
                list.add(platform);
            }
        }
        MPlatform[] result = list.toArray(new MPlatform[0]);
        // Ascending by sort id; platforms with equal ids keep their listed order, because sorting
        // an object array is stable.
        Arrays.sort(result, Comparator.comparingInt(MPlatform::getSortId));
        return result;
    }

    public static String getPlatformData(String platformName, String key) {
        return getData(platformName + "_" + key);
    }

    private static String getData(String name) {
        Context context = MShareSDK.getInstance().getContext();
        int id = ResourceUtil.getStringId(context, name);
        // A resource id of 0 is taken as no such resource and gives null.
        return id == 0 ? null : context.getString(id);
    }
}
