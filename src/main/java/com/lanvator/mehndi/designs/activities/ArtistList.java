/*
 * Shows a paged, vertical list of artists that grows as the user scrolls to the bottom and starts
 * again from the first page on swipe-to-refresh. renderUi builds the adapter around the shared
 * artists list and installs the scroll listener before fetchData sends the first request, so the
 * adapter exists when the reply arrives. Each accepted reply appends to artists, notifies the
 * adapter and advances paging; a refresh resets paging to 0, so the next reply clears the list
 * first. The toolbar menu shows an account icon when a saved session exists and hands item clicks
 * to ActionMenu.
 */
package com.lanvator.mehndi.designs.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.adapters.ArtistListAdapter;
import com.lanvator.mehndi.designs.helpers.ActionMenu;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Artist;
import com.lanvator.mehndi.designs.models.Responses;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArtistList extends AppCompatActivity {

    private RecyclerView artistList;
    private ProgressBar loadingProgress;
    private ArtistListAdapter adapter;
    private SwipeRefreshLayout appSwipe;
    /**
     * Shared by reference with the adapter, so it is changed in place and the adapter is notified
     * rather than replaced.
     */
    private List<Artist> artists = new ArrayList<>();
    /**
     * paging is the next page number to request and starts at 0; the other three are scratch
     * values for the end-of-list check in onScrolled.
     */
    private int paging, currentItems, totalItems, scrollOutItems = 0;
    /**
     * Set only when the user starts dragging, so layout passes on their own never load another
     * page.
     */
    private Boolean isScrolling = false;
    private Artist session;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.artist_list);
        session = new Session(this).getSession();
        initToolbar();
        initComponent();
        renderUi();
        fetchData();
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

    }

    private void initComponent() {
        loadingProgress = findViewById(R.id.LoadingProgress);
        artistList = findViewById(R.id.ArtistList);
        appSwipe = findViewById(R.id.AppSwipe);
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            // Going back to page 0 makes the next matching reply clear the list instead of
            // appending.
            paging = 0;
            fetchData();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);
        // A saved session only changes the account icon; the menu items are the same either way.
        if(session != null) {
            menu.findItem(R.id.action_account).setIcon(R.drawable.ic_account_circle);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each selected item is passed to ActionMenu by its id before the default handling runs.
        ActionMenu.getMenu(this, item.getItemId());
        return super.onOptionsItemSelected(item);

    }

    private void fetchData() {

        loadingProgress.setVisibility(View.VISIBLE);
        // Only the response for the page still awaited is added; page 0 replaces the list.
        final int page = paging;

        RetrofitClient.getInstance().getApi().getArtists(paging)
                .enqueue(new Callback<Responses>() {
                    @Override
                    public void onResponse(Call<Responses> call, Response<Responses> response) {
                        // Worked case: paging is 2 when a scroll fetch captures page 2, then a
                        // refresh sets paging to 0; the page-2 reply arrives with 2 != 0 and is
                        // dropped, and the page-0 reply clears and refills the list, leaving
                        // paging at 1. Two fetches for the same page behave alike: the first reply
                        // moves paging on, so the second no longer matches and adds no duplicate
                        // rows.
                        if(response.body() != null && page == paging) {
                            if(page == 0) artists.clear();
                            artists.addAll(response.body().Artists);
                            adapter.notifyDataSetChanged();
                            loadingProgress.setVisibility(View.GONE);
                            paging += 1;
                            appSwipe.setRefreshing(false);
                        } else if(response.body() == null) {
                            onFailure(call, new Throwable("HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Responses> call, Throwable t) {
                        t.printStackTrace();
                        loadingProgress.setVisibility(View.GONE);
                        appSwipe.setRefreshing(false);
                        new MyDialog(ArtistList.this).Warning(null);
                    }
                });
    }

    private void renderUi() {

        try {

            adapter = new ArtistListAdapter(this, artists);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            artistList.setLayoutManager(linearLayoutManager);
            artistList.setAdapter(adapter);
            // A new listener is added on each call; renderUi runs only once, from onCreate.
            artistList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                        isScrolling = true;
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    currentItems = linearLayoutManager.getChildCount();
                    totalItems = linearLayoutManager.getItemCount();
                    scrollOutItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // The last item is on screen when the visible children plus the first visible
                    // position equal the total: with 10 items and 4 visible from position 6, 4 + 6
                    // = 10 starts a load. On an empty list the first position is -1, so 0 + -1
                    // never equals 0. Clearing the flag stops later scroll events in the same drag
                    // from sending more requests.
                    if(isScrolling && (currentItems + scrollOutItems == totalItems)){
                        isScrolling = false;
                        fetchData();
                    }
                }
            });

        } catch (Exception e) {

            // Errors while building the list are reported with the generic warning dialog, which
            // gets no message.
            new MyDialog(this).Warning(null);

        }

    }

}
