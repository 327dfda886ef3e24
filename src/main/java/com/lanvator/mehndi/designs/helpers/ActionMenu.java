/*
 * Maps a tapped toolbar item id to a screen change for the calling activity; any id it does not
 * know does nothing.
 */
package com.lanvator.mehndi.designs.helpers;

import android.app.Activity;
import android.content.Intent;

import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.activities.Dashboard;
import com.lanvator.mehndi.designs.activities.Login;
import com.lanvator.mehndi.designs.activities.Profile;
import com.lanvator.mehndi.designs.activities.UploadDesign;

/**
 * The toolbar items every screen hands over.
 */
public class ActionMenu {

    public static void getMenu(Activity activity, int itemId) {
        // The toolbar's back arrow reports android.R.id.home, so the screen simply closes.
        if (itemId == android.R.id.home) {
            activity.finish();
        } else if (itemId == R.id.action_account) {
            // The session is checked at tap time: a signed-in user goes to Dashboard, anyone else
            // to Login.
            boolean signedIn = new Session(activity).getSession() != null;
            activity.startActivity(new Intent(activity, signedIn ? Dashboard.class : Login.class));
        } else if (itemId == R.id.action_profile) {
            activity.startActivity(new Intent(activity, Profile.class));
        } else if (itemId == R.id.action_upload) {
            activity.startActivity(new Intent(activity, UploadDesign.class));
        }
    }
}
