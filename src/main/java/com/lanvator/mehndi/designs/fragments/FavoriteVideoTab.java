/*
 * Shows the favourite videos of the artist held in Session as a vertical list, fetched page by
 * page from the API. onCreateView binds the views, enqueues the first request and sets up the
 * list. The shared fields paging and videos are used by the request callback, the refresh listener
 * and the scroll listener. An accepted page is appended and paging rises by one. A refresh sets
 * paging back to 0, so that page's answer replaces the list, and a drag to the last row asks for
 * the following page.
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
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Responses;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteVideoTab extends Fragment {

    /**
     * paging holds the next page number, 0 at first; it rises only when a page is accepted and
     * goes back to 0 only on refresh. currentItems and totalItems are snapshots taken by
     * onScrolled.
     */
    private int paging,currentItems,totalItems;
    private ProgressBar loadingProgress;
    private RecyclerView videoList;
    /**
     * Given to the adapter in renderUi and edited in place by onResponse, which calls
     * notifyDataSetChanged after changing it.
     */
    private List<Design> videos = new ArrayList<>();
    private VideoListAdapter adapter;
    private int scrollOutItems = 0;
    /**
     * Raised when a drag starts and lowered as soon as the end-of-list check fires, which limits
     * the scroll listener to one fetch per drag.
     */
    private Boolean isScrolling = false;
    private SwipeRefreshLayout appSwipe;

    public FavoriteVideoTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_video_tab, container, false);
        // initComponent comes first because fetchData shows loadingProgress at once and its
        // callbacks use appSwipe; the adapter the response needs comes from renderUi, since
        // fetchData only enqueues the call.
        initComponent(view);
        fetchData(view);
        renderUi(view);
        return view;
    }

    private void initComponent(View view) {
        this.loadingProgress = view.findViewById(R.id.LoadingProgress);
        this.videoList = view.findViewById(R.id.VideoList);
        this.appSwipe = view.findViewById(R.id.AppSwipe);
        // A refresh starts again at page 0, whose response replaces the list.
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            paging = 0;
            fetchData(view);
        });
    }

    private void fetchData(View view) {
        // Shown on every fetch, including refreshes and scroll loads, until the answer arrives.
        loadingProgress.setVisibility(View.VISIBLE);
        // Holds the page requested by this call, so onResponse can tell whether paging still
        // points at it when the answer comes back.
        final int page = paging;
        // The page number and the ArtistId from Session go with the request; enqueue does not
        // wait, and the outcome reaches the Callback.
        RetrofitClient.getInstance().getApi().getFavoriteVideoList(paging,new Session(view.getContext()).getSession().ArtistId).enqueue(new Callback<Responses>() {
            public void onResponse(@NonNull Call<Responses> call, @NonNull Response<Responses> response) {
                // When the body is null, as on a non-2xx status, nothing is appended and paging
                // stays, so the same page is requested next time. Only the page still awaited is
                // added: a repeated request, or one a refresh overtook, is dropped.
                if (response.body() != null && page == paging) {
                    // Page 0 is the first load or a refresh, so the existing videos are removed
                    // before the new ones are added.
                    if (page == 0) videos.clear();
                    videos.addAll(response.body().Favorites);
                    adapter.notifyDataSetChanged();
                    loadingProgress.setVisibility(View.GONE);
                    // Example: accepting page 2 sets paging to 3, and the next fetch from the
                    // scroll listener requests page 3.
                    paging++;
                    appSwipe.setRefreshing(false);
                } else if (response.body() == null) {
                    // A null body is passed to onFailure with the status code in its message, so
                    // it is logged and warned about like a network error.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }
            // A failed request does not touch paging, so a later scroll retries the same page.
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
            this.adapter = new VideoListAdapter(view.getContext(), videos);
            // Vertical list; the end check below reads the same counts from this manager.
            LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
            this.videoList.setLayoutManager(manager);
            this.videoList.setAdapter(this.adapter);
            // Loads the next page once the user has dragged to the end of the list
            this.videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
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
                    // Worked example: with 12 videos, the first visible at position 9 and 3 item
                    // views laid out, 3 + 9 == 12, so the end has been reached and the next page
                    // is fetched.
                    if (isScrolling && currentItems + scrollOutItems == totalItems) {
                        isScrolling = false;
                        fetchData(view);
                    }
                }
            });
        } catch (Exception e) {
            // If building the list throws, the warning is shown and the exception goes no further
            // than this method.
            new MyDialog(view.getContext()).Warning(null);
        }
    }
}
