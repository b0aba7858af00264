/*
 * Holds one platform's name, id, sort id, share app id and shot-sharing switch, all filled in a
 * single pass by parseValue from that platform's string resources; until parseValue runs, the
 * getters return null or 0.
 */
package com.evvenia.gup.sharesdk.controller;

/**
 * A platform's configuration, read by MPlatformReflect.getPlatformData.
 */
public class MPlatformValue {
    private String mName;
    private int mId;
    private int mSortId;
    private String mAppID_Share;
    private String mMShotSharingSwitch;

    public void parseValue(String platformName) {
        mName = platformName;
        // A missing or empty resource gives 0, while text that is not a whole number throws
        // NumberFormatException out of parseValue.
        mId = toInt(MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_ID));
        mSortId = toInt(MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_SORTID));
        // Kept as raw strings, null when the resource is absent.
        mAppID_Share = MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_APPID_SHARE);
        mMShotSharingSwitch = MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_SHOT_SWITCH);
    }

    private static int toInt(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public String getmName() {
        return mName;
    }

    public int getmId() {
        return mId;
    }

    public int getmSortId() {
        return mSortId;
    }

    public String getmAppID_Share() {
        return mAppID_Share;
    }

    public String getmMShotSharingSwitch() {
        return mMShotSharingSwitch;
    }
}
