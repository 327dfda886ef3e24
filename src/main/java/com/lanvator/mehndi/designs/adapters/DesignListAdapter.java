/*
 * Binds designs to cards showing name, artist, upload date, favorite count, thumbnail and artist
 * image. Tapping the card opens DesignDetails, tapping the artist area opens ArtistDetails, and
 * the favorite button toggles the design's favorite state. Favorite state is read from Session on
 * each bind and again on each tap. Without a session, a favorite tap shows the login dialog
 * instead. A toggle updates FavoriteHelper and Session, redraws only this row's count and icon,
 * and writes the new count back into the Design object from the list.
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

public class DesignListAdapter extends RecyclerView.Adapter<DesignListAdapter.DesignViewHolder> {

    private Context context;
    private List<Design> designList;

    public DesignListAdapter(Context context, List<Design> designList) {
        this.context = context;
        this.designList = designList;
    }

    @NonNull
    @Override
    public DesignViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.design_item,viewGroup,false);

        return new DesignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DesignViewHolder holder, int position) {
        final Design design = designList.get(position);

        holder.DesignName.setText(design.DesignName);
        holder.ArtistName.setText(design.ArtistName);
        holder.UploadDate.setText(design.UploadDate);
        // Favorites holds a numeric string: "5" shows as "5 Favorites".
        holder.FavCount.setText(design.Favorites.concat(" Favorites"));

        // The thumbnail comes from the thumb folder and the artist photo from the artist folder,
        // both under the same image base.
        Glide.with(context)
                .load(Constants.getImageUrl() + "thumb/" + design.DesignImage)
                .placeholder(R.drawable.placeholder)
                .into(holder.DesignImage);

        Glide.with(context)
                .load(Constants.getImageUrl() + "artist/" + design.ArtistImage)
                .placeholder(R.drawable.placeholder)
                .into(holder.ArtistImage);

        // Tapping the whole card opens DesignDetails with only DesignId, and that screen is not
        // kept in the back stack.
        holder.itemView.setOnClickListener(v->{
            Intent intent = new Intent(context,DesignDetails.class);
            intent.putExtra("DesignId",design.DesignId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        });

        // Both branches set the left drawable because holders are reused. A row that last showed a
        // red heart must be reset when it binds a design that is not a favorite.
        if (new Session(context).favoriteStatus(design)) {
            holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite_red),null,null,null);
        }else holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite),null,null,null);

        holder.BtnFavorite.setOnClickListener(v->{
            // Signed out: the login dialog appears and nothing else changes.
            if (new Session(context).getSession() == null) {
                new MyDialog(context).loginDialog();
            }else {
                // The shown count is derived from design.Favorites, not from the current text.
                // Removing lowers it by one with a floor at zero and adding raises it by one: with
                // "5", removing shows 4 and adding shows 6. The shown count is then stored back in
                // design.Favorites, so the next tap starts from it. A non-numeric string throws
                // NumberFormatException.
                int fav = Integer.parseInt(design.Favorites);

                // Status is read at tap time, not bind time, so repeated taps alternate between
                // removing and adding.
                if (new Session(context).favoriteStatus(design)) {
                    if (fav > 0) fav--;
                    // FavoriteHelper and then Session are told of the removal. Only this row's
                    // text and icon are redrawn, not the whole list.
                    new FavoriteHelper(context).deleteFavorite(design);
                    new Session(context).deleteFavorite(design);
                    holder.FavCount.setText(String.valueOf(fav).concat(" Favorites"));
                    holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite),null,null,null);
                }else {
                    // Adding mirrors removal: FavoriteHelper first, then Session, then the row
                    // shows the raised count and the red heart.
                    new FavoriteHelper(context).addFavorite(design);
                    new Session(context).addFavorite(design);
                    holder.FavCount.setText(String.valueOf(++fav).concat(" Favorites"));
                    holder.FavCount.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite_red),null,null,null);
                }
                design.Favorites = String.valueOf(fav);
            }
        });

        // The artist area opens ArtistDetails with the design's ArtistId and no back-stack entry.
        holder.BtnArtist.setOnClickListener(v->{
            Intent intent = new Intent(context,ArtistDetails.class);
            intent.putExtra("ArtistId",design.ArtistId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return designList == null ? 0 : designList.size();
    }



    /**
     * Finds all eight views once per inflated card. BtnArtist and BtnFavorite are layouts used as
     * tap targets.
     */
    static class DesignViewHolder extends RecyclerView.ViewHolder {

        TextView DesignName,
                 ArtistName,
                 UploadDate,
                 FavCount;

        LinearLayout BtnArtist,
                     BtnFavorite;

        ImageView DesignImage,
                  ArtistImage;

        DesignViewHolder(View itemView) {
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
