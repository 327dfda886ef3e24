/*
 * Shows a list of Design records as horizontal_design rows in a RecyclerView: text fields are
 * filled from the record, and Glide loads the thumbnail and the artist picture from paths under
 * Constants.getImageUrl(). Each bind sets three taps. The row opens DesignDetails, the artist area
 * opens ArtistDetails, and the favorite area toggles the favorite. The toggle checks Session for a
 * login, updates FavoriteHelper and Session, then redraws the count and heart and writes the new
 * count back into the Design. The adapter keeps the list reference it was given, so the toggle
 * changes the caller's Design objects in place.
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
import com.lanvator.mehndi.designs.activities.DesignDetails;
import com.lanvator.mehndi.designs.helpers.Constants;
import com.lanvator.mehndi.designs.helpers.FavoriteHelper;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Design;

import java.util.List;

public class HorizontalDesignAdapter extends RecyclerView.Adapter<HorizontalDesignAdapter.DesignViewHolder> {

    /**
     * Used for Glide requests, resources, starting activities, and for every Session,
     * FavoriteHelper and MyDialog built inside the listeners.
     */
    private Context context;
    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder never reads it.
     */
    private List<Design> designList;

    public HorizontalDesignAdapter(Context context, List<Design> designList){
        this.context = context;
        this.designList = designList;
    }

    @NonNull
    @Override
    public HorizontalDesignAdapter.DesignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_design, parent, false);
        return new DesignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalDesignAdapter.DesignViewHolder holder, int position) {

        // Final so the lambdas below can capture it. Listeners are replaced on every bind, so a
        // recycled holder's taps act on the design it now shows.
        final Design design = designList.get(position);

        holder.DesignName.setText(design.DesignName);
        holder.ArtistName.setText(design.ArtistName);
        holder.UploadDate.setText(design.UploadDate);
        // Favorites holds the count as text, e.g. "12" shows "12 Favorites".
        holder.FavCount.setText(design.Favorites.concat(" Favorites"));

        // The URL is the base plus "thumb/" plus the file name, so "a.jpg" loads getImageUrl() +
        // "thumb/a.jpg"; the placeholder shows while it loads.
        Glide.with(context)
                .load(Constants.getImageUrl() + "thumb/" + design.DesignImage)
                .placeholder(R.drawable.placeholder)
                .into(holder.DesignImage);
        Glide.with(context)
                .load(Constants.getImageUrl() + "artist/" + design.ArtistImage)
                .placeholder(R.drawable.placeholder)
                .into(holder.ArtistImage);

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, DesignDetails.class);
            intent.putExtra("DesignId", design.DesignId);
            // NO_HISTORY keeps the details screen off the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        });

        //Set Favorite Color
        if(new Session(context).favoriteStatus(design)){
            // Both branches set the icon, because a recycled holder may still carry the other
            // drawable from its last row.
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

                // Favorites must parse as a decimal int, or parseInt throws. The count comes from
                // the Design, not from the TextView, which is why the write-back below matters.
                int favcount = Integer.parseInt(design.Favorites);

                //Check for Favorite
                if (new Session(context).favoriteStatus(design)) {

                    // The floor keeps the count from going negative. With "0", removing shows 0.
                    if (favcount > 0){
                        favcount--;
                    }

                    //Delete Favorite
                    new FavoriteHelper(context).deleteFavorite(design);
                    // The count and icon below change after both calls return, whatever those
                    // calls did.
                    new Session(context).deleteFavorite(design);

                    holder.FavCount.setText(String.valueOf(favcount).concat(" Favorites"));
                    holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite), null, null, null);
                } else {

                    //Add to Favorite
                    new FavoriteHelper(context).addFavorite(design);
                    new Session(context).addFavorite(design);

                    // The assignment inside the call also raises favcount, so the write-back
                    // stores the value shown: "12" becomes "13 Favorites" and Favorites "13".
                    holder.FavCount.setText(String.valueOf(favcount=favcount+1).concat(" Favorites"));
                    holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite_red), null, null, null);
                }
                // The shown count becomes the design's, so the next tap and bind start from it.
                design.Favorites = String.valueOf(favcount);
            }
        });

        // Opens the artist's page with the design's ArtistId, also off the back stack.
        holder.BtnArtist.setOnClickListener(v -> {
            Intent intent = new Intent(context, ArtistDetails.class);
            intent.putExtra("ArtistId", design.ArtistId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        if(designList == null){
            return 0;
        }
        return designList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binds reuse them instead of searching the
     * view tree each time.
     */
    static class DesignViewHolder extends RecyclerView.ViewHolder{

        TextView DesignName, UploadDate, ArtistName, FavCount;
        ImageView DesignImage, ArtistImage;
        LinearLayout BtnFavorite, BtnArtist;

        DesignViewHolder(@NonNull View itemView) {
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
