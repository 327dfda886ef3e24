package com.lanvator.mehndi.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lanvator.mehndi.designs.activities.Dashboard;
import com.lanvator.mehndi.designs.activities.Login;
import com.lanvator.mehndi.designs.activities.VideoList;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class ToolbarMenuTest extends AppTest {

    @Test
    public void accountOpensLoginOrDashboardAndTheBackArrowCloses() {
        VideoList screen = start(VideoList.class);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        screen.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_account));
        signIn();
        screen.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_account));
        assertEquals(Arrays.asList(Login.class.getName(), Dashboard.class.getName()), started(screen));
        ((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        assertTrue(screen.isFinishing());
    }
}
