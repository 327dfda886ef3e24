/*
 * Shows one design image from the Design passed as the serializable "Design" extra, with a banner
 * ad in the goImagePreview layout. The image URL is the base from Constants.getImageUrl() plus
 * "design/" plus the design's image name, loaded with a placeholder. With no extra a warning
 * dialog appears instead, and the zoom toast shows in either case.
 */
package com.lanvator.mehndi.designs.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.helpers.AdHelper;
import com.lanvator.mehndi.designs.helpers.Constants;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.models.Design;

public class ImagePreview extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);

        RelativeLayout goImagePreview = findViewById(R.id.goImagePreview);
        new AdHelper(this).getBannerAd(goImagePreview, RelativeLayout.LEFT_OF);

        ImageView designImage = findViewById(R.id.DesignImage);
        // getSerializableExtra gives null when the extra is absent, which selects the warning
        // branch below.
        Design design = (Design) getIntent().getSerializableExtra("Design");

        if (design != null) {
            Glide.with(this)
                    .load(Constants.getImageUrl() + "design/" + design.DesignImage)
                    .placeholder(R.drawable.placeholder)
                    .into(designImage);
        } else {
            new MyDialog(this).Warning("Image not loading");
        }
        Toast.makeText(this, "Zoom your image", Toast.LENGTH_LONG).show();
    }
}
