/*
 * Creates SplashScreen under Robolectric, checks that the lin_lay and splash views both carry an
 * animation, then that Welcome is started only after three seconds and that the splash finishes
 * itself.
 */
package com.lanvator.mehndi.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvator.mehndi.designs.activities.SplashScreen;
import com.lanvator.mehndi.designs.activities.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTest {

    @Test
    public void playsAnimationsThenOpensWelcomeAndFinishes() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        assertNotNull(splash.findViewById(R.id.lin_lay).getAnimation());
        assertNotNull(splash.findViewById(R.id.splash).getAnimation());
        // The two waits bracket the hand-over: nothing has been started 3000 ms after create, and
        // Welcome has been started by 3800 ms.
        Thread.sleep(3000);
        assertNull(next(splash));
        Thread.sleep(800);
        Intent intent = next(splash);
        assertEquals(Welcome.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
