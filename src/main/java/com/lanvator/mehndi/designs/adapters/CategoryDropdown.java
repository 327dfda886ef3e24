/*
 * Adapts a list of categories for a spinner-style view, showing each category's name. The closed
 * view and every drop-down row go through the one initView, so they share a layout.
 */
package com.lanvator.mehndi.designs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.models.Category;

import java.util.List;

public class CategoryDropdown extends ArrayAdapter<Category> {

    public CategoryDropdown(@NonNull Context context, @NonNull List<Category> category) {
        // Resource 0 is passed because initView inflates dropdown_item itself.
        super(context, 0, category);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) { return initView(position, view, parent); }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup parent) { return initView(position, view, parent); }



    private View initView(int pos, View view, ViewGroup group) {
        // The given view is reused and inflated only when null. If getItem returns null, the text
        // keeps whatever the reused view held.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.dropdown_item,
                    group,
                    false
            );
        }

        TextView categoryName = view.findViewById(R.id.DropdownItem);
        Category category = getItem(pos);

        if (category != null) {
            categoryName.setText(category.CategoryName);
        }
        return view;
    }
}
