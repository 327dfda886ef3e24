/*
 * Shows Design records as horizontal_video rows in a RecyclerView. Glide loads the preview from
 * the "video/" path and the artist picture from "artist/" under Constants.getImageUrl(). A row tap
 * opens VideoDetails, an artist tap opens ArtistDetails, and a favorite tap toggles the favorite.
 * For a logged-in Session, the toggle updates FavoriteHelper and Session, then redraws the count
 * and heart icon. It then stores the new count in the Design held by the caller's list, so later
 * taps and binds start from it.
 */
package com.lanvator.mehndi.designs.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.activities.ArtistDetails;
import com.lanvator.mehndi.designs.activities.VideoDetails;
import com.lanvator.mehndi.designs.helpers.Constants;
import com.lanvator.mehndi.designs.helpers.FavoriteHelper;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Design;

import java.util.List;

public class HorizontalVideoAdapter extends RecyclerView.Adapter<HorizontalVideoAdapter.VideoViewHolder> {

    /**
     * Used for Glide, resources, starting activities, and for the Session, FavoriteHelper and
     * MyDialog built on each tap.
     */
    private Context context;
    /**
     * May be null; getItemCount then returns zero and no bind runs.
     */
    private List<Design> designList;

    public HorizontalVideoAdapter(Context context, List<Design> designList){
        this.context = context;
        this.designList = designList;
    }

    @NonNull
    @Override
    public HorizontalVideoAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot stays false because RecyclerView attaches the row; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalVideoAdapter.VideoViewHolder holder, int position) {

        // Captured by the listeners set below; each bind replaces them, so a recycled holder never
        // acts on its previous design.
        final Design design = designList.get(position);

        holder.DesignName.setText(design.DesignName);
        holder.ArtistName.setText(design.ArtistName);
        holder.UploadDate.setText(design.UploadDate);
        // The stored text count plus a suffix, e.g. "7" shows "7 Favorites".
        holder.FavCount.setText(design.Favorites.concat(" Favorites"));

        // The preview comes from base + "video/" + DesignImage, e.g. "v.jpg" gives getImageUrl() +
        // "video/v.jpg", with the placeholder shown until it loads.
        Glide.with(context)
                .load(Constants.getImageUrl() + "video/" + design.DesignImage)
                .placeholder(R.drawable.placeholder)
                .into(holder.DesignImage);
        Glide.with(context)
                .load(Constants.getImageUrl() + "artist/" + design.ArtistImage)
                .placeholder(R.drawable.placeholder)
                .into(holder.ArtistImage);

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, VideoDetails.class);
            intent.putExtra("DesignId", design.DesignId);
            // NO_HISTORY drops the video screen from the back stack when the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        });

        //Set Favorite Color
        if(new Session(context).favoriteStatus(design)){
            // The icon is set in both branches because a reused holder may still show the heart
            // from another row.
            holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite_red), null, null, null);
        } else {
            holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite), null, null, null);
        }

        holder.BtnFavorite.setOnClickListener(v -> {

            //Check for Session
            if (new Session(context).getSession() == null) {
                //Open Login Dialog
                new MyDialog(context).loginDialog();

            } else {

                // Parsed from the Design, not from the view, so Favorites must be a decimal
                // integer string or parseInt throws.
                int favcount = Integer.parseInt(design.Favorites);

                //Check for Favorite
                if (new Session(context).favoriteStatus(design)) {

                    // The count never drops below zero. From "0", removal shows 0.
                    if (favcount > 0){
                        favcount--;
                    }

                    //Delete Favorite
                    new FavoriteHelper(context).deleteFavorite(design);
                    // The view updates after both the helper and Session calls, with no check of
                    // their outcome.
                    new Session(context).deleteFavorite(design);

                    holder.FavCount.setText(String.valueOf(favcount).concat(" Favorites"));
                    holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite), null, null, null);

                } else {

                    //Add to Favorite
                    new FavoriteHelper(context).addFavorite(design);
                    new Session(context).addFavorite(design);

                    // favcount is raised inside the call so the write-back below matches: "7"
                    // becomes "8 Favorites" and Favorites "8".
                    holder.FavCount.setText(String.valueOf(favcount=favcount+1).concat(" Favorites"));
                    holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite_red), null, null, null);
                }
                // The shown count becomes the design's, so the next tap and bind start from it.
                design.Favorites = String.valueOf(favcount);
            }
        });

        // Opens the artist page for this design's ArtistId without keeping it in history.
        holder.BtnArtist.setOnClickListener(v -> {
            Intent intent = new Intent(context, ArtistDetails.class);
            intent.putExtra("ArtistId", design.ArtistId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(designList == null){
            return 0;
        }
        return designList.size();
    }

    /**
     * Caches the row's views once at inflation so each bind skips the findViewById lookups.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder{

        TextView DesignName, UploadDate, ArtistName, FavCount;
        ImageView DesignImage, ArtistImage;
        LinearLayout BtnFavorite, BtnArtist;

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            DesignName = itemView.findViewById(R.id.DesignName);
            DesignImage = itemView.findViewById(R.id.DesignImage);
            UploadDate = itemView.findViewById(R.id.UploadDate);
            ArtistName = itemView.findViewById(R.id.ArtistName);
            ArtistImage = itemView.findViewById(R.id.ArtistImage);
            BtnFavorite = itemView.findViewById(R.id.BtnFavorite);
            BtnArtist = itemView.findViewById(R.id.BtnArtist);
            FavCount = itemView.findViewById(R.id.FavCount);
        }
    }
}
