/*
 * Shows one artist's profile and a two-column grid of their designs, using the id passed in the
 * launching intent's "ArtistId" extra. onCreate binds the views and starts the first request, and
 * a swipe-down repeats the same request. The asynchronous response stores the artist and design
 * list in fields, then renderUi fills the header and rebuilds the grid from them, so renderUi must
 * only run after those fields are set. A failed request, an empty body or a rendering error hides
 * the spinner and shows a warning dialog.
 */
package com.lanvator.mehndi.designs.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.adapters.DesignListAdapter;
import com.lanvator.mehndi.designs.helpers.AdHelper;
import com.lanvator.mehndi.designs.helpers.Constants;
import com.lanvator.mehndi.designs.helpers.GridSpacing;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.models.Artist;
import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Responses;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArtistDetails extends AppCompatActivity {

    /**
     * Read from the intent once in initComponent; every fetch, including refreshes, reuses it.
     */
    private String artistId;
    private Artist artist;
    private List<Design> designs;
    private ProgressBar progressBar;
    private LinearLayout linearLayout;
    private ImageView artistImage;
    private TextView artistName;
    private TextView totalDesign;
    private TextView totalFollower;
    private TextView totalFollow;
    private RecyclerView designList;
    private SwipeRefreshLayout appSwipe;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.artist_details);
        initComponent();
        fetchData();
    }

    private void initComponent() {
        progressBar = findViewById(R.id.ArtistProgress);
        linearLayout = findViewById(R.id.ArtistDetails);
        artistImage = findViewById(R.id.ArtistImage);
        artistName = findViewById(R.id.ArtistName);
        totalDesign = findViewById(R.id.TotalDesign);
        totalFollower = findViewById(R.id.TotalFollower);
        totalFollow = findViewById(R.id.TotalFollow);
        designList = findViewById(R.id.DesignList);
        appSwipe = findViewById(R.id.AppSwipe);
        // A refresh reloads the whole profile rather than adding to it; renderUi builds a new
        // adapter each time.
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            fetchData();
        });
        artistId = getIntent().getStringExtra("ArtistId");
        RelativeLayout adLayout = findViewById(R.id.goArtistDetails);
        new AdHelper(this).getBannerAd(adLayout, RelativeLayout.CENTER_HORIZONTAL);
    }

    private void fetchData() {

        RetrofitClient.getInstance().getApi().getArtistDetails(artistId)
                .enqueue(new Callback<Responses>() {
                    @Override
                    public void onResponse(Call<Responses> call, Response<Responses> response) {
                        // A response without a parsed body, such as a non-2xx status, is routed to
                        // onFailure with the status code in the message, so both paths end the
                        // same way.
                        if(response.body() != null) {
                            artist = response.body().Artist;
                            designs = response.body().Designs;
                            renderUi();
                            // Runs even if rendering failed, because renderUi catches its own
                            // exceptions.
                            appSwipe.setRefreshing(false);
                        } else {
                            onFailure(call, new Throwable("HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Responses> call, Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        appSwipe.setRefreshing(false);
                        new MyDialog(ArtistDetails.this).Warning(null);
                    }
                });

    }

    private void renderUi() {

        try {

            // The image address is the configured base URL, then "artist/", then the file name the
            // server returned; the placeholder shows until the load finishes.
            Glide.with(this).load(Constants.getImageUrl() + "artist/" + artist.ArtistImage)
                    .placeholder(R.drawable.placeholder).into(artistImage);
            artistName.setText(artist.ArtistName);
            totalDesign.setText(artist.TotalDesign);
            totalFollower.setText(artist.TotalFollower);
            totalFollow.setText(artist.TotalFollow);

            DesignListAdapter designListAdapter = new DesignListAdapter(this, designs);

            // renderUi runs again on every refresh; without this check another spacing decoration
            // would be stacked on each pass and the gaps would keep growing.
            if(designList.getItemDecorationCount() == 0) {
                designList.addItemDecoration(new GridSpacing());
            }
            designList.setLayoutManager(new GridLayoutManager(this, 2));
            designList.setAdapter(designListAdapter);

            // The details container is revealed only after every view above has been filled.
            linearLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            // Catches anything thrown while filling the views, for example a body with no artist,
            // and ends the same way as a failed request.
            progressBar.setVisibility(View.GONE);
            new MyDialog(this).Warning(null);
        }

    }

}
