/*
 * The Keypad tab (and DialpadActivity): a number field filled by the twelve keys or by the
 * DialNumberFromAnotherApp argument, a delete key, a call button that starts a PSTN call through
 * CallHelper, and the balance that the home toolbar shows (elsewhere the one last cached by HomeScreenActivity).
 */
package app.calllog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.aphone.R;
import com.app.aphone.activity.DialpadFavroitesActivity;

import app.util.CallHelper;
import app.util.PhonePrefs;

/**
 * Builds the keypad screen. Every child of the key grid appends its label to the number field, and
 * the delete key drops the last character. The call button hands the trimmed number to CallHelper
 * as a PSTN call, or shows a toast when it is empty. The balance line first shows the value cached
 * in PhonePrefs with a "$" added. If the host activity has a toolbar balance view, the line copies
 * that view's text instead and follows its changes between onResume and onPause.
 */
public class DialpadFragment extends Fragment {

    private EditText numberInput;
    private TextView balanceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialpad, container, false);
        numberInput = view.findViewById(R.id.et_dialpad_number);
        balanceText = view.findViewById(R.id.tv_dialpad_balance);

        // Each key appends its own label: 0-9, * and #
        ViewGroup keys = view.findViewById(R.id.gl_dialpad_keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            // The cast requires every child of the grid to be a Button; any other view here throws
            // ClassCastException.
            Button key = (Button) keys.getChildAt(i);
            key.setOnClickListener(v -> numberInput.append(key.getText()));
        }

        view.findViewById(R.id.btn_dialpad_delete).setOnClickListener(v -> {
            Editable text = numberInput.getText();
            // Guards an empty field, where delete(-1, 0) would throw.
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        });

        view.findViewById(R.id.btn_dialpad_call).setOnClickListener(v -> {
            // Trimming makes a field of only spaces count as empty, so it gets the toast instead
            // of a call.
            String number = numberInput.getText().toString().trim();
            if (number.isEmpty()) {
                Toast.makeText(getActivity(), "Please enter a number", Toast.LENGTH_SHORT).show();
            } else {
                CallHelper.startCall(getActivity(), number, "PSTN");
            }
        });
        view.findViewById(R.id.btn_dialpad_favourites).setOnClickListener(v -> startActivity(new Intent(getActivity(), DialpadFavroitesActivity.class)));

        // Applied each time the view is created; a missing argument or value leaves the field as
        // it is.
        if (getArguments() != null && getArguments().getString("DialNumberFromAnotherApp") != null) {
            numberInput.setText(getArguments().getString("DialNumberFromAnotherApp"));
        }
        return view;
    }

    /** Copies the home toolbar's balance whenever it changes. */
    private final TextWatcher toolbarBalance = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The toolbar text is copied as is, with no "$" added.
            balanceText.setText(s.toString());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // If the activity has no tv_common_balance view, this cached value is the one that stays
        // shown.
        balanceText.setText("$" + new PhonePrefs(requireContext()).getString(getString(R.string.dialpad_avail_bal)));
        TextView toolbar = requireActivity().findViewById(R.id.tv_common_balance);
        if (toolbar != null) {
            // The current toolbar text is copied first, because the watcher fires only on later
            // changes.
            balanceText.setText(toolbar.getText());
            toolbar.addTextChangedListener(toolbarBalance);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TextView toolbar = requireActivity().findViewById(R.id.tv_common_balance);
        if (toolbar != null) {
            // Pairs with onResume: without the removal, each resume would add the watcher again,
            // and a paused fragment would keep writing to its view.
            toolbar.removeTextChangedListener(toolbarBalance);
        }
    }
}
