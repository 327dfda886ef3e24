/*
 * Builds the signed-in artist's dashboard from the shared tabs layout. onCreate sets the layout,
 * then the toolbar, then a ViewPager whose TabAdapter holds a FavoriteDesignTab and a
 * FavoriteVideoTab with their titles, and links the TabLayout to it. The screen inflates its own
 * menu and sends every item tap to ActionMenu.
 */
package com.lanvator.mehndi.designs.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.adapters.TabAdapter;
import com.lanvator.mehndi.designs.fragments.FavoriteDesignTab;
import com.lanvator.mehndi.designs.fragments.FavoriteVideoTab;
import com.lanvator.mehndi.designs.helpers.ActionMenu;

/**
 * The signed-in artist's favorite designs and videos, one tab each. The tabs read the stored
 * session, so one must exist before this screen opens.
 */
public class Dashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and initComponent, or their findViewById calls
        // find no views.
        setContentView(R.layout.tabs);
        initToolbar();
        initComponent();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Dashboard");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
    }

    private void initComponent() {
        ViewPager viewPager = findViewById(R.id.ViewPager);
        TabLayout tabs = findViewById(R.id.Tabs);
        // Fragments and titles are matched by index, so both arrays need the same order and
        // length.
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(),
                new Fragment[]{new FavoriteDesignTab(), new FavoriteVideoTab()},
                new String[]{"Favorite designs", "Favorite videos"}));
        // The tabs take their labels from the adapter's getPageTitle.
        tabs.setupWithViewPager(viewPager);
    }

    // Profile and Upload design: nothing else opens those screens.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow arrives as android.R.id.home, which ActionMenu turns into finish().
        ActionMenu.getMenu(this, item.getItemId());
        return super.onOptionsItemSelected(item);
    }
}
