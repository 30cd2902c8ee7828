/*
 * Builds and shows a titleless update dialog each time showDialogAddRoute is called. Its one
 * button opens a link with ACTION_VIEW and then dismisses the dialog, whether or not the link
 * could be opened.
 */
package com.jalderen.secureemikeygen.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.jalderen.secureemikeygen.R;

/**
 * Tells the retailer that a newer version is out; its button opens the given link, or the
 * store page of appPackageName when no link is given.
 */
public class UpdateMeeDialog {

    public void showDialogAddRoute(final Activity activity, final String appPackageName, final String url) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        // Back and outside taps cannot close it, so the update button is the only way out.
        dialog.setCancelable(false);

        AppCompatButton buttonUpdate = dialog.findViewById(R.id.buttonUpdate);
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String link = (url == null || url.isEmpty()) ? "market://details?id=" + appPackageName : url;
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
                // Runs after both the success and the failure path, so the dialog always closes on
                // a tap.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
