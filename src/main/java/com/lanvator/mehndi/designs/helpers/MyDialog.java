/*
 * Builds and shows alert dialogs on the given context: a warning, a login prompt, a permission
 * prompt, and two confirmations that lead to Login. An AlertDialog needs a context that can show a
 * window, which is why callers pass their activity.
 */
package com.lanvator.mehndi.designs.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lanvator.mehndi.designs.activities.Login;

/**
 * The app's message dialogs.
 */
public class MyDialog {
    private final Context context;

    public MyDialog(Context context) {
        this.context = context;
    }

    /**
     * For example, Warning(null) shows the generic retry text; any other message is shown as
     * given.
     */
    public void Warning(String message) {
        // A call that fails after its screen has closed has no window left to warn in.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) return;
        new AlertDialog.Builder(context)
                .setTitle("Warning")
                .setMessage(message != null ? message : "Something went wrong. Please try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Both confirmations share toLogin and differ only in title and text.
     */
    public void RegistrationConfirm() {
        toLogin("Registration", "Your account has been created. Please log in.");
    }

    public void Logout() {
        toLogin("Password changed", "Your password has been changed. Please log in again.");
    }

    /**
     * Unlike toLogin, this prompt leaves the current screen open and can be dismissed.
     */
    public void loginDialog() {
        new AlertDialog.Builder(context)
                .setTitle("Login")
                .setMessage("Please log in to continue.")
                .setPositiveButton("Login", (dialog, which) -> context.startActivity(new Intent(context, Login.class)))
                .setNegativeButton("Cancel", null)
                .show();
    }

    // Storage permission was denied: offers the app's settings page.
    public void uploadDialog(Uri packageUri) {
        // packageUri should name this app's package, so that Settings opens this app's details
        // page.
        new AlertDialog.Builder(context)
                .setTitle("Permission needed")
                .setMessage("Allow storage access to pick a design image.")
                .setPositiveButton("Settings", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The dialog is not cancelable, so its Login button is the only way out.
     */
    private void toLogin(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Login", (dialog, which) -> {
                    context.startActivity(new Intent(context, Login.class));
                    // Only an activity can be finished; with any other context the calling screen
                    // stays.
                    if (context instanceof Activity) ((Activity) context).finish();
                })
                .show();
    }
}
