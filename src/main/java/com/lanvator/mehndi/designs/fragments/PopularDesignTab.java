/*
 * Shows popular designs in a two-column grid, loaded page by page from the API with no artist in
 * the request. onCreateView binds the views, enqueues the first request and builds the grid. The
 * request callback, the refresh listener and the scroll listener share paging and populars. Each
 * accepted page is appended and moves paging forward by one. A refresh returns paging to 0 so that
 * page replaces the grid, and dragging to its end fetches the next page.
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
import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Responses;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularDesignTab extends Fragment {

    /**
     * paging is the page to ask for next, 0 to begin with; it advances only when a page is
     * accepted and is reset only by refresh. currentItems and totalItems keep the scroll
     * listener's last counts.
     */
    private int paging, currentItems, totalItems;
    private ProgressBar loadingProgress;
    private RecyclerView designList;
    /**
     * Passed to the adapter in renderUi and updated in place by onResponse, which follows each
     * update with notifyDataSetChanged.
     */
    private List<Design> populars = new ArrayList<>();
    private DesignListAdapter adapter;
    private int scrollOutItems = 0;
    /**
     * Turned on when a drag starts and off when the end check fires, so one drag leads to at most
     * one fetch from the scroll listener.
     */
    private Boolean isScrolling = false;
    private SwipeRefreshLayout appSwipe;

    public PopularDesignTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popular_design_tab, container, false);
        // initComponent must come first since fetchData shows loadingProgress at once and its
        // callbacks use appSwipe; fetchData only enqueues the call, and the adapter used in its
        // response comes from renderUi.
        initComponent(view);
        fetchData(view);
        renderUi(view);
        return view;
    }

    private void initComponent(View view) {
        this.loadingProgress = view.findViewById(R.id.LoadingProgress);
        this.designList = view.findViewById(R.id.DesignList);
        this.appSwipe = view.findViewById(R.id.AppSwipe);
        // Refreshing starts again at page 0, whose response replaces the list.
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            paging = 0;
            fetchData(view);
        });
    }

    private void fetchData(View view) {
        // Made visible for every request, and hidden again when the answer arrives.
        loadingProgress.setVisibility(View.VISIBLE);
        // Records which page this call requested, so that onResponse can check it against paging,
        // which may have moved on while the call was pending.
        final int page = paging;
        // Only the page number is sent; enqueue returns at once and the answer comes back through
        // the Callback.
        RetrofitClient.getInstance().getApi().getPopularDesignsList(paging).enqueue(new Callback<Responses>() {
            public void onResponse(@NonNull Call<Responses> call, @NonNull Response<Responses> response) {
                // A null body leaves populars and paging as they were, so the next fetch repeats
                // the same page. Only the page still awaited is added: a repeated request, or
                // one a refresh overtook, is dropped.
                if (response.body() != null && page == paging) {
                    // Page 0 means a first load or a refresh, so the earlier designs are removed
                    // before adding the new ones.
                    if (page == 0) populars.clear();
                    populars.addAll(response.body().Populars);
                    adapter.notifyDataSetChanged();
                    loadingProgress.setVisibility(View.GONE);
                    // Example: accepting page 1 makes paging 2, so the following end-of-list fetch
                    // asks for page 2.
                    paging++;
                    appSwipe.setRefreshing(false);
                } else if (response.body() == null) {
                    // A missing body is routed to onFailure with the status code as its message,
                    // sharing the error handling of a network failure.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }
            // Runs on network or conversion errors and from the null-body branch; since paging is
            // not changed, the next attempt asks for the same page again.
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
            adapter = new DesignListAdapter(view.getContext(), populars);
            // Two columns; the end check still works because getChildCount counts item views, not
            // rows.
            GridLayoutManager manager = new GridLayoutManager(view.getContext(), 2);
            designList.addItemDecoration(new GridSpacing());
            designList.setLayoutManager(manager);
            designList.setAdapter(adapter);
            // Loads the next page once the user has dragged to the end of the list
            designList.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                    // Worked example: with 10 designs, the first visible at position 6 and 4 item
                    // views laid out, 4 + 6 == 10, so the grid is at its end and the next page is
                    // requested.
                    if (isScrolling && currentItems + scrollOutItems == totalItems) {
                        isScrolling = false;
                        fetchData(view);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while the grid is set up is caught here and shown as the warning.
            new MyDialog(view.getContext()).Warning(null);
        }
    }
}
