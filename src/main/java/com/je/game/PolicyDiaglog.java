/*
 * Shows a non-cancelable privacy-consent dialog. Agree dismisses it, which runs the caller's
 * dismiss listener, and deny finishes the activity. Three underlined text links open policy pages
 * through OpenURL, which the permission dialog also uses.
 */
package com.je.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.R;

public class PolicyDiaglog {
    static void show(final Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        final Dialog dialog = new Dialog(activity, R.style.CheckPermissionDialogTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.privacy_game_layout);
        final View denyButton = dialog.findViewById(R.id.privacy_action_deny);
        final View agreeButton = dialog.findViewById(R.id.privacy_action_agree);
        final TextView userText = (TextView) dialog.findViewById(R.id.policy_user_text);
        final TextView privacyText = (TextView) dialog.findViewById(R.id.policy_privacy_text);
        TextView childText = (TextView) dialog.findViewById(R.id.policy_child_text);
        // Underline the policy links, keeping the existing paint flags
        userText.setPaintFlags(userText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        childText.setPaintFlags(childText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        dialog.setOnDismissListener(onDismissListener);
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deny finishes the activity instead of dismissing the dialog, so the caller's
                // dismiss listener is not reached through this button.
                activity.finish();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing here is what triggers the caller's onDismissListener.
                dialog.dismiss();
            }
        });
        userText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenURL("http://www.studio.example/page/user", activity);
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenURL("http://www.studio.example/page/privacy", activity);
            }
        });
        childText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The child-policy link opens the same page as the privacy link.
                OpenURL("http://www.studio.example/page/privacy", activity);
            }
        });
        dialog.show();
    }

    /**
     * Passes the URL to whichever app handles ACTION_VIEW; if no app does, startActivity throws
     * ActivityNotFoundException.
     */
    static void OpenURL(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
