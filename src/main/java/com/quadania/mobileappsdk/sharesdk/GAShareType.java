/*
 * getShareIdByActionType turns action 5 into 1 and action 6 into 2, and returns any other action,
 * such as 3, unchanged. GAShareTypeScreenshot has the same value, 6, as ACTION_WX_TIMELINE.
 */
package com.quadania.mobileappsdk.sharesdk;

/**
 * Share types and actions. A share's action is 5 for a WeChat chat and 6 for WeChat moments; the
 * result message names the platform it went to (1 WeChat, 2 WeChat moments).
 */
public class GAShareType {
    public static final int GAShareTypeScreenshot = 6;

    public static final int ACTION_WX_SESSION = 5;
    public static final int ACTION_WX_TIMELINE = 6;

    public static int getShareIdByActionType(int actionType) {
        if (actionType == ACTION_WX_SESSION) {
            return 1;
        }
        if (actionType == ACTION_WX_TIMELINE) {
            return 2;
        }
        return actionType;
    }
}
