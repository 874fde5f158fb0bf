/*
 * Binding of layout purchased_didnumbers_activity (PurchasedDIDNumbersDetailsScreen), written in
 * the form data binding generates: one field per view the screen uses, found by id in the root
 * view.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.aphone.R;

/**
 * There is no layout variable or setter, unlike PurchaseDidNumberBinding's setDidData, so any text
 * or image these views show has to be written through the fields directly.
 */
public class PurchasedDidNumbersActivityBinding extends ViewDataBinding {

    public final ImageView backButton;
    public final TextView cancelButton;
    public final ImageView flagImage;
    public final TextView numberText;
    public final TextView subscriptionText;
    public final TextView expiryText;
    public final Button extendButton;
    public final TextView dndInfo;
    public final ImageView dndToggle;

    /**
     * The lookup works as in the other bindings: an id missing from the layout leaves its field
     * null, and a view of a different class under an id throws ClassCastException here.
     */
    public PurchasedDidNumbersActivityBinding(View root) {
        super(root);
        backButton = root.findViewById(R.id.back_button);
        cancelButton = root.findViewById(R.id.cancel_button);
        flagImage = root.findViewById(R.id.flag_image);
        numberText = root.findViewById(R.id.number_text);
        subscriptionText = root.findViewById(R.id.subscription_text);
        expiryText = root.findViewById(R.id.expiry_text);
        extendButton = root.findViewById(R.id.extend_button);
        dndInfo = root.findViewById(R.id.dnd_info);
        dndToggle = root.findViewById(R.id.dnd_toggle);
    }
}
