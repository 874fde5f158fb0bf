/*
 * Binding of layout activity_didnumbers_list (DIDNumbersLISTActivity), written in the form data
 * binding generates: one field per view the screen uses, found by id in the root view.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aphone.R;

/**
 * The views are looked up once, in the constructor, and held in final fields, so one binding
 * belongs to a single inflated root; a layout that is inflated again needs a new binding, or the
 * fields keep pointing at the old views.
 */
public class DIDNumbersBinding extends ViewDataBinding {

    public final ImageView ivBack;
    public final TextView tvTitle;
    public final TextView tvSkip;
    public final LinearLayout mainLayout;
    public final LinearLayout countryLayout;
    public final ImageView ivFlag;
    public final TextView tvCountryName;
    public final TextView usOnlyLabel;
    public final LinearLayout usOnlyLayout;
    public final Spinner citySpinner;
    public final Spinner numberSpinner;
    public final EditText etSearch;
    public final ImageView ivClearSearch;
    public final ProgressBar loadingView;
    public final TextView tvNoNumbers;
    public final RecyclerView rvNumbers;
    public final Button btnContinue;
    public final LinearLayout detailLayout;

    /**
     * Each findViewById searches root and all of its descendants and returns the first view with
     * that id, or null when there is none, so a layout that leaves out a view gives a null field
     * here rather than an error. Because the lookup is generic, the cast to the field's type
     * happens at each assignment, and a view of another class under that id throws
     * ClassCastException while the binding is being built.
     */
    public DIDNumbersBinding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tv_title);
        tvSkip = root.findViewById(R.id.tv_skip);
        mainLayout = root.findViewById(R.id.main_layout);
        countryLayout = root.findViewById(R.id.country_layout);
        ivFlag = root.findViewById(R.id.iv_flag);
        tvCountryName = root.findViewById(R.id.tv_country_name);
        usOnlyLabel = root.findViewById(R.id.us_only_label);
        usOnlyLayout = root.findViewById(R.id.us_only_layout);
        citySpinner = root.findViewById(R.id.city_spinner);
        numberSpinner = root.findViewById(R.id.number_spinner);
        etSearch = root.findViewById(R.id.et_search);
        ivClearSearch = root.findViewById(R.id.iv_clear_search);
        loadingView = root.findViewById(R.id.loading_view);
        tvNoNumbers = root.findViewById(R.id.tv_no_numbers);
        rvNumbers = root.findViewById(R.id.rv_numbers);
        btnContinue = root.findViewById(R.id.btn_continue);
        detailLayout = root.findViewById(R.id.detail_layout);
    }
}
