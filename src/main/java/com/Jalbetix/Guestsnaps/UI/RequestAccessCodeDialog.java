/*
 * A dialog that collects a guest's name, email and phone number and sends them as an access code
 * request, along with the event email given at construction. onCreate builds the Retrofit client
 * and wires the submit button. Each tap checks all three fields and shows an error on each bad
 * one. Only when all three pass does it dismiss the dialog and enqueue the request. The outcome is
 * shown as a toast: either the server's message or a fixed failure text.
 */
package com.Jalbetix.Guestsnaps.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.Jalbetix.Guestsnaps.Api_Access.GuestsnapsClient;
import com.Jalbetix.Guestsnaps.Api_Access.RetrofitManager;
import com.Jalbetix.Guestsnaps.R;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RequestAccessCodeDialog extends Dialog {

    Retrofit retrofit;
    GuestsnapsClient client;
    /**
     * Event email passed to the constructor and sent as the last argument of the request.
     */
    String Eventemail;
    public RequestAccessCodeDialog(@NonNull Context context,String eventemail) {
        super(context);
        Eventemail=eventemail;
        // A transparent window background means only the inflated layout draws around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_accesscode_popup);

        // The client is created in onCreate, so it exists before the submit listener can run.
        retrofit = RetrofitManager.builder.build();
        client = retrofit.create(GuestsnapsClient.class);

        TextInputLayout layoutName = findViewById(R.id.RequestAccess_NameTitle);
        final TextInputEditText textInputName = findViewById(R.id.RequestAccess_NameInput);

        TextInputLayout layoutEmail = findViewById(R.id.RequestAccess_EmailTitle);
        final TextInputEditText textInputEmail = findViewById(R.id.RequestAccess_EmailInput);

        TextInputLayout layoutPhoneNo = findViewById(R.id.RequestAccess_PhoneNoTitle);
        final TextInputEditText textInputPhoneNo = findViewById(R.id.RequestAccess_PhoneNoInput);

        Button submitButton = findViewById(R.id.RequestAccessSubmitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is checked on each tap rather than stopping at the first bad one, so
                // all errors show together; this flag alone decides whether to send.
                boolean ErrorFound = false;
                String name=null,email=null,phoneno=null;

                // Trimmed length must be at least 3, so " Al " trims to "Al" (length 2) and fails.
                if (textInputName.getEditableText().toString().trim().length()<3) {
                    ErrorFound = true;
                    layoutName.setError("Name should be atleast of 3 characters");
                } else {
                    name = textInputName.getEditableText().toString().trim();
                    layoutName.setError("");
                }

                // String.matches needs the whole trimmed input to match the regex from resources,
                // not just part of it.
                if (textInputEmail.getEditableText().toString().trim().matches(getContext().getString(R.string.regex_emailAddress))) {
                    email = textInputEmail.getEditableText().toString().trim();
                    layoutEmail.setError("");
                } else {
                    ErrorFound = true;
                    layoutEmail.setError("Incorrect Email id");
                }

                // Only the length is checked: exactly 10 characters after trimming, so
                // "+919876543210" (13) fails while any 10 characters pass.
                if (textInputPhoneNo.getEditableText().toString().trim().length()==10) {
                    phoneno = textInputPhoneNo.getEditableText().toString().trim();
                    layoutPhoneNo.setError("");
                } else {
                    ErrorFound = true;
                    layoutPhoneNo.setError("Enter phone number without Country Code");
                }

                if(!ErrorFound){
                    // The dialog is dismissed before the request (each tap on a row opens a new
                    // one), and the toasts in the callbacks use its context.
                    dismiss();
                    layoutName.setError("");
                    layoutEmail.setError("");
                    layoutPhoneNo.setError("");
                    // Arguments go in the order email, name, phone, event email; the three locals
                    // are non-null here because every check passed.
                    Call<JsonElement> requestAccessCodeCall = client.requestAccessCode(email,name,phoneno,Eventemail);
                    requestAccessCodeCall.enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            // The server's "message" field is shown to the user as it arrives. An
                            // error status has no body and is shown as a failure.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // The body must be a JSON object with a string "message" field.
                            Toast.makeText(getContext(),response.body().getAsJsonObject().get("message").getAsString(),Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            // Network errors and the HttpException built from an empty body both
                            // end here with the same text.
                            Toast.makeText(getContext(),"Request Access failed",Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
}
