/*
 * Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding), which is not
 * served as a plain library here. It is the base of the app's binding classes in package
 * databinding and holds the root view of the bound layout.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }
}
