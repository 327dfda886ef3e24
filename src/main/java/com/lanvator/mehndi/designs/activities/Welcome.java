/*
 * Builds the home screen: a toolbar with a navigation drawer, a banner ad, and five horizontal
 * rows (menus, latest designs, popular designs, videos, artists) filled from one network call.
 * onCreate reads the signed-in artist from Session, builds the toolbar, drawer and views, then
 * fetchData starts the request. The callback swaps in the five list fields, and renderUi rebuilds
 * every row from them. Pull-to-refresh reruns fetchData, and both success and failure clear the
 * spinner. The session field, set once in onCreate, decides the drawer header, the registration
 * group and the account icon.
 */
package com.lanvator.mehndi.designs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.adapters.ArtistAdapter;
import com.lanvator.mehndi.designs.adapters.HorizontalDesignAdapter;
import com.lanvator.mehndi.designs.adapters.HorizontalVideoAdapter;
import com.lanvator.mehndi.designs.adapters.MenuAdapter;
import com.lanvator.mehndi.designs.helpers.ActionMenu;
import com.lanvator.mehndi.designs.helpers.AdHelper;
import com.lanvator.mehndi.designs.helpers.Constants;
import com.lanvator.mehndi.designs.helpers.DrawerMenu;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Artist;
import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Menu;
import com.lanvator.mehndi.designs.models.Responses;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Welcome extends AppCompatActivity {

    private NestedScrollView scrollView;
    private SwipeRefreshLayout appSwipe;
    private ProgressBar progressBar;
    private RecyclerView menuList,
                        latestDesign,
                        popularList,
                        latestVideo,
                        artistList;

    private ActionBarDrawerToggle toggle;
    private Toolbar toolbar;

    /**
     * These start empty so they are never null before the first response. fetchData replaces each
     * one with the list from the body, and renderUi hands them to new adapters.
     */
    private List<Menu> menus = new ArrayList<>();
    private List<Design> designs = new ArrayList<>();
    private List<Design> populars = new ArrayList<>();
    private List<Design> videos = new ArrayList<>();
    private List<Artist> artists = new ArrayList<>();

    /**
     * Signed-in artist, read once in onCreate. initDrawer and onCreateOptionsMenu treat null as
     * signed out.
     */
    private Artist session;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        // Read before initDrawer, which fills the drawer header from it.
        session = new Session(this).getSession();

        // Order matters. initDrawer calls getSupportActionBar and passes toolbar to the toggle, so
        // the toolbar must already be the action bar. fetchData's callbacks use the views found in
        // initComponent.
        initToolbar();
        initDrawer();
        initComponent();
        fetchData();
    }



    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
    }

    private void initDrawer() {
        DrawerLayout drawerLayout = findViewById(R.id.DrawerLayout);
        NavigationView navigationView = findViewById(R.id.DrawerNav);

        // Shows the navigation button, where the toggle draws its indicator and opens or closes
        // the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.drawerOpen,R.string.drawerClose);
        drawerLayout.addDrawerListener(toggle);
        // Called after the listener is attached, so the indicator matches the drawer's current
        // open or closed state.
        toggle.syncState();

        // Every drawer item goes to DrawerMenu with the application context, and returning true
        // marks it as selected.
        navigationView.setNavigationItemSelectedListener(item->{
            DrawerMenu.getMenu(getApplicationContext(),item);
            return true;
        });

        navigationView.bringToFront();
        android.view.Menu menu = navigationView.getMenu();

        // With a signed-in artist, the header shows their name and image, the Registration group
        // is hidden and logout is shown. When signed out, the menu stays as inflated.
        if (session != null) {
            View headerView = navigationView.getHeaderView(0);
            TextView artistName = headerView.findViewById(R.id.ArtistName);
            ImageView artistImage = headerView.findViewById(R.id.ArtistImage);

            // URL is the image base plus the artist folder and file name: a file "a.jpg" gives
            // getImageUrl() + "artist/a.jpg". The splash icon shows while it loads.
            Glide.with(this)
                    .load(Constants.getImageUrl() + "artist/" + session.ArtistImage)
                    .placeholder(R.mipmap.splash)
                    .into(artistImage);

            artistName.setText(session.ArtistName);

            menu.setGroupVisible(R.id.Registration, false);
            menu.findItem(R.id.nav_logout).setVisible(true);
        }

    }

    private void initComponent() {
        appSwipe = findViewById(R.id.AppSwipe);
        scrollView = findViewById(R.id.WelcomeContent);
        progressBar = findViewById(R.id.WelcomeProgress);

        menuList = findViewById(R.id.MenuList);
        latestDesign = findViewById(R.id.LatestDesign);
        popularList = findViewById(R.id.PopularList);
        latestVideo = findViewById(R.id.LatestVideo);
        artistList = findViewById(R.id.ArtistList);

        // Pull to refresh reruns the same request. The spinner is cleared when the body or the
        // failure arrives.
        appSwipe.setOnRefreshListener(()->{
            appSwipe.setRefreshing(true);
            fetchData();
        });

        RelativeLayout home = findViewById(R.id.goWelcome);
        // Puts a banner ad in the goWelcome layout, centered horizontally.
        new AdHelper(this).getBannerAd(home,RelativeLayout.CENTER_HORIZONTAL);
    }



    /**
     * enqueue returns at once, and Retrofit on Android delivers the callbacks on the main thread,
     * so they can touch views directly. Called from onCreate and from pull-to-refresh.
     */
    private void fetchData() {
        RetrofitClient.getInstance().getApi()
                .getWelcomeDesigns()
                .enqueue(new Callback<Responses>() {
                    @Override
                    public void onResponse(Call<Responses> call, Response<Responses> response) {
                        // A null body leaves the lists and rows as they were and warns, like a
                        // failure. Otherwise all five lists are replaced by reference, not merged,
                        // and every row is rebuilt.
                        if (response.body() != null) {
                            menus = response.body().Menus;
                            designs = response.body().Latest;
                            populars = response.body().Populars;
                            videos = response.body().Videos;
                            artists = response.body().Artists;

                            renderUi();
                            appSwipe.setRefreshing(false);
                        } else {
                            // Sends a missing body down the failure path with its status, e.g.
                            // "HTTP 500", so the same cleanup and warning run.
                            onFailure(call, new Throwable("HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Responses> call, Throwable t) {
                        t.printStackTrace();
                        // Hides the progress bar and stops the refresh spinner; the content view's
                        // visibility is left as it was.
                        progressBar.setVisibility(View.GONE);
                        appSwipe.setRefreshing(false);
                        new MyDialog(Welcome.this).Warning(null);
                    }
                });
    }



    /**
     * Each call gives all five rows a fresh horizontal layout manager and adapter, so a refresh
     * shows the new lists in full. The content becomes visible and the progress bar hides only
     * after every row is set.
     */
    private void renderUi() {
        try {
            menuList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            MenuAdapter menuAdapter = new MenuAdapter(this, menus);
            menuList.setAdapter(menuAdapter);

            latestDesign.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            HorizontalDesignAdapter latestAdapter = new HorizontalDesignAdapter(this,designs);
            latestDesign.setAdapter(latestAdapter);

            popularList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            HorizontalDesignAdapter popularAdapter = new HorizontalDesignAdapter(this,populars);
            popularList.setAdapter(popularAdapter);

            latestVideo.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            HorizontalVideoAdapter videoAdapter = new HorizontalVideoAdapter(this,videos);
            latestVideo.setAdapter(videoAdapter);

            artistList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            ArtistAdapter artistAdapter = new ArtistAdapter(this, artists);
            artistList.setAdapter(artistAdapter);

            scrollView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }catch (Exception e) {
            // An exception while building rows hides the progress bar and warns, but does not make
            // the content visible.
            progressBar.setVisibility(View.GONE);
            new MyDialog(this).Warning(null);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Returning true shows the inflated menu. A signed-in artist gets the account-circle icon
        // on the account item.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        if (session != null) menu.findItem(R.id.action_account).setIcon(R.drawable.ic_account_circle);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every item, including the drawer button, goes to ActionMenu first. The toggle then
        // consumes the drawer button, and anything else falls to the default handling.
        ActionMenu.getMenu(this,item.getItemId());
        if (toggle.onOptionsItemSelected(item)) return true;
        return super.onOptionsItemSelected(item);
    }



    /**------------------------**
     **    CLICK FUNCTIONS
     **------------------------**/

    public void btnMorePopularDesign(View view) {
        // These four handlers are public and take one View argument, the shape android:onClick
        // needs. Each opens a full list screen with FLAG_ACTIVITY_NO_HISTORY, so that screen is
        // not kept in the back stack once the user leaves it.
        Intent intent = new Intent(this,Popular.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    public void btnMorePopularArtist(View view) {
        Intent intent = new Intent(this,ArtistList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    public void btnMoreLatestDesign(View view) {
        Intent intent = new Intent(this,DesignList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    public void btnMoreLatestVideo(View view) {
        Intent intent = new Intent(this,VideoList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
}
