/*
 * Shows designs in a two-column grid, loaded page by page from the API and filtered by the artist
 * and category ids passed in the intent. onCreate loads the stored session and then runs the setup
 * in a fixed order. initComponent reads the extras and wires swipe refresh, initToolbar picks the
 * title from those extras, and renderUi builds the adapter over the shared designs list and adds
 * the scroll listener. fetchData then asks for the first page. fetchData runs at start, on refresh
 * and when a drag reaches the end of the list, and its callback appends to designs, notifies the
 * adapter and advances paging.
 */
package com.lanvator.mehndi.designs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.adapters.DesignListAdapter;
import com.lanvator.mehndi.designs.helpers.ActionMenu;
import com.lanvator.mehndi.designs.helpers.GridSpacing;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Artist;
import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Responses;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DesignList extends AppCompatActivity {
    /**
     * Page number sent with each request. It starts at 0, goes up only after a response with a
     * body arrives, and goes back to 0 on refresh.
     */
    int paging;
    /**
     * Number of item views currently attached, refreshed on every scroll event.
     */
    int currentItems;
    /**
     * Total item count in the adapter, refreshed on every scroll event.
     */
    int totalItems;
    private String artistId;
    private String artistName;
    private String categoryId;
    private String categoryName;
    private SwipeRefreshLayout appSwipe;
    private ProgressBar loadingProgress;
    private RecyclerView designList;
    private DesignListAdapter adapter;
    private Artist session;
    /**
     * Passed to the adapter and changed only in place (clear/addAll), never reassigned, so
     * notifyDataSetChanged reflects each page.
     */
    private List<Design> designs = new ArrayList<>();
    int scrollOutItems = 0;
    /**
     * Set true when a drag starts and cleared when the end-of-list check fires, so the listener
     * needs a new drag before it fetches again.
     */
    Boolean isScrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_list);
        session = new Session(this).getSession();

        // Must run before initToolbar, because the title comes from the artist and category names
        // this method reads.
        initComponent();
        initToolbar();
        // The adapter built here must exist before fetchData's response arrives, since the
        // callback notifies it.
        renderUi();
        fetchData();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        String title = "Designs";
        // Category name is checked last, so it wins when both names are present; with neither
        // extra the title stays "Designs".
        if (artistName != null) {
            title = artistName;
        }
        if (categoryName != null) {
            title = categoryName;
        }
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
    }

    private void initComponent() {
        loadingProgress = findViewById(R.id.LoadingProgress);
        designList = findViewById(R.id.DesignList);
        appSwipe = findViewById(R.id.AppSwipe);
        Intent intent = getIntent();
        // An absent extra yields null, and the id values are passed to getDesignsList as they are.
        artistName = intent.getStringExtra("ArtistName");
        categoryName = intent.getStringExtra("CategoryName");
        artistId = intent.getStringExtra("ArtistId");
        categoryId = intent.getStringExtra("CategoryId");
        // Refresh starts again at page 0, whose response replaces the list.
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            paging = 0;
            fetchData();
        });
    }

    private void fetchData() {
        loadingProgress.setVisibility(View.VISIBLE);
        // Captures the page this request is for, so the callback can compare it with paging when
        // it returns. For example, with paging at 2 a refresh resets it to 0, so a late reply for
        // page 2 no longer matches.
        final int page = paging;
        RetrofitClient.getInstance().getApi().getDesignsList(paging, artistId, categoryId).enqueue(new Callback<Responses>() {
            @Override
            public void onResponse(Call<Responses> call, Response<Responses> response) {
                // Only the page still awaited is added: a repeated request, or one a refresh
                // overtook, is dropped.
                if (response.body() != null && page == paging) {
                    // Page 0 replaces the list rather than adding to it, which is how a refresh
                    // clears old results.
                    if (page == 0) designs.clear();
                    designs.addAll(response.body().Designs);
                    adapter.notifyDataSetChanged();
                    loadingProgress.setVisibility(View.GONE);
                    appSwipe.setRefreshing(false);
                    // Advanced only after a page is accepted, so the next request asks for the
                    // following page.
                    paging++;
                } else if (response.body() == null) {
                    // A missing body, for example on an error status, takes the failure path with
                    // the HTTP code in the message.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Responses> call, Throwable t) {
                t.printStackTrace();
                loadingProgress.setVisibility(View.GONE);
                appSwipe.setRefreshing(false);
                new MyDialog(DesignList.this).Warning(null);
            }
        });
    }

    private void renderUi() {
        try {
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            adapter = new DesignListAdapter(this, designs);
            designList.addItemDecoration(new GridSpacing());
            designList.setLayoutManager(manager);
            designList.setAdapter(adapter);
            designList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isScrolling = true;
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Worked example: with 6 views attached, first visible position 14 and 20
                    // items in total, 6 + 14 = 20 meets the end check below.
                    currentItems = manager.getChildCount();
                    totalItems = manager.getItemCount();
                    scrollOutItems = manager.findFirstVisibleItemPosition();

                    // Load the next page once the end of the list is reached
                    if (isScrolling && currentItems + scrollOutItems == totalItems) {
                        isScrolling = false;
                        fetchData();
                    }
                }
            });
        } catch (Exception e) {
            new MyDialog(this).Warning(null);
        }
    }

    // Bind Menu with Activity
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // With a stored session the account item gets the signed-in icon.
        if (session != null) {
            menu.findItem(R.id.action_account).setIcon(R.drawable.ic_account_circle);
        }
        return true;
    }


    // Bind Menu with Event
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hands the item id to ActionMenu.getMenu, then returns the superclass result.
        ActionMenu.getMenu(this, item.getItemId());
        return super.onOptionsItemSelected(item);
    }
}
