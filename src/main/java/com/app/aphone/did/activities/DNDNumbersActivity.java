/*
 * Lists the numbers the user already owns and lets them add or delete one. loadNumbers fetches the
 * list and builds a fresh NumberListAdapter over dndNumbers, and deleteNumber removes an entry on
 * the server and then from that same list, so the adapter must hold the list loaded last. Adding
 * opens DIDNumbersLISTActivity for a result, and a RESULT_OK reply reloads the list. onResume also
 * reloads, so the list is fetched on creation and on every return to the screen.
 */
package com.app.aphone.did.activities;

import android.app.Activity;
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
import com.app.aphone.activity.PurchasedDIDNumbersDetailsScreen;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.PhonePrefs;
import app.util.AppUtils;
import app.contacts.DatabaseFacade;

import app.api.ApiClient;
import app.api.ApiService;
import databinding.DNDNumbersBinding;
import app.adapter.NumberListAdapter;
import listener.NumberActionListener;
import model.DidNumber;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class DNDNumbersActivity extends AppCompatActivity implements NumberActionListener
{
    private DNDNumbersBinding binding;
    /**
     * Replaced by each successful load and shared with the adapter, so a removal here shows after
     * notifyDataSetChanged.
     */
    private List<DidNumber>   dndNumbers  = new ArrayList<>();
    private NumberListAdapter adapter;
    /**
     * Request code for DIDNumbersLISTActivity; onActivityResult has a parameter of the same name,
     * hence this.requestCode there.
     */
    private final int         requestCode = 5;

    /**
     * Asks the server to delete the number, sending the same hashed login id as loadNumbers (empty
     * if hashing throws) and a fixed 1 as the last argument. The entry is then removed from
     * dndNumbers by object, not by position.
     */
    private void deleteNumber(DidNumber number, int position)
    {
        ProgressDialog progressDialog = new ProgressDialog(DNDNumbersActivity.this);
        progressDialog.setMessage("Please wait deleting number from list");
        progressDialog.setCancelable(false);
        String loginId = null;
        try
        {
            loginId = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            loginId = "";
        }
        progressDialog.show();
        ApiClient.getClient().create(ApiService.class).deleteNumber(DatabaseFacade.getPhoneNumber(), loginId, number.getNumber(), 1).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                boolean isSuccess = (response != null) & response.isSuccessful();
                // Removal happens only when isSuccessful() is true and the status is 200; any other response
                // leaves the list and view unchanged.
                if ((response.code() == 200) & isSuccess)
                {
                    dndNumbers.remove(number);
                    PhonePrefs         prefManager  = new PhonePrefs(DNDNumbersActivity.this);
                    // Clears the stored IN_CALL_CALLER_ID value after every successful delete.
                    prefManager.putString2("IN_CALL_CALLER_ID", "");
                    // When the last number is removed, the empty-state text replaces the list
                    // instead of the adapter being refreshed.
                    if (dndNumbers.size() > 0)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        binding.tvNoNumbers.setVisibility(View.VISIBLE);
                        binding.rvNumbers.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                // On failure only the dialog closes; the list is untouched.
                progressDialog.dismiss();
            }
        });
    }

    private void onBackClicked(View view)
    {
        finish();
    }

    private void onAddClicked(View view)
    {
        Log.i("DNDNumbersActivity", "didNumbersList.size()=" + dndNumbers.size());
        // Opens the number picker for a result; a purchase there reports RESULT_OK back here.
        startActivityForResult(new Intent(this, DIDNumbersLISTActivity.class), requestCode);
    }

    private void onDeleteConfirmed(Dialog dialog, DidNumber number, int position, View view)
    {
        // Closes the confirm dialog, sets PhonePrefs.numberRefresh, then starts the delete request.
        dialog.dismiss();
        PhonePrefs prefManager = new PhonePrefs(this);
        PhonePrefs.numberRefresh = true;
        deleteNumber(number, position);
    }

    private static void onDeleteCancelled(Dialog dialog, View view)
    {
        dialog.dismiss();
    }

    private void setupViews()
    {
        binding.ivBack.setOnClickListener(view -> onBackClicked(view));
        binding.btnAdd.setOnClickListener(view -> onAddClicked(view));
        binding.rvNumbers.setLayoutManager(new LinearLayoutManager(this));
        loadNumbers();
    }

    /**
     * Each call creates its own progress dialog and, on success, installs a new adapter; the list
     * is parsed from the "message" member under "data".
     */
    public void loadNumbers()
    {
        ProgressDialog progressDialog = new ProgressDialog(DNDNumbersActivity.this);
        progressDialog.setMessage("Please wait getting results");
        progressDialog.setCancelable(false);
        String loginId = null;
        try
        {
            loginId = AppUtils.hashPassword(DatabaseFacade.getPhoneNumber() + DatabaseFacade.getRandomId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            loginId = "";
        }
        progressDialog.show();
        Log.e("getloginid","loginid---"+DatabaseFacade.getPhoneNumber());
        ApiClient.getClient().create(ApiService.class).getDidNumbers(DatabaseFacade.getPhoneNumber(), loginId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                progressDialog.dismiss();
                if ((response != null) && response.isSuccessful() && (response.code() == 200))
                {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<DidNumber>>() { }.getType();
                    dndNumbers = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), type);
                    // A reply without a list leaves an empty one, which onAddClicked reads.
                    if (dndNumbers == null)
                    {
                        dndNumbers = new ArrayList<>();
                    }
                    if (dndNumbers != null && dndNumbers.size() > 0)
                    {
                        // One divider for the list, however often it is loaded.
                        if (binding.rvNumbers.getItemDecorationCount() == 0)
                        {
                            binding.rvNumbers.addItemDecoration(new DividerItemDecoration(DNDNumbersActivity.this, DividerItemDecoration.VERTICAL));
                        }
                        // A non-empty result gets a new adapter that reports delete requests back
                        // to this activity, and the list replaces the empty text.
                        binding.rvNumbers.setAdapter(adapter = new NumberListAdapter(DNDNumbersActivity.this , dndNumbers, false, DNDNumbersActivity.this));
                        binding.rvNumbers.setVisibility(View.VISIBLE);
                        binding.tvNoNumbers.setVisibility(View.GONE);
                    }
                    else
                    {
                        binding.tvNoNumbers.setVisibility(View.VISIBLE);
                        binding.rvNumbers.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Any response without isSuccessful() true and status 200 shows the empty state.
                    binding.tvNoNumbers.setVisibility(View.VISIBLE);
                    binding.rvNumbers.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                progressDialog.dismiss();
                binding.tvNoNumbers.setVisibility(View.VISIBLE);
                binding.rvNumbers.setVisibility(View.GONE);
            }
        });
    }
    @Override
    public void onDeleteRequested(DidNumber number, int position)
    {
        // Builds a confirm dialog: OK calls onDeleteConfirmed with the same number and position,
        // and Cancel only closes it. An exception while building it is printed and no dialog
        // appears.
        try
        {
            final Dialog  dialog      = new Dialog(DNDNumbersActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alertdialog_close);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView tv_message = dialog.findViewById(R.id.tv_alert_message);
            tv_message.setText("Are you sure want to delete this number?");
            final Button okbtn     = dialog.findViewById(R.id.btn_alert_ok);
            final Button cancelBtn = dialog.findViewById(R.id.btn_alert_cancel);
            okbtn.setOnClickListener(v -> onDeleteConfirmed(dialog, number, position, v));
            cancelBtn.setOnClickListener(v -> onDeleteCancelled(dialog, v));
            dialog.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult");
        // Only a successful result from DIDNumbersLISTActivity triggers a reload.
        if ((requestCode == this.requestCode) && (resultCode == Activity.RESULT_OK))
        {
            loadNumbers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dndnumbers);
        setupViews();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so on start the list is requested twice, once from setupViews
        // and once here; flagF and flagE are reset to false when set.
        super.onResume();
        System.out.println("onResume in DNDNumbersActivity");
        PhonePrefs prefManager = new PhonePrefs(this);
        loadNumbers();
        if (PhonePrefs.flagF )
        {
            PhonePrefs.flagF = false;
            System.out.println("onResume in DNDNumbersActivity2");
        }
        if (PhonePrefs.flagE )
        {
            PhonePrefs.flagE = false;
            System.out.println("onResume first time in DNDNumbersActivity2");
        }

    }
    @Override
    public void onNumberSelected(DidNumber number) {
        startActivity(new Intent(this, PurchasedDIDNumbersDetailsScreen.class).putExtra("purchasednumber", number));
    }
}
