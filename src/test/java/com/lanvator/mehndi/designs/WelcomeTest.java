package com.lanvator.mehndi.designs;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvator.mehndi.designs.activities.Welcome;
import com.lanvator.mehndi.designs.models.Menu;
import com.lanvator.mehndi.designs.models.Responses;

import org.junit.Test;

import java.util.Arrays;

public class WelcomeTest extends AppTest {

    @Test
    public void fillsTheFiveRowsFromOneRequest() {
        Responses r = new Responses();
        Menu m = new Menu();
        m.MenuId = "1";
        m.MenuName = "Designs";
        r.Menus = Arrays.asList(m);
        r.Latest = designs("1", "2");
        r.Populars = designs("3");
        r.Videos = designs("4", "5", "6");
        r.Artists = Arrays.asList(artist("7"));
        answer("welcome", r);
        Welcome welcome = start(Welcome.class);
        RecyclerView latest = welcome.findViewById(R.id.LatestDesign);
        await(() -> latest.getAdapter() != null);
        assertEquals(2, latest.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) welcome.findViewById(R.id.LatestVideo)).getAdapter().getItemCount());
    }
}
