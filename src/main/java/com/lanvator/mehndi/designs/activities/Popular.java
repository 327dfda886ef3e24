/*
 * Shows popular designs and videos as two tabs from the shared tabs layout. onCreate reads the
 * stored session, builds the toolbar and a ViewPager whose TabAdapter holds a PopularDesignTab and
 * a PopularVideoTab, then links the TabLayout to it. The menu uses the session to pick the account
 * icon and sends every tap to ActionMenu.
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
import com.lanvator.mehndi.designs.fragments.PopularDesignTab;
import com.lanvator.mehndi.designs.fragments.PopularVideoTab;
import com.lanvator.mehndi.designs.helpers.ActionMenu;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Artist;

/**
 * Popular designs and popular videos, one tab each.
 */
public class Popular extends AppCompatActivity {

    /**
     * Read once at creation; a sign-in on another screen does not change the icon until this
     * screen is recreated.
     */
    private Artist session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs);
        session = new Session(this).getSession();
        initToolbar();
        initComponent();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Popular");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
    }

    private void initComponent() {
        ViewPager viewPager = findViewById(R.id.ViewPager);
        TabLayout tabs = findViewById(R.id.Tabs);
        // Fragments and titles pair by index, so "Designs" labels the design tab and "Videos" the
        // video tab.
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(),
                new Fragment[]{new PopularDesignTab(), new PopularVideoTab()},
                new String[]{"Designs", "Videos"}));
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // A signed-in user gets the filled account icon; ActionMenu then opens Dashboard for it
        // instead of Login.
        if (session != null) {
            menu.findItem(R.id.action_account).setIcon(R.drawable.ic_account_circle);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow arrives as android.R.id.home and finishes this screen.
        ActionMenu.getMenu(this, item.getItemId());
        return super.onOptionsItemSelected(item);
    }
}
