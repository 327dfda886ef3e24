/*
 * Shows the favourite designs of the artist held in Session in a two-column grid, loaded from the
 * API one page at a time. onCreateView binds the views, enqueues the request for page 0 and builds
 * the grid. The request callback, the pull-to-refresh listener and the scroll listener all share
 * the fields paging and favorites. Each accepted page is appended and moves paging on by one. A
 * refresh rewinds paging to 0, and dragging to the end of the grid asks for the next page.
 */
package com.lanvator.mehndi.designs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.adapters.DesignListAdapter;
import com.lanvator.mehndi.designs.helpers.GridSpacing;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Responses;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteDesignTab extends Fragment {

    /**
     * paging is the next page to request and starts at 0 as an int field; onResponse alone
     * advances it and the refresh listener alone resets it. currentItems and totalItems only hold
     * the scroll listener's latest counts.
     */
    private int paging, currentItems, totalItems;
    private ProgressBar loadingProgress;
    private RecyclerView designList;
    /**
     * Handed to the adapter in renderUi and changed in place by onResponse, which calls
     * notifyDataSetChanged after each change.
     */
    private List<Design> favorites = new ArrayList<>();
    private DesignListAdapter adapter;
    private int scrollOutItems = 0;
    /**
     * Set when a drag begins and cleared when the end-of-list check fires, so each drag starts at
     * most one fetch from the scroll listener.
     */
    private Boolean isScrolling = false;
    private SwipeRefreshLayout appSwipe;

    public FavoriteDesignTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_design_tab, container, false);
        // initComponent has to run first because the callbacks of fetchData use loadingProgress
        // and appSwipe; fetchData only enqueues the call, and the adapter its response needs is
        // made by renderUi.
        initComponent(view);
        fetchData(view);
        renderUi(view);
        return view;
    }

    private void initComponent(View view) {
        this.loadingProgress = view.findViewById(R.id.LoadingProgress);
        this.designList = view.findViewById(R.id.DesignList);
        this.appSwipe = view.findViewById(R.id.AppSwipe);
        // Pull-to-refresh starts again at page 0, whose response replaces the list.
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            paging = 0;
            fetchData(view);
        });
    }

    private void fetchData(View view) {
        // Keeps the page this call asked for, so that onResponse can compare it with paging, which
        // other fetches or a refresh may have changed by the time the answer arrives.
        final int page = paging;
        // Sends the page number with the ArtistId from Session; enqueue returns at once, and the
        // result comes back through the Callback below.
        RetrofitClient.getInstance().getApi().getFavoriteDesignsList(paging,new Session(view.getContext()).getSession().ArtistId).enqueue(new Callback<Responses>() {
            public void onResponse(@NonNull Call<Responses> call, @NonNull Response<Responses> response) {
                // A null body, as on a non-2xx status, leaves the list and paging unchanged, so
                // the next fetch asks for the same page again. Only the page still awaited is
                // added: a repeated request, or one a refresh overtook, is dropped.
                if (response.body() != null && page == paging) {
                    // Page 0 comes from the first load or from a refresh, so the old items are
                    // dropped before the new ones are added.
                    if (page == 0) favorites.clear();
                    favorites.addAll(response.body().Favorites);
                    adapter.notifyDataSetChanged();
                    loadingProgress.setVisibility(View.GONE);
                    // Example: once page 0 is accepted paging becomes 1, so the next end-of-list
                    // fetch asks for page 1.
                    paging++;
                    appSwipe.setRefreshing(false);
                } else if (response.body() == null) {
                    // Sends a null body through onFailure with the status code as its message, so
                    // it gets the same stack trace, spinner reset and warning as a network error.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }
            // Reached on a network or conversion error and from the null-body branch; paging is
            // left alone here as well, so the next try asks for the same page.
            public void onFailure(@NonNull Call<Responses> call, Throwable t) {
                t.printStackTrace();
                loadingProgress.setVisibility(View.GONE);
                appSwipe.setRefreshing(false);
                new MyDialog(view.getContext()).Warning(null);
            }
        });
    }

    private void renderUi(View view) {
        try {
            this.adapter = new DesignListAdapter(view.getContext(), favorites);
            // Two columns; the end check in onScrolled still holds because getChildCount counts
            // the item views laid out, not rows.
            GridLayoutManager manager = new GridLayoutManager(view.getContext(), 2);
            designList.addItemDecoration(new GridSpacing());
            designList.setLayoutManager(manager);
            designList.setAdapter(this.adapter);
            // Loads the next page once the user has dragged to the end of the list
            this.designList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isScrolling = true;
                    }
                }
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    currentItems = manager.getChildCount();
                    totalItems = manager.getItemCount();
                    scrollOutItems = manager.findFirstVisibleItemPosition();
                    // Worked example: with 9 items, the first visible at position 5 and 4 item
                    // views laid out, 4 + 5 == 9, so the last item is on screen and the next page
                    // is fetched.
                    if (isScrolling && currentItems + scrollOutItems == totalItems) {
                        isScrolling = false;
                        fetchData(view);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while the grid is set up shows the warning instead of escaping from
            // onCreateView.
            new MyDialog(view.getContext()).Warning(null);
        }
    }
}
