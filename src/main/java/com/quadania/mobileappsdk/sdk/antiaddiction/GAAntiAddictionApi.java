/*
 * Keeps one lazily created instance that builds a GAAntiAddictionH5Dialog for a page type and JSON
 * data. It shows the dialog on the UI thread, remembering it in mGAAntiAddictionH5Dialog and
 * setting isShowing. TipsUrl and duration are static, so every caller sees the same values.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Opens the anti-addiction page. TipsUrl takes the page type, the play time, the language, the
 * game id, the account id, the area (1 overseas) and a time stamp.
 */
public class GAAntiAddictionApi {
    public static boolean isShowing = false;
    /**
     * When filled with String.format, the three %d placeholders need integral arguments and the
     * four %s take any value; a wrong type throws IllegalFormatConversionException.
     */
    public static String TipsUrl = "https://antiaddiction.sdk-portal.example/tips.html?type=%d&duration=%d&lang=%s&game_id=%s&uid=%s&set_area=%s&t=%d";
    /** Minutes played, as the SDK core last reported them. */
    public static int duration = 0;

    private static GAAntiAddictionApi instance;

    public GAAntiAddictionH5Dialog mGAAntiAddictionH5Dialog;

    public static GAAntiAddictionApi getInstance() {
        if (instance == null) {
            instance = new GAAntiAddictionApi();
        }
        return instance;
    }

    /**
     * A page that is closing dismisses and clears mGAAntiAddictionH5Dialog when its view goes, so
     * its removal is carried out before the new page is kept and shown.
     */
    public void gotoAntiAddictionView(Activity activity, int type, JSONObject jsonObject) {
        // The dialog is built and configured on the caller's thread; only the fragment work is
        // posted to the UI thread.
        GAAntiAddictionH5Dialog dialog = new GAAntiAddictionH5Dialog();
        dialog.setType(type);
        dialog.setJsonObject(jsonObject);
        activity.runOnUiThread(() -> {
            activity.getFragmentManager().executePendingTransactions();
            mGAAntiAddictionH5Dialog = dialog;
            // Nothing in this class sets isShowing back to false.
            isShowing = true;
            dialog.onFramentShow(activity.getFragmentManager(), GAAntiAddictionH5Dialog.TAG);
        });
    }
}
