/*
 * Lets the user pick up to ten of the device's images (newest first) in an ImageGridAdapter grid,
 * for the chat or SMS screen that opened it with startActivityForResult. The adapter shows the
 * static sendLayout while something is picked; its send button returns the picked file paths in
 * the extra EXTRA_SELECTED with RESULT_OK, and the opening screen sends them.
 */
package com.app.aphone.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

import java.util.ArrayList;

import app.adapter.ImageGridAdapter;
import app.listener.ImageSelectionListener;
import app.model.ImageItem;

public class ShowImagesActivity extends AppCompatActivity implements ImageSelectionListener {

    public static final String EXTRA_SELECTED = "selectedImages";
    /** Shown by ImageGridAdapter while at least one image is picked. */
    public static View sendLayout;
    ArrayList<String> selectedPaths = new ArrayList<>();
    RecyclerView imageGrid;
    final String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images);
        setTitle(R.string.show_images_title);
        sendLayout = findViewById(R.id.images_send_layout);
        imageGrid = findViewById(R.id.images_grid);
        imageGrid.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.images_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED, selectedPaths));
                finish();
            }
        });
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    void loadImages() {
        ArrayList<ImageItem> images = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(new ImageItem(cursor.getString(0)));
            }
            cursor.close();
        }
        imageGrid.setAdapter(new ImageGridAdapter(this, images));
    }

    @Override
    public void onImageSelectionChanged(ImageItem image, boolean selected) {
        if (selected) {
            selectedPaths.add(image.getPath());
        } else {
            selectedPaths.remove(image.getPath());
        }
    }
}
