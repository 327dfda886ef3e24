/*
 * Lists popular videos vertically, loaded page by page from the API using only the page number.
 * onCreateView binds the views, sets up the list and then enqueues the first request. The
 * callback, the refresh listener and the scroll listener all share paging and populars. An
 * accepted page is appended and paging goes up by one. A refresh puts paging back to 0 so its
 * answer replaces the list, and dragging to the last item fetches the next page.
 */
package com.lanvator.mehndi.designs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.adapters.VideoListAdapter;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Responses;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularVideoTab extends Fragment {

    /**
     * paging is the next page number, 0 at first, advanced only when a page is accepted and reset
     * only by refresh. currentItems and totalItems hold the counts from the last onScrolled.
     */
    private int paging, currentItems, totalItems;
    private ProgressBar loadingProgress;
    private RecyclerView videoList;
    /**
     * Handed to the adapter in renderUi and changed in place by onResponse, which calls
     * notifyDataSetChanged each time.
     */
    private List<Design> populars = new ArrayList<>();
    private VideoListAdapter adapter;
    private int scrollOutItems = 0;
    /**
     * Set as a drag starts and cleared when the end check fires, so the scroll listener starts at
     * most one fetch per drag.
     */
    private Boolean isScrolling = false;
    private SwipeRefreshLayout appSwipe;

    public PopularVideoTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popular_video_tab, container, false);
        // initComponent must run first because fetchData shows loadingProgress and its callbacks
        // use appSwipe. Calling renderUi before fetchData means the adapter exists before the
        // request is even enqueued.
        initComponent(view);
        renderUi(view);
        fetchData(view);
        return view;
    }

    private void initComponent(View view) {
        this.loadingProgress = view.findViewById(R.id.LoadingProgress);
        this.videoList = view.findViewById(R.id.VideoList);
        this.appSwipe = view.findViewById(R.id.AppSwipe);
        // Refresh starts again at page 0, whose response replaces the list.
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            paging = 0;
            fetchData(view);
        });
    }

    private void fetchData(View view) {
        // Visible for every request, and hidden again when the answer arrives.
        loadingProgress.setVisibility(View.VISIBLE);
        // Remembers the page this call asked for, so that onResponse can see whether paging still
        // points at it when the answer comes.
        final int page = paging;
        // Only the page number is sent; enqueue returns at once and the result arrives through the
        // Callback.
        RetrofitClient.getInstance().getApi().getPopularVideoList(paging).enqueue(new Callback<Responses>() {
            public void onResponse(@NonNull Call<Responses> call, @NonNull Response<Responses> response) {
                // On a null body nothing is appended and paging keeps its value, so the next fetch
                // asks for the same page. Only the page still awaited is added: a repeated
                // request, or one a refresh overtook, is dropped.
                if (response.body() != null && page == paging) {
                    // Page 0 comes from the first load or a refresh, so the current list is
                    // emptied before the new videos are added.
                    if (page == 0) populars.clear();
                    populars.addAll(response.body().Populars);
                    adapter.notifyDataSetChanged();
                    loadingProgress.setVisibility(View.GONE);
                    // Example: after page 0 is accepted paging becomes 1, which the next
                    // scroll-triggered fetch requests.
                    paging++;
                    appSwipe.setRefreshing(false);
                } else if (response.body() == null) {
                    // A null body is treated as a failure, passing the status code as the message
                    // to onFailure so it is logged and warned about.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }
            // paging is untouched, so a later scroll retries the same page.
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
            adapter = new VideoListAdapter(view.getContext(), populars);
            // Vertical list; the end check in onScrolled reads its counts from this manager.
            LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
            videoList.setLayoutManager(manager);
            videoList.setAdapter(adapter);
            // Loads the next page once the user has dragged to the end of the list
            videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                    // Worked example: with 8 videos, the first visible at position 5 and 3 item
                    // views laid out, 3 + 5 == 8, so the last video is showing and the next page
                    // is fetched.
                    if (isScrolling && currentItems + scrollOutItems == totalItems) {
                        isScrolling = false;
                        fetchData(view);
                    }
                }
            });
        } catch (Exception e) {
            // If setting up the list throws, the warning is shown in place of the exception.
            new MyDialog(view.getContext()).Warning(null);
        }
    }
}
