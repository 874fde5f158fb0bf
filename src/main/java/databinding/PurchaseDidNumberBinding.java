/*
 * Binding of layout activity_purchase_didnumber (PurchaseDIDNumberActivity), written in the form
 * data binding generates: one field per view the screen uses, found by id in the root view, and
 * the layout variable didData.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.aphone.R;

import model.DidNumber;

public class PurchaseDidNumberBinding extends ViewDataBinding {

    public final ImageView backButton;
    public final TextView cancelButton;
    public final ImageView flagImage;
    public final TextView numberText;
    public final Button yearlyOption;
    public final Button monthlyOption;
    public final LinearLayout totalContainer;
    public final TextView totalText;
    public final Button purchaseButton;
    public final TextView purchasedNumberText;

    public PurchaseDidNumberBinding(View root) {
        super(root);
        backButton = root.findViewById(R.id.back_button);
        cancelButton = root.findViewById(R.id.cancel_button);
        flagImage = root.findViewById(R.id.flag_image);
        numberText = root.findViewById(R.id.number_text);
        yearlyOption = root.findViewById(R.id.yearly_option);
        monthlyOption = root.findViewById(R.id.monthly_option);
        totalContainer = root.findViewById(R.id.total_container);
        totalText = root.findViewById(R.id.total_text);
        purchaseButton = root.findViewById(R.id.purchase_button);
        purchasedNumberText = root.findViewById(R.id.purchased_number_text);
    }

    /** Sets the number shown on the screen; the two plan buttons show its prices. */
    public void setDidData(DidNumber didData) {
        if (didData == null) {
            return;
        }
        if (didData.getYearlyPrice() != null) {
            yearlyOption.setText("Yearly $ " + didData.getYearlyPrice());
        }
        if (didData.getMonthlyPrice() != null) {
            monthlyOption.setText("Monthly $ " + didData.getMonthlyPrice());
        }
    }
}
