/*
 * Shows the photo named by the "imagepath" extra, with a glass image laid over it and a strip of
 * glass thumbnails to choose from. onCreate loads the photo, lists the asset folder Glass_Thumb,
 * hands those names to the adapter and shows the first glass. A tap marks that thumbnail in the
 * adapter and loads the file of the same name from the Glass folder, so the two folders are
 * expected to share file names.
 */
package com.rennero.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.meldeto.GlassAdapter;
import com.support.commons.BaseActivity;
import com.support.commons.ImageUtils;

import java.io.IOException;

public class GlassActivity extends BaseActivity {

    @Bind(R.id.imgPhoto)
    ImageView imgPhoto;
    @Bind(R.id.imgGlass)
    ImageView imgGlass;
    @Bind(R.id.glassList)
    Gallery glassList;

    private String[] glasses;
    private GlassAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass);
        ButterKnife.bind(this);

        Bitmap photo = new ImageUtils(this).getImageFromSDCard(getIntent().getStringExtra("imagepath"));
        // A photo that can't be read leaves imgPhoto empty and shows the reason ImageUtils keeps
        // after a failed load; the glasses still load.
        if (photo == null) {
            Toast.makeText(this, ImageUtils.message, Toast.LENGTH_LONG).show();
        } else {
            imgPhoto.setImageBitmap(photo);
        }

        try {
            glasses = getAssets().list("Glass_Thumb");
        } catch (IOException e) {
            // The glasses ship with the app, so this is a broken build.
            throw new RuntimeException(e);
        }
        adapter = new GlassAdapter(this, glasses);
        glassList.setAdapter(adapter);
        // Shows the first glass before any tap, which needs Glass_Thumb to hold at least one file.
        setGlass(0);
    }

    /**
     * Highlights the tapped thumbnail and lays its glass over the photo.
     */
    @OnItemClick(R.id.glassList)
    void onGlassClick(int position) {
        adapter.setSel(position);
        adapter.notifyDataSetChanged();
        setGlass(position);
    }

    private void setGlass(int position) {
        imgGlass.setImageBitmap(new ImageUtils(this).getImageFromAssets("Glass/" + glasses[position]));
    }
}
