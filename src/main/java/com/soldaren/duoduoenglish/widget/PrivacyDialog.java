/*
 * Shows a dialog that cannot be cancelled. Its agree button closes it and calls onUserAgree. Its
 * disagree button calls onUserDisagree while the dialog stays up, leaving the caller to decide
 * what a refusal does.
 */
package com.soldaren.duoduoenglish.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.soldaren.duoduoenglish.R;

/**
 * The privacy dialog shown on the first run. Only agreeing closes it.
 */
public class PrivacyDialog {

    public interface OnUserPrivacyListener {
        void onUserAgree();

        void onUserDisagree();
    }

    public static void showDialog(Activity activity, final OnUserPrivacyListener listener) {
        // setCancelable(false) blocks back presses and outside taps, so the two buttons are the
        // only way out.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MaterialDialogTheme)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_content)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The builder's default handling also dismisses the dialog for this
                        // button.
                        listener.onUserAgree();
                    }
                })
                .setNegativeButton(R.string.privacy_disagree_btn, null)
                .show();
        // Set after show so that disagreeing leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every disagree tap; nothing here dismisses the dialog.
                listener.onUserDisagree();
            }
        });
    }
}
