/*
 * Lets the user enter an OP code, checks it with the server through verifyOpCode, and on a
 * successful reply saves the returned opcode and username in PhonePrefs, then opens
 * HelpScreenActivity and closes itself. Control runs from the continue click into requestOpCode,
 * whose Retrofit callback chooses between that success path and showing the server's error
 * message. A modal progress dialog covers the request and is dismissed in both callback paths.
 */
package com.app.aphone.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.aphone.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.PhonePrefs;

import app.api.ApiClient;
import app.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

public class OPCodeActivity extends AppCompatActivity {

    private EditText opCodeInput;
    private LinearLayout continueLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcode);

        opCodeInput = (EditText) findViewById(R.id.et_opcode);

        continueLayout = (LinearLayout)findViewById(R.id.ll_opcode_continue);
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only wholly empty text is rejected here; input of only spaces passes this check
                // and is then sent as an empty string after the trim.
                if(!TextUtils.isEmpty(opCodeInput.getText().toString())){
                    requestOpCode(opCodeInput.getText().toString().trim());
                }else{
                    Toast.makeText(getApplicationContext(),"Please enter OP Code",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void requestOpCode(String code) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        // The dialog cannot be dismissed with back, so it stays up until one of the callbacks
        // below dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiService service = ApiClient.getClient().create(ApiService.class);

        Call<JsonObject> callAsync = service.verifyOpCode(code);

        // The request runs asynchronously; on Android, Retrofit delivers these callbacks on the
        // main thread, so showing toasts and starting activities inside them is allowed.
        callAsync.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                if (response != null & response.isSuccessful() & response.code() == 200) {
                    String opCode, reseller;


                    try {
                        // The body is serialized back to JSON so it can be read by key path,
                        // expecting success.message as an array of objects, each with opcode and
                        // username.
                        String res = new Gson().toJson(response.body());

                        JSONObject resObject = new JSONObject(res);
                        JSONArray dataArray = resObject
                                .getJSONObject("success").getJSONArray("message");

                        // Every element writes the same two keys, so with several elements the
                        // last one's values remain, and with an empty array nothing is stored.
                        for (int i = 0; i < dataArray.length(); i++) {

                            opCode = dataArray.getJSONObject(i)
                                    .getString("opcode");
                            reseller = dataArray.getJSONObject(i).getString("username");

                            PhonePrefs preferences=new PhonePrefs(getApplicationContext());

                            preferences.putString2("opcode", opCode);
                            preferences.putString2("reseller",reseller);


                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // A reply without the expected fields is not a verified code: the user
                        // stays on this screen.
                        Toast.makeText(getApplicationContext(), "Oops! Some thing went wrong", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent helpIntent=new Intent(getApplicationContext(), HelpScreenActivity.class);
                    startActivity(helpIntent);
                    finish();
                } else {
                    /**
                     * Error Case :if the method returns error, the error message
                     * will be in error object
                     */

                    String errorMessage = "Oops! Some thing went wrong";
                    // The default message is kept when the error body is not JSON or has no
                    // error.message field.
                    try {
                        JSONObject errorObject = new JSONObject(response.errorBody().string());
                        errorMessage = errorObject.getJSONObject("error").getString(
                                "message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the dialog is dismissed, and the user stays on this
                // screen with the internet error message.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        });


    }
}
