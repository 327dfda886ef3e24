/*
 * Binds each category to a row with its name, a nested horizontal list of its designs, and a more
 * button. Every bind builds a new HorizontalDesignAdapter over that category's Designs. The more
 * button opens DesignList with the category's id and name. The list is held by reference, and a
 * null list gives no rows.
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
import com.lanvator.mehndi.designs.models.Category;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {

    private Context context;
    private List<Category> categoryList;

    public CategoryListAdapter(Context context, List<Category> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.category_item,viewGroup,false);

        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int pos) {
        final Category category = categoryList.get(pos);

        holder.CategoryName.setText(category.CategoryName);

        // A new adapter and layout manager are set on every bind, so a recycled row drops the
        // previous category's designs.
        HorizontalDesignAdapter adapter = new HorizontalDesignAdapter(context,category.Designs);
        holder.DesignList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,false));
        holder.DesignList.setAdapter(adapter);

        // The category is captured per bind, so a reused row's button opens the category shown
        // now. The id and name travel as extras, and the screen is not kept in the back stack.
        holder.BtnMore.setOnClickListener(v->{
            Intent intent = new Intent(context,DesignList.class);
            intent.putExtra("CategoryId",category.CategoryId);
            intent.putExtra("CategoryName",category.CategoryName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return categoryList == null ? 0 : categoryList.size();
    }



    /**
     * Holds the name, the more button and the nested design list, looked up once per inflated row.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView CategoryName,
                 BtnMore;

        RecyclerView DesignList;

        CategoryViewHolder(View itemView) {
            super(itemView);

            CategoryName = itemView.findViewById(R.id.CategoryName);
            BtnMore = itemView.findViewById(R.id.BtnMore);
            DesignList = itemView.findViewById(R.id.DesignList);
        }
    }
}
