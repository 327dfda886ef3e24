/*
 * Binds a list of artists to cards showing name, design count and image, and opens ArtistDetails
 * for the tapped artist. The adapter keeps the caller's list by reference and shows nothing when
 * it is null. Each card's views are looked up once in the holder and refilled on every bind.
 */
package com.lanvator.mehndi.designs.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.activities.ArtistDetails;
import com.lanvator.mehndi.designs.helpers.Constants;
import com.lanvator.mehndi.designs.models.Artist;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    private Context context;
    private List<Artist> artistList;

    public ArtistAdapter(Context context, List<Artist> artistList) {
        this.context = context;
        this.artistList = artistList;
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.welcome_artist_item,viewGroup,false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int pos) {
        final Artist artist = artistList.get(pos);

        holder.ArtistName.setText(artist.ArtistName);
        // The count string gets a suffix: "12" shows as "12 Designs".
        holder.TotalDesign.setText(artist.TotalDesign.concat(" Designs"));

        // Loaded from the artist folder under the image base URL; the placeholder shows while it
        // loads.
        Glide.with(context)
                .load(Constants.getImageUrl() + "artist/" + artist.ArtistImage)
                .placeholder(R.drawable.placeholder)
                .into(holder.ArtistImage);

        // Only ArtistId is sent. The listener is replaced on each bind, so a reused card opens the
        // artist it shows now.
        holder.itemView.setOnClickListener(v->{
            Intent intent = new Intent(context, ArtistDetails.class);
            intent.putExtra("ArtistId",artist.ArtistId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return artistList == null ? 0 : artistList.size();
    }



    /**
     * Looks up the three views once per inflated card, so later binds only set their content.
     */
    static class ArtistViewHolder extends RecyclerView.ViewHolder {

        TextView ArtistName;
        TextView TotalDesign;
        ImageView ArtistImage;

        ArtistViewHolder(View itemView) {
            super(itemView);

            ArtistName = itemView.findViewById(R.id.ArtistName);
            ArtistImage = itemView.findViewById(R.id.ArtistImage);
            TotalDesign = itemView.findViewById(R.id.TotalDesign);
        }
    }
}
