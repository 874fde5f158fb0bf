/*
 * Told by ImageGridAdapter when the user ticks or unticks an image.
 */
package app.listener;

import app.model.ImageItem;

public interface ImageSelectionListener {

    void onImageSelectionChanged(ImageItem image, boolean selected);
}
