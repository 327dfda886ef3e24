/*
 * Checks the toolbar on two screens. The account action opens Login without a session and
 * Dashboard with one. The back arrow finishes VideoList, and on Profile it asks the system to
 * navigate up to Dashboard.
 */
package com.lanvator.mehndi.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lanvator.mehndi.designs.activities.Dashboard;
import com.lanvator.mehndi.designs.activities.Login;
import com.lanvator.mehndi.designs.activities.Profile;
import com.lanvator.mehndi.designs.activities.VideoList;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToolbarMenuTest extends AppTest {

    @Test
    public void accountOpensLoginOrDashboardAndTheBackArrowClosesOrGoesUp() {
        VideoList screen = start(VideoList.class);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The action is clicked once signed out and once signed in, so started() must list Login
        // and then Dashboard.
        screen.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_account));
        signIn();
        screen.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_account));
        assertEquals(Arrays.asList(Login.class.getName(), Dashboard.class.getName()), started(screen));
        ((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        // The back arrow is Toolbar's private mNavButtonView, clicked through reflection; on
        // VideoList it finishes the screen.
        assertTrue(screen.isFinishing());
        Profile profile = start(Profile.class);
        // Up goes to the system, which Robolectric leaves out; record the parent it is asked for.
        List<Intent> up = new ArrayList<>();
        // Every controller call goes to this proxy, which records the Intent that navigateUpTo
        // receives as its second argument.
        ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IActivityClientController.class},
                (proxy, method, args) -> method.getName().equals("navigateUpTo") && up.add((Intent) args[1])));
        ((View) ReflectionHelpers.getField(profile.findViewById(R.id.toolbar), "mNavButtonView")).performClick();
        // The controller is cleared right after the click, so the proxy covers only this one
        // navigation.
        ActivityClient.setActivityClientController(null);
        assertEquals(Dashboard.class.getName(), up.get(0).getComponent().getClassName());
    }
}
