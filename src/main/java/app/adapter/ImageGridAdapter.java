/*
 * Shows image files as a grid of centre-cropped thumbnails and lets the user pick up to ten of
 * them. Each bound cell loads its file with Glide and shows an overlay while its ImageItem is
 * flagged selected. Tapping a cell flips that flag, adjusts a running count kept by the adapter,
 * and reports the change to the hosting Context, which must implement ImageSelectionListener. The
 * static send layout on ShowImagesActivity is visible while the count is above zero.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;
import com.app.aphone.activity.ShowImagesActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.listener.ImageSelectionListener;
import app.model.ImageItem;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ImageItem> images;
    /**
     * Counts only picks made through taps on this adapter: it starts at zero and is not derived
     * from the items' selected flags. The limit check and the send-layout visibility both read it.
     */
    int selectedCount = 0;
    ImageSelectionListener selectionListener;

    public ImageGridAdapter(Context context, ArrayList<ImageItem> images) {
        this.context = context;
        this.images = images;
        // The cast throws ClassCastException at construction if the Context does not implement
        // ImageSelectionListener, so the adapter has to be built with the host activity.
        selectionListener=(ImageSelectionListener) context;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            final ImageItem item = images.get(position);

            imageViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide
                    .with(context)
                    .load(new File(item.getPath()))
                    .into(imageViewHolder.image);

            // The overlay is set in both directions on every bind because holders are recycled; a
            // reused cell would otherwise keep the previous item's overlay.
            if (item.isSelected()) {
                imageViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                imageViewHolder.selectedOverlay.setVisibility(View.GONE);
            }


            imageViewHolder.imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only new picks are blocked. With 10 selected, tapping an unselected image
                    // shows the toast, while tapping a selected one still deselects it and the
                    // count goes from 10 to 9.
                    if (selectedCount >= 10 && !item.isSelected()) {
                        Toast.makeText(context, "You can not send more than 10 files at a time", Toast.LENGTH_SHORT).show();
                    } else {
                        if (item.isSelected()) {
                            imageViewHolder.selectedOverlay.setVisibility(View.GONE);
                            item.setSelected(false);
                            selectedCount--;
                            selectionListener.onImageSelectionChanged(item,false);
                        }
                        else {
                            imageViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                            item.setSelected(true);
                            selectedCount++;
                            selectionListener.onImageSelectionChanged(item,true);
                        }
                        // Runs after every accepted toggle, so deselecting the last pick (count 1
                        // to 0) hides the send layout.
                        if (selectedCount > 0) {
                            ShowImagesActivity.sendLayout.setVisibility(View.VISIBLE);
                        } else {
                            ShowImagesActivity.sendLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_image_display, viewGroup, false);
        return new ImageViewHolder(view);
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        RelativeLayout selectedOverlay, imageContainer;

        public ImageViewHolder(View view) {
            super(view);
            image = (ImageView) itemView.findViewById(R.id.display_img);
            selectedOverlay = (RelativeLayout) itemView.findViewById(R.id.selected_img);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.image_parent_layout);
        }
    }
}
