/*
 * Lets the signed-in artist edit their name and mobile number. onCreate loads the session, binds
 * the views and calls fetchData, which loads the current details by ArtistId. renderUi then fills
 * the views and reveals the container. btnUpdateArtist reads the edited text back from those same
 * views, checks it and sends updateArtist with the session's ArtistId. On success it opens a fresh
 * Profile and finishes, and otherwise it shows the server's message or the generic warning.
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

public class UpdateArtist extends AppCompatActivity {
    /**
     * Null until the first reply; renderUi runs only after a reply has set it.
     */
    private Artist artist;
    private Artist session;
    private LinearLayout container;
    private ImageView artistImage;
    private TextView artistName;
    private TextView artistMobile;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_artist);
        // fetchData and btnUpdateArtist both read session.ArtistId, so this screen expects a
        // stored session.
        session = new Session(this).getSession();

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
        // btnUpdateArtist looks up this same id, so one progress bar serves both loading and
        // saving.
        progressBar = findViewById(R.id.UpdateProgress);
        artistImage = findViewById(R.id.ArtistImage);
        artistName = findViewById(R.id.ArtistName);
        artistMobile = findViewById(R.id.ArtistMobile);
    }

    private void fetchData() {
        RetrofitClient.getInstance().getApi().getArtistDetails(session.ArtistId).enqueue(new Callback<Responses>() {
            @Override
            public void onResponse(Call<Responses> call, Response<Responses> response) {
                if (response.body() != null) {
                    artist = response.body().Artist;
                    renderUi();
                } else {
                    // A null body, such as on an error status, goes through the same path as a
                    // network failure.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Responses> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
                new MyDialog(UpdateArtist.this).Warning(null);
            }
        });
    }

    private void renderUi() {
        try {
            // These views double as inputs: the save button reads their text back, so it starts
            // from the fetched values.
            artistName.setText(artist.ArtistName);
            artistMobile.setText(artist.MobileNo);
            Glide.with(this)
                    .load(Constants.getImageUrl() + "artist/" + artist.ArtistImage)
                    .placeholder(R.drawable.placeholder)
                    .into(artistImage);
            // The container is shown only here, after a response with a body.
            container.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            new MyDialog(this).Warning(null);
        }
    }

    public void btnUpdateArtist(View view) {
        ProgressBar updateProgress = findViewById(R.id.UpdateProgress);
        // Trimming makes whitespace-only input count as empty before the required checks.
        final String ARTIST_NAME = artistName.getText().toString().trim();
        final String ARTIST_MOBILE = artistMobile.getText().toString().trim();

        // Name is checked before mobile, and only the first empty field gets an error.
        if (ARTIST_NAME.equals("")) {
            artistName.setError("Artist name field is required");
            return;
        }
        if (ARTIST_MOBILE.equals("")) {
            artistMobile.setError("Mobile field is required");
            return;
        } else {
            updateProgress.setVisibility(View.VISIBLE);
        }
        RetrofitClient.getInstance().getApi()
                .updateArtist(session.ArtistId, ARTIST_NAME, ARTIST_MOBILE)
                .enqueue(new Callback<Responses>() {
                    @Override
                    public void onResponse(Call<Responses> call, Response<Responses> response) {
                        if (response.body() != null) {
                            if (response.body().Success) {
                                updateProgress.setVisibility(View.INVISIBLE);
                                // Profile finished itself when opening this screen, so a new one
                                // is started and loads the updated details.
                                Intent intent = new Intent(UpdateArtist.this, Profile.class);
                                startActivity(intent);
                                finish();
                            } else {
                                updateProgress.setVisibility(View.INVISIBLE);
                                // A rejected update keeps the screen open with the edited values
                                // so they can be changed and sent again.
                                new MyDialog(UpdateArtist.this).Warning(response.body().Message);
                            }
                        } else {
                            onFailure(call, new Throwable("HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Responses> call, Throwable t) {
                        t.printStackTrace();
                        updateProgress.setVisibility(View.INVISIBLE);
                        new MyDialog(UpdateArtist.this).Warning(null);
                    }
                });
    }
}
