/*
 * Binding of layout activity_dndnumbers (DNDNumbersActivity), written in the form data binding
 * generates: one field per view the screen uses, found by id in the root view.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

public class DNDNumbersBinding extends ViewDataBinding {

    public final ImageView ivBack;
    public final Button btnAdd;
    public final TextView tvNoNumbers;
    public final RecyclerView rvNumbers;

    public DNDNumbersBinding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        btnAdd = root.findViewById(R.id.btn_add);
        tvNoNumbers = root.findViewById(R.id.tv_no_numbers);
        rvNumbers = root.findViewById(R.id.rv_numbers);
    }
}
