/*
 * Shows videos as a vertical list that loads from the server page by page and grows as the user
 * drags to its end. renderUi creates the adapter over the videos list and attaches the scroll
 * listener before fetchData first runs, because every reply changes that list and notifies the
 * adapter. paging, the page number fetchData captures and the isScrolling flag together decide
 * when a page is requested and whether its reply is kept. Pull to refresh restarts at page 0.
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
import com.lanvator.mehndi.designs.adapters.VideoListAdapter;
import com.lanvator.mehndi.designs.helpers.ActionMenu;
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

public class VideoList extends AppCompatActivity {

    private ProgressBar loadingProgress;
    private SwipeRefreshLayout appSwipe;

    private RecyclerView videoList;
    private Artist session;

    /**
     * The list object given to the adapter is changed in place, cleared on page 0 and added to,
     * and is never replaced.
     */
    private List<Design> videos=new ArrayList<>();
    private VideoListAdapter adapter;
    /**
     * paging starts at 0 and goes up by one only after a page loads successfully. A failed page is
     * requested again with the same number, and a refresh sets it back to 0.
     */
    int paging, currentItems, totalItems;
    int scrollOutItems=0;
    /**
     * Set by a drag and cleared when a page request fires, so each drag loads at most one page.
     */
    Boolean isScrolling=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);

        // The session is read once and used only for the menu icon.
        session=new Session(this).getSession();

        initToolbar();
        initComponent();
        // renderUi creates the adapter before fetchData, whose reply calls notifyDataSetChanged on
        // it.
        renderUi();
        fetchData();

    }
    private void initToolbar(){
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
    }

    private void initComponent(){
        loadingProgress = findViewById(R.id.LoadingProgress);
        videoList = findViewById(R.id.VideoList);
        appSwipe = findViewById(R.id.AppSwipe);
        // A refresh starts again at page 0, whose response replaces the list.
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            paging=0;
            fetchData();
        });

    }

    private void fetchData(){
        loadingProgress.setVisibility(View.VISIBLE);
        // The page number is captured when the request is sent, so the reply can be checked
        // against paging when it arrives.
        final int page=paging;
        RetrofitClient.getInstance().getApi().getVideoList(paging).enqueue(new Callback<Responses>() {
            @Override
            public void onResponse(Call<Responses> call, Response<Responses> response) {
                // Only the page still awaited is added: a repeated request, or one a refresh
                // overtook, is dropped.
                if (response.body() !=null && page==paging){
                    // For example, after pages 0 and 1 have added 20 rows, a refresh's page 0
                    // reply clears them before adding its own.
                    if (page==0) videos.clear();
                    videos.addAll(response.body().Videos);
                    adapter.notifyDataSetChanged();
                    loadingProgress.setVisibility(View.GONE);
                    // paging advances only here, after the rows were added.
                    paging++;
                    appSwipe.setRefreshing(false);
                }else if (response.body()==null){
                    onFailure(call, new Throwable("HTTP "+response.code()));
                }
            }

            @Override
            public void onFailure(Call<Responses> call, Throwable t) {
                t.printStackTrace();
                loadingProgress.setVisibility(View.GONE);
                appSwipe.setRefreshing(false);
                new MyDialog(VideoList.this).Warning(null);
            }
        });
    }
    private void renderUi(){
        try {
            LinearLayoutManager layoutManager=new LinearLayoutManager(this);
            videoList.setLayoutManager(layoutManager);
            adapter =new VideoListAdapter(this, videos);
            videoList.setAdapter(adapter);


            videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only a finger drag arms loading. A fling alone does not.
                    if (newState==RecyclerView.SCROLL_STATE_DRAGGING){
                        isScrolling=true;
                    }
                }
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // End check: visible child count plus first visible position equals item
                    // count; with 20 items and 5 on screen starting at position 15, 5 + 15 = 20
                    // triggers a load.
                    currentItems=layoutManager.getChildCount();
                    totalItems=layoutManager.getItemCount();
                    scrollOutItems=layoutManager.findFirstVisibleItemPosition();
                    if (isScrolling && (currentItems+scrollOutItems== totalItems )){
                        // The flag is cleared before fetching, so further onScrolled calls in the
                        // same gesture do not repeat the request.
                        isScrolling=false;
                        fetchData();
                    }

                }
            });
        }catch (Exception ex){
            // Any exception while setting up the list only shows a warning.
            new MyDialog(this).Warning(null);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The account icon changes only when a session was stored at creation.
        if (session!=null){
            menu.findItem(R.id.action_account).setIcon(R.drawable.ic_account_circle);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id is passed to ActionMenu.getMenu, and the default handling's result is
        // returned.
        ActionMenu.getMenu(this, item.getItemId());
        return super.onOptionsItemSelected(item);
    }

}
