/*
 * Shows the signed-in artist's image, name and mobile number, fetched with the ArtistId from the
 * stored session. onCreate loads the session, sets up the toolbar and views, then calls fetchData.
 * Each reply replaces artist, and renderUi fills the views, reveals the container and hides the
 * progress bar. A swipe refresh repeats the same fetch. The buttons open ChangePassword or
 * UpdateArtist, or log out to Welcome, and each one finishes this screen.
 */
package com.lanvator.mehndi.designs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.helpers.Constants;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Artist;
import com.lanvator.mehndi.designs.models.Responses;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Profile extends AppCompatActivity {
    /**
     * Starts as an empty Artist and is replaced by each reply's Artist.
     */
    private Artist artist = new Artist();
    private Artist session;
    private LinearLayout container;
    private ImageView artistImage;
    private TextView artistName;
    private TextView artistMobile;
    private ProgressBar progressBar;
    private SwipeRefreshLayout appSwipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        // fetchData reads session.ArtistId, so this screen expects a stored session.
        session = new Session(Profile.this).getSession();

        initToolbar();
        initComponent();
        fetchData();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
    }

    private void initComponent() {
        container = findViewById(R.id.Container);
        progressBar = findViewById(R.id.ProfileProgress);
        artistImage = findViewById(R.id.ArtistImage);
        artistName = findViewById(R.id.ArtistName);
        artistMobile = findViewById(R.id.ArtistMobile);
        appSwipe = findViewById(R.id.AppSwipe);
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            fetchData();
        });
    }

    private void fetchData() {
        // The same request serves both the first load and every refresh.
        RetrofitClient.getInstance().getApi().getArtistDetails(session.ArtistId).enqueue(new Callback<Responses>() {
            @Override
            public void onResponse(Call<Responses> call, Response<Responses> response) {
                if (response.body() != null) {
                    // If the reply carries no Artist, renderUi's field access throws inside its
                    // try and ends in the warning dialog.
                    artist = response.body().Artist;
                    renderUi();
                    // Stops the refresh spinner only after the views are filled.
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
                new MyDialog(Profile.this).Warning(null);
            }
        });
    }

    private void renderUi() {
        try {
            Glide.with(this)
                    .load(Constants.getImageUrl() + "artist/" + artist.ArtistImage)
                    .placeholder(R.drawable.placeholder)
                    .into(artistImage);
            artistName.setText(artist.ArtistName);
            artistMobile.setText(artist.MobileNo);
            container.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            new MyDialog(this).Warning(null);
        }
    }

    public void btnChangePassword(View view) {
        startActivity(new Intent(this, ChangePassword.class));
        // Profile finishes here, so UpdateArtist opens a fresh Profile after a save and shows
        // reloaded data.
        finish();
    }

    public void btnLogout(View view) {
        // Clears the stored session before leaving so later screens see no signed-in artist.
        new Session(this).unsetSession();
        Intent logout = new Intent(this, Welcome.class);
        // NEW_TASK with CLEAR_TASK starts Welcome in a cleared task, so Back cannot return to the
        // signed-in screens.
        logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(logout);
        finish();
    }

    public void updateArtist(View view) {
        startActivity(new Intent(this, UpdateArtist.class));
        finish();
    }
}
