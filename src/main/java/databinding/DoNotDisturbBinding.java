/*
 * Binding of layout activity_donotdisturb (DoNotDisturbActivity), written in the form data binding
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

public class DoNotDisturbBinding extends ViewDataBinding {

    public final ImageView backButton;
    public final Button addButton;
    public final TextView listHeader;
    public final TextView emptyView;
    public final RecyclerView numbersList;

    public DoNotDisturbBinding(View root) {
        super(root);
        backButton = root.findViewById(R.id.back_button);
        addButton = root.findViewById(R.id.add_button);
        listHeader = root.findViewById(R.id.list_header);
        emptyView = root.findViewById(R.id.empty_view);
        numbersList = root.findViewById(R.id.numbers_list);
    }
}
