/*
 * Manages a server-side list of do-not-disturb numbers. loadNumbers fetches them with
 * getDidNumbers, parses data.message into DidNumber objects and binds a fresh NumberListAdapter,
 * switching between the list and an empty view. The adapter calls back through
 * NumberActionListener; onDeleteRequested asks for confirmation, and deleteNumber removes the entry
 * locally only after the server answers 200. Adding happens on DIDNumbersLISTActivity, opened for
 * a result; the list reloads on RESULT_OK or when the static PhonePrefs.flagF or flagE is set at
 * resume. Both calls send the phone number with a token from AppUtils.hashPassword over the phone
 * number joined with the random id.
 */
package com.app.aphone.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.aphone.R;
import com.app.aphone.did.activities.DIDNumbersLISTActivity;

import app.adapter.NumberListAdapter;
import app.api.ApiClient;
import app.api.ApiService;
import app.contacts.DatabaseFacade;
import databinding.DoNotDisturbBinding;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import listener.NumberActionListener;
import model.DidNumber;
import com.google.gson.reflect.TypeToken;
import app.util.AppUtils;
import app.util.PhonePrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DoNotDisturbActivity extends AppCompatActivity implements NumberActionListener {

    private DoNotDisturbBinding binding;
    private NumberListAdapter adapter;
    PhonePrefs preferences;
    /**
     * Replaced wholesale by each successful load; the adapter holds this same list, so removals in
     * deleteNumber show after notifyDataSetChanged.
     */
    private List<DidNumber> didNumbersList = new ArrayList<>();
    /**
     * Matched in onActivityResult to recognise the return from DIDNumbersLISTActivity.
     */
    private final int REQUEST_CODE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_donotdisturb);
        preferences = new PhonePrefs(this);
        setupViews();
    }

    /**
     * If hashPassword throws, the request still goes out with an empty token. The progress dialog
     * cannot be cancelled by the user and is dismissed in both callbacks.
     */
    private void deleteNumber(final DidNumber didnumber, final int position) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait deleting number from list");
        progressDialog.setCancelable(false);
        String loginId = "";
        try {
            loginId = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        ApiService serviceLayer = ApiClient.getClient()
                .create(ApiService.class);
        Call<JsonObject> apiCall = serviceLayer
                .deleteNumber(DatabaseFacade.getPhoneNumber(), loginId, didnumber.getNumber(), 1);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                              Response<JsonObject> response) {

                // Dismissed first so the dialog closes on any response, successful or not.
                progressDialog.dismiss();
                boolean isSuccess= (response != null) & response.isSuccessful();
                if (isSuccess & response.code() == 200) {
                    // List.remove(Object) removes the first element equal to didnumber.
                    DoNotDisturbActivity.this.didNumbersList.remove(didnumber);
                    PhonePrefs phonePrefs=new PhonePrefs(DoNotDisturbActivity.this);
                    // Every successful delete also clears the stored IN_CALL_CALLER_ID value.
                    phonePrefs.putString2("IN_CALL_CALLER_ID","");
                    // Once the last number is gone the list and its header are hidden behind the
                    // empty view rather than notified.
                    if (DoNotDisturbActivity.this.didNumbersList.size() > 0) {
                        DoNotDisturbActivity.this.adapter.notifyDataSetChanged();
                    } else {
                        DoNotDisturbActivity.this.binding.emptyView.setVisibility(View.VISIBLE);
                        DoNotDisturbActivity.this.binding.numbersList.setVisibility(View.GONE);
                        DoNotDisturbActivity.this.binding.listHeader.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure only the dialog closes; the list keeps the number.
                progressDialog.dismiss();
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAddClick(View view) {
        Log.i("DoNotDisturbActivity", "didNumbersList.size()=" + didNumbersList.size());
            // The result is handled in onActivityResult, which reloads only on RESULT_OK.
            startActivityForResult(new Intent(this, DIDNumbersLISTActivity.class),
                    REQUEST_CODE);
    }

    private void setupViews() {

        // Static flag set on every setup; it is read outside this class.
        PhonePrefs.dndRefresh = true;

        binding.backButton.setOnClickListener(this::onBackClick);
        binding.addButton.setOnClickListener(this::onAddClick);

        // The layout manager is set once here; the adapter is attached only when loadNumbers gets
        // a non-empty result.
        binding.numbersList.setLayoutManager(new LinearLayoutManager(this));
        loadNumbers();

    }

    @Override
    public void onNumberSelected(DidNumber didNumber) {
    }

    /**
     * Invoked by the adapter through NumberActionListener. The dialog is not cancelable, so it
     * closes only through one of its two buttons; the transparent window background leaves only
     * the layout's own drawing visible.
     */
    @Override
    public void onDeleteRequested(final DidNumber number, final int position) {
            try {
                final Dialog dialog = new Dialog(DoNotDisturbActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alertdialog_close);
                dialog.setCancelable(false);
                dialog.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView message = dialog.findViewById(R.id.tv_alert_message);
                message.setText("Are you sure want to delete this number?");
                Button ok = dialog.findViewById(R.id.btn_alert_ok);
                Button cancel = dialog.findViewById(R.id.btn_alert_cancel);
                ok.setOnClickListener(view -> onConfirmDelete(dialog, number, position, view));
                cancel.setOnClickListener(view -> onCancelDelete(dialog, view));
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    private void onConfirmDelete(Dialog dialog, DidNumber number, int position, View view) {
        // handle delete button click
        dialog.dismiss();
        // numberRefresh is set before the request starts, so it is set whether or not the delete succeeds.
        PhonePrefs preferences = new PhonePrefs(DoNotDisturbActivity.this);
        preferences.numberRefresh = true;
        deleteNumber(number, position);
    }

    private static void onCancelDelete(Dialog dialog, View view) {
        // handle cancel button click
        dialog.dismiss();
    }

    /**
     * Same token scheme as deleteNumber; both the phone number and the token are trimmed here.
     */
    private void loadNumbers() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait getting results");
        progressDialog.setCancelable(false);
        String loginId = "";
        try {
            loginId = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        Log.e("getloginid","loginid---"+DatabaseFacade.getPhoneNumber());
        ApiService apiService = ApiClient.getClient()
                .create(ApiService.class);
        Call<JsonObject> numbersCall =
                apiService.getDidNumbers(DatabaseFacade.getPhoneNumber().trim(), loginId.trim());
        numbersCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                              Response<JsonObject> response) {
                Log.e("response","response---"+response);
                progressDialog.dismiss();
                if ((response != null) && (response.isSuccessful()) && (response.code() == 200)) {
                    Gson parser = new Gson();
                    // The anonymous subclass keeps the generic argument List<DidNumber> at runtime
                    // so getType can hand it to the parser.
                    Type didNumberListType = new TypeToken<List<DidNumber>>() {
                    }.getType();
                    // Expects a body shaped as data.message holding the array of numbers.
                    didNumbersList = parser.fromJson(response.body().get("data")
                            .getAsJsonObject().get("message"),didNumberListType);
                    // A reply without a list leaves an empty one, which onAddClick reads.
                    if (didNumbersList == null) {
                        didNumbersList = new ArrayList<>();
                    }
                    if ((didNumbersList != null) && (didNumbersList.size() > 0)) {
                        binding.listHeader.setVisibility(View.VISIBLE);
                        // One divider for the list, however often it is loaded.
                        if (binding.numbersList.getItemDecorationCount() == 0) {
                            binding.numbersList.addItemDecoration(new DividerItemDecoration(DoNotDisturbActivity.this,
                                    LinearLayoutManager.VERTICAL));
                        }
                        // A new adapter is built on each load, given the list, false and this
                        // activity as the action listener.
                        binding.numbersList.setAdapter(adapter = new NumberListAdapter(DoNotDisturbActivity.this,
                                didNumbersList, false,
                                DoNotDisturbActivity.this));
                        binding.numbersList.setVisibility(View.VISIBLE);
                        binding.emptyView.setVisibility(View.GONE);
                    } else {
                        binding.emptyView.setVisibility(View.VISIBLE);
                        binding.numbersList.setVisibility(View.GONE);
                        binding.listHeader.setVisibility(View.GONE);
                    }
                } else {
                    // Any non-200 or unsuccessful reply is shown the same as an empty list.
                    binding.emptyView.setVisibility(View.VISIBLE);
                    binding.numbersList.setVisibility(View.GONE);
                    binding.listHeader.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.numbersList.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super
                .onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult");
        // Reloads only for REQUEST_CODE 5 with RESULT_OK; a cancelled add leaves the list as it
        // was.
        if ((requestCode == REQUEST_CODE) && (resultCode == RESULT_OK)) {
            loadNumbers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume in DoNotDisturbActivity");
        // flagF and flagE are static one-shot signals: each is reset before reloading so later
        // resumes do not reload again; if both are set, loadNumbers runs twice.
        if (PhonePrefs.flagF) {
            PhonePrefs.flagF = false;
            System.out.println("onResume in DoNotDisturbActivity");
            loadNumbers();
        } if (PhonePrefs.flagE) {
            PhonePrefs.flagE = false;
            System.out.println("onResume first time in DoNotDisturbActivity");
            loadNumbers();
        }
    }
}
