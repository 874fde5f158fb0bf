/*
 * Lets the user pick a country (zone), then a city, then one of the available numbers, and hands
 * the chosen number to PurchaseDIDNumberActivity. onCreate launches ZoneSelectActivityForDIDNumber
 * at once, shows a default country and calls loadCountries. That request fills the city spinner,
 * and a city selection triggers loadNumbers, which fills the number spinner. The fields
 * countryCode, selectedCity, didNumbers and selectedNumberIndex carry state between these steps,
 * so cities load only after countryCode is set and a purchase reads the index stored by the number
 * spinner. One progressDialog is shared by both requests and must exist before either runs.
 */
package com.app.aphone.did.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.aphone.R;
import com.app.aphone.activity.HomeScreenActivity;
import com.app.aphone.activity.ZoneSelectActivityForDIDNumber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.util.AppLogger;
import app.util.PhonePrefs;
import app.util.AppUtils;
import app.contacts.DatabaseFacade;

import app.api.ApiClient;
import app.api.ApiService;
import databinding.DIDNumbersBinding;
import app.adapter.NumberListAdapter;
import listener.NumberActionListener;
import model.Country;
import model.DidNumber;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

/**
 * Implements NumberActionListener so an adapter can report number selection and delete requests
 * back to this screen.
 */
public class DIDNumbersLISTActivity extends AppCompatActivity implements NumberActionListener
{
    /**
     * Upper bound on entries shown in the number spinner when no specific city is chosen; a
     * specific city caps the list at 5 instead (see loadNumbers).
     */
    private final int maxItems = 10;

    private DIDNumbersBinding binding;
    /**
     * Replaced wholesale by each successful loadNumbers response; onPurchaseClicked reads
     * didNumbers.get(selectedNumberIndex) using the number spinner's position.
     */
    private List<DidNumber>   didNumbers       = new ArrayList<>();
    /**
     * Upper-case code from getCountryCode, sent with both requests and checked for null before a
     * purchase; an unknown country name yields an empty string, not null.
     */
    private String            countryCode      = null;
    /**
     * Name picked in the city spinner; the entry "All" becomes null before the numbers request,
     * which also selects the larger maxItems cap.
     */
    private String            selectedCity     = null;
    String                    searchText       = "";
    /**
     * Cities from loadCountries, with an "All" entry added whenever the parsed list is non-null;
     * their names populate the city spinner.
     */
    private List<Country>     countries        = new ArrayList<>();
    String                    selectedZone     = null;
    private NumberListAdapter numberAdapter;
    /**
     * Request code for PurchaseDIDNumberActivity; a RESULT_OK reply with this code finishes this
     * screen with RESULT_OK too.
     */
    private final int purchaseRequestCode    = 12;
    private ProgressDialog progressDialog;
    /**
     * Position last chosen in the number spinner; stays 0 until the user picks, so a purchase
     * without a choice uses the first number.
     */
    int selectedNumberIndex = 0;

    /**
     * Case-insensitive substring match of the query against number, country and city; e.g. query
     * "lon" keeps an item whose city is "London". An empty query keeps every item, because every
     * string contains "".
     */
    private void filterNumbers(String query) {
        List<DidNumber> filtered = new ArrayList<>();
        for (DidNumber item : didNumbers) {
            if (item.getNumber().toLowerCase().contains(query.toLowerCase()) ||
                    item.getRegion().toLowerCase().contains(query.toLowerCase())||
                            item.getCity().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(item);
            }
        }

        // Update adapter
        if (numberAdapter != null) {
            numberAdapter.updateList(filtered);
        }

        // Show/hide views
        if (filtered.size() > 0) {
            binding.tvNoNumbers.setVisibility(View.GONE);
            binding.rvNumbers.setVisibility(View.VISIBLE);
        } else {
            binding.rvNumbers.setVisibility(View.GONE);
            binding.tvNoNumbers.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds only the "Select any City" placeholder set in onCreate; setupCitySpinner later
     * installs a different adapter built from countries.
     */
    List<String> cityNames = new ArrayList<>();

    /**
     * Rebuilds the city spinner from countries in their current order, so "All" appears where
     * loadCountries put it. A Spinner reports its initial selection to the listener after layout,
     * so installing the adapter leads to one loadNumbers call, and every later pick reloads
     * numbers.
     */
    private void setupCitySpinner()
    {
        List<String> citys = new ArrayList<>();
        for (Country country : countries)
        {
            citys.add(country.getName());
            Log.e("citys", "citys-->" + citys);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.city_spinner, citys);
        binding.citySpinner.setAdapter(adapter);
        binding.citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Stores the picked name, e.g. "All" or a city; loadNumbers maps "All" to null.
                selectedCity = parent.getItemAtPosition(position).toString();
                loadNumbers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Skips dismissal once the activity is finishing or destroyed, or when the dialog is not
     * showing; progressDialog must already exist, which initProgressDialog in onCreate ensures.
     */
    private void dismissProgress() {
        if (!isFinishing() && !isDestroyed() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests cities for the current countryCode. The login id is a hash of the stored phone
     * number plus random id, and an empty id is sent if hashing throws. Clearing first means a
     * failed or repeated call does not keep cities from an earlier country.
     */
    private void loadCountries()
    {
        countries.clear();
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
        showProgress();
        // onResponse receives the response and onFailure receives a Throwable; both dismiss the progress
        // dialog and, except when the parsed list is null, rebuild the city spinner.
        ApiClient.getClient().create(ApiService.class).getCities(DatabaseFacade.getPhoneNumber().trim(), loginId.trim(), countryCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                dismissProgress();

                // Only a response with isSuccessful() true and status 200 is parsed; the list is read from
                // the "message" member under "data".
                if ((response != null) && response.isSuccessful() && (response.code() == 200))
                {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Country>>() { }.getType();
                    countries = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), type);
                    if ((countries != null) && (countries.size() > 0))
                    {
                        // A non-empty list gets "All" at index 0, e.g. [Leeds, London] becomes
                        // [All, Leeds, London], so it is the spinner's first and default choice.
                        countries.add(0 , new Country("All"));
                    }
                    else if(countries == null)
                    {
                        // A null parse returns without rebuilding the spinner, so it keeps its
                        // previous entries.
                        return;
                    }
                    else
                    {
                        // An empty list still gets the single "All" choice.
                        countries.add(new Country("All"));
                    }
                }
                else
                {
                    // Any other status leaves countries empty from clear(), so the spinner offers
                    // only "All".
                    countries.add(new Country("All"));
                }
                setupCitySpinner();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                dismissProgress();
                // On failure the spinner likewise offers only "All".
                countries.add(new Country("All"));
                setupCitySpinner();
            }
        });
    }

    /**
     * Fetches available numbers for countryCode and selectedCity and builds display strings for
     * the number spinner. Each city change issues a new request, with the shared dialog made
     * non-cancelable and shown until a callback arrives.
     */
    private void loadNumbers()
    {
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
        showProgress();
        List<String> phoneNumbers = new ArrayList<>();
        phoneNumbers.clear();
        // Mapping "All" to null both sends no city filter and marks the all-cities case for the
        // item cap below.
        if(selectedCity != null && selectedCity.equals("All"))
        {
            selectedCity = null;
        }
        ApiClient.getClient().create(ApiService.class).getAvailableNumbers(DatabaseFacade.getPhoneNumber(), loginId, countryCode, selectedCity).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                dismissProgress();
                if (response.isSuccessful())
                {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<DidNumber>>() { }.getType();
                    // The response replaces didNumbers; the spinner built below lists display
                    // strings in the same order, so its positions line up with this list.
                    didNumbers = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), type);
                    // A reply without a list leaves an empty one, which the branches below and a
                    // purchase read.
                    if (didNumbers == null) {
                        didNumbers = new ArrayList<>();
                    }

                    if (didNumbers != null && didNumbers.size() > 0) {
                        filterNumbers(binding.etSearch.getText().toString());
                        for (DidNumber didNumber : didNumbers) {
                            Log.i("DIDNumberLISTActivity", "getCountry" + didNumber.getRegion());
                            Log.i("DIDNumberLISTActivity", "getCountry" + didNumber.getNumber());
                            // For country BE or GB a "+" is prepended when missing before
                            // formatInternationalNumber; every other country goes through
                            // formatPhoneNumber as received.
                            if (didNumber.getRegion().equalsIgnoreCase("BE") || didNumber.getRegion().equalsIgnoreCase("GB")) {
                                String number = (didNumber.getNumber());
                                if (!number.startsWith("+")) {
                                    number = "+" + didNumber.getNumber();
                                }
                                phoneNumbers.add(HomeScreenActivity.formatInternationalNumber(number));
                            } else {
                                phoneNumbers.add(HomeScreenActivity.formatPhoneNumber(didNumber.getNumber()));
                            }
                        }
                        List<String> list = new ArrayList<>();
                        int limit;
                        // Cap is maxItems (10) for all cities and 5 for one city; e.g. 23 numbers
                        // show 10 with city null and 5 with a city, while 3 numbers show 3 either
                        // way.
                        if (selectedCity == null) {
                            limit = Math.min(phoneNumbers.size(), maxItems);
                        } else {
                            limit = Math.min(phoneNumbers.size(), 5);
                        }

                        for (int i = 0; i < limit; i++) {
                            list.add(phoneNumbers.get(i));
                        }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(DIDNumbersLISTActivity.this, R.layout.city_spinner, list);
                            binding.numberSpinner.setAdapter(adapter);
                            binding.numberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    parent.getItemAtPosition(position);
                                    didNumbers.get(position);
                                    // Records the position for onPurchaseClicked, which reads the
                                    // same index from didNumbers.
                                    selectedNumberIndex = position;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        // Returning here means loadingView is hidden at the end of the callback
                        // only on the empty and error paths.
                        return;
                    } else {
                        // An empty result clears didNumbers, so a later purchase shows "No Number
                        // Found".
                        didNumbers.clear();
                        Toast.makeText(getApplicationContext(), "No Numbers Found", Toast.LENGTH_SHORT).show();
                        binding.tvNoNumbers.setVisibility(View.VISIBLE);
                        binding.rvNumbers.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // On a non-success response phoneNumbers is still empty, so the number spinner
                    // gets an empty adapter and the cap yields 0 entries.
                    didNumbers.clear();
                    int limit;
                    List<String> list = new ArrayList<>();

                    if (selectedCity == null) {
                        limit = Math.min(phoneNumbers.size(), maxItems);
                    } else {
                        limit = Math.min(phoneNumbers.size(), 5);
                    }

                    for (int i = 0; i < limit; i++) {
                        list.add(phoneNumbers.get(i));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(DIDNumbersLISTActivity.this, R.layout.city_spinner, list);
                    binding.numberSpinner.setAdapter(adapter);
                    String error = "";
                    try
                    {
                        // Parses the error body as JSON and shows its error.message; any parse
                        // failure falls back to a generic message.
                        JSONObject resObj = new JSONObject(response.errorBody().string());
                        error = resObj.getJSONObject("error").getString("message");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        error = "Oops! Some thing went wrong";
                    }
                    binding.tvNoNumbers.setVisibility(View.VISIBLE);
                    binding.rvNumbers.setVisibility(View.GONE);
                    binding.tvNoNumbers.setText(error);
                }
                binding.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                dismissProgress();
                // Failure shows the no-numbers view but keeps the previous spinner contents and
                // didNumbers.
                binding.tvNoNumbers.setVisibility(View.VISIBLE);
                binding.rvNumbers.setVisibility(View.GONE);
                binding.loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Set from the "isComingFromHelp" extra; when true, leaving opens HomeScreenActivity and a
     * purchase starts without waiting for a result.
     */
    private boolean fromHelp = false;

    /**
     * Back icon handler: on the help route it first opens HomeScreenActivity with the stored phone
     * number, then finishes in either case.
     */
    private void onSkipClicked(View view)
    {
        if(fromHelp)
        {
            Intent intent = new Intent(this.getApplicationContext(), HomeScreenActivity.class);
            intent.putExtra("phoneNumber", AppLogger.phoneNumber);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Same behaviour as onSkipClicked, wired to the Skip/Cancel text.
     */
    private void onCancelClicked(View view)
    {
        if(fromHelp)
        {
            Intent intent = new Intent(this.getApplicationContext(), HomeScreenActivity.class);
            intent.putExtra("phoneNumber", AppLogger.phoneNumber);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Requires a country, then opens PurchaseDIDNumberActivity with the number at
     * selectedNumberIndex, or shows a toast when didNumbers is empty.
     */
    private void onPurchaseClicked(View view)
    {
        if (countryCode == null)
        {
            Toast.makeText(getApplicationContext(), "Please select Country", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("DIDNumbersLISTActivity", "flage====" + didNumbers.size());
        int flagResId = this.getResources().getIdentifier(getString(R.string.dialpad_flow_message)
                + countryCode, getString(R.string.dialpad_drawable_message), this.getPackageName());
        if (didNumbers.size() > 0)
        {
            // On the help route the purchase screen gets isComingFromHelp and no result is
            // awaited; otherwise purchaseRequestCode lets onActivityResult close this screen after
            // a successful purchase.
            if(fromHelp)
            {
                Intent intent = new Intent(this, PurchaseDIDNumberActivity.class).putExtra("DIDData", didNumbers.get(selectedNumberIndex)).putExtra("isComingFromHelp", true);
                startActivity(intent);
                return;
            }
            else
            {
                startActivityForResult(new Intent(this, PurchaseDIDNumberActivity.class).putExtra("DIDData", didNumbers.get(selectedNumberIndex)), purchaseRequestCode);
            }
        }
        else
        {
            Toast.makeText( getApplicationContext(), "No Number Found", Toast.LENGTH_SHORT).show();
        }
    }

    private void onZoneClicked(View view)
    {
        // Request code 10 is the one onActivityResult treats as a zone choice.
        startActivityForResult(new Intent(this, ZoneSelectActivityForDIDNumber.class), 10);
    }

    private void updateFlagVisibility()
    {
        // The US-only label and layout show only when the displayed country name, trimmed, equals
        // "United States" exactly.
        int visibility = (binding.tvCountryName.getText().toString().trim().equals("United States")) ? View.VISIBLE : View.GONE;
        binding.usOnlyLabel.setVisibility(visibility);
        binding.usOnlyLayout.setVisibility(visibility);
    }

    /**
     * Wires click handlers and the search box; every edit re-runs filterNumbers on the whole text,
     * and the clear icon shows only while text is present.
     */
    private void setupListeners()
    {
        binding.rvNumbers.setLayoutManager(new LinearLayoutManager(this));
        binding.rvNumbers.setAdapter(numberAdapter = new NumberListAdapter(this, didNumbers, true, this));
        binding.ivFlag.setVisibility(View.VISIBLE);
        binding.ivBack.setOnClickListener(view -> onSkipClicked(view));
        binding.tvSkip.setOnClickListener(view -> onCancelClicked(view));
        binding.btnContinue.setOnClickListener(view -> onPurchaseClicked(view));
        binding.countryLayout.setOnClickListener(view -> onZoneClicked(view));
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.ivClearSearch.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }
            @Override
            public void afterTextChanged(Editable s) {
                filterNumbers(s.toString());
            }
        });
    }

    /**
     * Must run before loadCountries or loadNumbers, since showProgress and dismissProgress use
     * this dialog without a null check.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
    }

    /**
     * Shows the shared dialog only while the activity is alive and the dialog is not already
     * visible, so overlapping requests do not stack dialogs; the first callback to finish
     * dismisses it.
     */
    private void showProgress() {
        if (!isFinishing() && !isDestroyed() ) {
            if(!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    @Override
    public void onDeleteRequested(DidNumber number, int position) {
    }
    @Override
    public void onNumberSelected(DidNumber number) {
        Intent intent = new Intent(this, PurchaseDIDNumberActivity.class).putExtra("DIDData", number);
        startActivityForResult(intent, purchaseRequestCode);
    }

    /**
     * Each CountryCodes entry is split on commas as code, prefix, name; the name is matched
     * case-insensitively after trimming, so " india " finds the India entry and returns "IN". The
     * first match wins, and no match returns an empty string.
     */
    public String getCountryCode(String countryName)
    {
        String[] isoCountryCodes = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < isoCountryCodes.length; i++)
        {
            String[] details = isoCountryCodes[i].split(",");
            if (details[2].trim().equalsIgnoreCase(countryName.trim()))
            {
                return (details[0].toUpperCase());
            }
        }
        return ("");
    }

    /**
     * Same lookup as getCountryCode but returns the second field as stored, with no trimming or
     * case change; unknown names give an empty string.
     */
    public String getCountryPrefix(String countryName)
    {
        String[] isoCountryCodes = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < isoCountryCodes.length; i++)
        {//IN,91,India
            String[] details = isoCountryCodes[i].split(",");
            if (details[2].trim().equalsIgnoreCase(countryName.trim()))
            {
                return (details[1]);
            }
        }
        return ("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if((requestCode == 10) && (data != null))
        {
            if(data.hasExtra(getString(R.string.zone_intent_zone)))
            {
                String zoneFlagName = data.getStringExtra(getString(R.string.zone_intent_zone));
                // Drops everything from the first "(" on and trims, e.g. "Canada (Toronto)" becomes
                // "Canada", so the Canada check below matches.
                String[] zoneFlagNameAr = zoneFlagName.split("\\(");
                zoneFlagName = zoneFlagNameAr[0].trim();
                System.out.println("countryName=="+zoneFlagName);

                countryCode = getCountryCode(zoneFlagName);
                String countryName = zoneFlagName;
                String countryPrefix = "";
                // Canada takes a fixed value for the flag resource name instead of the prefix
                // lookup.
                if(countryName.equalsIgnoreCase("Canada"))
                {
                    countryPrefix = "1587";
                }
                else
                {
                    countryPrefix = getCountryPrefix(countryName);
                }

                Log.i("DIDNumbersLISTActivity", "flage111====" + countryPrefix);
                binding.tvCountryName.setText(countryName.isEmpty() ? "" : countryName);
                updateFlagVisibility();
                // The flag drawable is found by name: one string resource plus the prefix, in the
                // resource type named by another string resource; an unmatched name gives id 0.
                int flagResId = this.getResources().getIdentifier(getString(R.string.dialpad_flow_message)
                        + countryPrefix, getString(R.string.dialpad_drawable_message), this.getPackageName());
                binding.ivFlag.setImageResource(flagResId);
                PhonePrefs phonePrefs = new PhonePrefs(this);
                // A new zone reloads cities, and the rebuilt city spinner then reloads numbers.
                loadCountries();
            }
        }
        else if(requestCode == purchaseRequestCode && resultCode == Activity.RESULT_OK) {
            // Passes a successful purchase up as RESULT_OK, which DNDNumbersActivity answers by
            // reloading its list.
            Intent intent=new Intent();
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The layout check chooses between the default back handling, which finishes, and
        // switching from the detail layout back to the main layout.
        if (binding.mainLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            binding.mainLayout.setVisibility(View.VISIBLE);
            binding.detailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromHelp = getIntent().getBooleanExtra("isComingFromHelp", false);

        // The zone picker is started before the layout is set, so its choice arrives later through
        // onActivityResult; meanwhile the screen starts on United Kingdom and loads its cities.
        startActivityForResult(new Intent(this, ZoneSelectActivityForDIDNumber.class), 10);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_didnumbers_list);

        initProgressDialog();
        Log.d("TAG", "onCreate DIDNUMBERLIST");
        // Placeholder entries fill both spinners until the first responses install their own
        // adapters.
        cityNames.add(0, "Select any City");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.city_spinner, cityNames);
        binding.citySpinner.setAdapter(adapter);

        numberLabels.add(0, "Select any Number");
        ArrayAdapter<String> numberSpinnerAdapter = new ArrayAdapter<>(this, R.layout.city_spinner, numberLabels);
        binding.numberSpinner.setAdapter(numberSpinnerAdapter);

        // Check if coming from help
        fromHelp = getIntent().getBooleanExtra("isComingFromHelp", false);
        if (fromHelp) {
            binding.tvTitle.setText("Pick Your Number");
            binding.tvSkip.setText("Skip");
        } else {
            binding.tvTitle.setText("My Phone Numbers");
            binding.tvSkip.setText("Cancel");
        }

        setupListeners();
        // Default country until the user picks a zone, resolved through the same CountryCodes
        // lookup.
        countryCode = getCountryCode("United Kingdom");
        String countryName = "United Kingdom";
        String countryPrefix = getCountryPrefix(countryName);
        Log.i("DIDNumbersLISTActivity", "flage111====" + countryPrefix);

        binding.tvCountryName.setText(countryName);
        updateFlagVisibility();

        int flagResId = this.getResources().getIdentifier(getString(R.string.dialpad_flow_message) + countryPrefix, getString(R.string.dialpad_drawable_message), this.getPackageName());
        binding.ivFlag.setImageResource(flagResId);
        loadCountries();
    }

    /**
     * Holds only the "Select any Number" placeholder set in onCreate.
     */
    List<String> numberLabels = new ArrayList<>();

    @Override
    protected void onResume() {
        Log.d("TAG", "on destroy called");
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Closes the shared dialog directly: dismissProgress skips it while the activity is
        // finishing, which it is when the user leaves.
        progressDialog.dismiss();
        Log.d("TAG", "on destroy called");
        super.onDestroy();
    }
}
