/*
 * Shows Design records as video_item rows in a RecyclerView, filling names, date and favorite
 * count, and loading the video preview and artist picture with Glide. A row tap opens VideoDetails
 * and an artist tap opens ArtistDetails, both without history. A favorite tap shows the login
 * dialog when Session has no session. Otherwise it adds or removes the favorite through
 * FavoriteHelper and Session, redraws the count and icon, and saves the count back into the
 * Design.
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

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    /**
     * Serves Glide, resources, activity starts, and the Session, FavoriteHelper and MyDialog
     * objects made per tap.
     */
    private Context context;
    /**
     * Held by reference; a null list makes getItemCount return zero.
     */
    private List<Design> designList;

    public VideoListAdapter(Context context, List<Design> designList){
        this.context = context;
        this.designList = designList;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent provides layout params; RecyclerView does the attaching, hence false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListAdapter.VideoViewHolder holder, int position) {

        // Final for capture by the lambdas; fresh listeners on each bind keep recycled rows tied
        // to their current design.
        final Design design = designList.get(position);
        holder.DesignName.setText(design.DesignName);
        holder.ArtistName.setText(design.ArtistName);
        holder.UploadDate.setText(design.UploadDate);
        // Shows the stored count text with a suffix, e.g. "3" reads "3 Favorites".
        holder.FavCount.setText(design.Favorites.concat(" Favorites"));

        // Loads base + "video/" + DesignImage, e.g. "clip.jpg" gives getImageUrl() +
        // "video/clip.jpg", showing the placeholder meanwhile.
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
            // The video screen is left out of the back stack once the user moves on.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        });

        //Set Favorite Color
        if(new Session(context).favoriteStatus(design)){
            // Both branches reset the icon because the holder may be reused from a row with the
            // other state.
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

                // The count is read from the Design each tap, so Favorites must be a decimal
                // integer string; anything else makes parseInt throw.
                int favcount = Integer.parseInt(design.Favorites);

                //Check for Favorite
                if (new Session(context).favoriteStatus(design)) {

                    // Clamped at zero. A count of "0" shows 0 on removal.
                    if (favcount > 0){
                        favcount--;
                    }

                    //Delete Favorite
                    new FavoriteHelper(context).deleteFavorite(design);
                    // The view is redrawn after these calls return, with no check of their result.
                    new Session(context).deleteFavorite(design);

                    holder.FavCount.setText(String.valueOf(favcount).concat(" Favorites"));
                    holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite), null, null, null);

                } else {

                    //Add to Favorite
                    new FavoriteHelper(context).addFavorite(design);
                    new Session(context).addFavorite(design);

                    // The inline assignment raises favcount so the stored value matches the shown
                    // one: "3" becomes "4 Favorites" and Favorites "4".
                    holder.FavCount.setText(String.valueOf(favcount=favcount+1).concat(" Favorites"));
                    holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite_red), null, null, null);
                }
                // The shown count becomes the design's, so the next tap and bind start from it.
                design.Favorites = String.valueOf(favcount);
            }
        });

        // Opens the artist page for ArtistId, also with NO_HISTORY.
        holder.BtnArtist.setOnClickListener(v -> {
            Intent intent = new Intent(context, ArtistDetails.class);
            intent.putExtra("ArtistId", design.ArtistId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if(designList == null){
            return 0;
        }
        return designList.size();
    }

    /**
     * Finds each row view once at inflation so binds reuse the references.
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
