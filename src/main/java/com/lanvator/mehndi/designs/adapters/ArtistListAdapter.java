/*
 * Binds each artist to a row with their name, a nested horizontal list of their designs, and a
 * more button. Each bind builds a new HorizontalDesignAdapter over that artist's Designs. The more
 * button opens DesignList with the artist's name and id. The list is held by reference, and a null
 * list gives no rows.
 */
package com.lanvator.mehndi.designs.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.activities.DesignList;
import com.lanvator.mehndi.designs.models.Artist;

import java.util.List;

public class ArtistListAdapter extends RecyclerView.Adapter<ArtistListAdapter.ArtistViewHolder> {

    private Context context;
    private List<Artist> artistList;

    public ArtistListAdapter(Context context, List<Artist> artistList) {
        this.context = context;
        this.artistList = artistList;
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.artist_item,viewGroup,false);

        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int pos) {
        final Artist artist = artistList.get(pos);

        holder.ArtistName.setText(artist.ArtistName);

        // A new adapter and layout manager are set on every bind, so a recycled row drops the
        // previous artist's designs.
        HorizontalDesignAdapter adapter = new HorizontalDesignAdapter(context,artist.Designs);
        holder.DesignList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,false));
        holder.DesignList.setAdapter(adapter);

        // DesignList gets both ArtistName and ArtistId. The artist is captured per bind, so a
        // reused row's button opens the artist shown now, with no back-stack entry kept.
        holder.BtnMore.setOnClickListener(v->{
            Intent intent = new Intent(context,DesignList.class);
            intent.putExtra("ArtistName",artist.ArtistName);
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
     * Holds the name, the more button and the nested design list, looked up once per inflated row.
     */
    static class ArtistViewHolder extends RecyclerView.ViewHolder {

        TextView ArtistName,
                 BtnMore;

        RecyclerView DesignList;

        ArtistViewHolder(View itemView) {
            super(itemView);

            ArtistName = itemView.findViewById(R.id.ArtistName);
            BtnMore = itemView.findViewById(R.id.BtnMore);
            DesignList = itemView.findViewById(R.id.DesignList);
        }
    }
}
