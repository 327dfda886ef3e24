/*
 * Pumps the main looper in 50 ms slices until SplashScreen starts an activity, builds that
 * activity from the same intent and waits again until its content turns visible. Each of the five
 * rows is then read item by item through its adapter. The window is then drawn into a bitmap and
 * saved as PNG.
 */
package com.lanvator.mehndi.designs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvator.mehndi.designs.activities.SplashScreen;
import com.lanvator.mehndi.designs.activities.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The example of the README: starts the app at SplashScreen under Robolectric, against the server
 * stand-in (or the server that -Dmehndi.server names), hands over to Welcome, prints what its five
 * rows hold and saves a screenshot to target/welcome.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent intent = null;
        // Polls at most 200 times 50 ms, about ten seconds, for the splash to start its next
        // screen.
        for (int i = 0; i < 200 && intent == null; i++) {
            idle(50);
            intent = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("SplashScreen opened " + intent.getComponent().getShortClassName()
                + (splash.isFinishing() ? " and finished" : ""));

        Welcome welcome = Robolectric.buildActivity(Welcome.class, intent).setup().get();
        View content = welcome.findViewById(R.id.WelcomeContent);
        // The same ten-second bound applies while WelcomeContent turns visible; queued main-thread
        // work then gets two more seconds before the rows are read.
        for (int i = 0; i < 200 && content.getVisibility() != View.VISIBLE; i++) idle(50);
        idle(2000);
        String[] names = {"Menus", "Latest designs", "Popular designs", "Latest videos", "Artists"};
        int[] rows = {R.id.MenuList, R.id.LatestDesign, R.id.PopularList, R.id.LatestVideo, R.id.ArtistList};
        for (int r = 0; r < rows.length; r++) {
            RecyclerView row = welcome.findViewById(rows[r]);
            System.out.println(names[r] + ":");
            for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
                // Each item is bound into a fresh holder, so items that the RecyclerView has not
                // laid out are printed too.
                RecyclerView.ViewHolder holder = row.getAdapter().createViewHolder(row, row.getAdapter().getItemViewType(i));
                row.getAdapter().bindViewHolder(holder, i);
                System.out.println("  " + texts(holder.itemView, new StringBuilder()));
            }
        }

        View window = welcome.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode is what makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/welcome.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/welcome.png");
    }

    /**
     * Walks the view tree depth first and joins the non-empty TextView texts with " | "; a row
     * holding TextViews "Bridal", "" and "12" prints Bridal | 12.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Spends the given wall-clock time running whatever is due on the main looper every 10 ms, so
     * work posted from other threads gets picked up; idle(50) makes about five passes.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
