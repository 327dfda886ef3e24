/*
 * Shows one design's video with its artist, upload date and favorite state, plus three horizontal
 * lists of related items, all from one server call keyed by the DesignId extra. fetchData stores
 * the reply in fields and renderUi builds the screen from them; pull to refresh runs the same pair
 * again. The favorite button, the share action and the interstitial's close listener all work on
 * the stored details. A banner ad is placed in initComponent, and an interstitial is loaded in
 * onCreate; when it closes, ImagePreview opens for the same design.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.adapters.HorizontalDesignAdapter;
import com.lanvator.mehndi.designs.adapters.HorizontalVideoAdapter;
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

public class VideoDetails extends AppCompatActivity {

    private ProgressBar progressBar;
    private SwipeRefreshLayout appSwipe;
    private LinearLayout container;

    private RecyclerView recommendList, viewsList, popularList;
    private YouTubePlayerFragment youtubeFragment;
    private TextView designName, artistName, uploadDate, btnFavorite;
    private ImageView artistImage;

    /**
     * Replaced by each successful reply and read by renderUi, btnShare, btnFavorite and the
     * interstitial's close listener.
     */
    private Design details;
    private String designId, videoUrl;
    private List<Design> recommends, designs, populars;
    /**
     * Read once in onCreate and used only for the menu icon; btnFavorite checks the stored session
     * again itself.
     */
    private Artist session;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_details);

        session=new Session(this).getSession();

        // initComponent must run first because it sets designId, which fetchData sends.
        initComponent();
        fetchData();
        initGoogleAd();
    }

    private void initComponent(){
        container=findViewById(R.id.VideoDetails);
        progressBar=findViewById(R.id.VideoViewProgress);
        recommendList=findViewById(R.id.RecommendList);
        viewsList = findViewById(R.id.ViewsList);
        appSwipe = findViewById(R.id.AppSwipe);
        popularList = findViewById(R.id.PopularList);

        designName = findViewById(R.id.DesignName);
        artistName = findViewById(R.id.ArtistName);
        artistImage = findViewById(R.id.ArtistImage);
        uploadDate = findViewById(R.id.UploadDate);
        btnFavorite = findViewById(R.id.BtnFavorite);
        youtubeFragment =(YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeFragment);

        // A pull to refresh reloads everything and rebuilds all adapters. The spinner stops when
        // the body or the failure arrives.
        appSwipe.setOnRefreshListener(() -> {
            appSwipe.setRefreshing(true);
            fetchData();
        });
        // The DesignId from the launching intent is the only key fetchData sends, and refreshes
        // reuse it.
        designId=getIntent().getStringExtra("DesignId");
        RelativeLayout adLayout=findViewById(R.id.goVideoDetails);

        // The banner ad goes into the goVideoDetails layout, centered horizontally.
        new AdHelper(this).getBannerAd(adLayout, RelativeLayout.CENTER_HORIZONTAL);
    }
    private void fetchData(){

        RetrofitClient.getInstance().getApi().getVideoDetails(designId).enqueue(new Callback<Responses>() {
            @Override
            public void onResponse(Call<Responses> call, Response<Responses> response) {
                if (response.body()!=null){
                    // All four fields are replaced before renderUi runs, so the screen is built
                    // from a single reply.
                    details=response.body().Details;
                    recommends=response.body().Recommends;
                    designs =response.body().Designs;
                    populars=response.body().Populars;
                    renderUi();
                    appSwipe.setRefreshing(false);
                }else{
                    // A reply without a body, such as a 404, goes to onFailure as "HTTP 404".
                    onFailure(call, new Throwable("HTTP "+response.code()));
                }
            }

            @Override
            public void onFailure(Call<Responses> call, Throwable t) {
                t.printStackTrace();
                // The progress bar and the refresh spinner both stop before the warning is shown.
                progressBar.setVisibility(View.INVISIBLE);
                appSwipe.setRefreshing(false);
                new MyDialog(VideoDetails.this).Warning(null);
            }
        });
    }
    private void renderUi(){
        // Any exception while building the screen lands in the catch below, which hides the
        // progress bar and warns; the steps after the failing one, including showing the
        // container, are skipped.
        try {
            // The icon shows the favorite state that Session holds for these details, red when the
            // design is a favorite.
            if (new Session(this).favoriteStatus(details)){
                btnFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources()
                        .getDrawable(R.drawable.ic_favorite_red),null,null,null);
            }else{
                btnFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources()
                        .getDrawable(R.drawable.ic_favorite),null,null,null);
            }

            videoUrl=details.VideoUrl;
            // A missing video URL becomes an empty string before it is cued.
            if (videoUrl==null){
                videoUrl="";
            }

            // The player initializes asynchronously; on success it cues videoUrl, which loads it
            // without starting playback, and on failure the result text is shown in a long toast.
            youtubeFragment.initialize(Constants.getYoutubeKey(), new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {

                    youTubePlayer.cueVideo(videoUrl);
                }
                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    Toast.makeText(VideoDetails.this,youTubeInitializationResult.toString(),Toast.LENGTH_LONG).show();
                }
            });

            // The artist image URL is the image base plus "artist/" plus the file name, so
            // ArtistImage "a.jpg" gives base + "artist/a.jpg".
            Glide.with(this).load(Constants.getImageUrl()+"artist/"+ details.ArtistImage)
                    .placeholder(R.drawable.placeholder)
                    .into(artistImage);

            designName.setText(details.DesignName);
            artistName.setText(details.ArtistName);
            uploadDate.setText(details.UploadDate);


            // Recommends and populars use the video adapter and designs uses the design adapter;
            // each refresh builds new adapters.
            recommendList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
            HorizontalVideoAdapter recommendAdapter=new HorizontalVideoAdapter(this, recommends);
            recommendList.setAdapter(recommendAdapter);

            viewsList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            HorizontalDesignAdapter viewsAdapter =new HorizontalDesignAdapter(this, designs);
            viewsList.setAdapter(viewsAdapter);

            popularList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            HorizontalVideoAdapter popularAdapter =new HorizontalVideoAdapter(this, populars);
            popularList.setAdapter(popularAdapter);        
            // The container is shown and the progress bar hidden only after every step above has
            // succeeded.
            container.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

           
        }catch (Exception ex){
            progressBar.setVisibility(View.INVISIBLE); 
            new MyDialog(this).Warning(null);
        }
    }
    public void btnShare(View view) {
        Intent shareIntent=new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The design name is used as subject, text and title, and the intent is started directly,
        // without a chooser.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, details.DesignName);
        shareIntent.putExtra(Intent.EXTRA_TEXT, details.DesignName);
        shareIntent.putExtra(Intent.EXTRA_TITLE, details.DesignName);
        startActivity(shareIntent);
    }
    public void btnFavorite(View view) {
        // The session is read fresh here, so a login made after onCreate counts; with no session
        // only the login dialog is shown.
        if (new Session(this).getSession()==null){
            new MyDialog(this).loginDialog();
            return;
        }

        // The toggle updates both FavoriteHelper and Session, then sets the matching icon; Session
        // is what renderUi checks on the next load.
        if (new Session(this).favoriteStatus(details)){
            new FavoriteHelper(this).deleteFavorite(details);
            new Session(this).deleteFavorite(details);
            btnFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite),null,null,null);
        }else{
            new FavoriteHelper(this).addFavorite(details);
            new Session(this).addFavorite(details);
            btnFavorite.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_red),null,null,null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Uses the session cached in onCreate, so the icon reflects the login state at creation.
        if (session!=null){
            menu.findItem(R.id.action_account).setIcon(R.drawable.ic_account_circle);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActionMenu.getMenu(this, item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    private void initGoogleAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial is built and its ad requested when the activity is created.
        interstitial=new InterstitialAd(this);
        interstitial.setAdUnitId(Constants.getAdInterstitial());

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad opens ImagePreview with the current details under the Design
                // extra.
                Intent intent=new Intent(getApplicationContext(), ImagePreview.class);
                intent.putExtra("Design", details);
                startActivity(intent);

            }
        });
    }
}
