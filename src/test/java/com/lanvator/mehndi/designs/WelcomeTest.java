/*
 * Tests the Welcome screen as it is built from one welcome reply. open() registers a reply with
 * six menus, two latest designs, one popular design, three videos and two artists, starts the
 * screen and waits until its content shows. The tests then check each row's size and the drawer
 * and account icon with and without a session. They also check failure handling with the server
 * down and which screens the buttons and menu rows start.
 */
package com.lanvator.mehndi.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.lanvator.mehndi.designs.activities.ArtistList;
import com.lanvator.mehndi.designs.activities.CategoryList;
import com.lanvator.mehndi.designs.activities.DesignList;
import com.lanvator.mehndi.designs.activities.Popular;
import com.lanvator.mehndi.designs.activities.VideoList;
import com.lanvator.mehndi.designs.activities.Welcome;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Menu;
import com.lanvator.mehndi.designs.models.Responses;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelcomeTest extends AppTest {

    private Welcome open() {
        Responses r = new Responses();
        r.Menus = new ArrayList<>();
        for (String id : new String[]{"1", "2", "3", "4", "5", "6"}) {
            Menu m = new Menu();
            m.MenuId = id;
            m.MenuName = "Menu " + id;
            r.Menus.add(m);
        }
        r.Latest = designs("1", "2");
        r.Populars = designs("3");
        r.Videos = designs("4", "5", "6");
        r.Artists = Arrays.asList(artist("7"), artist("8"));
        answer("welcome", r);
        Welcome welcome = start(Welcome.class);
        await(() -> welcome.findViewById(R.id.WelcomeContent).getVisibility() == View.VISIBLE);
        return welcome;
    }

    /**
     * Reads the adapter's size rather than the laid-out children, so items scrolled out of view
     * still count.
     */
    private static int count(Welcome welcome, int row) {
        return ((RecyclerView) welcome.findViewById(row)).getAdapter().getItemCount();
    }

    /**
     * Returns the drawable resource that the account icon was created from, which tells ic_account
     * apart from ic_account_circle.
     */
    private static int accountIcon(Welcome welcome) {
        Toolbar toolbar = welcome.findViewById(R.id.toolbar);
        return shadowOf(toolbar.getMenu().findItem(R.id.action_account).getIcon()).getCreatedFromResId();
    }

    @Test
    public void oneRequestFillsTheFiveRowsAndRefreshReloads() {
        Welcome welcome = open();
        assertEquals(6, count(welcome, R.id.MenuList));
        assertEquals(2, count(welcome, R.id.LatestDesign));
        assertEquals(1, count(welcome, R.id.PopularList));
        assertEquals(3, count(welcome, R.id.LatestVideo));
        assertEquals(2, count(welcome, R.id.ArtistList));
        assertEquals(View.GONE, welcome.findViewById(R.id.WelcomeProgress).getVisibility());
        RelativeLayout home = welcome.findViewById(R.id.goWelcome);
        assertTrue(home.getChildAt(home.getChildCount() - 1) instanceof AdView);
        assertEquals(R.drawable.ic_account, accountIcon(welcome));
        NavigationView nav = welcome.findViewById(R.id.DrawerNav);
        // Without a session the drawer offers login and hides logout.
        assertTrue(nav.getMenu().findItem(R.id.nav_login).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_logout).isVisible());

        answer("welcome", new Responses());
        refresh(welcome);
        // The wait needs both a second recorded request and an empty latest row, so a refresh that
        // reused the first reply would fail.
        await(() -> requests.size() == 2 && count(welcome, R.id.LatestDesign) == 0);
    }

    @Test
    public void aFailedLoadStopsTheSpinnersAndWarns() throws Exception {
        // With the server shut down the load fails; the same check runs after start and again
        // after a refresh, so both loads must handle the failure.
        server.shutdown();
        Welcome welcome = start(Welcome.class);
        warned(root(welcome), R.id.WelcomeProgress);
        refresh(welcome);
        warned(root(welcome), R.id.WelcomeProgress);
    }

    @Test
    public void aSessionShowsInTheDrawerAndTheAccountIconAndLogoutClearsIt() {
        // Signing in before open() lets the drawer header and menu reflect the session.
        signIn();
        Welcome welcome = open();
        NavigationView nav = welcome.findViewById(R.id.DrawerNav);
        assertEquals("Artist 7", ((TextView) nav.getHeaderView(0).findViewById(R.id.ArtistName)).getText().toString());
        assertFalse(nav.getMenu().findItem(R.id.nav_login).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_registration).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.nav_logout).isVisible());
        assertEquals(R.drawable.ic_account_circle, accountIcon(welcome));

        // Logout restarts Welcome as a fresh task and clears the stored session; the restart is
        // read from the application's started activities, not from the activity's.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertNull(new Session(app).getSession());
    }

    @Test
    public void moreButtonsAndMenuRowsOpenTheirScreens() {
        Welcome welcome = open();
        welcome.btnMorePopularDesign(null);
        welcome.btnMorePopularArtist(null);
        welcome.btnMoreLatestDesign(null);
        welcome.btnMoreLatestVideo(null);
        RecyclerView menus = welcome.findViewById(R.id.MenuList);
        // Binds each of the six menu rows into a holder of view type 0 and clicks it.
        for (int i = 0; i < 6; i++) {
            RecyclerView.ViewHolder holder = menus.getAdapter().createViewHolder(menus, 0);
            menus.getAdapter().bindViewHolder(holder, i);
            holder.itemView.performClick();
        }
        List<String> expected = new ArrayList<>();
        // Four buttons and six menu rows make ten clicks but only nine starts: the buttons give
        // Popular, ArtistList, DesignList and VideoList, and the rows give the other five, so one
        // menu row opens no screen.
        for (Class<?> screen : Arrays.asList(Popular.class, ArtistList.class, DesignList.class, VideoList.class,
                DesignList.class, VideoList.class, CategoryList.class, ArtistList.class, Popular.class)) {
            expected.add(screen.getName());
        }
        assertEquals(expected, started(welcome));
    }
}
