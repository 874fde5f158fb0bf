/*
 * An image file offered in the image grid, and whether the user has ticked it.
 */
package app.model;

public class ImageItem {

    private final String path;
    private boolean selected;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
