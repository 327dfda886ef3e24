/*
 * Starts the screen for a tapped drawer item: login, registration, or logout, which also ends the
 * session. Any other id starts nothing.
 */
package com.lanvator.mehndi.designs.helpers;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.activities.Login;
import com.lanvator.mehndi.designs.activities.Registration;
import com.lanvator.mehndi.designs.activities.Welcome;

/**
 * The drawer's items. It is handed the application context, so every screen starts as a new task.
 */
public class DrawerMenu {

    public static void getMenu(Context context, MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.nav_login) {
            intent = new Intent(context, Login.class);
        } else if (id == R.id.nav_registration) {
            intent = new Intent(context, Registration.class);
        } else if (id == R.id.nav_logout) {
            // Only the stored artist is removed; the favorite ids stay.
            new Session(context).unsetSession();
            // CLEAR_TASK together with the NEW_TASK added below removes the screens already open,
            // so Welcome starts alone.
            intent = new Intent(context, Welcome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            return;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
