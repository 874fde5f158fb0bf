/*
 * Stand-in for the data-binding runtime's DataBindingUtil (androidx.databinding). setContentView
 * sets the layout on the activity and returns the binding class of that layout, chosen by the
 * layout's resource name, as the generated mapper of a data-binding build would.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import databinding.DIDNumbersBinding;
import databinding.DNDNumbersBinding;
import databinding.DoNotDisturbBinding;
import databinding.PurchaseDidNumberBinding;
import databinding.PurchasedDidNumbersActivityBinding;

public class DataBindingUtil {

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        String layout = activity.getResources().getResourceEntryName(layoutId);
        switch (layout) {
            case "activity_purchase_didnumber":
                return (T) new PurchaseDidNumberBinding(root);
            case "purchased_didnumbers_activity":
                return (T) new PurchasedDidNumbersActivityBinding(root);
            case "activity_didnumbers_list":
                return (T) new DIDNumbersBinding(root);
            case "activity_dndnumbers":
                return (T) new DNDNumbersBinding(root);
            case "activity_donotdisturb":
                return (T) new DoNotDisturbBinding(root);
            default:
                throw new IllegalArgumentException("The layout " + layout + " has no binding class");
        }
    }
}
