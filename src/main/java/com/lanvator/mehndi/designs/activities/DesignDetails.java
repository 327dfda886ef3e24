/*
 * Loads one design from the server and fills the screen with it. onCreate reads the stored session
 * and binds the views and the DesignId extra in initComponent; fetchData then queues a
 * design-details call. A reply with a body sets details and the three lists, and renderUi draws
 * them; a failure hides the spinner and warns. A pull to refresh reruns the same fetch and render.
 * The button handlers and showFavorite read the shared details field, so they act on whatever the
 * last successful reply held.
 */
package com.lanvator.mehndi.designs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.adapters.HorizontalDesignAdapter;
import com.lanvator.mehndi.designs.helpers.ActionMenu;
import com.lanvator.mehndi.designs.helpers.AdHelper;
import com.lanvator.mehndi.designs.helpers.Constants;
import com.lanvator.mehndi.designs.helpers.FavoriteHelper;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Artist;
import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Responses;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one design ("DesignId" extra): its image, artist details, three rows of related designs,
 * a favorite toggle and sharing. A tap on the image opens ImagePreview.
 */
public class DesignDetails extends AppCompatActivity {

    /**
     * Visible while the first load runs; both renderUi and the failure path hide it.
     */
    private ProgressBar progressBar;
    private SwipeRefreshLayout appSwipe;
    /**
     * Holds the design's content; renderUi makes it visible only after every view is filled.
     */
    private LinearLayout container;

    private RecyclerView recommendList, viewsList, popularList;
    private TextView designName, artistName, uploadDate, btnFavorite;
    private ImageView designImage, artistImage;

    /**
     * Null until a reply with a body arrives; replaced on each refresh.
     */
    private Design details;
    private String designId;
    private List<Design> recommends, designs, populars;
    /**
     * Read once in onCreate and used only for the menu icon; btnFavorite checks the stored session
     * again at tap time.
     */
    private Artist session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_details);
        session = new Session(this).getSession();

        initToolbar();
        // initComponent must come before fetchData, because it sets designId and the views the
        // callbacks touch.
        initComponent();
        fetchData();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
    }

    private void initComponent() {
        container = findViewById(R.id.DesignDetails);
        progressBar = findViewById(R.id.DesignViewProgress);
        recommendList = findViewById(R.id.RecommendList);
        viewsList = findViewById(R.id.ViewsList);
        popularList = findViewById(R.id.PopularList);
        appSwipe = findViewById(R.id.AppSwipe);

        designImage = findViewById(R.id.DesignImage);
        designName = findViewById(R.id.DesignName);
        artistName = findViewById(R.id.ArtistName);
        artistImage = findViewById(R.id.ArtistImage);
        uploadDate = findViewById(R.id.UploadDate);
        btnFavorite = findViewById(R.id.BtnFavorite);

        // A refresh refetches everything, and renderUi then rebuilds the three lists with new
        // adapters.
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            fetchData();
        });
        // With no extra this is null, and the call goes out without a DesignId query.
        designId = getIntent().getStringExtra("DesignId");
        RelativeLayout adLayout = findViewById(R.id.goDesignDetails);
        new AdHelper(this).getBannerAd(adLayout, RelativeLayout.CENTER_HORIZONTAL);
    }

    private void fetchData() {
        // RetrofitClient posts callbacks to the main thread, so both branches may touch views
        // directly.
        RetrofitClient.getInstance().getApi().getDesignDetails(designId).enqueue(new Callback<Responses>() {
            @Override
            public void onResponse(Call<Responses> call, Response<Responses> response) {
                // Retrofit has no body for a non-2xx status, so such a reply also goes through
                // onFailure; for example, a 404 becomes "HTTP 404".
                if (response.body() != null) {
                    details = response.body().Details;
                    recommends = response.body().Recommends;
                    designs = response.body().Designs;
                    populars = response.body().Populars;
                    renderUi();
                    appSwipe.setRefreshing(false);
                } else {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Responses> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.INVISIBLE);
                appSwipe.setRefreshing(false);
                // Null selects the dialog's default message; views from an earlier load stay as
                // they were.
                new MyDialog(DesignDetails.this).Warning(null);
            }
        });
    }

    private void renderUi() {
        // Any exception while filling the views ends in the catch block, for example a reply whose
        // Details is null. The spinner goes and a warning shows, and on a first load the content
        // stays hidden.
        try {
            showFavorite(new Session(this).favoriteStatus(details));
            // Image addresses are the image root plus a folder and the file name; for example,
            // "a.jpg" gives <image root>design/a.jpg.
            Glide.with(this).load(Constants.getImageUrl() + "design/" + details.DesignImage)
                    .placeholder(R.drawable.placeholder)
                    .into(designImage);
            Glide.with(this).load(Constants.getImageUrl() + "artist/" + details.ArtistImage)
                    .placeholder(R.drawable.placeholder)
                    .into(artistImage);

            designName.setText(details.DesignName);
            artistName.setText(details.ArtistName);
            uploadDate.setText(details.UploadDate);

            // Each row scrolls sideways; recommends, designs and populars fill the three rows in
            // that order.
            recommendList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recommendList.setAdapter(new HorizontalDesignAdapter(this, recommends));
            viewsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            viewsList.setAdapter(new HorizontalDesignAdapter(this, designs));
            popularList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            popularList.setAdapter(new HorizontalDesignAdapter(this, populars));
            container.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            progressBar.setVisibility(View.INVISIBLE);
            new MyDialog(this).Warning(null);
        }
    }

    private void showFavorite(boolean favorite) {
        // The heart is drawn to the left of the text: the red icon when the design is a favorite,
        // the plain one otherwise.
        btnFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(favorite ? R.drawable.ic_favorite_red : R.drawable.ic_favorite), null, null, null);
    }

    public void btnPreview(View view) {
        Intent intent = new Intent(this, ImagePreview.class);
        // The whole loaded Design is handed on under the "Design" key.
        intent.putExtra("Design", details);
        startActivity(intent);
    }

    public void btnShare(View view) {
        // The design name fills the subject, text and title; no chooser is built, so the system
        // picks how ACTION_SEND is handled.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, details.DesignName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, details.DesignName);
        shareIntent.putExtra(Intent.EXTRA_TITLE, details.DesignName);
        startActivity(shareIntent);
    }

    // Without a session only the login dialog opens.
    public void btnFavorite(View view) {
        if (new Session(this).getSession() == null) {
            new MyDialog(this).loginDialog();
            return;
        }
        // The local favorite set decides which way to toggle. The server call and the local set
        // change together, and the icon flips at once without waiting for the server's reply.
        boolean favorite = new Session(this).favoriteStatus(details);
        if (favorite) {
            // FavoriteHelper reads the artist id from the session, which the check above
            // guarantees is present.
            new FavoriteHelper(this).deleteFavorite(details);
            new Session(this).deleteFavorite(details);
        } else {
            new FavoriteHelper(this).addFavorite(details);
            new Session(this).addFavorite(details);
        }
        showFavorite(!favorite);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // A signed-in user gets the filled account icon.
        if (session != null) {
            menu.findItem(R.id.action_account).setIcon(R.drawable.ic_account_circle);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow arrives as android.R.id.home and finishes this screen.
        ActionMenu.getMenu(this, item.getItemId());
        return super.onOptionsItemSelected(item);
    }
}
