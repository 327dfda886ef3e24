/*
 * Shows Menu records as menu_item rows, each with its name and a center-cropped Glide image from
 * the "menu/" path under Constants.getImageUrl(). A row tap switches on the record's MenuId string
 * and starts one of five list screens. Ids other than "1" to "5" match no case, so tapping those
 * rows does nothing.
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
import com.lanvator.mehndi.designs.activities.ArtistList;
import com.lanvator.mehndi.designs.activities.CategoryList;
import com.lanvator.mehndi.designs.activities.DesignList;
import com.lanvator.mehndi.designs.activities.Popular;
import com.lanvator.mehndi.designs.activities.VideoList;
import com.lanvator.mehndi.designs.helpers.Constants;
import com.lanvator.mehndi.designs.models.Menu;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    private Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<Menu> optionList;

    public MenuAdapter(Context context, List<Menu> optionList){
        this.context = context;
        this.optionList = optionList;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {

        final Menu menu = optionList.get(position);
        holder.MenuName.setText(menu.MenuName);

        // The image URL is base + "menu/" + MenuImage, e.g. "m.png" gives getImageUrl() +
        // "menu/m.png". centerCrop fills the view, cropping any overflow.
        Glide.with(context)
                .load(Constants.getImageUrl() + "menu/" + menu.MenuImage)
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .into(holder.MenuImage);

        // Set on every bind, so a recycled row opens the screen for the menu it now shows.
        holder.itemView.setOnClickListener(v -> {
            // Switching on a String compares by equals, so the ids must match these texts exactly.
            // A null MenuId would throw here.
            switch (menu.MenuId) {
                case "1":
                    context.startActivity(new Intent(context, DesignList.class));
                    break;
                case "2":
                    context.startActivity(new Intent(context, VideoList.class));
                    break;
                case "3":
                    context.startActivity(new Intent(context, CategoryList.class));
                    break;
                case "4":
                    context.startActivity(new Intent(context, ArtistList.class));
                    break;
                case "5":
                    // Id "5" opens Popular. No further case exists, so any other id starts
                    // nothing.
                    context.startActivity(new Intent(context, Popular.class));
                    break;
            }

        });
    }

    @Override
    public int getItemCount() {
        if(optionList == null){
            return 0;
        }
        return optionList.size();
    }

    /**
     * Holds the name and image views found once per inflated row.
     */
    static class MenuHolder extends RecyclerView.ViewHolder{

        private TextView MenuName;
        private ImageView MenuImage;
        MenuHolder(@NonNull View itemView) {
            super(itemView);
            MenuName = itemView.findViewById(R.id.MenuName);
            MenuImage = itemView.findViewById(R.id.MenuImage);
        }
    }
}
